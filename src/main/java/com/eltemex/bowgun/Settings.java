/*
 * Keeps the game's persistent data in static arrays: a table of ten ranks per mode and a 256-slot
 * block of counters and flags addressed by the OTHERD_ indices. initload sets activity and
 * sharedpre, which load and save use. load reads a private text file; if any read or parse fails,
 * it rebuilds every value from shared preferences. It then copies the selected mode, weapon and
 * options into gDat. save writes the same data to both stores.
 */
package com.eltemex.bowgun;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Settings {

	/**
	 * rscore is indexed as [mode][rank], and load and save walk both dimensions in this same
	 * order.
	 */
	private static final int SCORE_DAT_MAX = 10;
	private static final int SCORE_MODE_MAX = 10;
	/**
	 * This is the private app file that holds one value per line.
	 */
	private static final String filename = ".dat";

	public static final int VOLUME_MAX = 5;
	public static final int VOLUME_SET = 2;
	
	public static boolean soundEnabled = true;
	private static SharedPreferences sharedpre = null;
	/**
	 * After a preferences fallback, ranks never filled hold -1, and scoreSend lets any score
	 * replace them.
	 */
	private static final int rscore[][] = new int[SCORE_DAT_MAX][SCORE_MODE_MAX];
	
	/**
	 * Hands out consecutive OTHERD_ indices, starting with SE at 0 and BGM at 1. It must be
	 * declared before them because static initializers run in textual order.
	 */
	private static int other_d_num = 0;
	
	public static final int OTHERD_SE			= other_d_num ++;
	public static final int OTHERD_BGM			= other_d_num ++;
	public static final int OTHERD_CLEAR_E		= other_d_num ++;
	public static final int OTHERD_CLEAR_N		= other_d_num ++;
	public static final int OTHERD_CLEAR_H		= other_d_num ++;
	public static final int OTHERD_CC1			= other_d_num ++;
	public static final int OTHERD_CC2			= other_d_num ++;
	public static final int OTHERD_CC3			= other_d_num ++;
	public static final int OTHERD_PLAY_E		= other_d_num ++;
	public static final int OTHERD_PLAY_N		= other_d_num ++;
	public static final int OTHERD_PLAY_H		= other_d_num ++;
	public static final int OTHERD_ZZ1			= other_d_num ++;
	public static final int OTHERD_ZZ2			= other_d_num ++;
	public static final int OTHERD_ZZ3			= other_d_num ++;
	public static final int OTHERD_LEVEL		= other_d_num ++;
	public static final int OTHERD_EXP			= other_d_num ++;
	public static final int OTHERD_ZZ4			= other_d_num ++;
	public static final int OTHERD_ZZ5			= other_d_num ++;
	public static final int OTHERD_ZZ6			= other_d_num ++;
	public static final int OTHERD_SEL_MODE		= other_d_num ++;
	public static final int OTHERD_SEL_WEAPON	= other_d_num ++;
	/**
	 * Adds 12 to the counter and yields its old value, so SEL_OPT is 21, slots 21 to 32 are
	 * reserved, and ZZ7 gets 33.
	 */
	public static final int OTHERD_SEL_OPT		= (other_d_num += 12) - 12; //12 slots for selected options
	public static final int OTHERD_ZZ7			= other_d_num ++;
	public static final int OTHERD_ZZ8			= other_d_num ++;
	public static final int OTHERD_ZZ9			= other_d_num ++;
	public static final int OTHERD_STAGEF1		= other_d_num ++;
	public static final int OTHERD_STAGEF2		= other_d_num ++;
	public static final int OTHERD_STAGEF3		= other_d_num ++;
	public static final int OTHERD_WW1			= other_d_num ++;
	public static final int OTHERD_WW2			= other_d_num ++;
	public static final int OTHERD_WW3			= other_d_num ++;
	public static final int OTHERD_WEAPONF1		= other_d_num ++;
	public static final int OTHERD_WEAPONF2		= other_d_num ++;
	public static final int OTHERD_WEAPONF3		= other_d_num ++;
	public static final int OTHERD_WW4			= other_d_num ++;
	public static final int OTHERD_WW5			= other_d_num ++;
	public static final int OTHERD_AD_INTER		= other_d_num ++;
	public static final int OTHERD_OPT_SCORE	= other_d_num ++;
	public static final int OTHERD_OPT_SHOT		= other_d_num ++;
	public static final int OTHERD_OPT_POWER	= other_d_num ++;
	public static final int OTHERD_OPT_FAIRY	= other_d_num ++;
	public static final int OTHERD_OPT_ENEMY	= other_d_num ++;
	public static final int OTHERD_SERVER_DAILY	= other_d_num ++;
	public static final int OTHERD_SERVER_FLG	= other_d_num ++;
	public static final int OTHERD_SERVER_EFC	= other_d_num ++;	
	/**
	 * Uses the same trick as SEL_OPT: ATK_ENEMY starts at 56 and reserves slots 56 to 87, leaving
	 * the counter at 88, below OTHER_DAT_MAX.
	 */
	public static final int OTHERD_ATK_ENEMY	= (other_d_num += 32) - 32; //attack enemy max 32
	
	private static final int OTHER_DAT_MAX		= 256;
	
	public static final int[] otherdata			= new int[OTHER_DAT_MAX];
	private static Activity activity			= null;
	
	public static void init(Activity act){
		activity = act;
	}
	
	public static void initload(Activity act, SharedPreferences spref) {
		activity = act;
		sharedpre = spref;
        load();
	}

	/**
	 * Reads lines in the order save writes them: one boolean, then 100 scores, then 256 other
	 * values. A missing line makes readLine return null, which Integer.parseInt rejects, so a
	 * short file also takes the fallback.
	 */
	public static void load() {
        BufferedReader in = null;
        boolean loadchk = true;
        try {
            FileInputStream file = activity.openFileInput(filename);
            in =  new BufferedReader(new InputStreamReader(file));
            
            soundEnabled = Boolean.parseBoolean(in.readLine());
            
            for(int i = 0; i < SCORE_DAT_MAX; i++){
            	for(int j = 0; j < SCORE_MODE_MAX; j++){
            		rscore[i][j] = Integer.parseInt(in.readLine());
            	}
            }

            for(int i = 0; i < OTHER_DAT_MAX; i++){
            	otherdata[i] = Integer.parseInt(in.readLine());
            }
        } catch (IOException e) {
        	loadchk = false;
        } catch (NumberFormatException e) {
        	loadchk = false;
        } finally {
           if (in != null) {
                   try {
                           in.close();
                   } catch (IOException e) {  }
           }
        }
        // The fallback overwrites every value, including any already parsed from a partial file.
        // Its defaults are -1 for scores, 1 for STAGEF1 and WEAPONF1, VOLUME_SET for SE and BGM,
        // and 0 elsewhere.
        if(!loadchk){
        	// fall back to the values kept in shared preferences
        	soundEnabled = sharedpre.getBoolean("soundEnabled", true);
            for(int i = 0; i < SCORE_DAT_MAX; i++){
            	for(int j = 0; j < SCORE_MODE_MAX; j++){
            		rscore[i][j] = sharedpre.getInt("rscore" + i + "_" + j, -1);
            	}
            }
            
            for(int i = 0; i < OTHER_DAT_MAX; i++){
            	if(i == OTHERD_STAGEF1 || i == OTHERD_WEAPONF1) otherdata[i] = sharedpre.getInt("otherdata" + i, 1);
            	else if(i == OTHERD_SE || i == OTHERD_BGM) otherdata[i] = sharedpre.getInt("otherdata" + i, VOLUME_SET);
               	else otherdata[i] = sharedpre.getInt("otherdata" + i, 0);
            }
            
            // After a fallback, the stored selections are not applied; gDat starts at mode 0, shot
            // 0 and all options off.
            gDat.mode = 0;
        	gDat.shot = 0;
        	for(int i = 0; i < gDat.GEXOPT_MAX; i++) gDat.exopt[i] = false;
        	return;
        }
        
        gDat.mode = otherdata[OTHERD_SEL_MODE];
        gDat.shot = otherdata[OTHERD_SEL_WEAPON];
        // An option is on when its slot, counted from SEL_OPT, holds a positive value.
        for(int i = 0; i < gDat.GEXOPT_MAX; i++) gDat.exopt[i] = otherdata[OTHERD_SEL_OPT + i] > 0;
	}

	/**
	 * Writes shared preferences first under the keys load reads back, commits them, then rewrites
	 * the file. File errors are ignored, so the preferences still hold the data when a later file
	 * read fails.
	 */
	public static void save() {
        SharedPreferences.Editor editor = sharedpre.edit();
        editor.putBoolean("soundEnabled", soundEnabled);
        for(int i = 0; i < SCORE_DAT_MAX; i++){
        	for(int j = 0; j < SCORE_MODE_MAX; j++){
        		editor.putInt("rscore" + i + "_" + j, rscore[i][j]);
        	}
        }
        for(int i = 0; i < OTHER_DAT_MAX; i++){
        	editor.putInt("otherdata" + i, otherdata[i]);
        }
        editor.commit();
        
        BufferedWriter out = null;
        try {
            FileOutputStream file = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            out =  new BufferedWriter(new OutputStreamWriter(file));

            out.write(Boolean.toString(soundEnabled)); out.write("\n");

            for(int i = 0; i < SCORE_DAT_MAX; i++){
            	for(int j = 0; j < SCORE_MODE_MAX; j++){
            		out.write(Integer.toString(rscore[i][j])); out.write("\n");
            	}
            }
            
            for(int i = 0; i < OTHER_DAT_MAX; i++){
            	out.write(Integer.toString(otherdata[i])); out.write("\n");
            }
            
        } catch (IOException e) {
        } finally {
           if (out != null) {
                   try {
                           out.close();
                   } catch (IOException e) {  }
           }
        }      
        
		
	}
		
	/**
	 * Inserts sc into the mode's ten ranks, which are kept in descending order. The loop runs from
	 * rank 9 down, so rk ends at the lowest index whose score is below sc or is -1, and ties go
	 * below the existing score. Example: ranks 500, 300, -1 with sc 400 give rk 1, so 300 moves to
	 * rank 2 and 400 takes rank 1. The old rank 9 is dropped; if no rank qualifies, nothing
	 * changes.
	 */
	public static void scoreSend(int mode, int sc){
		int rk = -1;
		
		for(int i = 9; i >= 0; i--){
			if(rscore[mode][i] < sc || rscore[mode][i] == -1) rk = i;
		}
		
		if(rk != -1){
			for(int i = 9; i > rk; i--){
				rscore[mode][i] = rscore[mode][i - 1];
			}
			rscore[mode][rk] = sc;
		}
	}
	
	/**
	 * levelExp returns one threshold for each level index from 0 to 49.
	 */
	private final static int[] level_point = {1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000, 10000, 12000, 14000, 16000, 18000, 20000, 22000, 24000, 26000, 28000, 30000, 34000, 38000, 42000, 46000, 50000, 50000, 50000, 50000, 50000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 140000, 150000, 160000, 170000, 180000, 190000, 200000, 220000, 240000, 260000, 280000, 300000};
	/**
	 * Holds the bonus code granted when leaving each level index, matched against the gDat.LVUPB_
	 * cases in levelUpBonus.
	 */
	private final static int[] level_bonus = {1, 1, 6, 1, 1, 2, 1, 1, 4, 1, 1, 7, 1, 1, 3, //0-14
												0, 0, 6, 0, 0, 5, 0, 0, 7, 0, 0, 8, 0, 0, 9, //15-29
												0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};//30-49
	
	/**
	 * Records the score, counts a clear for easy, normal or hard when clear is set, and saves both
	 * stores on every call.
	 */
	public static void scoreSend(int mode, int sc, boolean clear){
		scoreSend(mode, sc);
		
		if(clear){
			if(mode == gDat.GMODE_EASY) addOther(Settings.OTHERD_CLEAR_E, 1);
			if(mode == gDat.GMODE_NORMAL) addOther(Settings.OTHERD_CLEAR_N, 1);
			if(mode == gDat.GMODE_HARD) addOther(Settings.OTHERD_CLEAR_H, 1);
		}
		
		save();
	}
	
	/**
	 * The LEVEL_CMAX check runs first and gives 0. At or past LEVEL_MAX the result is 999999;
	 * otherwise it is read from level_point.
	 */
	public static int levelExp(){
		if(otherdata[Settings.OTHERD_LEVEL] >= gDat.LEVEL_CMAX) return 0;
		if(otherdata[Settings.OTHERD_LEVEL] >= gDat.LEVEL_MAX) return 999999;
		
		return level_point[otherdata[Settings.OTHERD_LEVEL]];
		
	}
	
	/**
	 * Applies and returns the current level's bonus, then resets EXP and raises the level,
	 * stopping at LEVEL_CMAX. Score, shot and power bonuses add to counters, while stage, weapon,
	 * fairy and enemy bonuses set flags to 1. At or past LEVEL_MAX it returns LVUPB_NO, but EXP
	 * still resets.
	 */
	public static int levelUpBonus(){
		int ret = gDat.LVUPB_NO;
		
		if(gDat.LEVEL_MAX > otherdata[Settings.OTHERD_LEVEL]){
			ret = level_bonus[otherdata[Settings.OTHERD_LEVEL]];
			// A code that matches no case is still returned but changes nothing.
			switch(ret){
			case gDat.LVUPB_SCORE1:
				addOther(OTHERD_OPT_SCORE, 1);
				break;
			case gDat.LVUPB_SCORE2:
				addOther(OTHERD_OPT_SCORE, 2);
				break;
			case gDat.LVUPB_STAGEF2:
				setOther(OTHERD_STAGEF2, 1);
				break;
			case gDat.LVUPB_STAGEF3:
				setOther(OTHERD_STAGEF3, 1);
				break;
			case gDat.LVUPB_WEAPONF2:
				setOther(OTHERD_WEAPONF2, 1);
				break;
			case gDat.LVUPB_WEAPONF3:
				setOther(OTHERD_WEAPONF3, 1);
				break;
			case gDat.LVUPB_SHOTUP:
				addOther(OTHERD_OPT_SHOT, 1);
				break;
			case gDat.LVUPB_POWUP:
				addOther(OTHERD_OPT_POWER, 1);
				break;
			case gDat.LVUPB_FAIRY:
				setOther(OTHERD_OPT_FAIRY, 1);
				break;
			case gDat.LVUPB_ENEMY:
				setOther(OTHERD_OPT_ENEMY, 1);
				break;
			}
		}
			otherdata[Settings.OTHERD_EXP] = 0;
			if(otherdata[Settings.OTHERD_LEVEL] < gDat.LEVEL_CMAX) otherdata[Settings.OTHERD_LEVEL]++;
			
			return ret;
	}
	
	/**
	 * There is no range check, so mode and no must each be 0 to 9.
	 */
	public static int getScore(int mode, int no){
		return rscore[mode][no];
		
	}
	
	/**
	 * Indices at or past OTHER_DAT_MAX are ignored, but a negative index throws
	 * ArrayIndexOutOfBoundsException; setOther behaves the same way.
	 */
	public static void addOther(int no, int num){
		if(OTHER_DAT_MAX > no) otherdata[no] += num;
	}
	
	public static void setOther(int no, int num){
		if(OTHER_DAT_MAX > no) otherdata[no] = num;
	}
	
	public static int getOther(int no){
		return otherdata[no];
	}	
}
