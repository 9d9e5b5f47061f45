/*
 * Runs the full AppActivity, game included, under Robolectric for a fixed time. It pumps the main
 * looper every 20 ms so the bridge's posted work runs, then exits the libGDX app and tears the
 * activity down.
 */
package com.galnetor.gamebridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start (README): AppActivity under Robolectric, the game running on the stand-in
 * host for 5 seconds with its log on the console, then closed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRun {

    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // A wall-clock deadline with no early exit, so the run always lasts about five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // AdBridge's work runs on the Android UI thread.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The game is told to exit before the activity goes through pause, stop and destroy.
        Gdx.app.exit();
        app.pause().stop().destroy();
    }
}
