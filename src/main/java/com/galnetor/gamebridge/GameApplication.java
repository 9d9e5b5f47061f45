/*
 * Ties the platform's GameBridge to the game's GameContext and the UI frame loop. The constructor
 * builds the hub and registers a Callback that forwards every bridge result onto the libGDX render
 * thread. start loads the hub and the ads and then configures the scene. Once the game scene
 * reports it is shown, the platform services start and the models enter. After that, each frame
 * runs the UI update and then advances the game clock. The nested Launcher is the libGDX listener
 * that builds a GameRoot and forwards the lifecycle to it: it saves on pause and dispose and
 * resyncs time on resume.
 */
package com.galnetor.gamebridge;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.calrivio.UiUtils;
import com.galnetor.core.GameRoot;

import unnamed.AbConfig;
import unnamed.GameBridge;
import unnamed.GameCallback;

/**
 * The application root: holds the GameContext, talks to the platform through the GameBridge and
 * ticks the game clock with the UI frame.
 */
public abstract class GameApplication extends GameStage {
    public final GameBridge bridge;

    public GameApplication(GameBridge bridge) {
        this.bridge = bridge;
        // The hub is reachable as both gameContext and player, which are one object. The
        // GameContext constructor also sets GameContext.instance to it.
        this.gameContext = this.player = new GameContext(bridge);
        // Registered in the constructor, so the bridge can report from construction on. Every
        // report goes through Callback's postRunnable hop.
        bridge.setGameCallback(new Callback());
    }

    /**
     * Loads settings, configs, saves and models, the open and scratch full ads and the rewarded
     * video, then opens the first scene.
     */
    public void start() {
        // load must run first, because it creates the settings, configs and models that later
        // calls and the scene depend on.
        gameContext.load(this);
        bridge.loadOpenAd();
        bridge.loadFullAd(AdPosition.FullAd_Scratch.id, AdPosition.FullAd_Scratch.adType);
        bridge.loadVideoAd();
        // The subclass supplies the Config. The scene is configured only after the hub and ads are
        // set up.
        configure(createConfig());
    }

    protected abstract Config createConfig();

    /**
     * Called by the game scene once it shows: the platform may start its services and show the
     * open ad now.
     */
    public void onGameSceneShown() {
        UiUtils.logDebug("GameApplication", "game scene shown");
        bridge.onGameReady();
        bridge.showOpenAd();
        bridge.requestServerTime();
        bridge.refreshAbConfig();
        // Models get onEnter only after the bridge has been told the game is ready and time and
        // config have been requested.
        gameContext.enter();
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        // The UI frame runs before the game clock, so models tick after the scene has updated for
        // the same dt.
        gameContext.update(dt);
    }

    /**
     * The first load is done: texts bound to a language are resolved again with the loaded fonts.
     */
    @Override
    public void onAssetsReloaded() {
        UiUtils.logDebug("GameApplication", "assets loaded, language " + getLanguageCode());
        languageNodes.applyLanguage();
    }

    /**
     * Resources are about to be released: the game state is written first.
     */
    @Override
    public void onReloadNeeded() {
        // Saves through GameContext.save, which does nothing if load has not yet created the data
        // provider.
        gameContext.save();
    }

    /**
     * AdBridge calls back on the Android UI thread; every call is handed on to the game thread.
     */
    class Callback implements GameCallback {
        /**
         * postRunnable runs the hub's handler on the render thread, so it never overlaps
         * GameContext.update.
         */
        @Override
        public void onAbConfig(AbConfig config) {
            Gdx.app.postRunnable(() -> gameContext.onAbConfig(config));
        }

        @Override
        public void onServerTime(long time) {
            Gdx.app.postRunnable(() -> gameContext.onServerTime(time));
        }

        @Override
        public void onVideoResult(int position, String result) {
            Gdx.app.postRunnable(() -> gameContext.onVideoResult(position, result));
        }

        /**
         * The remaining callbacks do no game work. They only log, and the log call is also moved
         * to the game thread.
         */
        @Override
        public void onActiveReward() {
            log("onActiveReward");
        }

        @Override
        public void onInviteReward(int count) {
            log("onInviteReward " + count);
        }

        @Override
        public void onRegister() {
            log("onRegister");
        }

        @Override
        public void onShareResult() {
            log("onShareResult");
        }

        @Override
        public void onDialogResult(double value) {
            log("onDialogResult " + value);
        }

        @Override
        public void onInviteSent() {
            log("onInviteSent");
        }

        private void log(String call) {
            Gdx.app.postRunnable(() -> UiUtils.logDebug("GameCallback", call));
        }
    }

    /**
     * The game's libGDX listener: the root is built in create, once the backend has set Gdx.*.
     */
    public static class Launcher implements ApplicationListener {
        private final GameBridge bridge;
        public GameRoot root;

        public Launcher(GameBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void create() {
            root = new GameRoot(bridge);
            root.start();
        }

        @Override
        public void resize(int width, int height) {
            root.layoutViewport();
        }

        @Override
        public void render() {
            root.tick();
        }

        /**
         * Saving on pause writes the state while the app can still run code, before it goes to the
         * background.
         */
        @Override
        public void pause() {
            root.gameContext.save();
        }

        /**
         * serverTime only advances inside update, which stops while paused, so the clock is
         * requested again before the models re-enter.
         */
        @Override
        public void resume() {
            bridge.requestServerTime();
            root.gameContext.enter();
        }

        /**
         * State is saved before the root is disposed, while the hub and its data provider still
         * exist.
         */
        @Override
        public void dispose() {
            root.gameContext.save();
            root.dispose();
        }
    }
}
