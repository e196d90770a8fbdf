package lib.eltemex;

import android.os.SystemClock;

/**
 * Holds the frames to RKLib.gfps a second.
 */
public class RKFps {
	private long last = SystemClock.uptimeMillis();

	public void waitFPS() {
		long wait = last + 1000 / RKLib.gfps - SystemClock.uptimeMillis();
		if (wait > 0) SystemClock.sleep(wait);
		last = SystemClock.uptimeMillis();
	}
}
