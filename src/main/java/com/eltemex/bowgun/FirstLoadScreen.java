/*
 * Startup screen that draws two display sprites while it counts frames, then loads the main assets
 * and switches to the main menu; fading is turned off when it is built.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CColor;
import lib.eltemex.CPoint;
import lib.eltemex.RKGameState;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class FirstLoadScreen extends RKGameState {
	private int ctt = 0;
	
	public FirstLoadScreen(Game game) {
		super(game);
		RKLib.FadeNo();
	}

	@Override
	public void updateEx() {
        ctt++;
		// Frames 1 to 9 only draw, so the screen is shown before the load runs on frame 10.
		if(ctt == 1){
		}else if(ctt >= 10){
            Assets.load(glGame);
			gDat.pushState(gDat.GMSTATE_MAINMENU);
		}
	}
	
	@Override
	public void renderEx(GL10 gl) {
        RKGraphic.drawSprite(Assets.disp_reg[1], CPoint.center(160,240),new CPoint(720,1280));
        RKGraphic.drawSprite(Assets.disp_reg[0],CPoint.center(160,240),new CPoint(1.12f,1.12f),new CColor(1));
	}

}
