/*
 * Starts a headless libGDX application, waits until it has been created and reports a positive
 * frame time, then builds a UiContext from a Config and swaps in a batch that records vertex data
 * instead of drawing. Tests drive it from their own thread with until and advance, both of which
 * call tick. Each start exits the previous host, so only the latest root is live.
 */
package com.calrivio;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import gdxhost.GdxHost;

/**
 * A game root on the stand-in host with a screen of the given size, ticked from the test thread.
 * Quads handed to the renderer's batch are recorded.
 */
class CoreRoot extends UiContext {
    /**
     * Shared across all roots in the run; each start replaces it.
     */
    private static HeadlessApplication host;
    /**
     * Vertex floats handed to the batch; advance clears it before each tick, so afterwards it
     * holds only the last frame.
     */
    final FloatArray drawn = new FloatArray();
    /**
     * Counts onAssetsReloaded calls.
     */
    int reloads;

    static CoreRoot start(int width, int height, Config config) throws InterruptedException {
        if (host != null)
            host.exit();
        CountDownLatch created = new CountDownLatch(1);
        host = GdxHost.start(new ApplicationAdapter() {
            @Override
            public void create() {
                created.countDown();
            }
        }, width, height);
        created.await();
        while (Gdx.graphics.getDeltaTime() <= 0)
            Thread.sleep(5);
        CoreRoot root = new CoreRoot();
        if (config != null)
            root.configure(config);
        // A Batch bound to this root's renderer that appends count floats from offset instead of
        // drawing; LabelLayoutTest reads them as 20 floats per quad.
        root.renderer.batch = root.renderer.new Batch() {
            @Override
            public void drawVertices(Texture texture, LocalText text, int srcBlend, int dstBlend, float[] verts, int offset, int count) {
                root.drawn.addAll(verts, offset, count);
            }
        };
        return root;
    }

    /**
     * A first scene loaded at once (with the main font), then a plain Scene.
     */
    static Config plain() {
        Config config = new Config();
        config.defaultFont = new FontConfig("res/fonts/main.ttf", 24);
        SceneConfig first = new SceneConfig();
        first.sync = true;
        first.fontConfigs.add(config.defaultFont);
        config.sceneConfigs.put("first", first);
        config.firstScene = "first";
        // Scene::new gives the plain scene shown after the first one.
        config.startScene = Scene::new;
        return config;
    }

    static CoreRoot plain(int width, int height) throws InterruptedException {
        CoreRoot root = start(width, height, plain());
        // Ticks until the start scene exists, so callers can add nodes to getScene at once.
        root.until(() -> root.getScene() != null);
        return root;
    }

    /**
     * A child's saved properties as a package gives them: at x, y, w x h, with its widget data.
     */
    static StyleSource state(float x, float y, float w, float h, StyleData data) {
        StyleSource s = new StyleSource();
        s.x = x;
        s.y = y;
        s.size = new Vector2(w, h);
        s.width = w;
        // Unit scale, so the node shows at w by h.
        s.scale = new Vector2(1, 1);
        s.data = data;
        return s;
    }

    void until(BooleanSupplier done) {
        // At most 2000 ticks; the check after the loop still passes a condition met on the last
        // tick.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++)
            tick();
        if (!done.getAsBoolean())
            throw new AssertionError("not reached in 2000 frames");
    }

    /**
     * Ticks until at least this much game time has passed.
     */
    void advance(float seconds) {
        // Each tick adds its own delta, so advance(0.1f) may run several frames and end a little
        // past 0.1 s.
        float end = totalTime + seconds;
        while (totalTime < end) {
            drawn.clear();
            tick();
        }
    }

    @Override
    public void onAssetsReloaded() {
        reloads++;
    }

    @Override
    public void onReloadNeeded() {
    }
}
