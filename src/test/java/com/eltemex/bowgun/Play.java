package com.eltemex.bowgun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program's start under Robolectric, its host here. Robolectric never gives the GL view a
 * surface, so this does the host's part: it creates the surface with the GL stand-in, draws the
 * frames, sends touches to the GL view and the back key and menu item to the activity, and drives
 * pause and resume. Run with -Dplay.script=FILE, one action a line: tap X Y, hold X Y N, frames N,
 * back, menu, pause, resume. The display is 320 x 480 px, one pixel a logical unit.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
    BowgunActivity activity;
    ActivityController<BowgunActivity> controller;
    GLSurfaceView view;
    GL10 gl;
    String link = "";

    /** Launches the game as a newly started process does; this JVM outlives one launch. */
    public void start() {
        newProcess();
        launch();
    }

    /** Sets back what a newly started process holds and a launch reads. */
    static void newProcess() {
        Assets.stopMusic();
        Assets.firstload = false;
        gDat.score = 0;
        gDat.now_state = gDat.next_state = gDat.bef_state = gDat.GMSTATE_MAINMENU;
    }

    /** Launches the game again in the process that the last launch left. */
    public void launch() {
        create();
        surface();
    }

    /** The activity through its resume, before the GL view has a surface. */
    void create() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        controller = Robolectric.buildActivity(BowgunActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.glSurface);
    }

    /** A new GL surface, as a device gives at start and after a resume. */
    void surface() {
        gl = GL10StandIn.create();
        activity.onSurfaceCreated(gl, null);
        activity.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            activity.onDrawFrame(gl);
            idle();
        }
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) link = intent.getDataString();
    }

    /** A finger comes in real time, after the work that the game posted from its threads. */
    void touch(int action, float x, float y) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    public void hold(float x, float y, int n) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(n);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void tap(float x, float y) {
        hold(x, y, 1);
    }

    public void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    public void menu() {
        Menu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(0));
        idle();
    }

    /**
     * GLGame.onPause waits for the render thread, so frames go on on one until it returns. A first
     * surface that has not come yet comes while it waits.
     */
    public void pause() throws InterruptedException {
        Thread main = Thread.currentThread();
        Thread render = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(20);
                    if (gl == null && main.getState() == Thread.State.WAITING)
                        surface();
                    if (gl != null)
                        activity.onDrawFrame(gl);
                }
            } catch (InterruptedException e) {
                // paused
            }
        });
        // An exception that escapes the render thread ends the process, as it does on a device;
        // onPause would wait for that thread forever.
        render.setUncaughtExceptionHandler((thread, e) -> {
            e.printStackTrace(new PrintStream(new FileOutputStream(FileDescriptor.err), true));
            Runtime.getRuntime().halt(1);
        });
        render.start();
        controller.pause();
        render.interrupt();
        render.join();
        idle();
    }

    public void resume() {
        controller.resume();
        surface();
        idle();
    }

    String line() {
        String s = "screen=" + activity.getCurrentScreen().getClass().getSimpleName()
                + " state=" + gDat.now_state + " score=" + gDat.score
                + " level=" + Settings.getOther(Settings.OTHERD_LEVEL)
                + " exp=" + Settings.getOther(Settings.OTHERD_EXP)
                + " bgm=" + Settings.getOther(Settings.OTHERD_BGM)
                + " se=" + Settings.getOther(Settings.OTHERD_SE)
                + (link.isEmpty() ? "" : " link=" + link);
        link = "";
        return s;
    }

    @Test
    public void play() throws Exception {
        start();
        System.out.println("start: " + line());
        for (String action : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
            String[] a = action.trim().split("\\s+");
            switch (a[0]) {
            case "tap": tap(Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
            case "hold": hold(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Integer.parseInt(a[3])); break;
            case "frames": frames(Integer.parseInt(a[1])); break;
            case "back": back(); break;
            case "menu": menu(); break;
            case "pause": pause(); break;
            case "resume": resume(); break;
            default: continue;
            }
            System.out.println(action.trim() + ": " + line());
        }
    }
}
