/*
 * Base activity that hosts the OpenGL surface, drives the current Screen from the render thread,
 * and manages a banner and an interstitial ad. The UI thread and the render thread share state
 * under the stateChanged lock: onSurfaceCreated sets Running, and onPause asks for Paused or
 * Finished and blocks until onDrawFrame pauses the screen and answers with Idle. Subclasses supply
 * the start screen, built on the first surface. Ad view work is posted to handler, which belongs
 * to the UI thread because the activity is built there.
 */
package ralvira.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import ralvira.framework.Audio;
import ralvira.framework.FileIO;
import ralvira.framework.Game;
import ralvira.framework.Graphics;
import ralvira.framework.Input;
import ralvira.framework.Screen;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.eltemex.bowgun.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.RKLib;

public abstract class GLGame extends Activity implements Game, GLSurfaceView.Renderer {
    /**
     * Initialized until the first surface; Idle once the render thread has acknowledged a pause or
     * finish.
     */
    enum GLGameState {
        Initialized,
        Running,
        Paused,
        Finished,
        Idle
    }

    GLSurfaceView glView;
    GLGraphics glGraphics;
    GLGameState state = GLGameState.Initialized;
    public Screen screen = null;
    /**
     * Lock and monitor for state; onPause waits on it and the render thread notifies it.
     */
    Object stateChanged = new Object();
    /**
     * Time of the last frame in nanoseconds, reset on each surface creation so time spent without
     * a surface is not counted in the next deltaTime.
     */
    long startTime = System.nanoTime();
    FileIO fileIO;
    Input input;
    Audio audio;

    private AdView adView;
    private InterstitialAd admob_interstitial;

    private LinearLayout llayout;
    boolean adviewflg=false;
    boolean adviewrun=false;
    /**
     * True from a showInter call until the interstitial closes, fails to load or turns out not to
     * be ready; read through picflgInter.
     */
    private boolean adinter_pic;

    Handler handler = new Handler();

    /**
     * Lets only one showInter post be pending at a time.
     */
    boolean adinterrun=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        adinter_pic = false;

        // The interstitial is set up before the banner because the banner's listener loads it.
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getString(R.string.admob_inter));
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adinter_pic = false;
                RKLib.Log("ad inter closed");
                AdRequest adRequest = new AdRequest.Builder().build();
                admob_interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adinter_pic = false;
                RKLib.Log("ad inter failed to load");
            }

            @Override
            public void onAdLeftApplication() {
                RKLib.Log("ad inter left apps");
            }

            @Override
            public void onAdOpened() {
                RKLib.Log("ad inter opened");
            }

            @Override
            public void onAdLoaded() {
                RKLib.Log("ad inter loaded");
            }
        });

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                RKLib.Log("ad banner loaded");
                // The first interstitial load is chained to the banner's first successful load,
                // and later banner loads refill it only when none is ready.
                if (!admob_interstitial.isLoaded()) {
                    AdRequest interadRequest = new AdRequest.Builder().build();
                    admob_interstitial.loadAd(interadRequest);
                }
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The banner lives in the adView container, which starts visible; the GL surface uses this
        // activity as renderer.
        llayout = findViewById(R.id.adView);
        llayout.setVisibility(View.VISIBLE);
        llayout.addView(adView);

        glView = findViewById(R.id.glSurface);
        glView.setRenderer(this);

        int w, h;

        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        w = RKLib.gwidth;
        // Keep the logical width fixed and scale the height to the screen's aspect ratio. For
        // example, with gwidth 640 on a 1080x1920 display, h = ceil(640/1080*1920) = ceil(1137.8) =
        // 1138.
        h = (int) Math.ceil((RKLib.gwidth *1.0f / metrics.widthPixels) * metrics.heightPixels);
        RKLib.Log("w:" + w + " h:" + h + " | dw:" + metrics.widthPixels + " dh" + metrics.heightPixels);

        // GLGraphics gets the logical size w by h and the physical pixel size.
        glGraphics = new GLGraphics(glView, w, h, metrics.widthPixels, metrics.heightPixels);
        fileIO = new AndroidFileIO(getAssets());
        audio = new AndroidAudio(this);
        input = new AndroidInput(this, glView, 1, 1);

        RKLib.Log("debug ");
    }

    /**
     * The banner is destroyed before the framework teardown.
     */
    @Override
    public void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
        // Activity, GL view and banner resume in that order; onPause undoes them in reverse.
        adView.resume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glGraphics.setGL(gl);
        // This runs again whenever a new surface is created. Only the first run, with no screen yet,
        // builds the start screen, even if a pause came before it; later runs resume that screen.
        synchronized (stateChanged) {
            if (screen == null)
                screen = getStartScreen();
            state = GLGameState.Running;
            screen.resume();
            startTime = System.nanoTime();
            stateChanged.notifyAll();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // State is copied under the lock and the frame runs outside it; a change made after the
        // copy is handled on the next frame.
        GLGameState state = null;

        synchronized (stateChanged) {
            state = this.state;
        }

        if (state == GLGameState.Running) {
            // Seconds since the last frame; a gap of 16,666,667 ns gives about 0.0167.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            screen.update(deltaTime);
            screen.present(deltaTime);
        }

        // Pause acknowledgment: the screen is paused on the render thread, then Idle wakes the
        // waiting onPause.
        if (state == GLGameState.Paused) {
            screen.pause();
            synchronized (stateChanged) {
                this.state = GLGameState.Idle;
                stateChanged.notifyAll();
            }
        }

        // When the activity is finishing the screen is also disposed.
        if (state == GLGameState.Finished) {
            screen.pause();
            screen.dispose();
            synchronized (stateChanged) {
                this.state = GLGameState.Idle;
                stateChanged.notifyAll();
            }
        }

    }

    @Override
    public void onPause() {
        RKLib.Log("onPause start");
        synchronized (stateChanged) {
            // The UI thread blocks here until the render thread answers. If onSurfaceCreated set
            // Running in the meantime, its notify also wakes this wait, so the request is made
            // again; an interrupt just waits again.
            state = this.isFinishing() ? GLGameState.Finished: GLGameState.Paused;
            while(true) {
                try {
                    RKLib.Log("stateChanged wait start | " + (state));
                    stateChanged.wait();
                    if (state == GLGameState.Running) {
                        state = this.isFinishing() ? GLGameState.Finished : GLGameState.Paused;
                        RKLib.Log("retry");
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    continue;
                }

            }
            RKLib.Log("stateChanged wait end | " + (state));
        }
        // glView.onPause comes after the handshake because it stops the render thread, which must
        // still run onDrawFrame to answer the request.
        adView.pause();
        glView.onPause();
        super.onPause();
        RKLib.Log("onPause end");
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public FileIO getFileIO() {
        return fileIO;
    }

    @Override
    public Graphics getGraphics() {
        // Only the GL path exists; callers use getGLGraphics.
        throw new IllegalStateException("We are using OpenGL!");
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public void setScreen(Screen screen) {
        // A null screen is rejected before anything changes.
        if (screen == null)
            throw new IllegalArgumentException("Screen must not be null");

        // The old screen is paused and disposed before the new one is resumed and updated once
        // with a zero delta, and only then installed.
        if (this.screen != null) {
            this.screen.pause();
            this.screen.dispose();
        }
        screen.resume();
        screen.update(0);

        this.screen = screen;
    }

    public Screen getCurrentScreen() {
        return screen;
    }

    /**
     * Acts only when the requested visibility changes. View work is posted to handler. adviewrun
     * allows one pending post at a time; the post reads adviewflg when it runs, so a later change
     * is still applied. Both flags are read and set under this activity's lock, which the post
     * holds from its read to its release of adviewrun.
     */
    public synchronized void ShowAd(boolean show){
        if(adviewflg!=show){
            adviewflg=show;
            if(!adviewrun){
                adviewrun=true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (GLGame.this) {
                                    // INVISIBLE hides the banner but keeps its layout space;
                                    // showing again also requests a fresh banner.
                                    llayout.setVisibility(adviewflg ? View.VISIBLE : View.INVISIBLE);
                                    if(adviewflg){
                                        AdRequest adRequest = new AdRequest.Builder().build();
                                        adView.loadAd(adRequest);
                                    }
                                    adviewrun=false;
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Reloads the banner only while it is meant to be shown. It shares the adviewrun guard, and the
     * lock, with ShowAd.
     */
    public synchronized void reloadAd(){
        if(!adviewrun){
            adviewrun=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (GLGame.this) {
                                if(adviewflg){
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    adView.loadAd(adRequest);
                                }
                                adviewrun=false;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Sets adinter_pic at once, so picflgInter reports true before the post runs. On the UI thread
     * the ad is shown if loaded; otherwise the flag is cleared and a load starts, so that call
     * shows nothing.
     */
    public void showInter(){
        RKLib.Log("show inter");
        if(!adinterrun){
            adinterrun=true;
            adinter_pic=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(admob_interstitial.isLoaded()){
                                admob_interstitial.show();
                                RKLib.Log("ad show");
                            }else{
                                adinter_pic=false;
                                admob_interstitial.loadAd(new AdRequest.Builder().build());
                            }
                            // Cleared after the post, so further calls made before it runs are
                            // dropped rather than queued.
                            adinterrun=false;
                        }
                    });
                }
            }).start();
        }
    }
    public boolean picflgInter(){return adinter_pic;}
}
