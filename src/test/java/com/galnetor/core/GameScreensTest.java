package com.galnetor.core;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.calrivio.SceneNode;
import com.calrivio.ScrollLayout;
import com.calrivio.UiContext;
import com.galnetor.gamebridge.GameContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ScratchCell;
import unnamed.ScratchCover;
import unnamed.ScratchEraser;

/**
 * The game as its listener starts it on the stand-in host: boot, the home scratch list and the
 * scratch eraser.
 */
public class GameScreensTest {
    static GameHost host;

    @BeforeClass
    public static void boot() throws Exception {
        host = new GameHost();
    }

    @AfterClass
    public static void exit() throws Exception {
        host.exit();
    }

    // G1
    @Test
    public void gameBootsShowsTheGameSceneAndTakesTheServerTime() throws Exception {
        GameRoot root = host.root();
        GameContext game = root.gameContext;
        assertSame(root, UiContext.instance);
        assertSame(game, root.player);
        assertTrue(host.onGame(() -> game.scratchManager.getScratchCardList().size >= 30));
        assertNotNull(root.languageMeta);
        long frame = Gdx.graphics.getFrameId();
        GameHost.waitFor(() -> Gdx.graphics.getFrameId() > frame + 5, 5);

        GameHost.waitFor(() -> host.calls.contains("refreshAbConfig"), 5);
        assertTrue(host.calls.indexOf("setGameCallback") < host.calls.indexOf("onGameReady"));
        assertTrue(host.calls.contains("requestServerTime"));

        host.callback.onServerTime(1_800_000_000_000L);
        GameHost.waitFor(() -> game.serverTime >= 1_800_000_000L, 5);
        assertTrue(game.serverTime < 1_800_000_100L);
    }

    private void touch(String kind, float x, float y) throws Exception {
        host.onGame(() -> kind.equals("down") ? host.root().touchDown((int) x, (int) y, 0, 0)
                : kind.equals("drag") ? host.root().touchDragged((int) x, (int) y, 0)
                : host.root().touchUp((int) x, (int) y, 0, 0));
    }

    // G4
    @Test
    public void touchesOnAnEraserEraseGridCellsReportProgressAndCompleteAtHalf() throws Exception {
        List<String> heard = new ArrayList<>();
        ScratchEraser eraser = host.onGame(() -> {
            // The eraser sits inside a moved parent, so the grid must follow stage coordinates.
            SceneNode holder = new SceneNode();
            holder.setPositionXY(100, 300);
            holder.setScale(320, 320);
            ScratchEraser e = new ScratchEraser();
            e.setScale(320, 320);
            e.addDisposeListener(new ScratchEraser.ScratchListener() {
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
            host.scene().addChild(holder);
            return e;
        });
        touch("down", 180, 380);
        touch("drag", 200, 400);
        assertEquals(Arrays.asList("start", "0.25", "0.25"), heard);
        touch("drag", 180, 540);
        assertEquals(Arrays.asList("start", "0.25", "0.25", "0.5", "complete"), heard);
        touch("up", 180, 540);
        // A finished eraser is disabled and takes no new touch.
        assertFalse(eraser.enabled);
        touch("down", 340, 540);
        touch("up", 340, 540);
        assertEquals(5, heard.size());
        host.onGame(() -> {
            eraser.parent.dispose();
            return null;
        });
    }
}
