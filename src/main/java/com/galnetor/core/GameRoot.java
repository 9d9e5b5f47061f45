/*
 * Builds the game's startup configuration: the design size, the default and title fonts, the fonts
 * each scene loads, and which scene opens first.
 */
package com.galnetor.core;

import com.galnetor.gamebridge.GameApplication;

import unnamed.GameBridge;

/**
 * The running root of the game: a 540x960 design, one font, a loading scene and the game scene.
 */
public class GameRoot extends GameApplication {
    public static final String LOADING_SCENE = "loading";
    public static final String GAME_SCENE = "game";
    public static final FontConfig TITLE_FONT = new FontConfig("res/fonts/main.ttf", 48);

    public GameRoot(GameBridge bridge) {
        super(bridge);
    }

    @Override
    protected Config createConfig() {
        Config config = new Config();
        config.designWidth = 540;
        config.designHeight = 960;
        // A "language" entry in the bridge's state map overrides the default language; without it
        // the config keeps its own default.
        Object language = bridge.getStateMap().get("language");
        if (language != null) {
            config.defaultLanguage = language.toString();
        }
        config.defaultFont = new FontConfig("res/fonts/main.ttf", 32);

        // The loading scene brings the font every screen needs; the game scene adds the title size.
        SceneConfig loading = new SceneConfig();
        loading.sync = true;
        loading.fontConfigs.add(config.defaultFont);
        config.sceneConfigs.put(LOADING_SCENE, loading);
        SceneConfig game = new SceneConfig();
        game.sync = true;
        game.fontConfigs.add(TITLE_FONT);
        config.sceneConfigs.put(GAME_SCENE, game);

        // The loading scene opens first. startScene builds GameScene, which loads the fonts of
        // GAME_SCENE itself.
        config.firstScene = LOADING_SCENE;
        config.startScene = GameScene::new;
        return config;
    }
}
