/*
 * Per-play game state: fixed-size pools of shots, characters and damage entries, plus stage, score
 * and mode counters. The constructor fills every pool slot with an object, so no slot is null, and
 * takes mode and weapon from gDat's current choices and the starting shot level from the power
 * accessory setting.
 */
package com.eltemex.bowgun;

import lib.eltemex.CPoint;

public class GM_DAT {
    int shotflg;
    SHOT_DAT shot[] = new SHOT_DAT[GameScreen.SHOT_MAX];
    int shotctt;
    CHARA_DAT ch[] = new CHARA_DAT[GameScreen.CHARA_MAX];
    int ch_atk;
    int ch_num;
    int shotlvup;
    float shotdeg;
    DAMAGE_DAT dmg[] = new DAMAGE_DAT[GameScreen.DAMAGE_MAX];
    int stgflg;
    int stgno;
    int stgctt;
    int rnstg[] = new int[5];
    int rnsc;
    int rnpat;
    int score;
    int enmatk;
    int pscore;
    int gmst;
    int[] atknum = new int[gDat.CHF_MAX];
    int gctt;
    int loop;
    int mode;
    int weapon;
    boolean lasernow;
    int fairy;
    int fgoal;

    public GM_DAT(int md){
        int i;

        // ShotInit and CharaInit reset a slot in place and can be called again later to reuse it.
        for(i=0; i<GameScreen.SHOT_MAX; i++){
            shot[i] = new SHOT_DAT();
            ShotInit(i);
        }
        for(i=0; i<GameScreen.CHARA_MAX; i++){
            ch[i] = new CHARA_DAT();
            CharaInit(i);
        }
        for(i=0; i<GameScreen.DAMAGE_MAX; i++){
            dmg[i] = new DAMAGE_DAT();
            dmg[i].num = 0;
            dmg[i].ctt = 0;
            dmg[i].pos = new CPoint();
        }
        // Shots start at level 1. With the power accessory set, power 1 gives 2 and power 2 or
        // more gives 3.
        shotflg = GameScreen.SHOTF_ONE;
        if(gDat.exopt[gDat.GEXOPT_POWER] && Settings.getOther(Settings.OTHERD_OPT_POWER) == 1) shotflg = GameScreen.SHOTF_TWO;
        if(gDat.exopt[gDat.GEXOPT_POWER] && Settings.getOther(Settings.OTHERD_OPT_POWER) >= 2) shotflg = GameScreen.SHOTF_THREE;
        shotctt = 0;
        ch_atk = 0;
        ch_num = 0;
        stgflg = 0;
        stgno = 0;
        stgctt = 0;
        for(i=0; i<5; i++){
            rnstg[i] = -1;
        }
        rnstg[0] = 0;
        rnsc = 0;
        rnpat = 0;
        score = 0;
        enmatk = 0;
        pscore = 0;
        gmst = 0;
        gctt = 0;
        loop = 0;
        mode = gDat.mode;
        weapon = gDat.shot;
        lasernow = false;
        fairy = 0;
        // fgoal is 3, 5 or 7 for easy, normal or hard; any other mode leaves it at 0.
        if(mode == gDat.GMODE_EASY) fgoal = 3;
        if(mode == gDat.GMODE_NORMAL) fgoal = 5;
        if(mode == gDat.GMODE_HARD) fgoal = 7;
    }
    public void ShotInit(int no){
        shot[no].flg = 0;
        // Fresh CPoint objects replace the old ones rather than being reset, so any reference to
        // the old position keeps its values.
        shot[no].pos = new CPoint();
        shot[no].add = new CPoint();
    }
    public void CharaInit(int no){
        // spdy is not reset here, so a reused slot keeps its last value.
        ch[no].flg = 0;
        ch[no].pos = new CPoint();
        ch[no].life = 0;
        ch[no].lifemax = 0;
        ch[no].animc = 0;
        ch[no].deathc = 0;
    }
}
