package lib.eltemex;

import android.view.KeyEvent;

import ralvira.framework.impl.GLGame;

/**
 * The back key goes to backPush instead of closing the activity.
 */
public abstract class RKGameActivity extends GLGame {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backPush();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void backPush() {
	}
}
