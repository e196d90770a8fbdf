/*
 * Game activity that loads saved settings and assets once, starts on the first-load screen, routes
 * the back button by game state, and ties music to the activity lifecycle. On the first surface,
 * super.onSurfaceCreated calls getStartScreen, which loads settings from the "gamedat" preferences
 * and clears settingsUnloaded, so the check in onSurfaceCreated finds them loaded. That first
 * surface then runs the full asset load and clears firstTimeCreate; each later surface takes the
 * reload path instead.
 */
package com.eltemex.bowgun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import ralvira.framework.Screen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import lib.eltemex.RKGameActivity;
import lib.eltemex.RKGraphic;
import lib.eltemex.RKLib;

public class BowgunActivity extends RKGameActivity {
    /**
     * True until settings have been loaded by either getStartScreen or onSurfaceCreated.
     */
    boolean settingsUnloaded = true;
    /**
     * Stays true until the first surface has finished its full asset load; it gates
     * getStartScreen, onSurfaceCreated and backPush.
     */
    boolean firstTimeCreate = true;

    SharedPreferences spref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Screen getStartScreen() {
        // Clears settingsUnloaded so onSurfaceCreated does not load the settings a second time
        // after this has already done it.
        if(firstTimeCreate){
            settingsUnloaded = false;

            spref = getSharedPreferences("gamedat", MODE_PRIVATE);
            Settings.initload(this, spref);
        }
        return new FirstLoadScreen(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config){
        // Must come first: it sets GL on the graphics and, on the first surface, builds the start
        // screen and so loads the settings.
        super.onSurfaceCreated(gl, config);

        // Runs on every surface creation, before the asset load or reload below.
        RKLib.PackageSet(this.getPackageName(), isDebuggable());
        RKGraphic.Init();
        gDat.init();

        if(firstTimeCreate){
            if(settingsUnloaded){
                settingsUnloaded = false;

                spref = getSharedPreferences("gamedat", MODE_PRIVATE);
                Settings.initload(this, spref);
            }

            Assets.f_load(this);

            firstTimeCreate = false;
        }else{
            Assets.reload();
        }
    }

    @Override
    public void backPush() {
        // The screen is set before firstTimeCreate is cleared, so this keeps back presses from
        // reaching a screen before loading is done.
        if(firstTimeCreate) return;
        // The screen's own handler runs before the state switch below.
        screen.backpush();

        // Closing stops the track too: Assets' statics outlive the activity in a process that
        // Android keeps, and the next launch must start its own menu track.
        // The main menu closes the app. The game and the result go to the main menu or mode select
        // depending on OTHERD_LEVEL, and the other screens go to the main menu.
        switch(gDat.now_state){
            case gDat.GMSTATE_MAINMENU: finish(); Assets.stopMusic(); break;
            case gDat.GMSTATE_GAME: {
                if(Settings.getOther(Settings.OTHERD_LEVEL) == 0)
                    gDat.pushState(gDat.GMSTATE_MAINMENU);
                else
                    gDat.pushState(gDat.GMSTATE_MODESELE);
            }
            break;
            case gDat.GMSTATE_MODESELE: gDat.pushState(gDat.GMSTATE_MAINMENU); break;
            case gDat.GMSTATE_RESULT: {
                if(Settings.getOther(Settings.OTHERD_LEVEL) == 0)
                    gDat.pushState(gDat.GMSTATE_MAINMENU);
                else
                    gDat.pushState(gDat.GMSTATE_MODESELE);
            }
            break;
            case gDat.GMSTATE_SCORE: gDat.pushState(gDat.GMSTATE_MAINMENU); break;
            case gDat.GMSTATE_OPTION: gDat.pushState(gDat.GMSTATE_MAINMENU); break;
        }
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Cleared each time the menu is prepared so the single item is not added again on every
        // opening.
        menu.clear();
        menu.add(0, 1, 1, "More apps.");
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret=false;
        switch (item.getItemId()) {
            case 1:
                // Item 1 opens RKLib.url with whatever app handles a view intent.
                Intent i = new Intent(Intent.ACTION_VIEW, RKLib.url);
                startActivity(i);
                ret=true;
                break;
        }
        return ret;
    }
    /**
     * Reads FLAG_DEBUGGABLE from this package's ApplicationInfo; the result is handed to
     * RKLib.PackageSet on each surface creation.
     */
    private boolean isDebuggable(){
        boolean debuggable = false;
        PackageManager manager = this.getPackageManager();
        try{
            ApplicationInfo applicationInfo = manager.getApplicationInfo(getPackageName(), 0);
            if((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE){
                debuggable = true;
            }
        }  catch (PackageManager.NameNotFoundException e){
            // unknown package: treat as not debuggable
        }
        return debuggable;
    }

    Handler handler = new Handler();
    @Override
    public void onPause() {
        // Music is paused before the framework pause and resumed after the framework resume.
        Assets.pauseMusic();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        Assets.resumeMusic();
    }
}
