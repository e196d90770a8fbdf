package lib.eltemex;

public class CPoint {
	public float x;
	public float y;

	public CPoint() {
		this(0, 0);
	}

	public CPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public CPoint(CPoint pos) {
		this(pos.x, pos.y);
	}

	/**
	 * Maps a point of the logical 320 x 480 area (y down) to world units (y up): the inverse of
	 * RKGameState.tpget.
	 */
	public static CPoint center(float x, float y) {
		return new CPoint(x * 2.0f, RKLib.mheight - (RKLib.mheight - RKLib.gheight) / 2 - y * 2.0f);
	}

	public static CPoint center(CPoint pos) {
		return center(pos.x, pos.y);
	}
}
