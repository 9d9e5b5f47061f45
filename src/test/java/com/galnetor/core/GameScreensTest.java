/*
 * Drives the game through its real input path: touches go to the InputProcessor on Gdx.input, and
 * scene reads and edits run as tasks on the game thread through host.onGame, while the JUnit
 * thread only sleeps and polls. One GameHost is created before all tests and shared by them, so
 * each test cleans up what it adds (a dialog, a panel, the slots page, a bare eraser) to leave the
 * home scene as the next test expects. find and button walk the scene tree by index. tap turns a
 * node into a touch point that touch then replays as down and up.
 */
package com.galnetor.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.calrivio.Button;
import com.calrivio.Label;
import com.calrivio.SceneNode;
import com.calrivio.ScrollLayout;
import com.calrivio.Sprite;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.LocalText;
import com.galnetor.gamebridge.SpinCheckResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.galnetor.gamebridge.AdPosition;
import com.galnetor.gamebridge.EventType;
import com.renviro.BoxConfig;

import unnamed.BigWinDialog;
import unnamed.BonusMark;
import unnamed.BoxRewardPanel;
import unnamed.NewBoxRewardPanel;
import unnamed.MegaWinDialog;
import unnamed.PrizeUtil;
import unnamed.ProgressBar;
import unnamed.Reel;
import unnamed.ScratchCell;
import unnamed.ScratchCover;
import unnamed.ScratchEraser;
import unnamed.ScratchFrame;
import unnamed.SlotMachine;
import unnamed.SpinLimitDialog;

/**
 * The game as its listener starts it on the stand-in host: the scratch eraser, the home scratch
 * list and the slot machine's widgets and dialogs.
 */
public class GameScreensTest {
    /**
     * Shared by every test in the class and created once in boot, so scene state and the game's
     * counters carry over from one test to the next.
     */
    static GameHost host;

    @BeforeClass
    public static void boot() throws Exception {
        // A first start: no saved game.
        new File(System.getProperty("user.home"), ".prefs/game_save").delete();
        // Built only after the save is gone, so the game loads its defaults rather than a save
        // left by an earlier run.
        host = new GameHost();
    }

    @AfterClass
    public static void exit() throws Exception {
        // Ends the shared game once all tests have run; no test closes it itself.
        host.exit();
    }

    // through the processor the root set on Gdx.input, as the host hands touches on
    private void touch(String kind, float x, float y) throws Exception {
        // The processor is fetched inside the task, on the game thread, because the root may
        // replace it between touches.
        host.onGame(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Any kind other than "down" or "drag" is sent as an up; coordinates are cut to ints
            // and pointer and button are both 0.
            return kind.equals("down") ? input.touchDown((int) x, (int) y, 0, 0)
                    : kind.equals("drag") ? input.touchDragged((int) x, (int) y, 0)
                    : input.touchUp((int) x, (int) y, 0, 0);
        });
    }

    // the scratch eraser: a 500 wide eraser has four 160 columns, the last one narrow.
    @Test
    public void touchesOnAnEraserEraseTheCellUnderThemAndNothingAfterCompletion() throws Exception {
        // Filled by listener callbacks on the game thread and read here only after touch has
        // waited for its task, so each event is already recorded.
        List<String> heard = new ArrayList<>();
        ScratchEraser eraser = host.onGame(() -> {
            // The eraser sits inside a moved parent, so the grid must follow stage coordinates.
            SceneNode holder = new SceneNode();
            holder.setPositionXY(20, 300);
            holder.setSize(500, 320);
            // At 500 by 320, the 160-square grid has columns at 0, 160, 320 and a narrow last one
            // at 480 to 500, over two rows, so 8 cells and each erased cell adds 0.125.
            ScratchEraser e = new ScratchEraser();
            e.setSize(500, 320);
            e.addScratchListener(new ScratchEraser.ScratchListener() {
                public void onStart() {
                    heard.add("start");
                }

                public void onProgress(float ratio) {
                    heard.add("" + ratio);
                }

                public void complete() {
                    heard.add("complete");
                }
            });
            holder.addChild(e);
            // The holder is added to the scene so stage coordinates apply; the test takes it off
            // again through eraser.parent at the end.
            host.scene().addChild(holder);
            return e;
        });
        // Stage x 510 minus the holder's 20 is local 490, in the narrow last column, so this first
        // touch erases one cell: start, then 0.125.
        touch("down", 510, 310);
        // x 0 lies left of the holder's 20, so this drag erases nothing and the list still holds
        // only the first cell.
        touch("drag", 0, 470);
        assertEquals(Arrays.asList("start", "0.125"), heard);
        // Each point lands on a cell not yet erased: local x 10, 170 and 330 give columns 0, 1 and
        // 2, and y 310 and 470 are one 160 row apart.
        for (float[] point : new float[][]{{30, 470}, {190, 310}, {350, 310}, {190, 470}}) {
            touch("drag", point[0], point[1]);
        }
        touch("up", 190, 470);
        // No 0.625 is heard after the fourth drag: the listener's events end at 0.5 and then
        // complete.
        assertEquals(Arrays.asList("start", "0.125", "0.25", "0.375", "0.5", "complete"), heard);
        // A finished eraser is disabled and takes no new touch.
        assertFalse(eraser.enabled);
        touch("down", 510, 470);
        touch("up", 510, 470);
        // Still the six events from before, so the disabled eraser fired no start or progress for
        // this touch.
        assertEquals(6, heard.size());
        host.onGame(() -> {
            // Disposing the holder takes the eraser out of the shared scene along with it.
            eraser.parent.dispose();
            return null;
        });
    }

    // Indexed, on the game thread: libGDX's reused array iterators must not be left open.
    private static <T> T find(SceneNode node, Class<T> type) {
        // Depth first, parent before children, so the first match in that order is returned; null
        // when nothing in the subtree matches.
        for (int i = 0; i < node.getChildren().size; i++) {
            SceneNode child = node.getChildren().get(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            // Only the children are matched, never the node passed in itself.
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(SceneNode node) throws Exception {
        // The stage point is worked out on the game thread; the same point is then used for down
        // and up, so no drag happens between them.
        Vector2 centre = host.onGame(() -> node.localToStage(0.5f, 0.5f));
        touch("down", centre.x, centre.y);
        touch("up", centre.x, centre.y);
    }

    // the home scratch list
    @Test
    public void scratchedCardGrantsRefreshesTheListMovesTheBoxAndTheCoverHintRuns() throws Exception {
        GameContext game = host.root().gameContext;
        LocalText home = host.scene().home;
        // The list is found by its names from the home node down; the cell order checked below is
        // the layout a fresh game builds.
        ScrollLayout list = (ScrollLayout) home.findChild(new String[]{"m_mainsHome", "m_homePage", "m_homeList"});
        Array<SceneNode> cells = list.getCells();
        assertTrue(cells.get(0) instanceof ScratchCover);
        for (int i = 1; i <= 4; i++) {
            assertTrue(cells.get(i) instanceof BonusMark);
        }
        assertTrue(cells.get(5) instanceof ScratchFrame);
        assertEquals("scratchBottom", cells.peek().getName());
        // Index 6 is the first playable card, coming after the cover, four bonus marks and the
        // frame.
        ScratchCell cell = (ScratchCell) cells.get(6);
        // Both values are read before play so the changes can be compared: one more play that day
        // and a larger balance.
        int played = game.scratchManager.getDayPlayCount();
        long balance = game.getGold() + game.getCash();

        // The card's button starts the card; only then is its eraser scratched.
        tap(host.onGame(() -> find(cell, Button.class)));
        ScratchEraser eraser = host.onGame(() -> find(cell, ScratchEraser.class));
        Vector2 corner = host.onGame(() -> eraser.localToStage(0, 0));
        // Points are offsets from the eraser's stage corner: y 60 and 170 fall on each side of the
        // 160 row line, and x runs 10 to 490 across all columns.
        touch("down", corner.x + 10, corner.y + 60);
        for (float[] point : new float[][]{{250, 60}, {490, 60}, {490, 170}, {250, 170}, {10, 170}}) {
            touch("drag", corner.x + point[0], corner.y + point[1]);
        }
        touch("up", corner.x + 10, corner.y + 170);
        assertEquals(played + 1, game.scratchManager.getDayPlayCount());
        assertTrue(game.getGold() + game.getCash() > balance);
        // Busy right after the reward means the home page is still showing it, with the progress
        // bar and its label already in place.
        assertTrue(home.isBusy());
        ProgressBar bar = host.onGame(() -> find(home, ProgressBar.class));
        assertTrue(host.onGame(() -> find(bar, Label.class) != null));

        // Up to 3 s for the home page to finish before the rebuilt list is checked.
        GameHost.waitFor(() -> !home.isBusy(), 3);
        // The list is rebuilt on the game thread, so it is read there.
        for (int i = 0; i < 300 && host.onGame(() -> list.getCells().get(6) == cell); i++) {
            Thread.sleep(20);
        }
        assertNotSame(cell, host.onGame(() -> list.getCells().get(6)));
        // The played card's id is gone from the manager as well as from the rebuilt list below.
        assertFalse(game.scratchManager.hasScratchEntry(cell.scratchId));
        assertTrue(host.onGame(() -> {
            boolean shown = false;
            for (int i = 0; i < list.getCells().size; i++) {
                SceneNode node = list.getCells().get(i);
                assertFalse(node instanceof ScratchCell && ((ScratchCell) node).scratchId == cell.scratchId);
            }
            for (int i = 0; i < bar.getChildren().size; i++) {
                SceneNode node = bar.getChildren().get(i);
                // The bar shows plays against the current box's target, e.g. 3/10 when played was
                // 2 and the box count is 10.
                shown |= node instanceof Label && ((Label) node).getText().equals((played + 1) + "/" + game.boxManager.getCurrentBox().count);
            }
            return shown;
        }));

        // The cover pulses while nothing else goes on; a tap on it stops the pulse. The hint check
        // runs every 4 s of game time, which a slow frame rate stretches in wall time.
        SceneNode cover = list.getCells().get(0);
        // The pulse shrinks the cover below scale 0.99 at some point; up to 20 s allows for the 4
        // s game-time check on a slow host.
        GameHost.waitFor(() -> cover.layout.scaleX < 0.99f, 20);
        tap(cover);
        Thread.sleep(300);
        // After the tap the cover sits at scale 1 and stays there: no pulse is running.
        assertEquals(1f, cover.layout.scaleX, 0.001f);

        // A day's count already past the box's target when the bar hears of it: the box is paid.
        BoxConfig.BoxMeta box = game.boxManager.getCurrentBox();
        host.onGame(() -> {
            // Setting the count above the box's count and then sending OnBoxShow makes the bar see
            // a finished box as soon as it hears the event.
            game.scratchManager.setDayPlayCount(box.count + 1);
            game.dispatch(EventType.OnBoxShow, 0);
            return null;
        });
        // The box is claimed only once the payout has run, which may take some frames, hence the 5
        // s wait.
        GameHost.waitFor(() -> game.boxManager.isClaimed(box), 5);
        host.onGame(() -> {
            // Both panel kinds are closed, since either one may be open, so the home page stops
            // being busy and the next test starts from a clear screen.
            home.closePanel(BoxRewardPanel.class);
            home.closePanel(NewBoxRewardPanel.class);
            return null;
        });
        GameHost.waitFor(() -> !home.isBusy(), 5);
    }

    // the slot machine
    @Test
    public void reelsStopOnTheirSymbolAndSlotDialogsCloseOnTheirEvents() throws Exception {
        host.onGame(() -> {
            // A bare reel driven by hand at 1/60 s steps, so its timing follows game time only and
            // not wall time.
            Reel reel = new Reel();
            int[] ticks = {0}, stops = {0};
            reel.setTickListener(() -> ticks[0]++);
            assertTrue(reel.isStopped());
            reel.spinTo(7, 0.5f);
            assertTrue(reel.isStarting());
            // 120 steps are 2 s of game time, enough to finish the start phase and leave the reel
            // running.
            for (int i = 0; i < 120; i++) {
                reel.onUpdate(1 / 60f);
            }
            assertFalse(reel.isStarting() || reel.isStopping() || reel.isStopped());
            float first = reel.getStopOffset(1);
            // Stop offsets are at least one symbol from the start and grow by at least one per
            // extra turn.
            assertTrue(first >= 1 && reel.getStopOffset(2) - first >= 1);
            reel.stop(2, 4, () -> stops[0]++);
            assertTrue(reel.isStopping());
            // Up to 900 steps, 15 s of game time, for the stop to settle; one more update then
            // checks that the reel stays stopped.
            for (int i = 0; i < 900 && !reel.isStopped(); i++) {
                reel.onUpdate(1 / 60f);
            }
            reel.onUpdate(1 / 60f);
            assertTrue(reel.isStopped());
            assertEquals(7, reel.getSymbol());
            // The stop callback runs exactly once, even after the extra update.
            assertEquals(1, stops[0]);
            // Symbols passing by the window drive the tick listener, so a full spin and stop count
            // well over 40 of them.
            assertTrue(ticks[0] > 40);
            reel.dispose();
            return null;
        });

        // A watched double video closes the win dialog with true; Collect closes it with false.
        Object[] results = new Object[2];
        BigWinDialog win = host.onGame(() -> {
            // The arguments after the dialog class are passed on to the dialog; the test only
            // checks what happens when it closes.
            BigWinDialog dialog = host.scene().showDialog(BigWinDialog.class, PrizeUtil.formatCoin(2000), 2000L, 4, 500L);
            dialog.setCloseListener(done -> results[0] = done.result);
            return dialog;
        });
        // The video result reaches the game through the host callback, from outside the game
        // thread, as the platform would send it.
        host.callback.onVideoResult(AdPosition.Video_Slot_Double.id, "finish");
        GameHost.waitFor(win::isDisposed, 5);
        assertEquals(true, results[0]);
        MegaWinDialog mega = host.onGame(() -> {
            MegaWinDialog dialog = host.scene().showDialog(MegaWinDialog.class, PrizeUtil.formatCoin(9000), 9000L, 30, 300L);
            dialog.setCloseListener(done -> results[1] = done.result);
            return dialog;
        });
        // The first Button in the dialog's tree is the one that collects; its close result is
        // false, with no video.
        tap(host.onGame(() -> find(mega, Button.class)));
        assertEquals(false, results[1]);
    }

    // The limit dialog stays while the cool-down ticks, and goes once a spin is possible again.
    @Test
    public void spinLimitDialogStaysThroughTheCooldownAndGoesWhenSpinsReturn() throws Exception {
        GameContext game = host.root().gameContext;
        // Gives the game a server clock, which the cool-down is measured against.
        host.callback.onServerTime(System.currentTimeMillis());
        SpinLimitDialog limit = host.onGame(() -> {
            // -1000 spins leaves none at all, so the dialog opens with a cool-down running.
            game.slotModel.addSpinCount(-1000);
            return host.scene().showDialog(SpinLimitDialog.class);
        });
        // 2.5 s of wall time passes, which is well short of the cool-down, so the dialog has to
        // stay open.
        Thread.sleep(2500);
        assertTrue(game.slotModel.getRemainingCooldown() > 0);
        assertFalse(limit.isDisposed());
        // serverTime counts seconds, as the activity test compares it with
        // currentTimeMillis()/1000; moving it 1800 s on is expected to end the cool-down.
        host.onGame(() -> game.serverTime += 1800);
        GameHost.waitFor(limit::isDisposed, 5);
    }

    // The slots page opens from the home page with its shipped package; the first spin is the
    // guided one (bet 1, ten times); Home closes the page and Slots opens a new one.
    @Test
    public void slotsOpensItsPageASpinStopsAndSettlesAndHomeClosesIt() throws Exception {
        GameContext game = host.root().gameContext;
        long gold = game.getGold();
        tap(host.onGame(() -> button(host.scene().home, "Slots")));
        SlotMachine slot = host.onGame(() -> find(host.scene(), SlotMachine.class));
        // Page 2 is the slots page and page 1 the home page, as the asserts after Home show.
        assertEquals(2, game.currentPage);
        // Gives the page time to fill in its button titles before they are read.
        Thread.sleep(500);
        for (String name : new String[]{"stopBtn", "spinAdBtn", "addBetBtn", "reduceBetBtn", "testBtn"}) {
            assertFalse(host.onGame(() -> ((Label) slot.findByPath(name, "title")).getText()).isEmpty());
        }
        // At bet 1 only the lower bet is greyed, and its face shows it.
        assertNotEquals((int) host.onGame(() -> find(slot.findByPath("addBetBtn"), Sprite.class).getColor()),
                (int) host.onGame(() -> find(slot.findByPath("reduceBetBtn"), Sprite.class).getColor()));
        tap(host.onGame(() -> slot.findByPath("spinBtn")));
        assertTrue(slot.isSpinning());
        // The stop button is tapped only once the animator has reached the spinning state, up to 5
        // s.
        GameHost.waitFor(() -> slot.animator.isState("spin_state", "spinning"), 5);
        tap(host.onGame(() -> slot.findByPath("stopBtn")));
        GameHost.waitFor(() -> !slot.isSpinning(), 15);
        // The guided first spin always lands the reel at entry3 on symbol 4.
        assertEquals(4, ((Reel) host.onGame(() -> slot.findByPath("bonusNode", "entry3"))).getSymbol());
        tap(host.onGame(() -> find(find(host.scene(), BigWinDialog.class), Button.class)));
        // gold was read before the spin, so this is the net change after the win dialog's collect:
        // ten times the bet-1 cost.
        assertEquals(gold + 10 * game.slotModel.getBetCost(1), game.getGold());

        tap(host.onGame(() -> button(slot, "Home")));
        // Home disposes the page itself, so the next Slots tap has to build a new SlotMachine.
        assertTrue(slot.isDisposed());
        assertEquals(1, game.currentPage);
        tap(host.onGame(() -> button(host.scene().home, "Slots")));
        SlotMachine again = host.onGame(() -> find(host.scene(), SlotMachine.class));
        assertNotSame(slot, again);
        // Closes the second page as well, leaving the home page for the tests that follow.
        tap(host.onGame(() -> button(again, "Home")));
        assertEquals(1, game.currentPage);
    }

    /**
     * Looks only at direct children, not deeper, and expects every Button child to carry a Label
     * at path title; null when no title matches.
     */
    private static Button button(SceneNode node, String word) {
        for (int i = 0; i < node.getChildren().size; i++) {
            SceneNode child = node.getChildren().get(i);
            if (child instanceof Button && ((Label) child.findByPath("title")).getText().equals(word)) {
                return (Button) child;
            }
        }
        return null;
    }

    // The slot's goal bar shows its target and its reward item apart; items differ by colour.
    @Test
    public void goalBarShowsTheTargetAndTheRewardItemEachInItsPlace() throws Exception {
        GameContext game = host.root().gameContext;
        host.onGame(() -> {
            ProgressBar bar = new ProgressBar();
            bar.setRewardInfo("Get", "x10", "slot_machine/img/big_icon/icon03");
            // The reward item is added as the bar's last child, so peek reads its colour; kind 1
            // and kind 2 differ only in colour.
            bar.setRewardItem(1, game.createReward(1, 5000));
            int first = bar.getChildren().peek().getColor();
            bar.setRewardItem(2, game.createReward(2, 5000));
            assertNotEquals(first, bar.getChildren().peek().getColor());
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < bar.getChildren().size; i++) {
                SceneNode node = bar.getChildren().get(i);
                // Labels add their text and other nodes their name, so the icon is found by its
                // path name and the amount shows as x5000.
                shown.add(node instanceof Label ? ((Label) node).getText() : node.getName());
            }
            assertTrue(shown.containsAll(Arrays.asList("Get", "x10", "x5000", "slot_machine/img/big_icon/icon03")));
            // The bar was never added to the scene, so it is disposed directly.
            bar.dispose();
            return null;
        });
    }

    @Test
    public void blockedSpinOpensTheLimitDialogOrAsksTheBridgeForTime() throws Exception {
        GameScene scene = host.scene();
        // Counts earlier time requests first, since the log keeps calls from the whole shared run.
        int asked = (int) host.calls.stream().filter("requestServerTime"::equals).count();
        SpinLimitDialog limit = host.onGame(() -> {
            // With no network time the scene asks the bridge for server time and opens no dialog;
            // Invalid then opens the limit dialog.
            scene.showSpinCheck(SpinCheckResult.NoNetworkTime);
            scene.showSpinCheck(SpinCheckResult.Invalid);
            return find(scene, SpinLimitDialog.class);
        });
        assertEquals(asked + 1, host.calls.stream().filter("requestServerTime"::equals).count());
        assertNotNull(limit);
        host.onGame(() -> {
            // Closed on the game thread so the next test finds no leftover dialog.
            limit.close();
            return null;
        });
    }
}
