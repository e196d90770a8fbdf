/*
 * Checks the rules that the game's jobs rely on, each test on its own. Some tests call Settings,
 * RKLib, CPoint, CRect and AndroidInput directly; others launch the whole game through Play and
 * drive it with taps and frames, then read its static state. Settings is static and must be loaded
 * before use, so tests that touch it first call settings() or launch the game through Play.
 */
package com.eltemex.bowgun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import lib.eltemex.CPoint;
import lib.eltemex.CRect;
import lib.eltemex.RKLib;
import ralvira.framework.impl.AndroidInput;

/**
 * The rules that the jobs rest on: saved data, ranking and levels, fades, the maths, touches and
 * coordinates, the interstitial count, and the game's fairy and shot-level rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds the activity with get() only, so no lifecycle runs, and loads Settings from its
     * "gamedat" preferences. The activity is returned so a test can write to the same preferences
     * and files.
     */
    static Activity settings() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        Settings.initload(act, act.getSharedPreferences("gamedat", 0));
        return act;
    }

    @Test
    public void settingsReadTheFileAndFallBackToPreferencesWhenItIsBroken() throws Exception {
        Activity act = settings();
        assertEquals(Settings.VOLUME_SET, Settings.getOther(Settings.OTHERD_SE));
        assertEquals(1, Settings.getOther(Settings.OTHERD_STAGEF1));
        assertEquals(-1, Settings.getScore(0, 0));
        Settings.setOther(Settings.OTHERD_SEL_MODE, 2);
        Settings.setOther(Settings.OTHERD_SEL_OPT + 1, 1);
        Settings.save();
        // The preference gets a different value after save, so the next load shows which store it
        // read.
        act.getSharedPreferences("gamedat", 0).edit().putInt("otherdata" + Settings.OTHERD_SEL_MODE, 1).commit();
        // Clearing the slot in memory means a 2 after load can only come from storage.
        Settings.setOther(Settings.OTHERD_SEL_MODE, 0);
        Settings.load();
        assertEquals(2, gDat.mode);
        assertTrue(gDat.exopt[1]);
        // Overwriting ".dat" with three lines, the last not a number, makes the next load take the
        // preference value 1 written above. Mode, the option and the scores come back at their
        // empty values.
        try (FileOutputStream out = act.openFileOutput(".dat", 0)) {
            out.write("true\n12\nx\n".getBytes());
        }
        Settings.load();
        assertEquals(1, Settings.getOther(Settings.OTHERD_SEL_MODE));
        assertEquals(0, gDat.mode);
        assertFalse(gDat.exopt[1]);
        assertEquals(-1, Settings.getScore(0, 0));
        Settings.addOther(256, 1); // past the slots: ignored
    }

    @Test
    public void scoresRankWithTiesBelowAndDropTheTenth() {
        settings();
        // Sends in the order 500, 300, 300, 600 rank as 600, 500, 300, 300, and the fifth rank
        // reads -1 because it is empty.
        for (int sc : new int[] { 500, 300, 300, 600 })
            Settings.scoreSend(1, sc);
        assertArrayEquals(new int[] { 600, 500, 300, 300, -1 }, top(1, 5));
        // Seven more sends make eleven scores. Only ten ranks are kept, so 100 drops and rank 9
        // holds 101.
        for (int i = 0; i < 7; i++)
            Settings.scoreSend(1, 100 + i);
        assertEquals(101, Settings.getScore(1, 9));
        // 50 is below every kept score, so nothing changes.
        Settings.scoreSend(1, 50);
        assertEquals(101, Settings.getScore(1, 9));
        // A new 102 ranks below the 102 already held, which gives ranks 7 to 9 as 103, 102, 102
        // and pushes 101 out.
        Settings.scoreSend(1, 102);
        assertArrayEquals(new int[] { 103, 102, 102 }, new int[] { Settings.getScore(1, 7),
                Settings.getScore(1, 8), Settings.getScore(1, 9) });
        // The overload whose third argument is true also marks mode 2 as cleared in CLEAR_H.
        Settings.scoreSend(2, 10, true);
        assertEquals(1, Settings.getOther(Settings.OTHERD_CLEAR_H));
    }

    /**
     * Reads ranks 0 to n-1 of one mode in order.
     */
    static int[] top(int mode, int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++)
            r[i] = Settings.getScore(mode, i);
        return r;
    }

    @Test
    public void levelsNeedTheirExperienceGiveTheirBonusAndStopAt99() {
        settings();
        // At a fresh level the next level needs 1000 experience.
        assertEquals(1000, Settings.levelExp());
        Settings.setOther(Settings.OTHERD_LEVEL, 8);
        Settings.setOther(Settings.OTHERD_EXP, 500);
        // At level 8 with 500 experience, the level-up returns a bonus of 4, sets WEAPONF2, moves
        // to level 9 and resets experience to 0.
        assertEquals(4, Settings.levelUpBonus());
        assertEquals(1, Settings.getOther(Settings.OTHERD_WEAPONF2));
        assertEquals(9, Settings.getOther(Settings.OTHERD_LEVEL));
        assertEquals(0, Settings.getOther(Settings.OTHERD_EXP));
        Settings.setOther(Settings.OTHERD_LEVEL, 50);
        // At level 50 the level needs 999999 experience and a level-up returns -1.
        assertEquals(999999, Settings.levelExp());
        assertEquals(-1, Settings.levelUpBonus());
        Settings.setOther(Settings.OTHERD_LEVEL, 99);
        assertEquals(0, Settings.levelExp());
        // At level 99 the required experience is 0, and a level-up still leaves the level at 99.
        Settings.levelUpBonus();
        assertEquals(99, Settings.getOther(Settings.OTHERD_LEVEL));
    }

    @Test
    public void fadeRunsOutSwitchesOnceThenRunsIn() {
        RKLib.FadeInit();
        int switches = 0, frames = 0;
        float a = 1;
        // Runs until FadeCheck(0) is true. Exactly one frame may report the switch (FadeCheck(4)),
        // and on that frame the value must be 0.
        while (!RKLib.FadeCheck(0)) {
            float next = RKLib.FadeLoop();
            if (RKLib.FadeCheck(4)) {
                switches++;
                assertEquals(0.0f, next, 0);
            }
            // Until the switch, each value must be lower than the one before, starting from 1.
            assertTrue(switches == 0 ? next < a : true);
            a = next;
            frames++;
        }
        assertEquals(1, switches);
        assertEquals(1.0f, a, 0);
        // The whole fade, out and back in, takes 20 frames and ends at 1.0.
        assertEquals(20, frames);
        RKLib.FadeInit();
        // FadeNo makes FadeCheck(0) true straight away, with no frames run.
        RKLib.FadeNo();
        assertTrue(RKLib.FadeCheck(0));
    }

    @Test
    public void mathsHelpersKeepTheirRules() {
        int shown = 0, steps = 0;
        // The shown score has to reach its target within 100 steps. A gap of 7 or 5 closes in one
        // step.
        while (shown != 1000 && steps++ < 100)
            shown = RKLib.ChgScore(1000, shown);
        assertEquals(1000, shown);
        assertEquals(7, RKLib.ChgScore(7, 0));
        assertEquals(0, RKLib.ChgScore(0, 5));
        // Counts decimal digits, and 0 counts as one digit.
        assertEquals(1, RKLib.KetaGet(0));
        assertEquals(2, RKLib.KetaGet(10));
        assertEquals(6, RKLib.KetaGet(999999));
        // Boxes that overlap by one unit hit. A box that only touches the other's edge at x 10
        // does not.
        assertTrue(RKLib.BoxHitChk(new CRect(0, 0, 10, 10), new CRect(9, 9, 10, 10)));
        assertFalse(RKLib.BoxHitChk(new CRect(0, 0, 10, 10), new CRect(10, 0, 10, 10)));
        // Straight up on screen (y -1) gives 90 degrees, straight down gives 270 and up-left gives
        // 135.
        assertEquals(90.0f, RKLib.AngleGet(new CPoint(0, -1), new CPoint()), 1e-4);
        assertEquals(270.0f, RKLib.AngleGet(new CPoint(0, 1), new CPoint()), 1e-4);
        assertEquals(135.0f, RKLib.AngleGet(new CPoint(-1, -1), new CPoint()), 1e-4);
        for (int i = 0; i < 200; i++) {
            int r = RKLib.grndnp(2);
            assertTrue(r >= -2 && r <= 2);
            assertTrue(RKLib.rand(3) < 3);
        }
        assertEquals(0.0f, RKLib.getSinf360(0, 10), 1e-6);
        assertEquals(1.0f, RKLib.getSinf360(90, 360), 1e-6);
    }

    @Test
    public void screenEdgesAndLogicalPointsFollowTheDisplay() {
        // At 640 px wide, a height of 1136 px is 568 logical units. That is 88 more than 480, so
        // the top edge sits at -44 and the bottom edge at 480 + 44 = 524.
        RKLib.setGrpic(640, 1136);
        assertFalse(RKLib.smalldisp);
        assertEquals(-44, RKLib.pHU());
        assertEquals(524, RKLib.pHD());
        CPoint p = CPoint.center(20, 26);
        assertEquals(40, p.x, 0);
        assertEquals(996, p.y, 0);
        // A height of 853 px counts as a small display, and its edges stay at 0 and 480.
        RKLib.setGrpic(640, 853);
        assertTrue(RKLib.smalldisp);
        assertEquals(0, RKLib.pHU());
        assertEquals(480, RKLib.pHD());
        CRect r = CRect.center(10, 20, 30, 40);
        assertEquals(920, r.y, 0);
        assertEquals(60, r.w, 0);
        RKLib.setGrpic(640, 960);
        // With the flag false, url becomes a store search for the publisher.
        RKLib.PackageSet("com.eltemex.bowgun", false);
        assertEquals("market://search?q=pub:eltemex", RKLib.url.toString());
    }

    @Test
    public void touchFlagsGoDownHeldUpNoneAndKeepAOneFrameTap() {
        Activity act = Robolectric.buildActivity(Activity.class).get();
        View view = new View(act);
        AndroidInput in = new AndroidInput(act, view, 1, 1);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 30, 40, 0));
        int[] flags = new int[5];
        // Flags lag one loop behind the events. The first loop after the down still reads 0, then
        // 2, then 1 while held, then -1 after the up, which is sent after the second read.
        // flags[4] is never written and stays 0.
        for (int i = 0; i < 4; i++) {
            in.touchLoop();
            flags[i] = in.getTouchFlg(0);
            if (i == 1) {
                assertEquals(1, in.getTouchCount());
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 31, 41, 0));
            }
        }
        assertArrayEquals(new int[] { 0, 2, 1, -1, 0 }, flags);
        assertEquals(0, in.getTouchCount());
        CPoint pos = in.getTouchPos(0);
        // Changing the returned point must not change the stored position.
        pos.x = 0;
        assertEquals(31, in.getTouchPos(0).x, 0);
        // A down and an up before any loop still give one frame of 1, after a first loop that
        // reads 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        in.touchLoop();
        assertEquals(0, in.getTouchFlg(0));
        in.touchLoop();
        assertEquals(1, in.getTouchFlg(0));
    }

    @Test
    @Config(qualifiers = "w320dp-h568dp-mdpi")
    public void aTallDisplayCentresTheAreaAndTouchesFollow() {
        Play p = new Play();
        p.start();
        p.frames(40);
        assertEquals(-44, RKLib.pHU());
        p.tap(160, 364 + 44);
        p.frames(30);
        assertTrue(p.activity.getCurrentScreen() instanceof OptionScreen);
        p.tap(20, 70);
        p.frames(30);
        assertTrue(p.activity.getCurrentScreen() instanceof MainMenuScreen);
    }

    @Test
    public void anInterstitialIsAskedForOnTheFirstOfEveryFourPushes() throws Exception {
        Play p = new Play();
        p.start();
        boolean[] shown = new boolean[6];
        for (int i = 0; i < 6; i++) {
            gDat.adInterPush(p.activity);
            shown[i] = p.activity.picflgInter();
            Thread.sleep(30);
            p.idle();
            assertFalse(p.activity.picflgInter());
        }
        assertArrayEquals(new boolean[] { true, false, false, false, true, false }, shown);
    }

    /**
     * Starts a game, sets the shot level to one, then checks a fairy's effect. After two frames
     * the fairy count is 1, the shot level is two and character slot 0's flag is 0.
     */
    @Test
    public void fairiesRaiseTheShotLevelShotFairiesLowerItAndTheGoalClears() {
        Play p = new Play();
        p.start();
        p.frames(40);
        Settings.setOther(Settings.OTHERD_OPT_POWER, 1); // without its accessory set: no effect
        p.tap(160, 268);
        p.frames(30);
        GameScreen g = (GameScreen) p.activity.getCurrentScreen();
        p.tap(160, 450);
        assertEquals(GameScreen.SHOTF_ONE, g.gm.shotflg);
        JobsTest.chara(g, 0, 10, 32, 470, 12, 5);
        p.frames(2);
        assertEquals(1, g.gm.fairy);
        assertEquals(GameScreen.SHOTF_TWO, g.gm.shotflg);
        assertEquals(0, g.gm.ch[0].flg);
        JobsTest.chara(g, 0, 10, 160, 150, 3, 0);
        // After a second character is set and the screen is held for 20 frames, the shot level
        // falls back to one and atknum[10] counts one.
        p.hold(160, 420, 20);
        assertEquals(GameScreen.SHOTF_ONE, g.gm.shotflg);
        assertEquals(1, g.gm.atknum[10]);
        // With one fairy short of the goal, the next fairy clears the stage. The state becomes 4,
        // CLEAR_E is set and the score is stored as mode 0's first rank.
        g.gm.fairy = g.gm.fgoal - 1;
        JobsTest.chara(g, 1, 10, 288, 478, 12, 5);
        p.frames(1);
        assertEquals(4, g.gm.gmst);
        assertEquals(1, Settings.getOther(Settings.OTHERD_CLEAR_E));
        assertEquals(g.gm.score, Settings.getScore(0, 0));
    }
}
