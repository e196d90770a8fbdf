/*
 * An RGBA colour in four public floats; the shorter constructors give white or copy another
 * colour's RGB under a new alpha.
 */
package lib.eltemex;

public class CColor {
	public float r;
	public float g;
	public float b;
	public float a;

	public CColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	/**
	 * White with the given alpha.
	 */
	public CColor(float a) {
		this(1.0f, 1.0f, 1.0f, a);
	}

	public CColor(CColor color, float a) {
		this(color.r, color.g, color.b, a);
	}
}
