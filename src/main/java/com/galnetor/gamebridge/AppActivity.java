/*
 * Sets up the Android activity: a root frame with a banner area at the bottom, a full-screen layer
 * for the splash ad, the ad bridge, and the libGDX game hosted at 540x960. Lifecycle calls go to
 * both the ad bridge and the game host. Once the game has started, the back key goes to the game.
 */
package com.galnetor.gamebridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.galnetor.gamebridge.multilan.MultiLanguage;

import gdxhost.GdxHost;
import unnamed.FacebookManager;
import unnamed.GameBridge;

/**
 * The program's start: hosts the game with the ad layouts above it, and the AdBridge the game
 * talks to.
 */
public class AppActivity extends Activity {
    FacebookManager facebookManager;
    FrameLayout rootLayout;
    FrameLayout adLayout;
    FrameLayout splashAdLayout;
    AdBridge adBridge;
    // the game's host and its own back handling, set with the game in startGame
    Application host;
    Runnable backHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiLanguage.getInstance().init(this);
        // the banner area at the bottom, the open ad over it; the game draws on the libGDX host
        rootLayout = new FrameLayout(this);
        adLayout = new FrameLayout(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner area spans the full width and
        // is only as tall as its content.
        rootLayout.addView(adLayout, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        splashAdLayout = new FrameLayout(this);
        // Added after the banner area, the splash layout fills the whole root and draws above it.
        rootLayout.addView(splashAdLayout, new FrameLayout.LayoutParams(-1, -1));
        setContentView(rootLayout);

        facebookManager = new FacebookManager();
        adBridge = new AdBridge(this);
        adBridge.init();
        startGame(adBridge);
    }

    /**
     * Hands the game, built with the bridge as its GameBridge, to the libGDX host.
     */
    protected void startGame(GameBridge bridge) {
        GameApplication.Launcher game = new GameApplication.Launcher(bridge);
        host = GdxHost.start(game, 540, 960);
        // Back presses arrive on the Android UI thread, so the handler posts them to the libGDX
        // thread before calling the game's root.
        backHandler = () -> Gdx.app.postRunnable(() -> game.root.onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        adBridge.setPaused(false);
        adBridge.refreshSplash();
        adBridge.refreshNetworkState();
        // A null host means no game is hosted, so only the ad bridge is resumed.
        if (host != null) {
            GdxHost.resume(host);
        }
    }

    @Override
    protected void onPause() {
        // The ad bridge and the game are paused before super.onPause runs, the reverse of
        // onResume, where super runs first.
        adBridge.setPaused(true);
        if (host != null) {
            GdxHost.pause(host);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adBridge.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (backHandler != null) {
            backHandler.run();
        } else {
            // Until startGame sets a handler, back keeps the default Activity behaviour.
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        adBridge.release();
        super.onDestroy();
    }
}
