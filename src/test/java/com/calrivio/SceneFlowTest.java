/*
 * Runs the root's scene lifecycle through configure, frame advances and callbacks. The first test
 * registers a loading scene that needs texture A and a home scene to follow. It checks that home
 * appears once loading finishes and is drawn as one quad, and that a later scene's texture loads
 * with progress that never falls and a single finished report. The second test checks that a
 * delayed switch keeps the old scene until the delay passes and then disposes it, and that an
 * unknown scene name fails on the next frame.
 */
package com.calrivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;

import org.junit.Test;

/**
 * UiContext.configure, the first scene loading with progress, the named scene opening and
 * drawing, scene switching.
 */
public class SceneFlowTest {
    /**
     * Paths relative to the working directory, written by writePng before any loading needs them.
     */
    static final String A = "target/ui-core/a.png", B = "target/ui-core/b.png";

    /**
     * Holds one 30x40 red box at 10,20, which the drawing check finds in the recorded vertices.
     */
    static class Home extends Scene {
        Home() {
            ColorRect box = new ColorRect(0xff0000);
            box.setPositionXY(10, 20);
            box.setSize(30, 40);
            addChild(box);
        }
    }

    static void writePng(String path) {
        Pixmap p = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        p.setColor(0x336699ff);
        p.fill();
        PixmapIO.writePNG(Gdx.files.local(path), p);
        p.dispose();
    }

    @Test
    public void firstSceneLoadsThenTheNextSceneOpensAndDraws() throws InterruptedException {
        UiContext.Config config = CoreRoot.plain();
        UiContext.SceneConfig loading = new UiContext.SceneConfig();
        loading.textures.add(A);
        config.sceneConfigs.put("loading", loading);
        config.firstScene = "loading";
        config.nextScene = "home";
        config.sceneEntries.put("home", Home::new);
        CoreRoot root = CoreRoot.start(540, 960, null);
        // Both images must exist before configure begins the loading that reads A.
        writePng(A);
        writePng(B);
        root.configure(config);
        // The first scene is not there yet; it appears on later frames, once its textures have
        // loaded.
        assertNull(root.getScene());

        root.until(() -> root.getScene() != null);
        Scene home = root.getScene();
        assertTrue(home instanceof Home);
        assertSame(home, root.findByPath("scene"));
        assertSame(root, home.parent);
        assertEquals(540, home.getWidth(), 0);
        assertEquals(960, home.getHeight(), 0);
        assertNotNull(root.assetManager.get(A, Texture.class));
        // The reload hook has run exactly once by the time home is shown.
        assertEquals(1, root.reloads);

        // Loading has stopped polling: the scene is not made again, the hook not run again.
        root.advance(0.3f);
        assertSame(home, root.getScene());
        assertEquals(1, root.reloads);
        // Frames draw through the renderer's own SpriteBatch on the stand-in GL.
        Renderer.Batch recorder = root.renderer.batch;
        // A real Batch draws one frame; the recorder is then restored so that the next frame's
        // vertices are captured.
        root.renderer.batch = root.renderer.new Batch();
        root.advance(0.05f);
        root.renderer.batch = recorder;
        root.advance(0.02f);
        // The red box is drawn as one quad at its place in the stage.
        assertEquals(20, root.drawn.size);
        assertEquals(10, root.drawn.get(0), 0.001f);
        assertEquals(20, root.drawn.get(1), 0.001f);
        assertEquals(40, root.drawn.get(10), 0.001f);
        assertEquals(60, root.drawn.get(11), 0.001f);

        // A later scene's assets load with rising progress, finished once.
        UiContext.SceneConfig level = new UiContext.SceneConfig();
        level.textures.add(B);
        config.sceneConfigs.put("level", level);
        FloatArray progress = new FloatArray();
        int[] finished = {0};
        // The listener gets each progress value and a done flag; the count lives in an array so
        // the lambda can change it.
        root.loadSceneWithProgress("level", (p, done) -> {
            progress.add(p);
            if (done)
                finished[0]++;
        });
        root.until(() -> finished[0] > 0);
        int reports = progress.size;
        // Further frames must add no reports once loading is done.
        root.advance(0.2f);
        assertEquals(reports, progress.size);
        assertEquals(1, finished[0]);
        assertEquals(1, progress.peek(), 0);
        for (int i = 1; i < progress.size; i++)
            assertTrue(progress.get(i) >= progress.get(i - 1));
        assertNotNull(root.assetManager.get(B, Texture.class));
    }

    @Test
    public void switchingReplacesTheSceneAfterTheDelay() throws InterruptedException {
        CoreRoot root = CoreRoot.plain(540, 960);
        Scene old = root.getScene();
        Scene[] made = {null};
        // Switch after 0.3 s; the callback receives the new scene once it is in place.
        root.switchToSceneAfter(Home::new, 0.3f, scene -> made[0] = scene);
        // Halfway through the delay, the old scene stays current and undisposed.
        root.advance(0.15f);
        assertSame(old, root.getScene());
        assertFalse(old.isDisposed());

        root.until(() -> made[0] != null);
        assertTrue(old.isDisposed());
        assertSame(made[0], root.getScene());
        assertSame(made[0], root.findByPath("scene"));
        // The new scene replaces the old one as the root's only child.
        assertEquals(1, root.getChildren().size);

        // The name is looked up on the next frame, so the error comes out of advance, with the
        // name in its message.
        root.changeScene("missing");
        try {
            root.advance(0.1f);
            throw new AssertionError("an unregistered scene name opened");
        } catch (FuiException e) {
            assertTrue(e.getMessage().contains("missing"));
        }
    }
}
