package lib.eltemex;

public class CRect {
	public float x;
	public float y;
	public float w;
	public float h;

	public CRect(float x, float y, float w, float h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/**
	 * Maps a logical rectangle given by its top-left corner to world units, y being its top edge
	 * and h reaching down, as RKGameState.touchCheck reads it.
	 */
	public static CRect center(float x, float y, float w, float h) {
		CPoint pos = CPoint.center(x, y);
		return new CRect(pos.x, pos.y, w * 2.0f, h * 2.0f);
	}
}
