/*
 * Lets the player pick a stage mode, a weapon and any number of extra options before play starts.
 * The constructor counts how many entries in each row are unlocked in Settings. Those counts drive
 * the layout in btnPos and decide which buttons btnTouch, updateEx and renderEx visit. A touch
 * stores the pressed button in btnb and calls waitSet, and the next updateEx call acts on it: back
 * or start pushes a new state, an extra-option toggle saves, and any other button just clears
 * btnb. Rendering draws all texture-pack items before the parts-pack digits.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class ModeSeleScreen extends RKGameState
{
  // ボタン
  private final int MSBTNB_BACK = 0;
  private final int MSBTNB_START = 1;
  /**
   * Each row group (LIGHT..HEAVY, WEAPON1..3, EX_1..5) must keep consecutive values. btnPos,
   * btnTouch and picBtn use no minus the group's first ID as the slot index, and updateEx and
   * renderEx reach the buttons as first ID plus i.
   */
  private final int MSBTNB_LIGHT = 2;
  private final int MSBTNB_MIDDLE = 3;
  private final int MSBTNB_HEAVY = 4;
  private final int MSBTNB_WEAPON1 = 5;
  private final int MSBTNB_WEAPON2 = 6;
  private final int MSBTNB_WEAPON3 = 7;
  private final int MSBTNB_EX_1 = 8;
  private final int MSBTNB_EX_2 = 9;
  private final int MSBTNB_EX_3 = 10;
  private final int MSBTNB_EX_4 = 11;
  private final int MSBTNB_EX_5 = 12;
  /**
   * Button pressed on the last touch, or -1 when none is pending; it also selects the pressed look
   * when drawing.
   */
  private int btnb = -1;
  /**
   * Unlocked count per row, set once in the constructor: modes and weapons run 1 to 3, extra
   * options 0 to 5.
   */
  private int num_mode, num_weapon, num_acc;

  //コンストラクタ
  public ModeSeleScreen(Game game)
  {
    super(game);

    //開始
    btnb = -1;

    // The first mode and the first weapon are always available, and each unlock flag above zero
    // adds one more.
    num_mode = 1;
    num_weapon = 1;
    num_acc = 0;

    if(Settings.getOther(Settings.OTHERD_STAGEF2) > 0) num_mode++;
    if(Settings.getOther(Settings.OTHERD_STAGEF3) > 0) num_mode++;
    if(Settings.getOther(Settings.OTHERD_WEAPONF2) > 0) num_weapon++;
    if(Settings.getOther(Settings.OTHERD_WEAPONF3) > 0) num_weapon++;

    // The extra-option count is how many of the five unlock flags are set, so the visible buttons
    // are EX_1 up to EX_num_acc.
    if(Settings.getOther(Settings.OTHERD_OPT_SCORE) > 0) num_acc++;
    if(Settings.getOther(Settings.OTHERD_OPT_POWER) > 0) num_acc++;
    if(Settings.getOther(Settings.OTHERD_OPT_SHOT) > 0) num_acc++;
    if(Settings.getOther(Settings.OTHERD_OPT_FAIRY) > 0) num_acc++;
    if(Settings.getOther(Settings.OTHERD_OPT_ENEMY) > 0) num_acc++;

    //音楽を開始
    Assets.playMusic(Assets.MUSICNO_MENU);

    //広告表示
    glGame.ShowAd(true);
  }

  //ボタンの位置取得
  private CPoint btnPos(int no)
  {
    CPoint pos;

    switch(no)
    {
    case MSBTNB_BACK:
      pos = new CPoint(20, RKLib.pHU() + 70);
      break;
    case MSBTNB_START:
      pos = new CPoint(160, RKLib.pHD() - 60);
      break;

    case MSBTNB_LIGHT:
    case MSBTNB_MIDDLE:
    case MSBTNB_HEAVY:
      // Rows are centered on x=160 with 100-pixel spacing. For num_mode 3 the first x is 160 -
      // 2*100/2 = 60, giving 60, 160 and 260; for num_mode 2 the buttons sit at 110 and 210.
      pos = new CPoint(160 - (num_mode -1) * 100 / 2 + (no - MSBTNB_LIGHT) * 100, 142);
      break;
    case MSBTNB_WEAPON1:
    case MSBTNB_WEAPON2:
    case MSBTNB_WEAPON3:
      pos = new CPoint(160 - (num_weapon -1) * 100 / 2 + (no - MSBTNB_WEAPON1) * 100, 232);
      break;
    case MSBTNB_EX_1:
    case MSBTNB_EX_2:
    case MSBTNB_EX_3:
    case MSBTNB_EX_4:
    case MSBTNB_EX_5:
      // Extra options use 60-pixel spacing: with num_acc 5 the start is 160 - 4*60/2 = 40, giving
      // 40 to 280. With num_acc 0 no caller visits these buttons, because every loop runs fewer
      // than num_acc times.
      pos = new CPoint(160 - (num_acc -1) * 60 / 2 + (no - MSBTNB_EX_1) * 60, 334);
      break;

    default:
      pos = new CPoint(160, 218 + no *48);
      break;
    }

    return pos;
  }

  //ボタンのタッチ処理
  private boolean btnTouch(int no)
  {
    // Hit areas are sized per button kind. The first two arguments shift the button position by
    // half the width and height given in the last two, as with the 40-by-40 back button.
    CPoint pos = btnPos(no);
    boolean flg;

    switch(no)
    {
    case MSBTNB_BACK:
      flg = touchCheck(CRect.center(pos.x - 20, pos.y - 20, 40, 40));
      break;

    case MSBTNB_START:
      flg = touchCheck(CRect.center(pos.x - 88, pos.y - 22, 176, 44));
      break;

    case MSBTNB_LIGHT:
    case MSBTNB_MIDDLE:
    case MSBTNB_HEAVY:
      flg = touchCheck(CRect.center(pos.x - 46, pos.y - 16, 92, 32));
      break;
    case MSBTNB_WEAPON1:
    case MSBTNB_WEAPON2:
    case MSBTNB_WEAPON3:
      flg = touchCheck(CRect.center(pos.x - 46, pos.y - 28, 92, 56));
      break;
    case MSBTNB_EX_1:
    case MSBTNB_EX_2:
    case MSBTNB_EX_3:
    case MSBTNB_EX_4:
    case MSBTNB_EX_5:
      flg = touchCheck(CRect.center(pos.x - 27, pos.y - 27, 54, 54));
      break;

    default:
      flg = touchCheck(CRect.center(pos.x - 64, pos.y - 16, 128, 32));
      break;
    }

    return flg;
  }

  //更新
  @Override
  public void updateEx()
  {
    //ボタン処理
    if(btnb != -1)
    {
      if(btnb == MSBTNB_BACK)
      {
        gDat.pushState(gDat.GMSTATE_MAINMENU);
      }
      else if(btnb == MSBTNB_START)
      {
        gDat.pushState(gDat.GMSTATE_GAME);
      }
      else
      {
        // Extra-option toggles are the only row presses that write to Settings, so only they
        // trigger a save here; mode and weapon choices are kept in gDat.
        if(btnb >= MSBTNB_EX_1){ Settings.save();}
        // Clearing btnb returns the screen to the touch phase; back and start leave it set after
        // pushState.
        btnb = -1;
      }
    }
    //メイン処理
    else
    {
      if(touchDown())
      {
        // Back is tested before start and before the option rows, so a touch counts for the first
        // match in this order.
        if(btnTouch(MSBTNB_BACK))
        {
          btnb = MSBTNB_BACK;
          Assets.playSound(Assets.GSOUND_BACK);
          waitSet(5);
        }
        else if(btnTouch(MSBTNB_START))
        {
          btnb = MSBTNB_START;
          Assets.playSound(Assets.GSOUND_START);
          waitSet(5);
        }
        else
        {
          // Every row button is tested without breaking out of the loop. If hit areas overlap,
          // each matching button still applies its effect, and the last match ends up in btnb.
          int i;
          for(i=0; i<num_mode; i++)
          {
            if(btnTouch(MSBTNB_LIGHT + i))
            {
              gDat.mode = i;
              btnb = MSBTNB_LIGHT + i;
            }
          }
          for(i=0; i<num_weapon; i++)
          {
            if(btnTouch(MSBTNB_WEAPON1 + i))
            {
              gDat.shot = i;
              btnb = MSBTNB_WEAPON1 + i;
            }
          }
          for(i=0; i<num_acc; i++)
          {
            if(btnTouch(MSBTNB_EX_1 + i))
            {
              // Toggling the option and storing it at OTHERD_SEL_OPT + i keeps gDat and Settings
              // in step; the save itself happens on the next update.
              gDat.exopt[i] = !gDat.exopt[i]; //トリガする
              Settings.setOther(Settings.OTHERD_SEL_OPT + i, (gDat.exopt[i] ? 1 : 0)); //状態を保存
              btnb = MSBTNB_EX_1 + i;
            }
          }
          // The sound and the shorter wait happen only when some row button was hit; a touch
          // outside every button leaves btnb at -1.
          if(btnb != -1)
          {
            Assets.playSound(Assets.GSOUND_OKN);
            waitSet(2);
          }
        }
      }
    }
  }

  //ボタンの表示処理
  private void picBtn(int no, boolean chk, boolean tpt)
  {
    // Draws one row button in one of two passes. With tpt it draws the texture-pack button image,
    // plus a check mark offset by mov when chk is set; without tpt it draws the parts-pack digits
    // on the first three extra options.
    CPoint pos = btnPos(no);
    int bno = 0;
    CPoint mov = new CPoint();

    if(tpt)
    {
      //テクスチャパック
      switch(no)
      {
      case MSBTNB_LIGHT:
      case MSBTNB_MIDDLE:
      case MSBTNB_HEAVY:
        bno = Assets.PTT_BLIGHT + (no - MSBTNB_LIGHT);
        mov = new CPoint(-35.5f, -4);
        break;
      case MSBTNB_WEAPON1:
      case MSBTNB_WEAPON2:
      case MSBTNB_WEAPON3:
        bno = Assets.PTT_BBOWGUN1 + (no - MSBTNB_WEAPON1);
        mov = new CPoint(-35.5f, -22);
        break;
      case MSBTNB_EX_1:
      case MSBTNB_EX_2:
      case MSBTNB_EX_3:
      case MSBTNB_EX_4:
      case MSBTNB_EX_5:
        bno = Assets.PTT_BSP1 + (no - MSBTNB_EX_1);
        mov = new CPoint(-19.5f, -21);
        break;
      }

      // The pressed look shows while btnb equals this button, which for row buttons lasts from the
      // touch until the next update clears it.
      gDat.picTBtn(bno, pos, (btnb == no), false);
      if(chk) gDat.picTBtn(Assets.PTT_CHECK, new CPoint(pos.x + mov.x, pos.y + mov.y), (btnb == no), false);
    }
    else
    {
      //パーツパック
      switch(no)
      {
      case MSBTNB_EX_1:
        // The score level is drawn as up to three digits right of center: a 1 from 100 up, the
        // tens digit from 10 up, and the ones digit always, so 45 shows as 4 and 5.
        if(Settings.getOther(Settings.OTHERD_OPT_SCORE) >= 100) gDat.picBtn(Assets.PTS_BNUM + 1, new CPoint(pos.x - 16, pos.y + 18), (btnb == no), false);
        if(Settings.getOther(Settings.OTHERD_OPT_SCORE) >= 10) gDat.picBtn(Assets.PTS_BNUM + ((Settings.getOther(Settings.OTHERD_OPT_SCORE) / 10) % 10), new CPoint(pos.x - 5, pos.y + 18), (btnb == no), false);
        gDat.picBtn(Assets.PTS_BNUM + (Settings.getOther(Settings.OTHERD_OPT_SCORE) % 10), new CPoint(pos.x + 8, pos.y + 18), (btnb == no), false);
        break;
      case MSBTNB_EX_2:
        // Single-digit level: the value is added to PTS_BNUM to pick the digit image, so it has to
        // stay within the digit set.
        gDat.picBtn(Assets.PTS_BNUM + Settings.getOther(Settings.OTHERD_OPT_SHOT), new CPoint(pos.x + 17, pos.y + 18), (btnb == no), false);
        break;
      case MSBTNB_EX_3:
        gDat.picBtn(Assets.PTS_BNUM + Settings.getOther(Settings.OTHERD_OPT_POWER), new CPoint(pos.x + 17, pos.y + 18), (btnb == no), false);
        break;
      }
    }
  }

  /**
   * All texture-pack items are drawn first and parts-pack items afterwards, so each row goes
   * through picBtn twice, once per pack.
   */
  @Override
  public void renderEx(GL10 gl)
  {
    int i;

    //テクスチャパック（前）
    gDat.picTBtn(Assets.PTT_BBACK, btnPos(MSBTNB_BACK), (btnb == MSBTNB_BACK), false);
    gDat.picTBtn(Assets.PTT_XSTART, btnPos(MSBTNB_START), (btnb == MSBTNB_START), false);

    //枠
    gDat.picTParts(Assets.PTT_MODESEL, new CPoint(160, 108));
    gDat.picTParts(Assets.PTT_WEPSEL, new CPoint(160, 182));
    gDat.picTParts(Assets.PTT_ACCSEL, new CPoint(160, 288));

    //テキスト
    for(i=0; i<num_mode; i++) picBtn(MSBTNB_LIGHT + i, (gDat.mode == i), true);
    for(i=0; i<num_weapon; i++) picBtn(MSBTNB_WEAPON1 + i, (gDat.shot == i), true);
    for(i=0; i<num_acc; i++) picBtn(MSBTNB_EX_1 + i, (gDat.exopt[i]), true);

    //ランク
    gDat.picTParts(Assets.PTT_RANK, new CPoint(216, RKLib.pHU() + 66));
    gDat.picTParts(Assets.PTT_EXWAKU, new CPoint(288, RKLib.pHU() + 66));

    //パーツパック（前）
    for(i=0; i<num_mode; i++) picBtn(MSBTNB_LIGHT + i, (gDat.mode == i), false);
    for(i=0; i<num_weapon; i++) picBtn(MSBTNB_WEAPON1 + i, (gDat.shot == i), false);
    for(i=0; i<num_acc; i++) picBtn(MSBTNB_EX_1 + i, (gDat.exopt[i]), false);

    //レベルと経験値
    gDat.picBNum(Settings.getOther(Settings.OTHERD_LEVEL), new CPoint(240, RKLib.pHU() + 67));
    // Shows levelExp() minus stored experience, the same amount ResultScreen counts down to
    // trigger a level-up.
    gDat.picSNum6(Settings.levelExp() - Settings.getOther(Settings.OTHERD_EXP), new CPoint(288, RKLib.pHU() + 66));
  }
}
