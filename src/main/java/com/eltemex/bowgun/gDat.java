/*
 * Keeps the game's global state in static fields and constants, switches screens, spaces out
 * interstitial ads, and draws sprites and digit strings. A screen change takes two steps:
 * pushState stores the target and starts a fade, and chgState(Game), which the screen base class
 * calls once RKLib.FadeCheck(4) holds, builds the new screen and reloads the ad. Each drawing
 * helper passes a texture region from one of three Assets sheets (G, T or R) to
 * RKGraphic.drawSprite, centred on the given point. The number helpers take each digit as num /
 * val % 10 and add it to a base sprite index.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;
import ralvira.framework.impl.GLGame;

import lib.eltemex.CColor;
import lib.eltemex.CPoint;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class gDat {
	/**
	 * Indices into exopt; GEXOPT_MAX is the array length.
	 */
	public static final int GEXOPT_SCORE=0;
	public static final int GEXOPT_SHOT=1;
	public static final int GEXOPT_POWER=2;
	public static final int GEXOPT_FAIRY=3;
	public static final int GEXOPT_ENEMY=4;
	public static final int GEXOPT_MAX=5;
	/**
	 * LVUPB_NO (-1) marks no entry, and LVUPB_MAX is the count of real codes.
	 */
	public static final int LVUPB_NO=-1;
	public static final int LVUPB_SCORE1=0;
	public static final int LVUPB_SCORE2=1;
	public static final int LVUPB_STAGEF2=2;
	public static final int LVUPB_STAGEF3=3;
	public static final int LVUPB_WEAPONF2=4;
	public static final int LVUPB_WEAPONF3=5;
	public static final int LVUPB_SHOTUP=6;
	public static final int LVUPB_POWUP=7;
	public static final int LVUPB_FAIRY=8;
	public static final int LVUPB_ENEMY=9;
	public static final int LVUPB_MAX=10;

	/**
	 * CHF_MAX is the count of codes, CHF_NO included.
	 */
	public static final int CHF_NO=0;
	public static final int CHF_ONI1=1;
	public static final int CHF_ONI2=2;
	public static final int CHF_ONI3=3;
	public static final int CHF_BAT=4;
	public static final int CHF_MINIDORA=5;
	public static final int CHF_DRAGON=6;
	public static final int CHF_ZZ1=7;
	public static final int CHF_ZZ2=8;
	public static final int CHF_ZZ3=9;
	public static final int CHF_FAIRY=10;
	public static final int CHF_FATK=11;
	public static final int CHF_FCLEAR=12;
	public static final int CHF_MAX=13;

	public static final int LEVEL_CMAX=99;
	public static final int LEVEL_MAX=50;
	public static final int GMODE_EASY=0;
	public static final int GMODE_NORMAL=1;
	public static final int GMODE_HARD=2;
	public static final int GSHOT_NORMAL=0;
	public static final int GSHOT_POWER=1;
	public static final int GSHOT_LASER=2;
	public static final int GSHOT_MAX=3;
	/**
	 * These are the values chgState switches on; any other value builds no screen but still
	 * reloads the ad.
	 */
	public static final int GMSTATE_MAINMENU=0;
	public static final int GMSTATE_GAME=1;
	public static final int GMSTATE_MODESELE=2;
	public static final int GMSTATE_RESULT=3;
	public static final int GMSTATE_SCORE=4;
	public static final int GMSTATE_OPTION=5;

	public static int mode=0;
	public static int shot=GSHOT_NORMAL;
	public static int score=0;
	/**
	 * One flag per GEXOPT_* index, all false at class load.
	 */
	public static boolean[] exopt=new boolean[GEXOPT_MAX];
	/**
	 * Worked example: with gfps at 30 this is 60*30*10-1 = 17999.
	 */
	public static final int GMTIME_MAX=60*RKLib.gfps*10-1;

	/**
	 * now_state is the screen shown, next_state the pending target, and bef_state the one shown
	 * before the last switch.
	 */
	public static int now_state=GMSTATE_MAINMENU;
	public static int next_state=GMSTATE_MAINMENU;
	public static int bef_state=GMSTATE_MAINMENU;

	public static void init(){
	}

	/**
	 * Does not switch at once: the switch happens in chgState once the fade that FadeInit starts
	 * reaches FadeCheck(4) in RKGameState.present.
	 */
	public static void pushState(int state){
		next_state=state;
		RKLib.FadeInit();
	}

	/**
	 * Shifts the state history, then builds a fresh screen for the new state. The cast needs game
	 * to be a GLGame, or a ClassCastException is thrown.
	 */
	public static void chgState(Game game){
		bef_state=now_state;
		now_state=next_state;
		switch(now_state){
		case GMSTATE_MAINMENU:
			game.setScreen(new MainMenuScreen(game));
			break;
		case GMSTATE_GAME:
			game.setScreen(new GameScreen(game));
			break;
		case GMSTATE_MODESELE:
			game.setScreen(new ModeSeleScreen(game));
			break;
		case GMSTATE_RESULT:
			game.setScreen(new ResultScreen(game));
			break;
		case GMSTATE_SCORE:
			game.setScreen(new ScoreScreen(game));
			break;
		case GMSTATE_OPTION:
			game.setScreen(new OptionScreen(game));
			break;
		}
		((GLGame)game).reloadAd();
	}

	/**
	 * Switches at once with no fade, bypassing pushState.
	 */
	public static void chgState(Game game,int state){
		next_state=state;
		chgState(game);
	}

	/**
	 * If the counter rises by one per call from 0, it reads 1, 2, 3, 4: the ad shows at 1 and the
	 * counter is reset at 4, so one ad shows every four calls.
	 */
	public static void adInterPush(GLGame gm){
		Settings.addOther(Settings.OTHERD_AD_INTER,1);
		if(Settings.otherdata[Settings.OTHERD_AD_INTER]%5==1){
			gm.showInter();
		}
		else{
			if(Settings.otherdata[Settings.OTHERD_AD_INTER]>=4){
				Settings.otherdata[Settings.OTHERD_AD_INTER]=0;
			}
		}
	}

	/**
	 * Builds the tint from alpha alone and scales by sc.
	 */
	public static void picParts(int no, CPoint pos, CPoint sc, float a) {
		RKGraphic.drawSprite(Assets.GpartsReg(no), CPoint.center(pos), sc,
				new CColor(a));
	}

	public static void picParts(int no, CPoint pos, float a) {
		RKGraphic.drawSprite(Assets.GpartsReg(no), CPoint.center(pos), a);
	}

	public static void picParts(int no, CPoint pos) {
		picParts(no, pos, 1.0f);
	}

	/**
	 * Full opacity, unit scale, rotated by rot.
	 */
	public static void picPartsRot(int no, CPoint pos, float rot) {
		RKGraphic.drawSprite(Assets.GpartsReg(no), CPoint.center(pos),
				new CPoint(1.0f,1.0f), rot);
	}

	/**
	 * A pressed button (on) is drawn 2 units off on both axes, and a button with not set is drawn
	 * at half opacity.
	 */
	public static void picBtn(int no, CPoint pos, boolean on, boolean not) {
		RKGraphic.drawSprite(Assets.GpartsReg(no), CPoint.center(
				pos.x + (on ? 2 : 0), pos.y + (on ? 2 : 0)), not ? 0.5f : 1.0f);
	}

	/**
	 * Always six digits with leading zeros and the PTS_BNUMC sprite between the third and fourth.
	 * Offsets run -37, -23, -9, +9, +23, +37, so digits sit 14 apart with a wider middle gap. For
	 * 1234567 the top step gives 12 % 10 = 2, so only 234567 shows.
	 */
	public static void picBNum6(int num, CPoint pos) {
		int val = 100000;
		picParts(Assets.PTS_BNUM + num / val % 10,
				new CPoint(pos.x - 37, pos.y));
		val /= 10;
		picParts(Assets.PTS_BNUM + num / val % 10,
				new CPoint(pos.x - 23, pos.y));
		val /= 10;
		picParts(Assets.PTS_BNUM + num / val % 10,
				new CPoint(pos.x - 9, pos.y));
		val /= 10;
		picParts(Assets.PTS_BNUMC, new CPoint(pos.x + 0, pos.y));
		picParts(Assets.PTS_BNUM + num / val % 10,
				new CPoint(pos.x + 9, pos.y));
		val /= 10;
		picParts(Assets.PTS_BNUM + num / val % 10, new CPoint(pos.x
				+ 23, pos.y));
		val /= 10;
		picParts(Assets.PTS_BNUM + num / val % 10, new CPoint(pos.x
				+ 37, pos.y));
	}

	/**
	 * Small-sheet version of picBNum6: digits 7 apart, separator at -1.
	 */
	public static void picSNum6(int num, CPoint pos) {
		int val = 100000;
		picParts(Assets.PTS_SNUM + num / val % 10,
				new CPoint(pos.x - 18, pos.y));
		val /= 10;
		picParts(Assets.PTS_SNUM + num / val % 10,
				new CPoint(pos.x - 11, pos.y));
		val /= 10;
		picParts(Assets.PTS_SNUM + num / val % 10,
				new CPoint(pos.x - 4, pos.y));
		val /= 10;
		picParts(Assets.PTS_SNUMC, new CPoint(pos.x - 1, pos.y));
		picParts(Assets.PTS_SNUM + num / val % 10,
				new CPoint(pos.x + 4, pos.y));
		val /= 10;
		picParts(Assets.PTS_SNUM + num / val % 10, new CPoint(pos.x
				+ 11, pos.y));
		val /= 10;
		picParts(Assets.PTS_SNUM + num / val % 10, new CPoint(pos.x
				+ 18, pos.y));
	}

	/**
	 * Draws digits from the ones place leftward, 14 units apart, for at most 8 digits. The first
	 * digit is shifted by (kt-1)*7 to centre the run. For 305 with kt 3, the ones digit sits at
	 * +14, the tens at 0 and the hundreds at -14.
	 */
	public static void picBNum(int num, CPoint pos) {
		int val;
		int kt = RKLib.KetaGet(num);
		val = 1;
		for (int j = 0; j < 8; ++j) {
			// The j <= 0 case makes 0 draw a single "0"; the loop stops at the first power of ten
			// above num.
			if (num >= val || j <= 0) {
				picParts(Assets.PTS_BNUM + num / val % 10,
						new CPoint(pos.x + (kt - 1) * 7 - j * 14,
								pos.y));
				val *= 10;
			}
			else{
				break;
			}
		}
	}

	/**
	 * Same layout as picBNum with spacing 8 and half-step 4.
	 */
	public static void picSNum(int num, CPoint pos) {
		int val;
		int kt = RKLib.KetaGet(num);
		val = 1;
		for (int j = 0; j < 8; ++j) {
			if (num >= val || j <= 0) {
				picParts(Assets.PTS_SNUM + num / val % 10,
						new CPoint(pos.x + (kt - 1) * 4 - j * 8,
								pos.y));
				val *= 10;
			}
			else{
				break;
			}
		}
	}

	/**
	 * Draws from the T sheet.
	 */
	public static void picTParts(int no, CPoint pos, float a) {
		RKGraphic.drawSprite(Assets.TpartsReg(no), CPoint.center(pos), a);
	}

	public static void picTParts(int no, CPoint pos) {
		picTParts(no, pos, 1.0f);
	}

	/**
	 * Same press and half-opacity rules as picBtn, using the T sheet.
	 */
	public static void picTBtn(int no, CPoint pos, boolean on, boolean not) {
		RKGraphic.drawSprite(Assets.TpartsReg(no), CPoint.center(
				pos.x + (on ? 2 : 0), pos.y + (on ? 2 : 0)), not ? 0.5f : 1.0f);
	}

	/**
	 * Draws from the R sheet.
	 */
	public static void picRParts(int no, CPoint pos, float a) {
		RKGraphic.drawSprite(Assets.RpartsReg(no), CPoint.center(pos), a);
	}

	public static void picRParts(int no, CPoint pos) {
		picRParts(no, pos, 1.0f);
	}

	/**
	 * Same press and half-opacity rules as picBtn, using the R sheet.
	 */
	public static void picRBtn(int no, CPoint pos, boolean on, boolean not) {
		RKGraphic.drawSprite(Assets.RpartsReg(no), CPoint.center(
				pos.x + (on ? 2 : 0), pos.y + (on ? 2 : 0)), not ? 0.5f : 1.0f);
	}

	/**
	 * Same as picBNum on the R sheet with spacing 38 and half-step 19.
	 */
	public static void picRBNum(int num, CPoint pos) {
		int val;
		int kt = RKLib.KetaGet(num);
		val = 1;
		for (int j = 0; j < 8; ++j) {
			if (num >= val || j <= 0) {
				picRParts(Assets.PTR_BNUM + num / val % 10,
						new CPoint(pos.x + (kt - 1) * 19 - j * 38,
								pos.y));
				val *= 10;
			}
			else{
				break;
			}
		}
	}

	/**
	 * Six fixed digits on the R sheet at ±14, ±37, ±60 with the separator at the centre.
	 */
	public static void picRSNum6(int num, CPoint pos) {
		int val = 100000;
		picRParts(Assets.PTR_SNUM + num / val % 10,
				new CPoint(pos.x - 60, pos.y));
		val /= 10;
		picRParts(Assets.PTR_SNUM + num / val % 10,
				new CPoint(pos.x - 37, pos.y));
		val /= 10;
		picRParts(Assets.PTR_SNUM + num / val % 10,
				new CPoint(pos.x - 14, pos.y));
		val /= 10;
		picRParts(Assets.PTR_SNUMC, new CPoint(pos.x + 0, pos.y));
		picRParts(Assets.PTR_SNUM + num / val % 10,
				new CPoint(pos.x + 14, pos.y));
		val /= 10;
		picRParts(Assets.PTR_SNUM + num / val % 10, new CPoint(pos.x
				+ 37, pos.y));
		val /= 10;
		picRParts(Assets.PTR_SNUM + num / val % 10, new CPoint(pos.x
				+ 60, pos.y));
	}

}
