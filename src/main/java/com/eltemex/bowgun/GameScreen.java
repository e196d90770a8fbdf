/*
 * Runs one play session in which the player aims a gun near the bottom of the field by touch, and
 * shots fly away from the touch point toward enemies that walk down to a wall, while a fairy that
 * crosses the field gives a reward. All session state lives in the GM_DAT object gm. updateEx
 * moves it through the start, play, pause, clear and game-over states, and renderEx draws it and
 * also ticks down the damage popups and the level-up sparkle. On each play tick, shots move first,
 * then character hits and wall arrivals are resolved, then enemies spawn from the packed stage
 * table, and then new shots fire. At the end, the score and kill counts go to Settings.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class GameScreen extends RKGameState{
	/**
	 * Sizes of the fixed slot pools in gm: characters, shots and damage popups; a slot is free
	 * when its flag or number is 0.
	 */
	public static final int CHARA_MAX	= 20;
	public static final int SHOT_MAX	= 100;
	public static final int DAMAGE_MAX	= 20;
	/**
	 * Shot levels kept in gm.shotflg; ShotNum and ShotDeg read them to pick the spread, and a shot
	 * slot stores the level as its nonzero in-use flag.
	 */
	public static final int SHOTF_NO	= 0;
	public static final int SHOTF_ONE	= 1;
	public static final int SHOTF_TWO	= 2;
	public static final int SHOTF_THREE	= 3;
	public static final int SHOTF_MAX	= 4;
	/**
	 * Animation cycle length; animc counts 0 to 9 and CharaAnimNo turns it into two frames of 5
	 * ticks each.
	 */
	private final int ANIMC_CTT		= 10;
	private final int SHOTLVUP_CTT	= 30;

	/**
	 * Enemies whose y reaches this line end the game; the fairy must pass 80 units further. Spawns
	 * use WALL_LINEY-400+26, which is y 26.
	 */
	private final int WALL_LINEY = 400;

	private final int EFECC_DEATH     = 16;

	/**
	 * Button ids held in btnb; a press first sets btnb and a short wait, and the next update acts
	 * on it, so the pressed button can be drawn before the state changes.
	 */
	private final int GBTNB_NO = 0;
	private final int GBTNB_PAUSE = 1;
	private final int GBTNB_TITLE = 2;
	private final int GBTNB_CONTINUE = 3;


	private final int BowUY(){
		return 50-RKLib.pHU();
	}
	private final int EFECC_DMG  = 10;
	private final int GMST_START = 0;
	private final int GMST_PLAY  = 1;
	private final int GMST_PAUSE = 2;
	private final int GMST_GOVER = 3;
	private final int GMST_CLEAR = 4;

	private int btnb;
	GM_DAT gm;

	/**
	 * Each stage step is packed into one int as lv*100000 + num*1000 + ctt; for example
	 * STGSET_ALL(2,3,60) is 203060. ctt must stay under 1000 and num under 100, or the fields
	 * overlap.
	 */
	private int STGSET_PATLV(int n){return n*100000;}
	private int STGSET_ENUM(int n){return n*1000;}
	private int STGSET_COUNT(int n){return n;}
	private int STGSET_ALL(
			int lv, int num, int ctt
			){
		return (
				STGSET_PATLV(lv)+
				STGSET_ENUM(num)+
				STGSET_COUNT(ctt)
				);
	}

	/**
	 * Unpacking mirrors STGSET_ALL: 203060 gives level 203060/100000%100 = 2, count 203%100 = 3
	 * and delay 203060%1000 = 60.
	 */
	private int STGGET_PATLV(int n){return n/100000%100;}
	private int STGGET_ENUM(int n){return n/1000%100;}
	private int STGGET_COUNT(int n){return n%1000;}

	/**
	 * One row per stage, read by StageLoop with gm.stgflg as the row and gm.stgno as the step.
	 * Each step waits ctt ticks, then spawns num characters of level lv, where level 9 is the
	 * fairy. The -1 at the end of each row marks where StageLoop moves to the next stage.
	 */
	int stgdat[][] = new int[][]{
			{
				STGSET_ALL(1, 1, 50),
				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 1, 50),
				STGSET_ALL(1, 1, 10),

				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 1, 15),
				STGSET_ALL(1, 1, 15),
				STGSET_ALL(2, 1, 25),

				STGSET_ALL(1, 1, 55),
				STGSET_ALL(1, 1, 40),
				STGSET_ALL(9, 1, 25),

				STGSET_ALL(2, 1, 60),
				STGSET_ALL(2, 1, 25),
				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 1, 15),
				STGSET_ALL(1, 1, 15),
				STGSET_ALL(1, 1, 15),

				-1,
			},
			{
				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 2, 25),
				STGSET_ALL(2, 1, 30),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 50),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(2, 1, 15),

				STGSET_ALL(2, 1, 30),
				STGSET_ALL(2, 1, 30),
				STGSET_ALL(9, 1, 40),

				STGSET_ALL(1, 3, 60),
				STGSET_ALL(2, 1, 20),
				-1,
			},
			{
				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(2, 1, 40),
				STGSET_ALL(1, 1, 40),
				STGSET_ALL(2, 2, 30),
				STGSET_ALL(1, 1, 60),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 10),

				STGSET_ALL(1, 1, 10),
				STGSET_ALL(2, 1, 30),

				STGSET_ALL(9, 1, 40),
				STGSET_ALL(1, 3, 60),
				STGSET_ALL(2, 1, 20),
				-1,
			},
			{
				STGSET_ALL(2, 1, 60),
				STGSET_ALL(1, 1, 15),
				STGSET_ALL(2, 1, 15),
				STGSET_ALL(1, 2, 40),
				STGSET_ALL(2, 1, 15),
				STGSET_ALL(2, 1, 15),
				STGSET_ALL(2, 2, 60),

				STGSET_ALL(2, 1, 20),
				STGSET_ALL(2, 1, 20),
				STGSET_ALL(2, 1, 20),
				STGSET_ALL(9, 1, 40),
				STGSET_ALL(2, 3, 60),

				STGSET_ALL(2, 1, 15),
				STGSET_ALL(2, 1, 25),
				-1,
			},
			{
				STGSET_ALL(2, 2, 60),
				STGSET_ALL(2, 2, 40),
				STGSET_ALL(2, 2, 25),
				STGSET_ALL(1, 3, 70),
				STGSET_ALL(2, 1, 25),
				STGSET_ALL(2, 2, 15),
				STGSET_ALL(9, 1, 40),

				STGSET_ALL(2, 3, 60),
				STGSET_ALL(2, 1, 15),
				STGSET_ALL(2, 1, 25),
				-1,
			},
			{
				STGSET_ALL(1, 1, 40),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 10),

				STGSET_ALL(1, 1, 10),
				STGSET_ALL(1, 1, 10),
				STGSET_ALL(3, 1, 10),
				STGSET_ALL(2, 1, 50),

				STGSET_ALL(2, 1, 10),
				STGSET_ALL(2, 1, 10),
				STGSET_ALL(2, 1,  5),
				STGSET_ALL(1, 1,  5),

				STGSET_ALL(1, 1, 10),
				STGSET_ALL(3, 3, 70),
				STGSET_ALL(9, 1, 90),
				-1,
			},
			{
				STGSET_ALL(2, 1, 40),
				STGSET_ALL(3, 1, 30),
				STGSET_ALL(2, 1, 50),
				STGSET_ALL(4, 1, 30),
				STGSET_ALL(3, 1, 50),
				STGSET_ALL(3, 1, 40),
				STGSET_ALL(9, 1, 50),

				STGSET_ALL(3, 2, 30),
				STGSET_ALL(4, 1, 20),
				STGSET_ALL(2, 3, 50),
				-1,
			},
			{
				STGSET_ALL(3, 1, 50),
				STGSET_ALL(2, 2, 20),
				STGSET_ALL(2, 2, 20),
				STGSET_ALL(4, 1, 30),

				STGSET_ALL(3, 2, 40),
				STGSET_ALL(4, 1, 30),
				STGSET_ALL(9, 1, 50),

				STGSET_ALL(3, 1, 75),
				STGSET_ALL(3, 1, 15),
				STGSET_ALL(3, 1, 15),
				-1,
			},
			{
				STGSET_ALL(2, 1, 50),
				STGSET_ALL(2, 1, 30),
				STGSET_ALL(2, 1, 20),

				STGSET_ALL(3, 1, 10),
				STGSET_ALL(4, 1, 30),
				STGSET_ALL(3, 1, 70),
				STGSET_ALL(4, 1, 25),

				STGSET_ALL(9, 1, 50),
				STGSET_ALL(3, 1, 50),
				STGSET_ALL(3, 1, 10),
				STGSET_ALL(4, 1, 35),
				-1,
			},
			{
				STGSET_ALL(3, 2, 50),
				STGSET_ALL(3, 2, 35),
				STGSET_ALL(3, 2, 20),

				STGSET_ALL(5, 1, 70),
				STGSET_ALL(1, 1, 5),
				STGSET_ALL(1, 1, 5),
				STGSET_ALL(2, 2, 30),

				STGSET_ALL(2, 2, 50),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 30),
				STGSET_ALL(5, 2, 90),
				STGSET_ALL(4, 1, 50),
				STGSET_ALL(9, 1, 60),
				-1,
			},
			{
				STGSET_ALL(3, 1, 50),
				STGSET_ALL(3, 1, 10),
				STGSET_ALL(3, 1, 15),

				STGSET_ALL(4, 1, 10),
				STGSET_ALL(3, 1, 20),
				STGSET_ALL(3, 1, 20),
				STGSET_ALL(2, 1, 10),

				STGSET_ALL(2, 1, 15),
				STGSET_ALL(3, 1, 15),
				STGSET_ALL(2, 3, 10),
				STGSET_ALL(2, 2, 20),
				STGSET_ALL(2, 3, 30),

				STGSET_ALL(9, 1, 60),
				STGSET_ALL(5, 1, 50),
				STGSET_ALL(3, 1, 10),
				STGSET_ALL(3, 1, 20),
				-1,
			},
			{
				STGSET_ALL(5, 1, 50),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(5, 1, 45),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(5, 1, 40),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(9, 1, 10),
				STGSET_ALL(5, 1, 30),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				-1,
			},
			{
				STGSET_ALL(1, 1, 50),
				STGSET_ALL(2, 1, 30),
				STGSET_ALL(3, 1, 10),
				STGSET_ALL(5, 1, 50),
				STGSET_ALL(4, 1, 20),
				STGSET_ALL(4, 1, 5),
				STGSET_ALL(5, 1, 80),

				STGSET_ALL(5, 1, 25),
				STGSET_ALL(5, 1, 20),
				STGSET_ALL(9, 1, 40),
				STGSET_ALL(5, 1, 50),
				STGSET_ALL(2, 2, 10),
				STGSET_ALL(4, 1, 20),
				STGSET_ALL(4, 1,  5),
				-1,
			},
			{
				STGSET_ALL(3, 3, 50),
				STGSET_ALL(3, 3, 35),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(3, 3, 20),
				STGSET_ALL(5, 2, 50),
				STGSET_ALL(4, 1,  5),
				STGSET_ALL(5, 2, 30),

				STGSET_ALL(9, 1, 70),
				STGSET_ALL(3, 2, 10),
				STGSET_ALL(5, 1, 10),
				STGSET_ALL(6, 1, 90),
				STGSET_ALL(4, 1, 15),
				STGSET_ALL(4, 1, 15),
				STGSET_ALL(4, 1, 15),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(9, 1, 140),
				-1,
			},
			{
				STGSET_ALL(5, 1, 70),
				STGSET_ALL(5, 1, 15),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(6, 1, 40),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),

				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(5, 3, 50),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(9, 1, 40),

				STGSET_ALL(6, 1, 30),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 40),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				STGSET_ALL(4, 1, 10),
				-1,
			},
	};


	public GameScreen(Game game) {
		super(game,320);

		// Sets up session-wide side effects (ad display, game music) before the session data is
		// built for the mode stored in gDat.
		glGame.ShowAd(true);
		btnb = -1;

		Assets.playMusic(Assets.MUSICNO_GAME);

		gm = new GM_DAT(gDat.mode);
	}

	/**
	 * Segment intersection by cross-product signs: each segment's end points must not lie strictly
	 * on the same side of the other segment's line. A zero product, from touching or collinear
	 * points, counts as a hit.
	 */
	boolean LineAndLine(
			float A1x, float A1y,float A2x,float A2y,
			float B1x, float B1y,float B2x,float B2y){
		float o1=(B2x-B1x)*(A1y-B1y)-(B2y-B1y)*(A1x-B1x);
		float o2=(B2x-B1x)*(A2y-B1y)-(B2y-B1y)*(A2x-B1x);
		if(o1*o2>0)
			return false;

		o1=(A2x-A1x)*(B1y-A1y)-(A2y-A1y)*(B1x-A1x);
		o2=(A2x-A1x)*(B2y-A1y)-(A2y-A1y)*(B2x-A1x);
		if(o1*o2>0)
			return false;

		return true;
	}
	/**
	 * True when the segment crosses any of the rectangle's four edges; a segment lying wholly
	 * inside the rectangle touches no edge and gives false.
	 */
	boolean RectAndLine(
			float left,float top,float right,float bottom,
			float x1,float y1,float x2,float y2){
		return LineAndLine(left,top,right,top,x1,y1,x2,y2) ||
				LineAndLine(right,top,right,bottom,x1,y1,x2,y2) ||
				LineAndLine(right,bottom,left,bottom,x1,y1,x2,y2) ||
				LineAndLine(left,bottom,left,top,x1,y1,x2,y2);
	}

	private int optScore(){
		return (gDat.exopt[gDat.GEXOPT_SCORE] ?
				Settings.getOther(Settings.OTHERD_OPT_SCORE):0);
	}
	/**
	 * Ticks between automatic shots while the touch is held: 10 by default, and 7 or 5 when the
	 * shot option is unlocked and set to 1 or 2. Any other setting keeps 10.
	 */
	private int optShot(){
		int i=10;
		if(gDat.exopt[gDat.GEXOPT_SHOT]){
			switch(Settings.getOther(Settings.OTHERD_OPT_SHOT)){
			case 1:
				i=7;
				break;
			case 2:
				i=5;
				break;
			}
		}
		return i;
	}
	private boolean optFairy(){
		return (gDat.exopt[gDat.GEXOPT_FAIRY] &&
				Settings.getOther(Settings.OTHERD_OPT_FAIRY) >0);
	}
	private boolean optEnemy(){
		return (gDat.exopt[gDat.GEXOPT_ENEMY] &&
				Settings.getOther(Settings.OTHERD_OPT_ENEMY) >0);
	}


	/**
	 * The pause button sits in the top bar, under the height that BowUY and pHU give. Unnamed ids
	 * stack at 48-unit steps from y 264, so id 4 would be at y 456.
	 */
	private CPoint btnPos(int no){
		CPoint ret;
		switch(no){
		case GBTNB_PAUSE:
			ret=new CPoint(32,RKLib.pHU()+BowUY()+24);
			break;
		case GBTNB_TITLE:
			ret=new CPoint(160,232);
			break;
		case GBTNB_CONTINUE:
			ret=new CPoint(160,192);
			break;
		default:
			ret=new CPoint(160,no*48+264);
		}
		return ret;
	}

	private boolean btnTouch(int no){
		CPoint pos=btnPos(no);
		boolean ret=false;
		switch(no){
		case GBTNB_PAUSE:ret=touchCheck(CRect.center(
							pos.x-32,pos.y-20,64,40));
			break;
		case GBTNB_TITLE:
		case GBTNB_CONTINUE:ret=touchCheck(CRect.center(
				pos.x-84,pos.y-24,84*2,48));
			break;
		default:ret=touchCheck(CRect.center(
						pos.x-84,pos.y-20,84*2,40));
		}
		return ret;
	}

	/**
	 * Clamps the score to 0..999, unlike ScoreDmg and ScorePlus, which cap it at 999999.
	 */
	private void addScore(int num){
		gm.score+=num;
		if(gm.score < 0)gm.score=0;
		if(gm.score >= 999)gm.score=999;
	}

	private CPoint GunPos(){
		return new CPoint(160,156+216);
	}

	/**
	 * Each point of damage that does not kill adds one point of score.
	 */
	private void ScoreDmg(int dmg){
		gm.score+=dmg;
		if(gm.score >= 999999)gm.score=999999;
	}

	/**
	 * Base points depend on the character kind. For kinds below CHF_FCLEAR, the height bonus ex
	 * (0..100) adds up to twice the base, and NORMAL or HARD mode then multiplies by 1.2 or 1.5.
	 * For example, ONI1 killed with ex 100 on NORMAL gives 10+10*100/50 = 30, then 36. The enemy
	 * option then doubles kinds up to CHF_DRAGON, and the score option adds its percent.
	 */
	private void ScorePlus(int chf,int ex){
		int pls=0;

		switch(chf){
		case gDat.CHF_ONI1:pls=10;
			break;
		case gDat.CHF_ONI2:pls=30;
			break;
		case gDat.CHF_ONI3:pls=50;
			break;
		case gDat.CHF_BAT:pls=100;
			break;
		case gDat.CHF_MINIDORA:pls=300;
			break;
		case gDat.CHF_DRAGON:pls=5000;
			break;
		case gDat.CHF_FAIRY:
			pls=100;
			break;
		case gDat.CHF_FATK:
			pls=300;
			if(optFairy())pls=500;
			break;
		case gDat.CHF_FCLEAR:
			if(gm.mode==gDat.GMODE_EASY)pls=500;
			if(gm.mode==gDat.GMODE_NORMAL)pls=1500;
			if(gm.mode==gDat.GMODE_HARD)pls=3000;
			// The clear bonus grows by 5 for every enemy killed this session.
			pls+=gm.enmatk*5;
			break;
		}

		if(chf < gDat.CHF_FCLEAR){
			if(ex > 0)
				pls+=(pls*ex/50);
			if(gm.mode==gDat.GMODE_NORMAL)
				pls=(int)(pls*1.2f);
			if(gm.mode==gDat.GMODE_HARD)
				pls=(int)(pls*1.5f);
		}
		if(optEnemy() && chf <= gDat.CHF_DRAGON)pls*=2;
		if(optScore()>0)pls+=(pls*optScore()/100);
		gm.score+=pls;
		if(gm.score >= 999999)gm.score=999999;
	}

	/**
	 * Any level other than ONE rises to THREE, so THREE stays at THREE.
	 */
	private void ShotLvup(){
		if(gm.shotflg==SHOTF_ONE)gm.shotflg=SHOTF_TWO;
		else
							gm.shotflg=SHOTF_THREE;
	}
	/**
	 * Any level other than THREE drops to ONE, so ONE stays at ONE.
	 */
	private void ShotLvDown(){
		if(gm.shotflg==SHOTF_THREE)gm.shotflg=SHOTF_TWO;
		else
							gm.shotflg=SHOTF_ONE;
	}

	/**
	 * Takes the first slot whose number is 0; when all 20 popups are in use, the new one is
	 * dropped. The passed point is stored as it is.
	 */
	private void DamagePush(int dmg,CPoint pos){
		for(int i=0;i<DAMAGE_MAX;i++){
			if(gm.dmg[i].num==0){
				gm.dmg[i].num=dmg;
				gm.dmg[i].pos=pos;
				gm.dmg[i].ctt=EFECC_DMG;
				break;
			}
		}
	}

	/**
	 * Counts each live popup down from EFECC_DMG and frees it at 0; it is called from renderEx, so
	 * popups age per drawn frame.
	 */
	private void DamageLoop(){
		for(int i=0;i<DAMAGE_MAX;i++){
			if(gm.dmg[i].num!=0){
				gm.dmg[i].ctt--;
				if(gm.dmg[i].ctt<=0){
					gm.dmg[i].num=0;
				}
			}
		}
	}

	/**
	 * Shots per volley: the normal weapon fires 1, 3 or 7 at levels ONE, TWO and THREE, while the
	 * power weapon and laser fire 1, 2 or 3.
	 */
	private int ShotNum(){
		int i=1;
		if(gm.weapon==gDat.GSHOT_NORMAL){
			switch(gm.shotflg){
			case SHOTF_TWO:i=3;
				break;
			case SHOTF_THREE:i=7;
				break;
			}
		}
		else
		if(gm.weapon==gDat.GSHOT_POWER){
			switch(gm.shotflg){
			case SHOTF_TWO:i=2;
				break;
			case SHOTF_THREE:i=3;
				break;
			}
		}
		else
		if(gm.weapon==gDat.GSHOT_LASER){
			switch(gm.shotflg){
			case SHOTF_TWO:i=2;
				break;
			case SHOTF_THREE:i=3;
				break;
			}
		}
		return i;
	}
	/**
	 * Angle offset for the n-th shot of a volley, in the same half-degree units as gm.shotdeg, so
	 * 45 is 22.5 degrees. At level ONE every shot goes straight, and the normal weapon's 7 shots
	 * fan out as 0, ±45, ±22, ±8.
	 */
	private int ShotDeg(int n){
		int i=0;
		if(gm.shotflg==SHOTF_ONE)return i;
		if(gm.weapon==gDat.GSHOT_NORMAL){
			if(n==0)i=0;else
			if(n==1)i=45;else
			if(n==2)i=-45;else
			if(n==3)i=22;else
			if(n==4)i=-22;else
			if(n==5)i=8;else
			if(n==6)i=-8;else
				i=0;
		}
		else
		if(gm.weapon==gDat.GSHOT_POWER){
			if(gm.shotflg==SHOTF_TWO){
				if(n==0)i=15;else
				if(n==1)i=-15;else
					i=0;
			}
			else{
				if(n==0)i=0;else
				if(n==1)i=15;else
				if(n==2)i=-15;else
					i=0;
			}
		}
		else
		if(gm.weapon==gDat.GSHOT_LASER){
			if(gm.shotflg==SHOTF_TWO){
				if(n==0)i=12;else
				if(n==1)i=-12;else
					i=0;
			}
			else{
				if(n==0)i=0;else
				if(n==1)i=25;else
				if(n==2)i=-25;else
					i=0;
			}
		}
		return i;
	}

	/**
	 * Moves each live shot by its velocity and frees it once it leaves the field sideways or above
	 * the top by 16 units; no lower bound is checked.
	 */
	private void ShotLoop(){
		for(int i=0;i<SHOT_MAX;i++){
			if(gm.shot[i].flg != 0){
				gm.shot[i].pos.x+=gm.shot[i].add.x;
				gm.shot[i].pos.y+=gm.shot[i].add.y;

				if(gm.shot[i].pos.x < -16 ||
						gm.shot[i].pos.x > 320+16 ||
						gm.shot[i].pos.y < -16)
					gm.ShotInit(i);
			}
		}
	}
	/**
	 * Aiming is active while a touch is held inside a band that starts 32 units above the gun;
	 * renderEx uses the same test to rotate the gun sprite.
	 */
	private boolean TouchShot(){
		CPoint p2=GunPos();
		p2.y-=32;
		return ((touchDown() || touchOn()) &&
				touchCheck(CRect.center(0,p2.y,320,480-p2.y+44)));
	}

	private void ShotAct(){
		boolean tc=touchDown();
		CPoint p1=new CPoint(tpget());
		CPoint p2=GunPos();

		// atan2 is scaled by 360/PI instead of 180/PI, so shotdeg holds twice the angle in
		// degrees, and every sin/cos below divides by 360 to undo it. Touching straight below the
		// gun gives 0, and the shot then moves (0,-1), straight up.
		gm.shotdeg=(float)(
				Math.atan2(p1.x-p2.x,p1.y-p2.y)*360/Math.PI);

		// Releasing the touch stops the laser and restarts its frame counter, so the start sound
		// plays again on the next press.
		if(!TouchShot()){
			if(gm.weapon==gDat.GSHOT_LASER){
				gm.lasernow=false;
				gm.shotctt=0;
			}
		}
		else{
		if(gm.weapon==gDat.GSHOT_LASER){
			if(gm.lasernow==false){
				Assets.playSound(Assets.GSOUND_WEAPON3A);
			}
			gm.lasernow=true;
			// For the laser, shotctt cycles 0..2, which paces the looping sound and picks the beam
			// frame in renderEx.
			gm.shotctt++;
			if(gm.shotctt>=3){
				Assets.playSound(Assets.GSOUND_WEAPON3B);
				gm.shotctt=0;
			}
		}
		else
		if(tc || gm.shotctt>=optShot()){
			gm.shotctt=0;

			int spd=20;

			if(gm.weapon==gDat.GSHOT_NORMAL){
				spd=20;
				Assets.playSound(Assets.GSOUND_WEAPON1);
			}else
			if(gm.weapon==gDat.GSHOT_POWER){
				spd=15;
				Assets.playSound(Assets.GSOUND_WEAPON2);
			}

			final float deg=gm.shotdeg;
			final int ex=ShotNum();

			// Unit vector of the aim without spread; every shot starts 38 units along it from the
			// gun, so the whole fan leaves from the gun's muzzle point.
			CPoint adddef=new CPoint(
					-(float)Math.sin(deg*Math.PI/360),
					-(float)Math.cos(deg*Math.PI/360)
					);

			// Fills free slots until ShotNum shots are placed; when fewer slots are free, the
			// volley comes out smaller.
			for(int i=0,ctt=0;i<SHOT_MAX && ctt<ex;i++){
				if(gm.shot[i].flg==0){
					gm.shot[i].flg=gm.shotflg;
					gm.shot[i].pos=new CPoint(p2);
					gm.shot[i].add=new CPoint(
							-(float)Math.sin(
									(ShotDeg(ctt)+deg)*Math.PI/360),
							-(float)Math.cos(
									(ShotDeg(ctt)+deg)*Math.PI/360)
							);
					gm.shot[i].pos.x+=adddef.x*38;
					gm.shot[i].pos.y+=adddef.y*38;

					gm.shot[i].add.x*=spd;
					gm.shot[i].add.y*=spd;
					ctt++;
				}
			}
		}
		else{
			gm.shotctt++;
		}
		}
	}

	/**
	 * Enemy level maps to kind, life and fall speed: 2, 3, 4, 5 and 6 give ONI2, ONI3, BAT,
	 * MINIDORA and DRAGON, and any other level gives ONI1. The enemy option raises life, for
	 * example ONI1 from 3 to 3*8/3 = 8 and ONI3 from 15 to 24. NORMAL adds 0.15 and HARD 0.30 to
	 * the speed.
	 */
	private void CharaEnmNew(int no,int lv){
		switch(lv){
		case 2:gm.ch[no].flg=gDat.CHF_ONI2;
				gm.ch[no].lifemax=5;
				if(optEnemy())gm.ch[no].lifemax=5*12/5;
				gm.ch[no].spdy=3.2f;
			break;
		case 3:gm.ch[no].flg=gDat.CHF_ONI3;
				gm.ch[no].lifemax=15;
				if(optEnemy())gm.ch[no].lifemax=15*16/10;
				gm.ch[no].spdy=2.8f;
			break;
		case 4:gm.ch[no].flg=gDat.CHF_BAT;
				gm.ch[no].lifemax=5;
				if(optEnemy())gm.ch[no].lifemax=5*12/5;
				gm.ch[no].spdy=6.0f;
			break;
		case 5:gm.ch[no].flg=gDat.CHF_MINIDORA;
				gm.ch[no].lifemax=35;
				if(optEnemy())gm.ch[no].lifemax=60;
				gm.ch[no].spdy=2.0f;
			break;
		case 6:gm.ch[no].flg=gDat.CHF_DRAGON;
				gm.ch[no].lifemax=150;
				if(optEnemy())gm.ch[no].lifemax=250;
				gm.ch[no].spdy=1.2f;
			break;
		default:gm.ch[no].flg=gDat.CHF_ONI1;
				gm.ch[no].lifemax=3;
				if(optEnemy())gm.ch[no].lifemax=3*8/3;
				gm.ch[no].spdy=3.8f;
		}
		gm.ch[no].spdy+=RKLib.grndnp(2)*0.1f;
		if(gm.mode==gDat.GMODE_NORMAL)gm.ch[no].spdy+=0.15f;
		if(gm.mode==gDat.GMODE_HARD)gm.ch[no].spdy+=0.30f;
	}

	/**
	 * Spawns up to num characters into free slots, with cc counting the ones placed. Level 4 bats
	 * start at either side edge. Groups of 2 or more split x 64..272 into lanes: with num 3, the
	 * width (208-48)/3 = 53 gives lanes starting at 64, 133 and 202, each plus rand(53).
	 */
	private void CharaNew(int lv,int num){
		for(int i=0,cc=0;i<CHARA_MAX;i++){
			if(gm.ch[i].flg==0){
				// A stage step with level 9 spawns the fairy (flg 10) instead of an enemy.
				if(lv == 9){
					// Resets the kill counter when the fairy appears.
					gm.ch_atk=0;
					if(optFairy())gm.ch[i].lifemax=24;
					else gm.ch[i].lifemax=12;
					gm.ch[i].flg=gDat.CHF_FAIRY;
					gm.ch[i].spdy=5.0f;
					gm.ch[i].pos=new CPoint(
							RKLib.rand(2)==0 ? 32:320-32,WALL_LINEY-400+26);
				}
				else{
					CharaEnmNew(i,lv);
					if(lv==4)
						gm.ch[i].pos=new CPoint(
								RKLib.rand(2)==0 ? 32:320-32,
										WALL_LINEY-400+26);
					else{
						if(num<=1)
							gm.ch[i].pos=new CPoint(
									RKLib.rand(192)+64,WALL_LINEY-400+26);
						else{
							gm.ch[i].pos=new CPoint(
									RKLib.rand((208-(num*16))/num)+
										64+((208-(num*16))/num+16)*cc,
									WALL_LINEY-400+26);
						}
					}
				}
				gm.ch[i].life=gm.ch[i].lifemax;
				gm.ch[i].animc=0;
				gm.ch_num++;
				cc++;
				if(cc>=num)break;
			}
		}
	}
	/**
	 * Hit box centred on the character's position; sizes come per kind, with 32x32 for any kind
	 * not listed.
	 */
	private CRect CharaRect(int cno,CPoint chp){
		float w=32,h=32;

		switch(cno){
		case gDat.CHF_ONI1:w=28;h=36;break;
		case gDat.CHF_ONI2:w=32;h=36;break;
		case gDat.CHF_ONI3:w=32;h=44;break;
		case gDat.CHF_BAT:w=32;h=20;break;
		case gDat.CHF_MINIDORA:w=48;h=48;break;
		case gDat.CHF_DRAGON:w=64;h=64;break;
		case gDat.CHF_FAIRY:w=32;h=32;break;
		}

		return(new CRect(chp.x-w/2,chp.y-h/2,w,h));
	}
	/**
	 * Per tick, each live character either counts down its death blink and frees its slot at 0, or
	 * moves, takes hits and checks the wall. Damage is collected as a negative dmg for this tick
	 * before it is applied.
	 */
	private void CharaLoop(){
		for(int i=0;i<CHARA_MAX;i++){
			if(gm.ch[i].flg != 0){
				int dmg=0;

				if(gm.ch[i].deathc>0){
					gm.ch[i].deathc--;
					if(gm.ch[i].deathc<=0)gm.CharaInit(i);
				}
				else{
					gm.ch[i].pos.y+=gm.ch[i].spdy;
					gm.ch[i].animc++;
					if(gm.ch[i].animc >= ANIMC_CTT)gm.ch[i].animc=0;
					CRect chrec=CharaRect(gm.ch[i].flg, gm.ch[i].pos);

					if(gm.weapon==gDat.GSHOT_LASER && gm.lasernow){
						// レーザーの場合
						final int ex=ShotNum();
						CPoint gp=GunPos();
						// The laser uses the same geometry as renderEx: each beam is a 400-unit
						// segment starting 38 units out along the aim. Every beam crossing the box
						// costs 1 life per tick.
						CPoint lp=new CPoint(
								-(float)Math.sin(gm.shotdeg*Math.PI/360),
								-(float)Math.cos(gm.shotdeg*Math.PI/360)
								);
						for(int z=0;z<ex;z++){
							final CPoint pp=new CPoint(
									-(float)Math.sin(
											(gm.shotdeg+ShotDeg(z))*Math.PI/360),
									-(float)Math.cos(
											(gm.shotdeg+ShotDeg(z))*Math.PI/360)
									);
							if(RectAndLine(
									chrec.x,chrec.y,
									chrec.x+chrec.w,chrec.y+chrec.h,
									gp.x+lp.x*38,gp.y+lp.y*38,
									gp.x+lp.x*38+pp.x*400,gp.y+lp.y*38+pp.y*400)){
								dmg--;
							}
						}
					}
					else
					// 矢の場合
					for(int j=0;j<SHOT_MAX;j++){
						if(gm.shot[j].flg != 0){
							final CRect r2=new CRect(
									gm.shot[j].pos.x-6,gm.shot[j].pos.y-6,12,12);

							if(RKLib.BoxHitChk(r2,chrec)){
								// Each arrow overlapping the box is used up and costs 5 life for
								// the power weapon or 3 otherwise, so several arrows in one tick
								// add up.
								if(gm.weapon==gDat.GSHOT_POWER)dmg-=5;else dmg-=3;
								gm.ShotInit(j);
							}
						}
					}

					// ダメージ処理
					if(dmg < 0){
						gm.ch[i].life+=dmg;
						if(gm.ch[i].life > 0){
							DamagePush(
									-dmg,
									new CPoint(
											gm.ch[i].pos.x,
											gm.ch[i].pos.y-chrec.h/2
											));
							ScoreDmg(-dmg);
							if(gm.ch[i].flg==gDat.CHF_ONI2 || gm.ch[i].flg==gDat.CHF_ONI3){
								Assets.playSound(Assets.GSOUND_DMG_SHIELD);
							}
							else{
								Assets.playSound(Assets.GSOUND_DMG_SMALL);
							}
						}
						else{
							Assets.playSound(Assets.GSOUND_DMG_END);
							DamagePush(
									-dmg,
									new CPoint(
											gm.ch[i].pos.x,
											gm.ch[i].pos.y-chrec.h/2
											));
							// Death sets deathc, so the character blinks for EFECC_DEATH ticks
							// before CharaInit frees it; killing a kind at or above CHF_FAIRY
							// lowers the shot level.
							gm.ch[i].life = 0;
							gm.ch[i].deathc=EFECC_DEATH;
							if(gm.ch[i].flg>=gDat.CHF_FAIRY)ShotLvDown();
							gm.atknum[gm.ch[i].flg]++;
							gm.enmatk++;

							// Height bonus: 0 at y 50, rising to 100 at y 400 and clamped, so a
							// kill at y 225 gives 50.
							int ex=(int)((gm.ch[i].pos.y-50)*100/350.f);
							if(ex < 0)ex=0;
							if(ex > 100)ex=100;
							ScorePlus(gm.ch[i].flg,ex);
							gm.ch_atk++;
						}
					}
					else
					if((gm.ch[i].pos.y >= WALL_LINEY &&
							gm.ch[i].flg < gDat.CHF_FAIRY) ||
					   (gm.ch[i].pos.y >= WALL_LINEY+80 &&
							gm.ch[i].flg == gDat.CHF_FAIRY)){

						if(gm.ch[i].flg < gDat.CHF_FAIRY){
							gm.gctt=0;
							gm.gmst=GMST_GOVER;
							waitSet(RKLib.gfps);
						}
						else{
							ScorePlus(gDat.CHF_FATK,0);

							gm.CharaInit(i);
							gm.fairy++;
							if(gm.fairy >= gm.fgoal){
								ScorePlus(gDat.CHF_FCLEAR,0);
								gm.gctt=0;
								gm.gmst=GMST_CLEAR;
								waitSet(RKLib.gfps);
							}
							else{
								ShotLvup();
								gm.shotlvup=SHOTLVUP_CTT;
								Assets.playSound(Assets.GSOUND_POWERUP);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Waits the step's delay, then spawns its group and advances. At a row's -1 the next stage
	 * comes from the rnstg queue, and when the queue's next entry is -1 a new queue is built from
	 * rnpat.
	 */
	private void StageLoop(){
		final int std=stgdat[gm.stgflg][gm.stgno];
		if(gm.stgctt < STGGET_COUNT(std))
			gm.stgctt++;
		else{
			CharaNew(STGGET_PATLV(std),STGGET_ENUM(std));
			gm.stgctt=0;
			gm.stgno++;
			if(stgdat[gm.stgflg][gm.stgno]==-1){
				// 次のステージに移行
				gm.rnsc++;
				if(gm.rnstg[gm.rnsc] <= -1){
					for(int i=0;i<5;i++)
						gm.rnstg[i]=-1;

					// Pattern 0 picks stage 1 or 2 and, on EASY, queues stage 0 after it; patterns
					// 3 and 5 queue two different stages, and setting i to -1 redraws both until
					// they differ.
					if(gm.rnpat==0){
						gm.rnstg[0]=RKLib.rand(2)+1;
						if(gm.mode==gDat.GMODE_EASY)gm.rnstg[1]=0;
					}
					else
					if(gm.rnpat==1){
						gm.rnstg[0]=RKLib.rand(2)+3;
					}
					else
					if(gm.rnpat==2){
						gm.rnstg[0]=5;
					}
					else
					if(gm.rnpat==3){
						for(int i=0;i<2;i++){
							gm.rnstg[i]=RKLib.rand(3)+6;
						if(i==1 && gm.rnstg[0]==gm.rnstg[i])i=-1;
						}
					}
					else
					if(gm.rnpat==4){
						gm.rnstg[0]=9;
					}
					else
					if(gm.rnpat==5){
						for(int i=0;i<2;i++){
							gm.rnstg[i]=RKLib.rand(3)+10;
							if(i==1 && gm.rnstg[0]==gm.rnstg[i])i=-1;
						}
					}
					else
					if(gm.rnpat==6){
						gm.rnstg[0]=13;
					}
					else
					if(gm.rnpat==7){
						gm.rnstg[0]=14;
					}
					// rnpat advances, then wraps by mode and loop count; each wrap bumps loop.
					// EASY repeats patterns 1..2 once, then 3..4 until loop 5, then 5..6 until
					// loop 10; NORMAL uses 3..4 then 5..6 until loop 6; HARD uses 5..6 until loop
					// 3. After that, all modes cycle 5..7.
					gm.rnpat++;
					if(gm.mode==gDat.GMODE_EASY && gm.loop<1){
						if(gm.rnpat>2){gm.rnpat=1;gm.loop++;}
					}
					else
						if(gm.mode==gDat.GMODE_NORMAL && gm.loop<1 ||
						   gm.mode==gDat.GMODE_EASY && gm.loop<5){
						if(gm.rnpat>4){gm.rnpat=3;gm.loop++;}
						}
					else
							if(gm.mode==gDat.GMODE_HARD && gm.loop<3 ||
							   gm.mode==gDat.GMODE_NORMAL && gm.loop<6 ||
							   gm.mode==gDat.GMODE_EASY && gm.loop<10){
								if(gm.rnpat>6){gm.rnpat=5;gm.loop++;}
							}
					else
					{
						if(gm.rnpat>7){gm.rnpat=5;gm.loop++;}
					}
					gm.rnsc=0;
				}

				// rnsc is 0 after a rebuild, so play continues with the queue's first stage from
				// step 0.
				gm.stgflg=gm.rnstg[gm.rnsc];
				gm.stgno=0;
			}
		}
	}
	@Override
	public void updateEx() {
		switch(gm.gmst){
		case GMST_START:
			// gctt cycles 0..19 to blink the tap prompt and the fairy on the start screen.
			gm.gctt++;
			if(gm.gctt>=20)gm.gctt=0;
			if(touchDown()){
				if(touchCheck(CRect.center(96,416,128,108))){
					gm.gmst=GMST_PLAY;
				}
			}
			// タップした同じフレームでプレイ処理へ進む
			if(gm.gmst!=GMST_PLAY)break;
		case GMST_PLAY:
			// The pause press was seen on an earlier tick; this tick acts on it, so the game is
			// frozen from here on.
			if(btnb == GBTNB_PAUSE){
				btnb=-1;
				gm.gmst=GMST_PAUSE;
				return;
			}
			if(touchDown()){
				if(btnTouch(GBTNB_PAUSE)){
					btnb=GBTNB_PAUSE;
					waitSet(2);
					Assets.playSound(Assets.GSOUND_PAUSE);
					break;
				}
			}
			// Order matters: shots move before hits are tested, spawns follow the hit checks, and
			// new shots fire last, so a shot fired this tick can first hit on the next tick.
			ShotLoop();
			CharaLoop();
			StageLoop();
			ShotAct();
			// Runs on the tick the session ends: it stops the laser and music and adds kill counts
			// for kinds 1..CHF_MAX-1 to the totals. It then sends the score and queues an
			// interstitial; later ticks stay in CLEAR or GOVER, so this runs once.
			if(gm.gmst==GMST_CLEAR || gm.gmst==GMST_GOVER){
				gm.lasernow=false;
				Assets.stopMusic();
				if(gm.gmst==GMST_CLEAR)
					Assets.playSound(Assets.GSOUND_CLEAR);
				if(gm.gmst==GMST_GOVER)
					Assets.playSound(Assets.GSOUND_GOVER);
				for(int i=1;i<gDat.CHF_MAX;i++)
					Settings.addOther(Settings.OTHERD_ATK_ENEMY+i,gm.atknum[i]);
				Settings.scoreSend(gm.mode, gm.score, (gm.gmst==GMST_CLEAR));
				gDat.score=gm.score;
				gDat.adInterPush(glGame);
				break;
			}
			break;
		case GMST_PAUSE:
			// A button chosen on an earlier tick is acted on now; after choosing title, this
			// branch keeps returning while the state switch takes place.
			if(btnb != -1){
				if(btnb==GBTNB_CONTINUE){
					gm.gmst=GMST_PLAY;
					btnb=-1;
					return;
				}
				if(btnb==GBTNB_TITLE){
					// Level 0 returns to the main menu, any other level to mode select.
					if(Settings.getOther(Settings.OTHERD_LEVEL)==0)
						gDat.pushState(gDat.GMSTATE_MAINMENU);
					else
						gDat.pushState(gDat.GMSTATE_MODESELE);
				}
				return;
			}
			if(touchDown()){
				if(btnTouch(GBTNB_CONTINUE)){
					btnb=GBTNB_CONTINUE;
					waitSet(2);
					Assets.playSound(Assets.GSOUND_OKN);
					return;
				}
				if(btnTouch(GBTNB_TITLE)){
					btnb=GBTNB_TITLE;
					waitSet(5);
					Assets.playSound(Assets.GSOUND_OK);
					return;
				}
			}
			break;
		case GMST_CLEAR:
		case GMST_GOVER:
			// The tap to the result waits while an interstitial is up.
			if(touchDown() && !glGame.picflgInter()){
				gDat.pushState(gDat.GMSTATE_RESULT);
				Assets.playSound(Assets.GSOUND_OK);
			}
			break;
		}
	}

	/**
	 * Fade-in zoom for a picture: c from 0 to 9 gives alpha c/10 and scale 2-a, so c 5 draws at
	 * alpha 0.5 and scale 1.5. c of 10 or more draws at full size, and a negative c draws nothing.
	 */
	private void clearPicF(int c, int pno, CPoint pos){
		float a=0;

		if(c>=0 && c<10)
			a=c*1.f/10;
		else
		if(c>=10)
			a=1.f;
		if(a>0.f)
			gDat.picParts(
				pno,pos,new CPoint(2-a,2-a),a);
	}

	/**
	 * animc runs 0..9, so animc/5 picks frame offset 0 or 1 from the kind's base sprite; an
	 * unlisted kind returns 0.
	 */
	private int CharaAnimNo(int no){
		int n=gm.ch[no].animc/(ANIMC_CTT/2) ;
		int gn=0;

		switch(gm.ch[no].flg){
		case gDat.CHF_ONI1	:gn=Assets.PTS_ENMB_HUM1+n;break;
		case gDat.CHF_ONI2	:gn=Assets.PTS_ENMB_HUM2+n;break;
		case gDat.CHF_ONI3	:gn=Assets.PTS_ENMB_HUM3+n;break;
		case gDat.CHF_BAT	:gn=Assets.PTS_ENMB_BAT+n;break;
		case gDat.CHF_MINIDORA	:gn=Assets.PTS_ENMB_DRG+n;break;
		case gDat.CHF_DRAGON	:gn=Assets.PTS_ENMB_BOSS+n;break;
		case gDat.CHF_FAIRY	:gn=Assets.PTS_B_FAIRY+n;break;
		}

		return gn;
	}

	@Override
	public void renderEx(GL10 gl) {
		gDat.picParts(Assets.PTS_WALL,new CPoint(160,WALL_LINEY));

		float ang=gm.shotdeg;

		if(gm.gmst != GMST_GOVER &&
			gm.gmst != GMST_CLEAR){
			// The gun rotates only while aiming; ang/2 turns the half-degree aim back into
			// degrees.
			if(TouchShot())
				gDat.picPartsRot(Assets.PTS_BOWGUN_A + gm.weapon,GunPos(),ang/2);
			else
				gDat.picParts(Assets.PTS_BOWGUN_A + gm.weapon,GunPos());
		}

		// The level-up sparkle counts down here, once per drawn frame, and switches sprite every
		// SHOTLVUP_CTT/6 = 5 frames.
		if(gm.shotlvup > 0){
			CPoint kp=GunPos();
			gm.shotlvup--;
			gDat.picParts(Assets.PTS_KIRA1+gm.shotlvup/(SHOTLVUP_CTT/6)%2,
						new CPoint(kp.x,kp.y-16));
		}

		// キャラクタ描画
		int[] flg;

		// Selection sort by y: each pass draws the undrawn character with the smallest y, so
		// characters lower on screen are drawn on top. miny starts at 480, so only characters
		// above y 480 are picked.
		flg=new int[CHARA_MAX];
		for(int i=0;i<CHARA_MAX;i++)flg[i]=0;
		for(int i=0;i<CHARA_MAX;i++){
			int no=-1;
			int miny=480;
			for(int j=0;j<CHARA_MAX;j++){
				if(gm.ch[j].flg!=0 && flg[j]!=1){
					if(miny > gm.ch[j].pos.y){
						miny=(int)gm.ch[j].pos.y;
						no=j;
					}
				}
			}
			if(no==-1)break;
			flg[no]=1;

			// A dying character shows on 2 of every 4 ticks of deathc, which makes it blink.
			if(gm.ch[no].deathc <= 0 || gm.ch[no].deathc%4 < 2)
				gDat.picParts(CharaAnimNo(no),
						gm.ch[no].pos);
		}

		// ダメージ描画
		for(int i=0;i<DAMAGE_MAX;i++){
			if(gm.dmg[i].num!=0){
				// Popups rise by up to 16 units, following RKLib.getSinf360 as their counter runs
				// down from EFECC_DMG.
				gDat.picSNum(gm.dmg[i].num,
						new CPoint(gm.dmg[i].pos.x,
								gm.dmg[i].pos.y-16*
									RKLib.getSinf360(
											EFECC_DMG-gm.dmg[i].ctt,EFECC_DMG)
									));
			}
		}
		// The popups age here, after drawing, so each one gets its full EFECC_DMG frames on
		// screen.
		DamageLoop();

		if(gm.weapon==gDat.GSHOT_LASER){
			// レーザーの描画
			if(gm.lasernow){
				final int ex=ShotNum();
				CPoint gp=GunPos();
				CPoint lp=new CPoint(
						-(float)Math.sin(ang*Math.PI/360),
						-(float)Math.cos(ang*Math.PI/360)
						);
				for(int i=0;i<ex;i++){
					final CPoint pp=new CPoint(
							-(float)Math.sin(
									(ang+ShotDeg(i))*Math.PI/360),
							-(float)Math.cos(
									(ang+ShotDeg(i))*Math.PI/360)
							);

					// Each beam sprite sits 200 units along its direction, halfway down the
					// 400-unit segment that CharaLoop tests. shotctt/2 picks frame 0 or 1.
					gDat.picPartsRot(
							Assets.PTS_ARROW_C+gm.shotctt/2,
							new CPoint(
									gp.x+lp.x*38+pp.x*200,
									gp.y+lp.y*38+pp.y*200),
							(ang+ShotDeg(i))/2);
				}
			}
		}
		else
		{
		// ショット描画
		for(int i=0;i<SHOT_MAX;i++){
			if(gm.shot[i].flg != 0){
				// Arrow sprites take their angle from each shot's own velocity rather than the
				// current aim, so shots already in flight keep their heading.
				ang=RKLib.AngleGet(gm.shot[i].add, new CPoint());
				ang-=90*3;
				if(ang<0)ang+=360;
				gDat.picPartsRot(Assets.PTS_ARROW_A + gm.weapon,gm.shot[i].pos,ang);
			}
		}
		}
		// HUD: black bars above and below the field with yellow edge lines, the score and the
		// fairy count against fgoal. The shown score is eased toward the real one through ChgScore
		// on each frame.
		int ppy=RKLib.pHU()+BowUY();
		gDat.picParts(Assets.PTS_BLACK,
				new CPoint(160,RKLib.pHU()),new CPoint(320,BowUY()*2),1.f);
		gDat.picParts(Assets.PTS_YELLOW,
				new CPoint(160,ppy),new CPoint(320,1),1.f);

		gDat.picParts(Assets.PTS_BLACK,
				new CPoint(160,502),new CPoint(320,44),1.f);
		gDat.picParts(Assets.PTS_YELLOW,
				new CPoint(160,480),new CPoint(320,1),1.f);

		gDat.picParts(Assets.PTS_SCORE,new CPoint(200,ppy+16));
		gDat.picParts(Assets.PTS_SCR,new CPoint(320-8,ppy+16));
		gm.pscore=RKLib.ChgScore(gm.score,gm.pscore);

		gDat.picBNum6(gm.pscore,new CPoint(320-58,ppy+17));

		gDat.picParts(Assets.PTS_SCF,new CPoint(285,ppy+34));
		gDat.picSNum(gm.fairy,new CPoint(300,ppy+34));
		gDat.picParts(Assets.PTS_SNUMSL,new CPoint(306,ppy+34));
		gDat.picSNum(gm.fgoal,new CPoint(312,ppy+34));

		if(gm.gmst!=GMST_CLEAR && gm.gmst!=GMST_GOVER){
			// Pause and start each draw their panel and return early, so the pause button is not
			// drawn under them.
			if(gm.gmst == GMST_PAUSE){
				gDat.picParts(Assets.PTS_GWAKU,new CPoint(160,196));
				gDat.picParts(Assets.PTS_PAUSE,new CPoint(160,156));
				gDat.picBtn(Assets.PTS_BCONT,btnPos(GBTNB_CONTINUE),
						(btnb == GBTNB_CONTINUE),false);
				gDat.picBtn(Assets.PTS_BTITLE,btnPos(GBTNB_TITLE),
						(btnb == GBTNB_TITLE),false);
				return;
			}
			if(gm.gmst==GMST_START){
				gDat.picParts(Assets.PTS_GWAKU,new CPoint(160,196));

				gDat.picParts(Assets.PTS_HELP,new CPoint(132,178));
				gDat.picParts(Assets.PTS_B_FAIRY+gm.gctt/5%2,new CPoint(132,208));
				gDat.picParts(Assets.PTS_HELPN,new CPoint(170,208));
				gDat.picParts(Assets.PTS_BNUM+gm.fgoal,new CPoint(196,208));

				// The tap prompt shows during the first 10 of gctt's 20-tick cycle.
				if(gm.gctt/10 == 0)
					gDat.picParts(Assets.PTS_GTAP,new CPoint(160,448));
				return;
			}
			gDat.picBtn(Assets.PTS_BPAUSE,btnPos(GBTNB_PAUSE),
					(btnb == GBTNB_PAUSE),false);
		}

		// Once the session ends, a half-transparent black layer dims the field under the result
		// banner.
		if(gm.gmst==GMST_GOVER || gm.gmst==GMST_CLEAR){
			gDat.picParts(Assets.PTS_BLACK,
					new CPoint(160,240),new CPoint(320+12,960),0.5f);
		}

		if(gm.gmst==GMST_GOVER){
			gDat.picParts(Assets.PTS_GOVER,new CPoint(160,240));
			return;
		}else
		if(gm.gmst==GMST_CLEAR){
			gDat.picParts(Assets.PTS_CLEAR,new CPoint(160,240));
			return;
		}

	}
}
