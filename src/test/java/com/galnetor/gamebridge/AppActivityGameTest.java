/*
 * Starts the real AppActivity under Robolectric and then waits until the game, which runs on its
 * own libGDX thread, reaches the given state. until polls UiContext.instance for the GameRoot and
 * runs the Android looper between checks, since bridge replies come back on the UI thread. onGame
 * runs reads and edits on the game thread and waits for the result. closeGame stops libGDX and the
 * activity and waits for the root to be cleared, so the next test cannot pick up the old one.
 */
package com.galnetor.gamebridge;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.calrivio.Button;
import com.calrivio.Label;
import com.calrivio.SceneNode;
import com.calrivio.UiContext;
import com.facebook.login.LoginManager;
import com.galnetor.core.GameRoot;
import com.galnetor.core.GameScene;
import com.renviro.ScratchData;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import unnamed.PrizeUtil;
import unnamed.ScratchCardManager;
import unnamed.SpinLimitDialog;

/**
 * From the program's start: AppActivity hands the game to the host, the game loads its texts,
 * fonts, configs and saves, runs the day's reset and shows its scene, reaches AdBridge, and the
 * bridge's server time comes back to the game. Then the Activity's pause and resume reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityGameTest extends BridgeTestBase {
    /**
     * Set anew by each test's startGame and used by closeGame to pause, stop and destroy the
     * activity.
     */
    ActivityController<AppActivity> app;
    /**
     * Read from UiContext.instance, since the game thread creates the root after the activity has
     * set up.
     */
    GameRoot root;

    // a first start (no saved game), run until the game's hub is ready
    void startGame(Predicate<GameContext> ready) throws Exception {
        // Deleting the save makes this run a first start, so day resets and guides run as they do
        // on a new install.
        new File(System.getProperty("user.home"), ".prefs/game_save").delete();
        // setup() takes the activity through create, start and resume, which hands the game to the
        // host.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        until(ready);
    }

    void until(Predicate<GameContext> ready) throws Exception {
        // A 20 s deadline for the whole wait; once it passes, the assert ends the test with "not
        // reached".
        long end = System.currentTimeMillis() + 20000;
        while (root == null || root.gameContext == null || !ready.test(root.gameContext)) {
            assertTrue("not reached", System.currentTimeMillis() < end);
            // AdBridge answers on the Android UI thread.
            idle();
            Thread.sleep(20);
            // Read each pass, because the root is null until the game thread has made one, and it
            // changes after a restart.
            root = UiContext.instance instanceof GameRoot ? (GameRoot) UiContext.instance : null;
        }
        // One last looper run after the condition holds, to deliver any bridge reply still queued.
        idle();
    }

    <T> T onGame(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // Runs on the next game frame; get gives back the task's exception wrapped in an
        // ExecutionException and waits at most 10 s.
        Gdx.app.postRunnable(future);
        return future.get(10, TimeUnit.SECONDS);
    }

    @After
    public void closeGame() throws Exception {
        // libGDX is told to exit before the activity winds down, so the game thread stops first.
        Gdx.app.exit();
        app.pause().stop().destroy();
        // Waits up to 500 polls of 20 ms, 10 s, for the root to go, so the next test's until sees
        // only its own game.
        for (int i = 0; i < 500 && UiContext.instance != null; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void appActivityStartsTheGameThatReachesTheBridgeAndTakesItsServerTime() throws Exception {
        // The game is ready once server time has arrived through the bridge and the AB config is
        // loaded.
        startGame(game -> game.serverTime != 0 && game.settings.abConfig != null);
        assertTrue(root.getCurrentScene() instanceof GameScene);
        assertNotNull(root.languageMeta);
        GameRoot game = root;
        assertTrue(onGame(() -> game.gameContext.scratchManager.getScratchCardList().size >= 30
                && game.sceneManager.hasFont(game.getFontKey()) && game.sceneManager.hasFont(GameRoot.TITLE_FONT.key)
                // the day's reset has run and been saved
                && DataSaver.prefs().getInteger("day_SlotMachineModel", 0) == PrizeUtil.today()));
        assertTrue(AdValueManager.getInstance().isStarted());
        // Server time is kept in seconds and, this soon after the start, lies within 5 s of the
        // device clock.
        assertEquals(System.currentTimeMillis() / 1000, root.gameContext.serverTime, 5);
        assertEquals("the open ad", 1, app.get().splashAdLayout.getChildCount());

        GameContext context = root.gameContext;
        assertEquals(SpinCheckResult.Ok, onGame(() -> {
            // Adds exactly the bet-1 cost to the wallet first, so the spin check passes on funds.
            context.wallet.addGold(context.slotModel.getBetCost(1), false);
            return context.slotModel.checkSpinStatus(1);
        }));
        // two single scratch rewards, each with its full ad
        onGame(() -> {
            ScratchCardManager cards = context.scratchManager;
            for (int i = 0; i < 2; i++) {
                int id = cards.getScratchCardList().get(i).scratchId;
                cards.playCard(id);
                // Each card is played, its reward worked out and shown as a single reward, so each
                // one brings up its own full ad.
                cards.computeReward(id, true);
                cards.showReward(1, false);
            }
            return null;
        });
        idle();
        // Each of the two rewards leaves one such close message in the AdListener log.
        assertEquals(2, ShadowLog.getLogsForTag("AdListener").stream().filter(log -> log.msg.equals("onAdClosed 3/4")).count());
    }

    @Test
    public void pauseSavesTheGameAndResumeReentersItWithTheClockTheGuideLoginNeeds() throws Exception {
        // With no network at start, no server time comes in, so readiness waits only for the
        // settings.
        setNetwork(false);
        startGame(game -> game.settings != null && game.settings.abConfig != null);
        ScratchData scratch = (ScratchData) root.gameContext.dataProvider.scratchSaver.getData();
        onGame(() -> {
            DataSaver.prefs().remove("scratch");
            // Dropping the saved entry and zeroing the day stamp means only the pause can write
            // the entry back and only a new day reset can set the stamp again.
            scratch.curDayTime = 0;
            return null;
        });
        setNetwork(true);
        app.pause();
        // Pausing the activity saves the game, writing the scratch entry back.
        assertTrue(onGame(() -> DataSaver.prefs().contains("scratch")));
        app.resume();
        // After resume, with the network back on, the game asks for server time again, and the day
        // reset runs on that clock.
        until(game -> game.serverTime != 0);
        assertEquals(PrizeUtil.today(), (int) onGame(() -> scratch.curDayTime));
        int logins = LoginManager.getInstance().getRequestCount();
        // Given a clock, this guide action asks the login manager for one login.
        app.get().adBridge.onGuideAction("MenuGuideFB", 1);
        assertEquals(logins + 1, LoginManager.getInstance().getRequestCount());
    }

    // A first start with the spins used up and no spin run: the limit dialog's video is ready,
    // brings the cool-down spins and closes the dialog, and the next video is ready too.
    @Test
    public void limitDialogsVideoOnAFirstStartBringsSpinsAndTheNextVideoIsReadyToo() throws Exception {
        startGame(game -> game.serverTime != 0);
        GameContext context = root.gameContext;
        SpinLimitDialog limit = onGame(() -> {
            // Leaves no spins on a first start, before any spin has run, so the limit dialog opens
            // with its video offered.
            context.slotModel.addSpinCount(-1000);
            return ((GameScene) root.getCurrentScene()).showDialog(SpinLimitDialog.class);
        });
        Vector2 video = onGame(() -> {
            // Direct children only; the Video button is found by its title text and its stage
            // point is taken.
            for (SceneNode child : limit.getChildren()) {
                if (child instanceof Button && ((Label) child.findByPath("title")).getText().equals("Video")) {
                    return child.localToStage(0.5f, 0.5f);
                }
            }
            return null;
        });
        onGame(() -> {
            // A down and up at the same point, on the game thread, act as one tap on the button.
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown((int) video.x, (int) video.y, 0, 0);
            return input.touchUp((int) video.x, (int) video.y, 0, 0);
        });
        // The video result comes back through the bridge on the UI thread, which until runs as it
        // waits.
        until(game -> limit.isDisposed());
        assertTrue(onGame(() -> context.slotModel.canSpin()));
        int spins = context.slotModel.getSpinCount();
        // A second video right after the first is also ready, and its reward raises the spin
        // count.
        onGame(() -> context.services.device.showVideoAd(AdPosition.Video_Slot_Spin));
        until(game -> game.slotModel.getSpinCount() > spins);
    }
}
