/*
 * Drives the whole app under Robolectric through Play and checks each screen's job by its effects:
 * the current screen, gDat and Settings values, MediaPlayer shadows, opened links and written
 * files. launch records every MediaPlayer shadow in the order they are made, so players.get(0) is
 * the first track. Tests move between screens by tapping logical points, then running SWITCH
 * frames. Several tests write GameScreen's gm directly to place an enemy or set a score.
 */
package com.eltemex.bowgun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.khronos.opengles.GL10StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import lib.eltemex.CPoint;
import lib.eltemex.RKLib;

/**
 * One test a job of the program, driven as Play drives it: touches at logical points on a
 * 320 x 480 px display, frames, the back key, the menu, pause and resume.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Frames run after a tap that changes the screen, before the next check.
     */
    static final int SWITCH = 30;
    List<ShadowMediaPlayer> players = new ArrayList<>();

    Play launch() {
        // Each MediaPlayer made from now on is recorded with its shadow, so tests can read its
        // volume, position and playing state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Play p = new Play();
        p.start();
        return p;
    }

    Play menu() {
        Play p = launch();
        // 40 frames take the splash screen through loading to the main menu, as the first test
        // checks.
        p.frames(40);
        return p;
    }

    Object screen(Play p) {
        return p.activity.getCurrentScreen();
    }

    void go(Play p, float x, float y) {
        p.tap(x, y);
        p.frames(SWITCH);
    }

    GameScreen game(Play p) {
        // START at level 0 goes straight to GameScreen.
        go(p, 160, 268);
        p.tap(160, 450);
        return (GameScreen) screen(p);
    }

    /**
     * Writes one character slot directly: flag, logical position, full life and vertical speed.
     */
    static void chara(GameScreen g, int no, int flg, float x, float y, int life, float spdy) {
        g.gm.ch[no].flg = flg;
        g.gm.ch[no].pos = new CPoint(x, y);
        g.gm.ch[no].life = g.gm.ch[no].lifemax = life;
        g.gm.ch[no].spdy = spdy;
    }

    /** Ends the game with an enemy at the wall, then waits out the hold on the end screen. */
    static void wallHit(Play p, GameScreen g) {
        // Slot 19 is put at logical (300, 399) with speed 4; one frame lets the game end at the
        // wall, then gfps + 2 = 32 frames outlast the hold on the end screen.
        chara(g, 19, 1, 300, 399, 3, 4);
        p.frames(1);
        p.frames(RKLib.gfps + 2);
    }

    @Test
    public void launchLoadsSavedDataSplashAssetsThenMenuWithMusic() {
        // A saved BGM level of 4 before launch shows loading works: it comes back through Settings
        // and as volume 0.8 on the first player, level / 5.
        RuntimeEnvironment.getApplication().getSharedPreferences("gamedat", 0).edit()
                .putInt("otherdata" + Settings.OTHERD_BGM, 4).commit();
        Play p = launch();
        assertTrue(screen(p) instanceof FirstLoadScreen);
        assertEquals(4, Settings.getOther(Settings.OTHERD_BGM));
        p.frames(40);
        assertTrue(screen(p) instanceof MainMenuScreen);
        assertEquals(gDat.GMSTATE_MAINMENU, gDat.now_state);
        assertEquals(Assets.PTS_MAX, Assets.gp_reg.length);
        assertTrue(Assets.music_game[Assets.MUSICNO_MENU].isPlaying());
        assertEquals(0.8f, players.get(0).getLeftVolume(), 1e-6);
    }

    @Test
    public void mainMenuStartGoesToGameAtLevelZeroElseModeSelect() {
        Play p = menu();
        // Menu buttons by logical y: 268 start, 316 score, 364 options; back returns to the menu
        // after each.
        go(p, 160, 316);
        assertTrue(screen(p) instanceof ScoreScreen);
        p.back();
        p.frames(SWITCH);
        go(p, 160, 364);
        assertTrue(screen(p) instanceof OptionScreen);
        p.back();
        p.frames(SWITCH);
        go(p, 160, 268);
        assertTrue(screen(p) instanceof GameScreen);
        p.back();
        p.frames(SWITCH);
        // From level 1 on, START opens mode select instead.
        Settings.setOther(Settings.OTHERD_LEVEL, 1);
        go(p, 160, 268);
        assertTrue(screen(p) instanceof ModeSeleScreen);
    }

    @Test
    public void debugSpotsSwitchMusicOnlyInADebuggableBuild() throws Exception {
        Play p = menu();
        // (32, 192) is a debug spot that does nothing until the package is marked debuggable; the
        // pause and resume make the app pick up the new flag.
        p.tap(32, 192);
        assertFalse(Assets.music_game[Assets.MUSICNO_GAME].isPlaying());
        shadowOf(p.activity.getPackageManager()).getInternalMutablePackageInfo(
                p.activity.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        p.pause();
        p.resume();
        p.tap(32, 192);
        assertTrue(Assets.music_game[Assets.MUSICNO_GAME].isPlaying());
        assertFalse(Assets.music_game[Assets.MUSICNO_MENU].isPlaying());
        // (32, 128) switches back to the menu track.
        p.tap(32, 128);
        assertTrue(Assets.music_game[Assets.MUSICNO_MENU].isPlaying());
    }

    @Test
    public void promotionIconsAndLuckyButtonOpenTheirStoreLinks() {
        Play p = menu();
        // The icons at the bottom corners open the first and the fourth link of the shipped list.
        p.tap(28, 440);
        assertEquals("market://details?id=com.example.promo1", p.link);
        p.tap(292, 440);
        assertEquals("market://details?id=com.example.promo4", p.link);
        // Cleared so the match below cannot pass on the earlier link.
        p.link = "";
        p.tap(160, 440);
        p.frames(6);
        // The button between the icons opens one of the four links, picked at random.
        assertTrue(p.link, p.link.matches("market://details\\?id=com\\.example\\.promo[1-4]"));
        assertTrue(screen(p) instanceof MainMenuScreen);
    }

    @Test
    public void modeSelectPicksUnlockedModeWeaponAndSavesAccessories() {
        Play p = menu();
        // Settings written directly unlock what the taps below choose: a second mode, a weapon and
        // accessories.
        Settings.setOther(Settings.OTHERD_LEVEL, 12);
        Settings.setOther(Settings.OTHERD_STAGEF2, 1);
        Settings.setOther(Settings.OTHERD_WEAPONF3, 1);
        Settings.setOther(Settings.OTHERD_OPT_SCORE, 2);
        Settings.setOther(Settings.OTHERD_OPT_SHOT, 1);
        Settings.setOther(Settings.OTHERD_OPT_POWER, 1);
        go(p, 160, 268);
        assertTrue(screen(p) instanceof ModeSeleScreen);
        p.tap(260, 142); // a third mode is locked: nothing there
        p.frames(3);
        assertEquals(0, gDat.mode);
        // Taps the second mode, a weapon and an accessory, three frames each; the asserts read
        // them back as mode 1, shot 1 and accessory 2 on.
        for (float[] button : new float[][] { { 210, 142 }, { 210, 232 }, { 220, 334 } }) {
            p.tap(button[0], button[1]);
            p.frames(3);
        }
        assertEquals(1, gDat.mode);
        assertEquals(1, gDat.shot);
        assertTrue(gDat.exopt[2]);
        // (160, 420) starts the game, which takes the choice: mode 1, weapon 1, fgoal 5,
        // SHOTF_TWO.
        go(p, 160, 420);
        GameScreen g = (GameScreen) screen(p);
        assertEquals(1, g.gm.mode);
        assertEquals(1, g.gm.weapon);
        assertEquals(5, g.gm.fgoal);
        assertEquals(GameScreen.SHOTF_TWO, g.gm.shotflg);
        // The flag is zeroed in memory and then reloaded, which shows the choice was saved to
        // storage.
        Settings.setOther(Settings.OTHERD_SEL_OPT + 2, 0);
        Settings.load();
        assertEquals(1, Settings.getOther(Settings.OTHERD_SEL_OPT + 2));
    }

    @Test
    public void gameHitsScoreAndEndsAtTheWallSavingScoreAndKills() {
        Play p = menu();
        GameScreen g = game(p);
        // Slot 0 holds an enemy at (160, 120) with 6 life; holding (160, 420) for 25 frames counts
        // one hit in atknum[1] and lifts the score above 3.
        chara(g, 0, 1, 160, 120, 6, 0);
        p.hold(160, 420, 25);
        assertEquals(1, g.gm.atknum[1]);
        assertTrue(g.gm.score > 3);
        wallHit(p, g);
        // The game end copies the score to gDat and to the first slot of the score table, adds the
        // kill to its counter and writes a .dat file in the app's files.
        assertEquals(g.gm.score, gDat.score);
        assertEquals(g.gm.score, Settings.getScore(0, 0));
        assertEquals(1, Settings.getOther(Settings.OTHERD_ATK_ENEMY + 1));
        assertTrue(new File(p.activity.getFilesDir(), ".dat").exists());
        // (160, 240) on the end screen opens the results.
        go(p, 160, 240);
        assertTrue(screen(p) instanceof ResultScreen);
    }

    @Test
    public void gamePausesThenContinuesOrGoesToTitle() {
        Play p = menu();
        GameScreen g = game(p);
        // (32, 74) pauses with gmst 2, (160, 192) continues with gmst 1, and after a second pause
        // (160, 232) returns to the menu.
        p.tap(32, 74);
        p.frames(3);
        assertEquals(2, g.gm.gmst);
        p.tap(160, 192);
        p.frames(3);
        assertEquals(1, g.gm.gmst);
        p.tap(32, 74);
        p.frames(3);
        go(p, 160, 232);
        assertTrue(screen(p) instanceof MainMenuScreen);
    }

    @Test
    public void resultCountsExperienceThroughLevelUpBonusThenOkToModeSelect() {
        Play p = menu();
        GameScreen g = game(p);
        // With a score of 2500, 100 frames of counting reach level 1 and set OTHERD_OPT_SCORE to
        // 2; the tap and 100 more frames leave experience at 1500.
        g.gm.score = 2500;
        wallHit(p, g);
        go(p, 160, 240);
        p.frames(100);
        assertEquals(1, Settings.getOther(Settings.OTHERD_LEVEL));
        assertEquals(2, Settings.getOther(Settings.OTHERD_OPT_SCORE));
        p.tap(160, 396);
        p.frames(100);
        assertEquals(1500, Settings.getOther(Settings.OTHERD_EXP));
        go(p, 160, 396);
        assertTrue(screen(p) instanceof ModeSeleScreen);
    }

    @Test
    public void scoreTableShowsUnlockedModesAndGoesBack() {
        Play p = menu();
        Settings.setOther(Settings.OTHERD_STAGEF2, 1);
        // A second mode unlocked and a score sent for it give the table two modes to show; (20,
        // 70) is BACK.
        Settings.scoreSend(1, 1234);
        go(p, 160, 316);
        assertTrue(screen(p) instanceof ScoreScreen);
        p.frames(2);
        go(p, 20, 70);
        assertTrue(screen(p) instanceof MainMenuScreen);
    }

    @Test
    public void optionsStepAndWrapVolumesChangeMusicAtOnceAndSaveOnBack() {
        Play p = menu();
        go(p, 160, 364);
        // (256, 226) steps BGM to 3, and the playing track takes volume 0.6 at once, level / 5.
        p.tap(256, 226);
        p.frames(3);
        assertEquals(3, Settings.getOther(Settings.OTHERD_BGM));
        assertEquals(0.6f, players.get(0).getLeftVolume(), 1e-6);
        // SE starts at 0: (160, 310) wraps it down to 5, then (256, 310) wraps it up to 0.
        Settings.setOther(Settings.OTHERD_SE, 0);
        p.tap(160, 310);
        p.frames(3);
        assertEquals(5, Settings.getOther(Settings.OTHERD_SE));
        p.tap(256, 310);
        p.frames(3);
        assertEquals(0, Settings.getOther(Settings.OTHERD_SE));
        go(p, 20, 70);
        assertTrue(screen(p) instanceof MainMenuScreen);
        // load undoes the change made in memory, so the 3 read back is the value saved by back.
        Settings.setOther(Settings.OTHERD_BGM, 1);
        Settings.load();
        assertEquals(3, Settings.getOther(Settings.OTHERD_BGM));
    }

    @Test
    public void backKeyLeadsEachScreenHomeAndClosesTheAppOnTheMenu() {
        Play p = menu();
        // Back from score, options and game each returns to the menu, and from mode select too;
        // only on the menu does back finish the activity.
        for (float[] button : new float[][] { { 160, 316 }, { 160, 364 }, { 160, 268 } }) {
            go(p, button[0], button[1]);
            p.back();
            p.frames(SWITCH);
            assertTrue(screen(p) instanceof MainMenuScreen);
        }
        Settings.setOther(Settings.OTHERD_LEVEL, 1);
        go(p, 160, 268);
        p.back();
        p.frames(SWITCH);
        assertTrue(screen(p) instanceof MainMenuScreen);
        assertFalse(p.activity.isFinishing());
        p.back();
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void reopenedAfterTheBackKeyPlaysOnlyItsOwnMusic() throws Exception {
        Play closed = menu();
        // The closed instance's two tracks stay stopped; of the relaunch's two, only the menu
        // track and then the game track play, and pause stops both.
        closed.back();
        closed.pause();
        Play p = new Play();
        p.launch();
        p.frames(40);
        assertEquals(Arrays.asList(false, false, true, false), playing());
        go(p, 160, 268);
        assertEquals(Arrays.asList(false, false, false, true), playing());
        p.pause();
        assertEquals(Arrays.asList(false, false, false, false), playing());
    }

    /** Whether each player plays, in the order they were made: menu and game track a launch. */
    List<Boolean> playing() {
        return players.stream().map(ShadowMediaPlayer::isReallyPlaying).collect(Collectors.toList());
    }

    @Test
    public void moreAppsMenuItemOpensTheMakersStoreSearch() {
        Play p = menu();
        p.menu();
        assertEquals("market://search?q=pub:eltemex", p.link);
    }

    @Test
    public void pauseStopsMusicAndResumeCarriesOnWithTexturesReloaded() throws Exception {
        Play p = menu();
        p.pause();
        assertFalse(Assets.music_game[Assets.MUSICNO_MENU].isPlaying());
        // The position saved at pause must be where resume carries on.
        int at = players.get(0).getCurrentPositionRaw();
        assertTrue(at > 0);
        p.resume();
        assertTrue(Assets.music_game[Assets.MUSICNO_MENU].isPlaying());
        assertEquals(at, players.get(0).getCurrentPositionRaw());
        // Each reload generates texture ids afresh, so the last id recorded by the GL proxy after
        // resume is expected to be 5.
        assertEquals(5, ((GL10StandIn) Proxy.getInvocationHandler(p.gl)).lastTextureId);
        go(p, 160, 364);
        assertTrue(screen(p) instanceof OptionScreen);
    }

    @Test
    public void pausedBeforeItsFirstSurfaceTheGameStartsWhenResumed() throws Exception {
        // State is reset as for a new process, then the activity is created and paused before any
        // surface exists; resume must still start loading.
        Play.newProcess();
        Play p = new Play();
        p.create();
        p.pause();
        p.resume();
        p.frames(40);
        assertTrue(screen(p) instanceof MainMenuScreen);
    }

    @Test
    public void bannerShowsAndEveryFourthGameEndAsksForAnInterstitial() throws Exception {
        Play p = menu();
        // The banner slot is visible with an AdView in it; the first game end raises the
        // interstitial count to 1, and after a short wait and idle no interstitial shows.
        LinearLayout slot = p.activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(slot.getChildAt(0) instanceof AdView);
        GameScreen g = game(p);
        wallHit(p, g);
        assertEquals(1, Settings.getOther(Settings.OTHERD_AD_INTER));
        Thread.sleep(50);
        p.idle();
        assertFalse(p.activity.picflgInter());
        go(p, 160, 240);
        assertTrue(screen(p) instanceof ResultScreen);
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp-mdpi")
    public void touchesLandOnWhatIsDrawnOnAFlatDisplay() {
        Play p = menu();
        // On 480 x 640 px, h * 640 = 409600 is below 960 * w = 460800, so smalldisp is set and
        // mheight stays 960.
        assertTrue(RKLib.smalldisp);
        // The camera shows world x -40..680 and y 0..960 here: OPTION and BACK, near their right edges.
        for (CPoint world : new CPoint[] { CPoint.center(220, 364), CPoint.center(30, 70) })
            go(p, (world.x + 40) / 720 * 480, (1 - world.y / 960) * 640);
        // bef_state keeps the option screen visited before BACK, so both taps hit their buttons.
        assertEquals(gDat.GMSTATE_OPTION, gDat.bef_state);
        assertTrue(screen(p) instanceof MainMenuScreen);
    }
}
