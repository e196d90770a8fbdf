package lib.eltemex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import ralvira.framework.gl.SpriteBatcher;
import ralvira.framework.gl.TextureRegion;

/**
 * Draws regions at their pixel size in world units through the current screen's batcher.
 */
public class RKGraphic {
	private static SpriteBatcher batcher;
	private static FloatBuffer rect;
	private static final CColor WHITE = new CColor(1.0f);
	private static final CPoint ONE = new CPoint(1.0f, 1.0f);

	public static void Init() {
		rect = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static void batchSet(SpriteBatcher b) {
		batcher = b;
	}

	public static void drawSprite(TextureRegion reg, CPoint pos) {
		drawSprite(reg, pos, ONE, WHITE, 0);
	}

	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc) {
		drawSprite(reg, pos, sc, WHITE, 0);
	}

	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, CColor col) {
		drawSprite(reg, pos, sc, col, 0);
	}

	public static void drawSprite(TextureRegion reg, CPoint pos, float a) {
		drawSprite(reg, pos, ONE, new CColor(a), 0);
	}

	/**
	 * rot is in degrees, counterclockwise.
	 */
	public static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, float rot) {
		drawSprite(reg, pos, sc, WHITE, rot);
	}

	private static void drawSprite(TextureRegion reg, CPoint pos, CPoint sc, CColor col, float rot) {
		batcher.drawSprite(pos.x, pos.y, reg.width * sc.x, reg.height * sc.y, rot, col, reg);
	}

	/**
	 * Fills the rectangle from its bottom-left corner (x, y) straight through GL, without a
	 * texture; the colour is premultiplied like the sprites'.
	 */
	public static void drawRect(GL10 gl, CRect r, CColor col) {
		rect.clear();
		rect.put(new float[] { r.x, r.y, r.x + r.w, r.y, r.x, r.y + r.h, r.x + r.w, r.y + r.h });
		rect.position(0);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(col.r * col.a, col.g * col.a, col.b * col.a, col.a);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, rect);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
