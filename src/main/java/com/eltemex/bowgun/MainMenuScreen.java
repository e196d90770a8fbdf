/*
 * Title menu that starts the menu music on its first update, draws the title, three stacked
 * buttons and a bottom-centre item, and turns a touch into a pending choice. btnb is -1 while
 * waiting for input; a touch sets it to the button number (0 to 2, or 9 for the bottom-centre
 * item), plays a sound and calls waitSet(5), and a later update carries the choice out.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class MainMenuScreen extends RKGameState {
    private int btnb=-1;
    private boolean bgmf;

    public MainMenuScreen(Game game) {
        super(game);
        btnb=-1;
        bgmf=false;

        // Four app-link spots at y 440, two at each side of the bottom-centre item.
        RKLib.rkAppInit(4);
        RKLib.rkAppSetPos(0, new CPoint(28,440));
        RKLib.rkAppSetPos(1, new CPoint(72,440));
        RKLib.rkAppSetPos(2, new CPoint(248,440));
        RKLib.rkAppSetPos(3, new CPoint(292,440));

        glGame.ShowAd(true);
    }
    @Override
    public void backpush(){}

    private CPoint btnPos(int no){
        CPoint pos;
        // Buttons 0 to 2 stack 48 apart: y 268, 316 and 364; button 9 is at (160, 440).
        if(no==9) pos=new CPoint(160,440);
        else pos=new CPoint(160,no*48+268);
        return pos;
    }
    private boolean btnTouch(int no){
        CPoint pos = btnPos(no);
        // Button 9 has a 128 by 48 hit box, the others 128 by 32.
        if(no==9) return touchCheck(CRect.center(pos.x - 64, pos.y - 24, 128, 48));
        else return touchCheck(CRect.center(pos.x - 64, pos.y - 16, 128, 32));
    }
    @Override
    public void updateEx() {
        if(!bgmf){
            Assets.playMusic(Assets.MUSICNO_MENU);
            bgmf=true;
        }
        if(btnb!=-1){
            if(btnb==0){
                // Start goes straight to the game when OTHERD_LEVEL is 0 and to mode select
                // otherwise.
                if(Settings.getOther(Settings.OTHERD_LEVEL)==0) gDat.pushState(gDat.GMSTATE_GAME);
                else gDat.pushState(gDat.GMSTATE_MODESELE);
            }
            if(btnb==1) gDat.pushState(gDat.GMSTATE_SCORE);
            if(btnb==2) gDat.pushState(gDat.GMSTATE_OPTION);
            if(btnb==9) {
                RKLib.serverRKPush(glGame);
                // Only button 9 resets btnb, so the menu takes input again; the other choices
                // leave it set as the state changes.
                btnb=-1;
            }
        }else{
            if(touchDown()){
                // A hit on 0 to 2 returns at once, while a hit on 9 still falls through to the
                // debug and app-link checks.
                if(!btnTouch(9)){
                    for(int i=0;i<3;i++){
                        if(btnTouch(i)){
                            btnb=i;
                            Assets.playSound(Assets.GSOUND_OK);
                            waitSet(5);
                            return;
                        }
                    }
                }else{
                    btnb=9;
                    Assets.playSound(Assets.GSOUND_OKN);
                    waitSet(5);
                }
                if(RKLib.debug_flg){
                    if(touchCheck(CRect.center(0, 96, 64, 64))) Assets.playMusic(Assets.MUSICNO_MENU);
                    else if(touchCheck(CRect.center(0, 160, 64, 64))) Assets.playMusic(Assets.MUSICNO_GAME);
                }
                if(RKLib.rkAppTouch(this)){
                    RKLib.rkAppUrlPush(glGame);
                    Assets.playSound(Assets.GSOUND_PI);
                }
            }
        }
    }

    @Override
    public void renderEx(GL10 gl){
        gDat.picTParts(Assets.PTT_TITLE, new CPoint(160,238));

        int i;
        int ptnA[]={Assets.PTT_BSTART,Assets.PTT_BSCORE,Assets.PTT_BOPTION};
        for(i=0;i<3;i++){
            gDat.picTBtn(ptnA[i], btnPos(i), (btnb==i), false);
        }
        gDat.picTParts(Assets.PTT_RUCKY, new CPoint(160, 440));

        RKLib.serverRKPic(new CPoint(160, 440));
        RKLib.rkAppPic();
    }
}
