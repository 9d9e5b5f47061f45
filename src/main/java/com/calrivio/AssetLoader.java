/*
 * Wraps one AssetManager: the load methods only queue files, and the caller drives loading with
 * update (one step at a time, true once everything queued is done) or finishLoading before reading
 * assets with get. Typed loaders are looked up by their getType key, and fonts bypass the manager
 * entirely, going straight into the SceneManager.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Queues and holds the assets of scenes and packages on a libGDX AssetManager (internal files).
 * Other asset types ("spine", ...) go through added Loaders; fonts are rendered at once.
 */
public class AssetLoader {
    public interface Loader {
        String getType();

        void load(AssetManager manager, String path);
    }

    public interface Factory {
        Loader create();
    }

    private final AssetManager manager = new AssetManager();
    private final ObjectMap<String, Loader> loaders = new ObjectMap<>();

    public void addLoader(Loader loader) {
        // A second loader with the same type replaces the first.
        loaders.put(loader.getType(), loader);
    }

    public void loadTexture(String path) {
        manager.load(path, Texture.class);
    }

    public void loadAtlas(String path) {
        manager.load(path, TextureAtlas.class);
    }

    public void loadTyped(String type, String path) {
        Loader loader = loaders.get(type);
        // An unknown type fails at once, naming both the type and the path, instead of being
        // skipped.
        if (loader == null)
            throw new FuiException("no loader for " + type + ": " + path);
        loader.load(manager, path);
    }

    /**
     * Package music ("models" in the asset lists).
     */
    public void loadModel(String path) {
        manager.load(path, Music.class);
    }

    public void loadSound(String path) {
        manager.load(path, Sound.class);
    }

    /**
     * Renders the font file at the configured size and registers it under the config's key.
     */
    public void loadFont(UiContext.FontConfig config, SceneManager scenes) {
        // Fonts are keyed only by config.key, so a second config with the same key but another
        // size or file is ignored.
        if (scenes.hasFont(config.key))
            return;
        scenes.addFont(FontData.generate(config.key, Gdx.files.internal(config.filePath), config.size, config.index, config.charset));
    }

    public boolean update() {
        return manager.update();
    }

    public void finishLoading() {
        manager.finishLoading();
    }

    public void finishLoadingAsset(String path) {
        manager.finishLoadingAsset(path);
    }

    public boolean isFinished() {
        return manager.isFinished();
    }

    public float getProgress() {
        return manager.getProgress();
    }

    /**
     * AssetManager.get throws if the asset is not loaded yet, so loading must finish first.
     */
    public <T> T get(String path, Class<T> type) {
        return manager.get(path, type);
    }

    public void unload(String path) {
        // The contains check makes unloading an unknown or already unloaded path a no-op.
        if (manager.contains(path))
            manager.unload(path);
    }

    public void dispose() {
        manager.dispose();
    }
}
