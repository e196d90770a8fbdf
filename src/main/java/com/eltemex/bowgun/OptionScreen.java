/*
 * Options screen where the player steps the music and sound-effect volumes with left and right
 * buttons, then returns to the main menu. btnPos places the back button at the top left and the
 * four arrows in a two-by-two grid, and btnTouch tests them. updateEx handles a touch in one call
 * and acts on the stored btnb in the next. Volume changes go straight into Settings, and only
 * leaving through back saves them.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class OptionScreen extends RKGameState
{
  /**
   * Pressed button, or -1 when nothing is pending: 0 is back and 1 to 4 are the arrows.
   */
  private int btnb = -1;

  //コンストラクタ
  public OptionScreen(Game game)
  {
    super(game);

    //開始
    btnb = -1;

    //広告表示
    glGame.ShowAd(true);
  }

  //ボタンの位置取得
  private CPoint btnPos(int no)
  {
    CPoint pos;

    if(no == 0)
    {
      pos = new CPoint(20, RKLib.pHU() + 70);
    }
    else
    {
      // Arrows are renumbered 0 to 3 so that no % 2 picks the column and no / 2 the row; button 3
      // becomes 2 and lands at (160, 310), beside the SE label.
      no--;
      //１～４
      pos = new CPoint(160 + (no % 2) * 96, 226 + (no / 2) * 84);
    }

    return pos;
  }

  //ボタンのタッチ処理
  private boolean btnTouch(int no)
  {
    CPoint pos = btnPos(no);

    if(no == 0)
      return touchCheck(CRect.center(pos.x - 20, pos.y - 20, 40, 40));
    else
      return touchCheck(CRect.center(pos.x - 22, pos.y - 22, 44, 44));
  }

  //更新
  @Override
  public void updateEx()
  {
    //ボタン処理
    if(btnb != -1)
    {
      if(btnb == 0)
      {
        // The only save on this screen, covering every volume step made since it opened.
        Settings.save();
        gDat.pushState(gDat.GMSTATE_MAINMENU);
      }
      else
      {
        btnb = -1;
      }
    }
    //メイン処理
    else
    {
      if(touchDown())
      {
        if(btnTouch(0))
        {
          btnb = 0;
          Assets.playSound(Assets.GSOUND_BACK);
          waitSet(2);
        }
        else
        {
          if(btnTouch(1))
          {
            btnb = 1;

            Settings.addOther(Settings.OTHERD_BGM, -1);
            // Stepping down from 0 wraps to VOLUME_MAX and stepping up past it wraps to 0, which
            // keeps the value within 0 to VOLUME_MAX.
            if(Settings.getOther(Settings.OTHERD_BGM) < 0) Settings.setOther(Settings.OTHERD_BGM, Settings.VOLUME_MAX);

            //音楽のボリューム変更を反映
            Assets.chgVolMusic();
          }
          else if(btnTouch(2))
          {
            btnb = 2;

            Settings.addOther(Settings.OTHERD_BGM, 1);
            if(Settings.getOther(Settings.OTHERD_BGM) > Settings.VOLUME_MAX) Settings.setOther(Settings.OTHERD_BGM, 0);

            //音楽のボリューム変更を反映
            Assets.chgVolMusic();
          }
          else if(btnTouch(3))
          {
            btnb = 3;

            // Sound-effect steps change only the stored value; unlike the BGM steps, no Assets
            // call follows.
            Settings.addOther(Settings.OTHERD_SE, -1);
            if(Settings.getOther(Settings.OTHERD_SE) < 0) Settings.setOther(Settings.OTHERD_SE, Settings.VOLUME_MAX);
          }
          else if(btnTouch(4))
          {
            btnb = 4;

            Settings.addOther(Settings.OTHERD_SE, 1);
            if(Settings.getOther(Settings.OTHERD_SE) > Settings.VOLUME_MAX) Settings.setOther(Settings.OTHERD_SE, 0);
          }
          if(btnb != -1)
          {
            Assets.playSound(Assets.GSOUND_OKN);
            waitSet(2);
          }
        }
      }
    }
  }

  @Override
  public void renderEx(GL10 gl)
  {
    //テクスチャパック（前）
    gDat.picTBtn(Assets.PTT_BBACK, btnPos(0), (btnb == 0), false);

    gDat.picTParts(Assets.PTT_OPTION, new CPoint(160, 94));

    gDat.picTParts(Assets.PTT_BGM, new CPoint(84, 226));
    gDat.picTBtn(Assets.PTT_BLEFT, btnPos(1), (btnb == 1), false);
    gDat.picTBtn(Assets.PTT_BRIGHT, btnPos(2), (btnb == 2), false);

    gDat.picTParts(Assets.PTT_SE, new CPoint(84, 310));
    gDat.picTBtn(Assets.PTT_BLEFT, btnPos(3), (btnb == 3), false);
    gDat.picTBtn(Assets.PTT_BRIGHT, btnPos(4), (btnb == 4), false);

    // Each volume picks its digit image as PTR_BNUM plus the value, relying on the wrap rule to
    // keep it in range.
    gDat.picRParts(Assets.PTR_BNUM + Settings.getOther(Settings.OTHERD_BGM), new CPoint(208, 226));
    gDat.picRParts(Assets.PTR_BNUM + Settings.getOther(Settings.OTHERD_SE), new CPoint(208, 310));
  }
}
