package lib.eltemex;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ralvira.framework.gl.Texture;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.impl.GLGame;

public class RKLib {
	/**
	 * World units across the game area, twice the logical 320 x 480, and the frames a second.
	 */
	public static final int gwidth = 640;
	public static final int gheight = 960;
	public static final int gfps = 30;
	public static final CColor gcolor = new CColor(0.0f, 0.0f, 0.0f, 1.0f);
	/**
	 * World height of the screen; a display flatter than the game area is small and keeps the
	 * area's height.
	 */
	public static int mheight = gheight;
	public static boolean smalldisp = false;
	public static boolean debug_flg = false;
	public static Uri url = null;

	private static final String APP_ICON = "rkapp.png";
	private static final String APP_LINKS = "rkapp.txt";
	private static final int FADE_NO = 0;
	private static final int FADE_OUT = 1;
	private static final int FADE_IN = 2;
	private static final int FADE_OUT_END = 4;
	private static final int FADE_CTT = 10;
	private static final Random rnd = new Random();

	private static int fadest = FADE_NO;
	private static int fadectt = 0;
	private static Texture appTex;
	private static TextureRegion appReg;
	private static List<Uri> appUrl = new ArrayList<Uri>();
	private static CPoint[] appPos = new CPoint[0];
	private static int appTouched = -1;
	private static int serverNo = -1;

	public static void Log(String msg) {
		Log.d("RKLib", msg);
	}

	public static void setGrpic(int w, int h) {
		smalldisp = h * gwidth < gheight * w;
		mheight = smalldisp ? gheight : h;
	}

	/**
	 * Logical y of the screen's top edge, at most 0.
	 */
	public static int pHU() {
		return -((mheight - gheight) / 2) / 2;
	}

	/**
	 * Logical y of the screen's bottom edge, at least 480.
	 */
	public static int pHD() {
		return (mheight - (mheight - gheight) / 2) / 2;
	}

	/**
	 * url is the store's search for the maker's apps, the maker being the package's second part.
	 */
	public static void PackageSet(String pkg, boolean debug) {
		debug_flg = debug;
		url = Uri.parse("market://search?q=pub:" + pkg.split("\\.")[1]);
	}

	/**
	 * A fade runs out over FADE_CTT frames, holds FadeCheck(4) on the frame it ends, then runs in.
	 */
	public static void FadeInit() {
		fadest = FADE_OUT;
		fadectt = 0;
	}

	public static void FadeNo() {
		fadest = FADE_NO;
	}

	public static boolean FadeCheck(int st) {
		return fadest == st;
	}

	/**
	 * Advances the fade one frame and returns how much of the scene shows, 1 being all of it.
	 */
	public static float FadeLoop() {
		if (fadest == FADE_OUT_END) {
			fadest = FADE_IN;
			fadectt = 0;
		}
		fadectt++;
		if (fadest == FADE_OUT) {
			if (fadectt >= FADE_CTT) fadest = FADE_OUT_END;
			return 1.0f - (float) fadectt / FADE_CTT;
		}
		if (fadectt >= FADE_CTT) fadest = FADE_NO;
		return (float) fadectt / FADE_CTT;
	}

	/**
	 * 0 to n - 1.
	 */
	public static int rand(int n) {
		return rnd.nextInt(n);
	}

	/**
	 * -n to n.
	 */
	public static int grndnp(int n) {
		return rand(n * 2 + 1) - n;
	}

	/**
	 * Number of decimal digits, 1 for 0.
	 */
	public static int KetaGet(int num) {
		int keta = 1;
		while (num >= 10) {
			num /= 10;
			keta++;
		}
		return keta;
	}

	/**
	 * Moves the shown value an eighth of the way to the target, and onto it once less than eight
	 * is left.
	 */
	public static int ChgScore(int target, int now) {
		int step = (target - now) / 8;
		return step == 0 ? target : now + step;
	}

	public static boolean BoxHitChk(CRect a, CRect b) {
		return a.x < b.x + b.w && b.x < a.x + a.w && a.y < b.y + b.h && b.y < a.y + a.h;
	}

	/**
	 * Sine of n / max of a whole turn.
	 */
	public static float getSinf360(float n, float max) {
		return (float) Math.sin(Math.PI * 2 * n / max);
	}

	/**
	 * Degrees 0 to 360, counterclockwise from the right, of p1 seen from p2, in logical
	 * coordinates (y down).
	 */
	public static float AngleGet(CPoint p1, CPoint p2) {
		float ang = (float) Math.toDegrees(Math.atan2(p2.y - p1.y, p1.x - p2.x));
		return ang < 0 ? ang + 360 : ang;
	}

	public static void rkAppInit(int n) {
		appPos = new CPoint[n];
	}

	public static void rkAppSetPos(int no, CPoint pos) {
		appPos[no] = pos;
	}

	/**
	 * No promotion server is reached: the icon and the store links, one a line, ship in assets.
	 */
	public static void rkAppLoad(GLGame game) {
		appTex = new Texture(game, APP_ICON);
		appReg = new TextureRegion(appTex, 0, 0, appTex.width, appTex.height);
		appUrl.clear();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(game.getFileIO().readAsset(APP_LINKS)));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.trim().length() > 0) appUrl.add(Uri.parse(line.trim()));
			}
			in.close();
		} catch (IOException e) {
			Log("promotion links unread");
		}
	}

	public static void rkAppReload() {
		appTex.reload();
	}

	public static void rkAppPic() {
		for (int i = 0; i < appPos.length && i < appUrl.size(); i++) {
			RKGraphic.drawSprite(appReg, CPoint.center(appPos[i]));
		}
	}

	/**
	 * Remembers which icon was touched for rkAppUrlPush.
	 */
	public static boolean rkAppTouch(RKGameState st) {
		for (int i = 0; i < appPos.length && i < appUrl.size(); i++) {
			if (st.touchCheck(CRect.center(appPos[i].x - appReg.width / 4, appPos[i].y - appReg.height / 4,
					appReg.width / 2, appReg.height / 2))) {
				appTouched = i;
				return true;
			}
		}
		return false;
	}

	public static void rkAppUrlPush(GLGame game) {
		game.startActivity(new Intent(Intent.ACTION_VIEW, appUrl.get(appTouched)));
	}

	/**
	 * The lucky pick is one of the shipped links, drawn from rkAppLoad's list.
	 */
	public static void serverRKLoad(GLGame game) {
		serverNo = appUrl.isEmpty() ? -1 : rand(appUrl.size());
	}

	/**
	 * The lucky pick shares rkAppLoad's icon, which rkAppReload uploads again.
	 */
	public static void serverRKReload() {
	}

	public static void serverRKPic(CPoint pos) {
		if (serverNo != -1) RKGraphic.drawSprite(appReg, CPoint.center(pos));
	}

	public static void serverRKPush(GLGame game) {
		if (serverNo != -1) game.startActivity(new Intent(Intent.ACTION_VIEW, appUrl.get(serverNo)));
	}
}
