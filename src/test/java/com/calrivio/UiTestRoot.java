package com.calrivio;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;

import java.util.concurrent.CountDownLatch;

import gdxhost.GdxHost;

/**
 * A UiContext configured as the game root configures it (540x960, the main font loaded by the
 * first scene), ticked from the test thread. Quads the renderer is given are recorded.
 */
class UiTestRoot extends UiContext {
    final FloatArray drawn = new FloatArray();

    static UiTestRoot start() throws InterruptedException {
        CountDownLatch created = new CountDownLatch(1);
        GdxHost.start(new ApplicationAdapter() {
            @Override
            public void create() {
                created.countDown();
            }
        }, 540, 960);
        created.await();
        while (Gdx.graphics.getDeltaTime() <= 0)
            Thread.sleep(5);
        UiTestRoot root = new UiTestRoot();
        Config config = new Config();
        config.defaultFont = new FontConfig("res/fonts/main.ttf", 24);
        SceneConfig first = new SceneConfig();
        first.sync = true;
        first.fontConfigs.add(config.defaultFont);
        config.sceneConfigs.put("first", first);
        config.firstScene = "first";
        config.startScene = Scene::new;
        root.configure(config);
        root.stage2.batch = root.stage2.new Batch() {
            @Override
            public void drawVertices(Texture texture, LocalText text, int srcBlend, int dstBlend, float[] verts, int offset, int count) {
                root.drawn.addAll(verts, offset, count);
            }
        };
        root.frames(3);
        return root;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            drawn.clear();
            tick();
        }
    }

    @Override
    public void onAssetsReloaded() {
    }

    @Override
    public void onReloadNeeded() {
    }
}
