/*
 * Shows the finished game's score and converts it into experience over many updates, pausing on a
 * panel for each level-up bonus. updateEx works as a state machine over btnb, lvuppic and picend.
 * A pending button is acted on first; otherwise an open level-up panel waits for OK, then
 * experience is transferred step by step until the score runs out or the level cap is reached, and
 * finally OK leaves the screen. renderEx reads the same fields and Settings to draw the score,
 * level, remaining experience, bonus panel and OK button.
 */
package com.eltemex.bowgun;

import ralvira.framework.Game;

import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKGameState;
import lib.eltemex.RKLib;

public class ResultScreen extends RKGameState
{
  private int btnb = -1;
  /**
   * True once the experience transfer is finished, or from the start when the level is already at
   * LEVEL_CMAX or the score is 0.
   */
  private boolean picend;
  /**
   * score keeps the final score for display; pctt cycles 0, 1, 2 so the counting sound plays on
   * one update in three.
   */
  private int score, pctt;
  /**
   * Set when this score equals the best score stored for the current mode at slot 0.
   */
  private boolean newr;
  /**
   * gscore is the score still left to turn into experience, counted down to 0.
   */
  private int gscore, goal;
  /**
   * Bonus code returned by levelUpBonus while its panel is shown; -9 means no panel.
   */
  private int lvuppic;

  //コンストラクタ
  public ResultScreen(Game game)
  {
    super(game);

    //開始
    btnb = -1;
    picend = (Settings.getOther(Settings.OTHERD_LEVEL) >= gDat.LEVEL_CMAX || gDat.score == 0);
    score = gDat.score;
    pctt = 0;
    newr = (gDat.score == Settings.getScore(gDat.mode, 0));
    gscore = gDat.score;
    goal = Settings.levelExp();
    lvuppic = -9;

    //音楽を開始
    Assets.playMusic(Assets.MUSICNO_MENU);

    //広告表示
    glGame.ShowAd(true);
  }

  //ボタンの位置取得
  private CPoint btnPos(int no)
  {
    // Only one button exists, so every no gives the same position.
    return new CPoint(160, 396);
  }

  //ボタンのタッチ処理
  private boolean btnTouch(int no)
  {
    CPoint pos = btnPos(no);

    return touchCheck(CRect.center(pos.x - 64, pos.y - 20, 128, 40));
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
        // Leaves for the main menu while the level is still 0, otherwise for mode select.
        if(Settings.getOther(Settings.OTHERD_LEVEL) == 0){ gDat.pushState(gDat.GMSTATE_MAINMENU);}
        else{ gDat.pushState(gDat.GMSTATE_MODESELE);}
      }
      else if(btnb == 1)
      {
        // Dismissing the panel clears lvuppic, so unless picend was set, the transfer resumes on
        // the next update.
        lvuppic = -9;
        btnb = -1;
      }
    }
    else if(lvuppic != -9)
    {
      if(touchDown() && btnTouch(0))
      {
        Assets.playSound(Assets.GSOUND_OK);
        btnb = 1;
        waitSet(5);
      }
    }
    //経験値アップ処理
    else if(!picend)
    {
      // zan is the experience still needed for the next level. Each step is taken from the smaller
      // of zan and the remaining score, then capped at zan, so one step never crosses a level
      // boundary. With zan 300 and gscore 1000, ChgScore gets 300, and any result above 300 is cut
      // back to 300.
      int zan = Settings.levelExp() - Settings.getOther(Settings.OTHERD_EXP);
      int num = RKLib.ChgScore(((zan < gscore) ? zan : gscore), 0);
      if(num > zan){ num = zan;}
      gscore -= num;
      Settings.addOther(Settings.OTHERD_EXP, num);
      if(pctt == 0) Assets.playSound(Assets.GSOUND_NUMBER);
      pctt++; if(pctt > 2) pctt = 0;
      //レベルアップチェック
      if(num == zan)
      {
        // Reaching exactly zan means the level threshold is hit: the bonus is applied, its code is
        // shown as a panel, and counting pauses until OK.
        Assets.playSound(Assets.GSOUND_LVUP);
        lvuppic = Settings.levelUpBonus(); //ここでレベルアップ処理
        waitSet(5);
        // At the cap the transfer stops for good and progress is saved now, since afterwards only
        // the OK branch runs.
        if(Settings.getOther(Settings.OTHERD_LEVEL) >= gDat.LEVEL_CMAX){ picend = true; Settings.save();} //セーブが必要
      }
      else if(gscore <= 0){ picend = true; Settings.save();}
    }
    //経験値アップ完了済み
    else if(touchDown() && btnTouch(0))
    {
      // OK is offered only once picend is set; btnb 0 then leaves the screen on the next update.
      Assets.playSound(Assets.GSOUND_OK);
      btnb = 0;
      waitSet(5);
    }
  }

  @Override
  public void renderEx(GL10 gl)
  {
    //テクスチャパック（前）
    gDat.picRParts(Assets.PTR_RESULT, new CPoint(160, 92));

    //結果
    gDat.picRParts(Assets.PTR_SCORE, new CPoint(76, 176));
    if(newr) gDat.picRParts(Assets.PTR_NRECORD, new CPoint(206, 152));
    gDat.picRSNum6(score, new CPoint(206, 176));

    //演出（経験値）
    gDat.picRParts(Assets.PTR_SPECIAL, new CPoint(76, 254));
    gDat.picRParts(Assets.PTR_LINE, new CPoint(204, 262));
    gDat.picRParts(Assets.PTR_RANK, new CPoint(172, 238));
    gDat.picRBNum(Settings.getOther(Settings.OTHERD_LEVEL), new CPoint(230, 240));
    // Remaining experience to the next level, redrawn every frame so it falls as updateEx
    // transfers the score.
    gDat.picRSNum6(Settings.levelExp() - Settings.getOther(Settings.OTHERD_EXP), new CPoint(206, 282));
    //レベルアップ処理
    if(lvuppic != -9  && Settings.getOther(Settings.OTHERD_LEVEL) <= gDat.LEVEL_CMAX)
    {
      // The panel appears only while a bonus code is held and the level is not past LEVEL_CMAX.
      gDat.picRParts(Assets.PTR_MSGWAKU, new CPoint(160, 336));
      // The case labels need the LVUPB values to be compile-time constants; a code matching none
      // of them draws the empty frame alone.
      switch(lvuppic)
      {
      case gDat.LVUPB_NO:
        //ランクアップ
        gDat.picRParts(Assets.PTR_RANKUP, new CPoint(160, 336));
        break;
      case gDat.LVUPB_SCORE1:
        //スコアアップ
        gDat.picRParts(Assets.PTR_BONUS_SCP, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_SCOREUP, new CPoint(180, 326));
        // At level 1 or below the first-time GET caption is shown, and at higher levels the
        // rank-up caption.
        if(Settings.getOther(Settings.OTHERD_LEVEL) <= 1) gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        else gDat.picRParts(Assets.PTR_RANKUP, new CPoint(180, 346));
        break;
      case gDat.LVUPB_SCORE2:
        //スコアアップ
        gDat.picRParts(Assets.PTR_BONUS_SCP, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_SCOREUP, new CPoint(180, 326));
        if(Settings.getOther(Settings.OTHERD_LEVEL) <= 1) gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        else gDat.picRParts(Assets.PTR_RANKUP, new CPoint(180, 346));
        break;
      case gDat.LVUPB_STAGEF2:
        //中級モード
        gDat.picRParts(Assets.PTR_MIDDLE, new CPoint(104, 336));
        gDat.picRParts(Assets.PTR_MODEOPEN, new CPoint(196, 336));
        break;
      case gDat.LVUPB_STAGEF3:
        //上級モード
        gDat.picRParts(Assets.PTR_HEAVY, new CPoint(104, 336));
        gDat.picRParts(Assets.PTR_MODEOPEN, new CPoint(196, 336));
        break;
      case gDat.LVUPB_WEAPONF2:
        //武器２
        gDat.picRParts(Assets.PTR_BONUS_WEAPON2, new CPoint(90, 336));
        gDat.picRParts(Assets.PTR_NWEAPON, new CPoint(184, 326));
        gDat.picRParts(Assets.PTR_GET, new CPoint(184, 346));
        break;
      case gDat.LVUPB_WEAPONF3:
        //武器３
        gDat.picRParts(Assets.PTR_BONUS_WEAPON3, new CPoint(90, 336));
        gDat.picRParts(Assets.PTR_NWEAPON, new CPoint(184, 326));
        gDat.picRParts(Assets.PTR_GET, new CPoint(184, 346));
        break;
      case gDat.LVUPB_SHOTUP:
        //ショット速度
        gDat.picRParts(Assets.PTR_BONUS_SHOT, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_SPEEDUP, new CPoint(180, 326));
        // Shot and power bonuses read their own option levels: 1 or below counts as newly gained,
        // anything higher as a level-up.
        if(Settings.getOther(Settings.OTHERD_OPT_SHOT) <= 1) gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        else gDat.picRParts(Assets.PTR_LVUP, new CPoint(180, 346));
        break;
      case gDat.LVUPB_POWUP:
        //スタートパワー
        gDat.picRParts(Assets.PTR_BONUS_POWER, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_STARTP, new CPoint(180, 326));
        if(Settings.getOther(Settings.OTHERD_OPT_POWER) <= 1) gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        else gDat.picRParts(Assets.PTR_LVUP, new CPoint(180, 346));
        break;
      case gDat.LVUPB_FAIRY:
        //妖精パワー
        gDat.picRParts(Assets.PTR_BONUS_FAIRY, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_POW_FAIRY, new CPoint(180, 326));
        gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        break;
      case gDat.LVUPB_ENEMY:
        //敵パワー
        gDat.picRParts(Assets.PTR_BONUS_ENEMY, new CPoint(80, 336));
        gDat.picRParts(Assets.PTR_POW_ENEMY, new CPoint(180, 326));
        gDat.picRParts(Assets.PTR_GET, new CPoint(180, 346));
        break;
      }
    }

    // OK shows when counting is done or a panel is waiting, matching the two updateEx branches
    // that accept it; it looks pressed for either pending button.
    if(picend || lvuppic != -9) gDat.picRBtn(Assets.PTR_BOK, btnPos(0), (btnb == 0 || btnb == 1), false);
  }

}
