/*
 * Holds every texture, sprite region, sound effect and music track as static fields, so other code
 * can draw and play them without owning any loading. Each sprite region has an integer index,
 * given out by a running counter during static initialisation. After f_load or load has run, the
 * load methods cut each texture into TextureRegion arrays using rectangle tables kept in the same
 * order as those indices. The music methods share one current-track index: playMusic sets it,
 * pause and resume leave it alone, and stopMusic clears it. Volumes come from Settings each time a
 * sound or track starts.
 */
package com.eltemex.bowgun;

import ralvira.framework.Music;
import ralvira.framework.Sound;
import ralvira.framework.gl.Texture;
import ralvira.framework.gl.TextureRegion;
import ralvira.framework.impl.GLGame;

import lib.eltemex.CRect;
import lib.eltemex.RKLib;

public class Assets {
	/**
	 * Loaded only by f_load, and reloaded by reload only while firstload is still false.
	 */
	public static Texture disppts;
	public static Sound GSOUND_PI;
	public static Sound GSOUND_OK;
	public static Sound GSOUND_OKN;
	public static Sound GSOUND_BACK;
	public static Sound GSOUND_PAUSE;
	public static Sound GSOUND_START;
	public static Sound GSOUND_DMG_END;
	public static Sound GSOUND_DMG_SHIELD;
	public static Sound GSOUND_DMG_SMALL;
	public static Sound GSOUND_WEAPON1;
	public static Sound GSOUND_WEAPON2;
	public static Sound GSOUND_WEAPON3A;
	public static Sound GSOUND_WEAPON3B;
	public static Sound GSOUND_LVUP;
	public static Sound GSOUND_POWERUP;
	public static Sound GSOUND_NUMBER;
	public static Sound GSOUND_CLEAR;
	public static Sound GSOUND_GOVER;
	//ゲーム画面
	public static Texture gparts;
	/**
	 * Counter that hands out the next free index in gp_reg; static fields initialise in textual
	 * order, so after the last constant it holds the region count (74).
	 */
	public static int PTS_MAX = 0;
	public static final int PTS_ENMA_BOSS = PTS_MAX++; 
	public static final int PTS_ENMB_BOSS = PTS_MAX++; 
	public static final int PTS_ENMC_BOSS = PTS_MAX++; 
	public static final int PTS_ENMA_DRG = PTS_MAX++; 
	public static final int PTS_ENMB_DRG = PTS_MAX++; 
	public static final int PTS_ENMC_DRG = PTS_MAX++; 
	public static final int PTS_ENMA_BAT = PTS_MAX++; 
	public static final int PTS_ENMB_BAT = PTS_MAX++; 
	public static final int PTS_ENMC_BAT = PTS_MAX++; 
	public static final int PTS_ENMA_HUM1 = PTS_MAX++; 
	public static final int PTS_ENMB_HUM1 = PTS_MAX++; 
	public static final int PTS_ENMC_HUM1 = PTS_MAX++; 
	public static final int PTS_ENMA_HUM2 = PTS_MAX++; 
	public static final int PTS_ENMB_HUM2 = PTS_MAX++; 
	public static final int PTS_ENMC_HUM2 = PTS_MAX++; 
	public static final int PTS_ENMA_HUM3 = PTS_MAX++; 
	public static final int PTS_ENMB_HUM3 = PTS_MAX++; 
	public static final int PTS_ENMC_HUM3 = PTS_MAX++; 
	public static final int PTS_A_FAIRY = PTS_MAX++; 
	public static final int PTS_B_FAIRY = PTS_MAX++; 
	public static final int PTS_C_FAIRY = PTS_MAX++;
	public static final int PTS_BOWGUN_A = PTS_MAX++;
	public static final int PTS_BOWGUN_B = PTS_MAX++;
	public static final int PTS_BOWGUN_C = PTS_MAX++;
	public static final int PTS_ARROW_A = PTS_MAX++;
	public static final int PTS_ARROW_B = PTS_MAX++;
	public static final int PTS_ARROW_C = PTS_MAX++;
	public static final int PTS_ARROW_C2 = PTS_MAX++;
	public static final int PTS_WALL = PTS_MAX++; 
	public static final int PTS_SCF = PTS_MAX++;
	public static final int PTS_POW = PTS_MAX++;
	public static final int PTS_PWAKU = PTS_MAX++;
	public static final int PTS_PGAGE = PTS_MAX++;
	public static final int PTS_SCORE = PTS_MAX++;
	public static final int PTS_SCR = PTS_MAX++;
	public static final int PTS_GTAP = PTS_MAX++;
	public static final int PTS_HELP = PTS_MAX++;
	public static final int PTS_HELPN = PTS_MAX++;
	/**
	 * Reserves ten consecutive indices rather than one: PTS_MAX is 38 here, so PTS_BNUM is 38,
	 * slots 38 to 47 belong to it, and PTS_BNUMC becomes 48; PTS_SNUM repeats this at 50.
	 */
	public static final int PTS_BNUM = (PTS_MAX+=10)-10;
	public static final int PTS_BNUMC = PTS_MAX++;
	public static final int PTS_BNUMP = PTS_MAX++;
	public static final int PTS_SNUM = (PTS_MAX+=10)-10;
	public static final int PTS_SNUMC = PTS_MAX++;
	public static final int PTS_SNUMP = PTS_MAX++;
	public static final int PTS_SNUMSL = PTS_MAX++;
	public static final int PTS_BPAUSE = PTS_MAX++;
	public static final int PTS_BTITLE = PTS_MAX++;
	public static final int PTS_BCONT = PTS_MAX++;
	public static final int PTS_GOVER = PTS_MAX++;
	public static final int PTS_CLEAR = PTS_MAX++;
	public static final int PTS_PAUSE = PTS_MAX++;
	public static final int PTS_GWAKU = PTS_MAX++; 
	public static final int PTS_KIRA1 = PTS_MAX++; 
	public static final int PTS_KIRA2 = PTS_MAX++; 
	public static final int PTS_YELLOW = PTS_MAX++; 
	public static final int PTS_BLACK = PTS_MAX++; 
	/**
	 * Must stay below every PTS_ constant, because PTS_MAX is read at this point; moved higher,
	 * the array would be sized to a partial count and later indices would overflow it.
	 */
	public static TextureRegion gp_reg[] = new TextureRegion[PTS_MAX];
	//タイトル画面
	public static Texture tparts;
	/**
	 * Same counter scheme for the menu texture; tp_reg below is sized from the final value, 36.
	 */
	public static int PTT_MAX = 0;
	public static final int PTT_BANNER = PTT_MAX++;
	public static final int PTT_MODESEL = PTT_MAX++;
	public static final int PTT_WEPSEL = PTT_MAX++;
	public static final int PTT_ACCSEL = PTT_MAX++;
	public static final int PTT_HIGHSC = PTT_MAX++;
	public static final int PTT_OPTION = PTT_MAX++;
	public static final int PTT_EXWAKU = PTT_MAX++;
	public static final int PTT_CHECK = PTT_MAX++;
	public static final int PTT_BBACK = PTT_MAX++;
	public static final int PTT_RANK = PTT_MAX++;
	public static final int PTT_XSTART = PTT_MAX++;
	public static final int PTT_BLIGHT = PTT_MAX++;
	public static final int PTT_BMIDDLE = PTT_MAX++;
	public static final int PTT_BHEAVY = PTT_MAX++;
	public static final int PTT_SLIGHT = PTT_MAX++;
	public static final int PTT_SMIDDLE = PTT_MAX++;
	public static final int PTT_SHEAVY = PTT_MAX++;
	public static final int PTT_BSTART = PTT_MAX++;
	public static final int PTT_BSCORE = PTT_MAX++;
	public static final int PTT_BOPTION = PTT_MAX++;
	public static final int PTT_BBOWGUN1 = PTT_MAX++;
	public static final int PTT_BBOWGUN2 = PTT_MAX++;
	public static final int PTT_BBOWGUN3 = PTT_MAX++;
	public static final int PTT_LD = PTT_MAX++;
	public static final int PTT_AC = PTT_MAX++;
	public static final int PTT_BSP1 = PTT_MAX++;
	public static final int PTT_BSP2 = PTT_MAX++;
	public static final int PTT_BSP3 = PTT_MAX++;
	public static final int PTT_BSP4 = PTT_MAX++;
	public static final int PTT_BSP5 = PTT_MAX++;
	public static final int PTT_BGM = PTT_MAX++;
	public static final int PTT_SE = PTT_MAX++;
	public static final int PTT_BLEFT = PTT_MAX++;
	public static final int PTT_BRIGHT = PTT_MAX++;
	public static final int PTT_RUCKY = PTT_MAX++;
	public static final int PTT_TITLE = PTT_MAX++;
	public static TextureRegion tp_reg[] = new TextureRegion[PTT_MAX];
	//リザルト画面
	public static Texture rparts;
	/**
	 * Counter for the result texture; with its two ten-slot blocks it ends at 52, which sets the
	 * size of rp_reg.
	 */
	public static int PTR_MAX = 0;
	public static final int PTR_RESULT = PTR_MAX++;
	public static final int PTR_MSGWAKU = PTR_MAX++;
	public static final int PTR_SCORE = PTR_MAX++;
	public static final int PTR_LINE = PTR_MAX++;
	public static final int PTR_SPECIAL = PTR_MAX++;
	public static final int PTR_BOK = PTR_MAX++;
	public static final int PTR_RANK = PTR_MAX++;
	public static final int PTR_NRECORD = PTR_MAX++;
	/**
	 * Ten-slot block at indices 8 to 17; PTR_BNUM below takes 20 to 29 the same way.
	 */
	public static final int PTR_SNUM = (PTR_MAX+=10)-10;
	public static final int PTR_SNUMC = PTR_MAX++;
	public static final int PTR_SNUMP = PTR_MAX++;
	public static final int PTR_BNUM = (PTR_MAX+=10)-10;
	public static final int PTR_BNUMC = PTR_MAX++;
	public static final int PTR_BNUMP = PTR_MAX++;
	public static final int PTR_MIDDLE = PTR_MAX++;
	public static final int PTR_HEAVY = PTR_MAX++;
	public static final int PTR_MODEOPEN = PTR_MAX++;
	public static final int PTR_RANKUP = PTR_MAX++;
	public static final int PTR_GET = PTR_MAX++;
	public static final int PTR_LVUP = PTR_MAX++;
	public static final int PTR_OPEN = PTR_MAX++;
	public static final int PTR_NWEAPON = PTR_MAX++;
	public static final int PTR_SCOREUP = PTR_MAX++;
	public static final int PTR_SPEEDUP = PTR_MAX++;
	public static final int PTR_STARTP = PTR_MAX++;
	public static final int PTR_POW_FAIRY = PTR_MAX++;
	public static final int PTR_POW_ENEMY = PTR_MAX++;
	public static final int PTR_BONUS_SCP = PTR_MAX++;
	public static final int PTR_BONUS_SHOT = PTR_MAX++;
	public static final int PTR_BONUS_POWER = PTR_MAX++;
	public static final int PTR_BONUS_FAIRY = PTR_MAX++;
	public static final int PTR_BONUS_ENEMY = PTR_MAX++;
	public static final int PTR_BONUS_WEAPON2 = PTR_MAX++;
	public static final int PTR_BONUS_WEAPON3 = PTR_MAX++;
	public static TextureRegion rp_reg[] = new TextureRegion[PTR_MAX];
	//起動画面
	public static TextureRegion disp_reg[] = new TextureRegion[2];
	
	public static Texture cover_parts = null;
	/**
	 * Sized by a literal because MUSICNO_MAX is still 0 where this line runs; a new MUSICNO_
	 * constant also needs this size raised.
	 */
	public static Music[] music_game = new Music[2];
	/**
	 * Index of the track playMusic last chose, or -1 when none is selected; all music methods skip
	 * work on -1.
	 */
	private static int musicno = -1;
	public static int MUSICNO_MAX = 0;
	public static final int MUSICNO_MENU = MUSICNO_MAX++;
	public static final int MUSICNO_GAME = MUSICNO_MAX++;
	
	/**
	 * Set by load; reload uses it to decide which set of textures to rebuild.
	 */
	public static boolean firstload = false;
	
	/**
	 * Loads only the startup texture and its two regions; it does not set firstload, so reload
	 * keeps rebuilding only disppts until load runs.
	 */
	public static void f_load(GLGame game) {
		disppts = new Texture(game, "default.png");
		disp_reg[0] = new TextureRegion(disppts, 0, 0, 1024, 1024);
		disp_reg[1] = new TextureRegion(disppts, 1, 1, 2, 2);
	}

	/**
	 * Must run before any parts accessor or music method is used, because the region arrays and
	 * music_game stay null until then.
	 */
	public static void load(GLGame game) {
		
		// Set first, so a later reload takes the full branch even if loading stops partway
		// through.
		firstload = true;
		
		cover_parts = new Texture(game, "andcover.png");
		
		gparts = new Texture(game, "gmparts.png");
		// Entry i becomes gp_reg[i], so the order must follow the PTS_ constants exactly, and the
		// table needs at least PTS_MAX (74) entries or the loop below throws
		// ArrayIndexOutOfBoundsException.
		CRect grect[] = {
				new CRect(0,0,136,136),
				new CRect(136,0,136,136),
				new CRect(272,0,136,136),
				new CRect(0,136,104,104),
				new CRect(104,136,104,104),
				new CRect(208,136,104,104),
				new CRect(0,240,64,40),
				new CRect(64,240,64,40),
				new CRect(128,240,64,40),
				new CRect(0,280,64,80),
				new CRect(64,280,64,80),
				new CRect(128,280,64,80),
				new CRect(0,360,68,80),
				new CRect(68,360,68,80),
				new CRect(136,360,68,80),
				new CRect(0,440,68,96),
				new CRect(68,440,68,96),
				new CRect(136,440,68,96),
				new CRect(0,536,72,72),
				new CRect(72,536,72,72),
				new CRect(144,536,72,72),
				new CRect(408,0,160,136),
				new CRect(568,0,160,136),
				new CRect(728,0,160,136),
				new CRect(888,4,24,48),
				new CRect(912,4,24,48),
				new CRect(976,184,24,832),
				new CRect(1000,184,24,832),
				new CRect(376,136,648,44),
				new CRect(376,180,48,32),
				new CRect(424,180,72,32),
				new CRect(496,180,160,32),
				new CRect(656,180,144,32),
				new CRect(800,180,64,32),
				new CRect(864,180,20,32),
				new CRect(192,240,96,48),
				new CRect(888,80,104,56),
				new CRect(992,104,32,32),
				new CRect(376,212,32,48),
				new CRect(408,212,32,48),
				new CRect(440,212,32,48),
				new CRect(472,212,32,48),
				new CRect(504,212,32,48),
				new CRect(536,212,32,48),
				new CRect(568,212,32,48),
				new CRect(600,212,32,48),
				new CRect(632,212,32,48),
				new CRect(664,212,32,48),
				new CRect(696,212,32,48),
				new CRect(728,212,32,48),
				new CRect(760,212,16,24),
				new CRect(776,212,16,24),
				new CRect(792,212,16,24),
				new CRect(808,212,16,24),
				new CRect(824,212,16,24),
				new CRect(840,212,16,24),
				new CRect(856,212,16,24),
				new CRect(872,212,16,24),
				new CRect(888,212,16,24),
				new CRect(904,212,16,24),
				new CRect(920,212,16,24),
				new CRect(936,212,16,24),
				new CRect(952,212,16,24),
				new CRect(376,260,124,48),
				new CRect(500,260,176,48),
				new CRect(676,260,176,48),
				new CRect(376,308,476,76),
				new CRect(376,384,408,76),
				new CRect(376,460,396,40),
				new CRect(0,744,424,280),
				new CRect(424,876,220,148),
				new CRect(644,876,220,148),
				new CRect(672,192,2,2),
				new CRect(16,800,2,2)
		};
		// Copies each rectangle into a region of gparts; the loop bound is PTS_MAX, not
		// grect.length, so extra table entries are ignored.
		for(int i=0;i<PTS_MAX;i++){
			gp_reg[i] = new TextureRegion(gparts, grect[i].x, grect[i].y, grect[i].w, grect[i].h);
		}
		
		tparts = new Texture(game, "gmenu.png");
		// Read in PTT_ index order by the loop below; an entry that is missing or out of order
		// shifts every later menu region.
		CRect trect[] = {
				new CRect(0,0,648,108),
				new CRect(0,108,632,36),
				new CRect(0,144,632,44),
				new CRect(0,188,632,44),
				new CRect(0,232,632,44),
				new CRect(0,276,632,44),
				new CRect(0,320,124,36),
				new CRect(632,108,36,24),
				new CRect(924,448,64,64),
				new CRect(680,256,40,48),
				new CRect(648,0,360,88),
				new CRect(672,88,184,56),
				new CRect(672,144,184,56),
				new CRect(672,200,184,56),
				new CRect(856,88,168,52),
				new CRect(856,140,168,52),
				new CRect(856,192,168,52),
				new CRect(748,256,232,64),
				new CRect(748,320,232,64),
				new CRect(748,384,232,64),
				new CRect(564,320,184,128),
				new CRect(564,448,184,128),
				new CRect(564,576,184,128),
				new CRect(568,704,72,72),
				new CRect(640,704,72,72),
				new CRect(564,776,120,124),
				new CRect(684,776,120,124),
				new CRect(564,900,120,124),
				new CRect(684,900,120,124),
				new CRect(804,900,120,124),
				new CRect(872,520,152,56),
				new CRect(872,576,152,56),
				new CRect(880,632,72,88),
				new CRect(952,632,72,88),
				new CRect(748,448,176,72),
				new CRect(0,360,564,664)
		};
		for(int i=0;i<PTT_MAX;i++){
			tp_reg[i] = new TextureRegion(tparts, trect[i].x, trect[i].y, trect[i].w, trect[i].h);
		}
		

		rparts = new Texture(game, "gresult.png");
		// Read in PTR_ index order: entries 8 to 19 fill the PTR_SNUM block and its two
		// follow-ups, and 20 to 31 fill the PTR_BNUM block.
		CRect rrect[] = {
				new CRect(0,0,632,36),
				new CRect(0,36,424,104),
				new CRect(424,36,184,104),
				new CRect(632,0,344,12),
				new CRect(632,12,184,152),
				new CRect(816,12,176,48),
				new CRect(816,60,72,88),
				new CRect(888,60,108,52),
				new CRect(0,140,48,60),
				new CRect(48,140,48,60),
				new CRect(96,140,48,60),
				new CRect(144,140,48,60),
				new CRect(192,140,48,60),
				new CRect(240,140,48,60),
				new CRect(288,140,48,60),
				new CRect(336,140,48,60),
				new CRect(384,140,48,60),
				new CRect(432,140,48,60),
				new CRect(480,140,48,60),
				new CRect(528,140,48,60),
				new CRect(0,200,68,88),
				new CRect(68,200,68,88),
				new CRect(136,200,68,88),
				new CRect(204,200,68,88),
				new CRect(272,200,68,88),
				new CRect(340,200,68,88),
				new CRect(408,200,68,88),
				new CRect(476,200,68,88),
				new CRect(544,200,68,88),
				new CRect(612,200,68,88),
				new CRect(680,200,68,88),
				new CRect(748,200,68,88),
				new CRect(0,288,156,40),
				new CRect(156,288,148,40),
				new CRect(304,288,216,40),
				new CRect(520,288,168,40),
				new CRect(688,288,80,40),
				new CRect(768,288,120,40),
				new CRect(888,288,100,40),
				new CRect(0,328,240,40),
				new CRect(240,328,208,40),
				new CRect(448,328,216,40),
				new CRect(664,328,324,40),
				new CRect(420,368,300,40),
				new CRect(420,408,308,40),
				new CRect(0,368,84,84),
				new CRect(84,368,84,84),
				new CRect(168,368,84,84),
				new CRect(252,368,84,84),
				new CRect(336,368,84,84),
				new CRect(816,148,96,76),
				new CRect(912,148,100,76)
		};
		for(int i=0;i<PTR_MAX;i++){
			rp_reg[i] = new TextureRegion(rparts, rrect[i].x, rrect[i].y, rrect[i].w, rrect[i].h);
		}
		
		//SE ロード
		GSOUND_PI = game.getAudio().newSound("se/pi.ogg");
		// Each effect is loaded once here and later played through playSound, which applies the
		// current SE volume.
		GSOUND_OK = game.getAudio().newSound("se/ok2.ogg");
		GSOUND_OKN = game.getAudio().newSound("se/ok1.ogg");
		GSOUND_BACK = game.getAudio().newSound("se/back.ogg");
		GSOUND_PAUSE = game.getAudio().newSound("se/pause.ogg");
		GSOUND_START = game.getAudio().newSound("se/start.ogg");
		GSOUND_DMG_END = game.getAudio().newSound("se/damage_finish.ogg");
		GSOUND_DMG_SHIELD = game.getAudio().newSound("se/damage_shield.ogg");
		GSOUND_DMG_SMALL = game.getAudio().newSound("se/damage_small.ogg");
		GSOUND_WEAPON1 = game.getAudio().newSound("se/weapon1.ogg");
		GSOUND_WEAPON2 = game.getAudio().newSound("se/weapon2.ogg");
		GSOUND_WEAPON3A = game.getAudio().newSound("se/weapon3a.ogg");
		GSOUND_WEAPON3B = game.getAudio().newSound("se/weapon3b.ogg");
		GSOUND_LVUP = game.getAudio().newSound("se/lvup.ogg");
		GSOUND_POWERUP = game.getAudio().newSound("se/powerup.ogg");
		GSOUND_NUMBER = game.getAudio().newSound("se/number.ogg");
		GSOUND_CLEAR = game.getAudio().newSound("se/clear.ogg");
		GSOUND_GOVER = game.getAudio().newSound("se/gameover.ogg");
		//BGM ロード
		music_game[MUSICNO_MENU] = game.getAudio().newMusic("se/menu.mp3");
		// Full volume is only a starting value; playMusic and chgVolMusic replace it with the BGM
		// setting.
		music_game[MUSICNO_MENU].setLooping(true);
		music_game[MUSICNO_MENU].setVolume(1.0f);
		music_game[MUSICNO_GAME] = game.getAudio().newMusic("se/battle1.mp3");		
		music_game[MUSICNO_GAME].setLooping(true);
		music_game[MUSICNO_GAME].setVolume(1.0f);
				
		RKLib.rkAppLoad(game);
		RKLib.serverRKLoad(game);
	}

	/**
	 * Rebuilds textures after a loss of graphics state; when firstload is false, disppts must
	 * already be loaded by f_load or this dereferences null.
	 */
	public static void reload() {
		
		if(!firstload){
			disppts.reload();
		}else{
			// The full branch does not include disppts, so only the textures created by load are
			// rebuilt here.
			cover_parts.reload();
			gparts.reload();
			tparts.reload();
			rparts.reload();
			
			RKLib.rkAppReload();
			RKLib.serverRKReload();
		}
	}
	
	/**
	 * An index that is negative or at least PTS_MAX falls back to region 0 instead of throwing;
	 * for example, 74 returns the PTS_ENMA_BOSS region.
	 */
	public static TextureRegion GpartsReg(int no){
		return gp_reg[no<0 || no>=PTS_MAX?0:no];
	}
	public static TextureRegion TpartsReg(int no){
		return tp_reg[no<0 || no>=PTT_MAX?0:no];
	}
	public static TextureRegion RpartsReg(int no){
		return rp_reg[no<0 || no>=PTR_MAX?0:no];
	}
	
    /**
     * Does nothing while sound is disabled in Settings; otherwise the volume is worked out again
     * on every call, so a changed setting applies to the next play.
     */
    public static void playSound(Sound sound) {
        if (Settings.soundEnabled) {
        	
        	// The 1.0f factor forces float division; with a setting of 5 and a maximum of 10 this
        	// gives 0.5, where integer division would give 0.
        	float volume = (Settings.getOther(Settings.OTHERD_SE)*1.0f)/Settings.VOLUME_MAX;
        	sound.play(volume);
        }
    }
    
    /**
     * Switches the current track: it pauses the old one, records the new index, applies the BGM
     * volume and starts the new track if it is not playing; mno must be a valid music_game index.
     */
    public static void playMusic(int mno){
    	
		RKLib.Log("play music"+mno+","+musicno);
    	// Asking for the track that is already current returns here, so its volume is not
    	// reapplied; chgVolMusic handles volume changes instead.
    	if(mno==musicno){
    		return;
    	}
    	
		// The -1 check has to come first, because music_game[-1] would throw.
		if((musicno!=-1) && music_game[musicno].isPlaying()){
			music_game[musicno].pause();
		}
		// Recorded before the volume and play calls, so pauseMusic and resumeMusic act on the new
		// track from here on.
		musicno = mno;

		
		float volume = (Settings.getOther(Settings.OTHERD_BGM)*1.0f)/Settings.VOLUME_MAX;
		music_game[musicno].setVolume(volume);

		if(!music_game[musicno].isPlaying()){
			music_game[musicno].play(0);
		}
    }

    /**
     * Applies the current BGM setting to the active track only; the other track gets its volume
     * when playMusic next selects it.
     */
    public static void chgVolMusic(){
    	
    	if(musicno!=-1){
    		
    		float volume = (Settings.getOther(Settings.OTHERD_BGM)*1.0f)/Settings.VOLUME_MAX;
    		music_game[musicno].setVolume(volume);
    	}
    }
    
    /**
     * Restarts the current track if it is not playing, and keeps musicno, so it works only after
     * pauseMusic and not after stopMusic.
     */
    public static void resumeMusic(){
    	
    	
		RKLib.Log("resume music");
    	if(musicno!=-1){
    		if(!music_game[musicno].isPlaying()){
    			music_game[musicno].play(-1);
    		}
    		RKLib.Log("resume music end"+musicno);
    	}
    }
        
    /**
     * Clearing musicno means the next playMusic call starts a track even if it asks for the same
     * number again.
     */
    public static void stopMusic(){
    	if(musicno!=-1){
    		if(music_game[musicno].isPlaying()){
    			music_game[musicno].pause();
    		}
        	musicno=-1;
    	}
    }

    /**
     * Unlike stopMusic, this keeps musicno, so resumeMusic can restart the same track and a
     * playMusic call for that number returns early.
     */
    public static void pauseMusic(){
    	if(musicno!=-1){
    		if(music_game[musicno].isPlaying()){
    			music_game[musicno].pause();
    		}
    	}
    }
}
