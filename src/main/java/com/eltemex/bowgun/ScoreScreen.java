/*
 * Shows the saved top-ten scores for each unlocked mode, with a back button. The constructor
 * counts the unlocked modes from Settings flags. renderEx places one column per mode using btnPos.
 * updateEx records a touch on the back button and then pushes the main menu state on a later
 * update.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class ScoreScreen extends RKGameState {

	private int pressedButton = -1;	
	private int modeCount;
	
	public ScoreScreen(Game game) {
		super(game, 320);

		pressedButton = -1;
		
		modeCount = 1;
		if(Settings.getOther(Settings.OTHERD_STAGEF2) > 0) modeCount++;
		if(Settings.getOther(Settings.OTHERD_STAGEF3) > 0) modeCount++;

		glGame.ShowAd(true);
	}
	
	private CPoint btnPos(int no){
		if(no == 0){
			return new CPoint(20, 70 + RKLib.pHU());
		}
		else if(no == 1){
			return new CPoint(160, 450);
		}
		else{
			// Spaces the mode columns 100 apart around x 160: with three modes, no 2 to 4 give 60,
			// 160 and 260.
			float x = 160 - 100 * (modeCount - 1) / 2 + 100 * (no - 2);
			float y = 166;
			return new CPoint(x, y);
		}
	}
	
	private boolean btnTouch(int no){
		CPoint p = btnPos(no);
		return touchCheck(CRect.center(p.x - 20, p.y - 20, 40, 40));
	}
	
	public void updateEx() {

		// The switch happens on an update after the press, so renderEx can draw the back button as
		// pressed in the meantime.
		if(pressedButton != -1){
			gDat.pushState(gDat.GMSTATE_MAINMENU);
			return;
		}
		if (touchDown()) {
			if(btnTouch(0)){
				Assets.playSound(Assets.GSOUND_BACK);
				pressedButton = 0;
				waitSet(5);
			}
		}
	}

	public void renderEx(GL10 gl) {

		gDat.picTBtn(Assets.PTT_BBACK, btnPos(0), pressedButton == 0, false);

		gDat.picTParts(Assets.PTT_HIGHSC, new CPoint(160, 94));
		
		for(int i = 0; i < modeCount; i++){
			CPoint p = btnPos(i + 2);
			gDat.picTParts(Assets.PTT_SLIGHT + i, new CPoint(p.x, p.y - 16));
		}
		
		for(int i = 0; i < modeCount; i++){
	
			CPoint p = btnPos(i + 2);
			p.y += 40;
			
			for(int j = 0; j < 10; j++){
				int sc = Settings.getScore(i, j);
				// Empty ranks hold -1, so they are drawn as 0.
				if(sc < 0) sc = 0;

				if(j < 3){
					gDat.picBNum6(sc, p);
					if(j == 2) p.y += 24;
					else p.y += 30;
				}
				else{
					gDat.picSNum6(sc, p);
					p.y += 20;
				}
			}
		}
	}
}
