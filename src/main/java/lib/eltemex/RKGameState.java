/*
 * Abstract screen base that sets up a camera and sprite batcher, runs each frame's update and
 * present with fade handling, and maps touches to screen coordinates. Subclasses supply updateEx
 * and renderEx. update runs updateEx only while FadeCheck(0) holds and no wait frames remain.
 * present draws renderEx's output, then the cover, the fade overlay and the frame wait, and
 * finally calls gDat.chgState when FadeCheck(4) holds.
 */
package lib.eltemex;

import ralvira.framework.Game;
import ralvira.framework.gl.Camera2D;
import ralvira.framework.gl.SpriteBatcher;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.impl.GLScreen;

import com.eltemex.bowgun.Assets;
import com.eltemex.bowgun.gDat;

import javax.microedition.khronos.opengles.GL10;

public abstract class RKGameState extends GLScreen {
	protected Camera2D guiCam;
	protected SpriteBatcher batcher;
	private RKFps rfps;
	/**
	 * Count of update calls still to skip before updateEx runs again.
	 */
	private int wait;

	public RKGameState(Game game) {
		super(game);
		wait = 0;
		init_st(256);
	}

	public RKGameState(Game game, int sprnum) {
		super(game);
		wait = 0;
		init_st(sprnum);
	}

	/**
	 * On small displays the view is scaled so its height becomes 960. For example, 480x800 gives
	 * asp 1.2, so 576x960 with offsets 96 and 160. The batcher is registered with RKGraphic so
	 * static helpers such as gDat.picParts draw into it.
	 */
	private void init_st(int sprnum) {
		rfps = new RKFps();
		RKLib.setGrpic(glGraphics.getWidth(), glGraphics.getHeight());
		int cw = glGraphics.getWidth();
		int ch = glGraphics.getHeight();
		int mvw = 0;
		int mvh = 0;
		if (RKLib.smalldisp) {
			float asp = 960.0f / ch;
			cw = (int) (cw * asp);
			ch = (int) (ch * asp);
			mvw = cw - glGraphics.getWidth();
			mvh = ch - glGraphics.getHeight();
		}
		guiCam = new Camera2D(glGraphics, cw, ch, mvw, mvh);
		this.batcher = new SpriteBatcher(glGraphics, sprnum);
		RKGraphic.batchSet(batcher);
	}

	@Override
	public void update(float deltaTime) {
		// Input is polled before the fade check, so it runs every frame even when updateEx is
		// skipped.
		game.getInput().getKeyEvents();
		game.getInput().touchLoop();
		if (RKLib.FadeCheck(0)) {
			if (wait > 0) {
				--wait;
				return;
			}
			updateEx();
		}
	}

	@Override
	public void present(float deltaTime) {
		GL10 gl = glGraphics.getGL();
		gl.glClearColor(RKLib.gcolor.r, RKLib.gcolor.g, RKLib.gcolor.b,
				RKLib.gcolor.a);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		guiCam.setViewportAndMatrices();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		// Source colour is added unscaled, which suits premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		renderEx(gl);
		if (RKLib.smalldisp && Assets.cover_parts != null) {
			RKGraphic.drawSprite(new TextureRegion(Assets.cover_parts,
					0.0f, 0.0f, 1024.0f, 1024.0f),
					CPoint.center(160.0f, 240.0f));
		}
		// Flushes the batched sprites before the fade rectangle, which is drawn straight through
		// gl on top of them.
		batcher.finalBatch();
		if (!RKLib.FadeCheck(0)) {
			float a = RKLib.FadeLoop();
			// The rectangle is twice the view size and starts half a view back, covering the
			// camera's view. Its alpha is 1 - a.
			RKGraphic.drawRect(gl,
					new CRect(-glGraphics.getWidth() / 2, -glGraphics.getHeight() / 2, glGraphics
							.getWidth() * 2, glGraphics.getHeight() *2), new CColor(
							RKLib.gcolor, 1.0f - a));
		}
		gl.glDisable(GL10.GL_BLEND);
		rfps.waitFPS();
		// Checked after drawing, so the new screen takes over on the next frame.
		if (RKLib.FadeCheck(4)) {
			gDat.chgState(game);
		}
	}

	public abstract void updateEx();

	public abstract void renderEx(GL10 gl);

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void backpush() {
	}

	@Override
	public void menupush() {
	}

	public void waitSet(int t) {
		wait = t;
	}

	/**
	 * Returns the same object it passes to touchToWorld.
	 */
	private CPoint tpChange(CPoint pos) {
		guiCam.touchToWorld(pos);
		return pos;
	}

	/**
	 * Halves x and flips y, measured from the top less half the mheight/gheight gap. With mheight
	 * 960, gheight 800 and world point (320, 500), the result is x 160 and y (960-500-80)/2 = 190.
	 */
	public CPoint tpget(int n) {
		CPoint pos=tpChange(game.getInput().getTouchPos(n));
		return new CPoint(pos.x / 2.0f, (RKLib.mheight - pos.y - (RKLib.mheight-RKLib.gheight)/2) / 2.0f);
	}

	public boolean touchDown(int n) {
		return game.getInput().getTouchFlg(n) == 0;
	}

	/**
	 * Flag 0 is a fresh press and 2 a held touch, so both count as on.
	 */
	public boolean touchOn(int n) {
		return game.getInput().getTouchFlg(n) == 0
				|| game.getInput().getTouchFlg(n) == 2;
	}

	public boolean touchUp(int n) {
		return game.getInput().getTouchFlg(n) == 1;
	}

	public boolean touchNone(int n) {
		return game.getInput().getTouchFlg(n) == -1;
	}

	/**
	 * Uses world coordinates without halving; rect.y is the top edge and the area extends down by
	 * h. A rect of x 10, y 100, w 50, h 20 accepts 10 <= x < 60 and 80 <= y < 100.
	 */
	public boolean touchCheck(int n, CRect rect) {
		CPoint pos = tpChange(game.getInput().getTouchPos(n));
		if (rect.x <= pos.x && pos.x < rect.x + rect.w
				&& rect.y - rect.h <= pos.y && pos.y < rect.y) {
			return true;
		}
		return false;
	}

	public int touchCount() {
		return game.getInput().getTouchCount();
	}

	/**
	 * These overloads all use pointer 0.
	 */
	public CPoint tpget() {
		return tpget(0);
	}

	public boolean touchDown() {
		return touchDown(0);
	}

	public boolean touchOn() {
		return touchOn(0);
	}

	public boolean touchUp() {
		return touchUp(0);
	}

	public boolean touchNone() {
		return touchNone(0);
	}

	public boolean touchCheck(CRect rect) {
		return touchCheck(0, rect);
	}

}
