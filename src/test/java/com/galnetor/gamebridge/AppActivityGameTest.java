package com.galnetor.gamebridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.calrivio.UiContext;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrizeUtil;

/**
 * From the program's start: AppActivity hands the game to the host, the game loads its texts,
 * fonts, configs and saves, runs the day's reset and shows its scene, reaches AdBridge, and the
 * bridge's server time comes back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityGameTest {

    @Test
    public void appActivityStartsTheGameThatReachesTheBridgeAndTakesItsServerTime() throws Exception {
        // In A/B test mode the bridge answers with the device clock.
        System.setProperty("debug.abtest", "true");
        try {
            ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
            long end = System.currentTimeMillis() + 20000;
            GameRoot root = null;
            while (root == null || root.gameContext == null || root.gameContext.serverTime == 0 || root.gameContext.settings.abConfig == null) {
                assertTrue("game did not start", System.currentTimeMillis() < end);
                // AdBridge answers on the Android UI thread.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                root = UiContext.instance instanceof GameRoot ? (GameRoot) UiContext.instance : null;
            }
            assertTrue(root.getCurrentScene() instanceof GameScene);
            assertNotNull(root.languageMeta);
            GameRoot game = root;
            FutureTask<Boolean> loaded = new FutureTask<>(() -> game.gameContext.scratchManager.getScratchCardList().size >= 30
                    && game.sceneManager.hasFont(game.getFontKey()) && game.sceneManager.hasFont(GameRoot.TITLE_FONT.key)
                    // the day's reset has run and been saved
                    && DataSaver.prefs().getInteger("day_SlotMachineModel", 0) == PrizeUtil.today());
            Gdx.app.postRunnable(loaded);
            assertTrue(loaded.get(10, TimeUnit.SECONDS));
            assertTrue(AdValueManager.getInstance().isStarted());
            assertEquals(System.currentTimeMillis() / 1000, root.gameContext.serverTime, 5);
            Gdx.app.exit();
            controller.pause().stop().destroy();
        } finally {
            System.clearProperty("debug.abtest");
        }
    }
}
