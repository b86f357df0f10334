/*
 * The launch activity: onCreate shows the splash and starts UpdateManager, which later calls
 * startGame. From then on GameLaunch receives the activity's lifecycle, result and key events.
 * Events that arrive before startGame are neither forwarded nor replayed.
 */
package com.fensatia.yxxls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fensatia.yxxls.updateManager.UpdateManager;

/**
 * The launcher: shows the splash and checks for updates; UpdateManager then starts the game in
 * the engine that version.xml names.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate and never cleared, so it holds the last instance created.
     */
    public static MainActivity ins;
    /**
     * The bundle given to onCreate, kept here because startGame, which runs later, does not
     * receive it.
     */
    public Bundle savedInstanceState;
    private GameLaunch gameLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ins = this;
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_splash);
        new UpdateManager(this).checkUpdate();
    }

    /**
     * Called once the update check has set the game settings, which GameLaunch reads.
     */
    public void startGame(boolean isWebView) {
        // Each call builds a new GameLaunch, so calling startGame twice replaces the first without
        // calling its onDestroy.
        gameLaunch = new GameLaunch(this);
        // SDK setup comes before switchEngine, so the engine starts with the SDK already
        // initialised.
        gameLaunch.initSDK();
        gameLaunch.switchEngine(isWebView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (gameLaunch != null) {
            gameLaunch.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (gameLaunch != null) {
            gameLaunch.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gameLaunch != null) {
            gameLaunch.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameLaunch != null) {
            gameLaunch.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gameLaunch != null) {
            gameLaunch.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gameLaunch != null) {
            gameLaunch.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (gameLaunch != null) {
            gameLaunch.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (gameLaunch != null) {
            // Once the game has started, its answer is final and the Activity's own key handling,
            // back included, is skipped.
            return gameLaunch.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
