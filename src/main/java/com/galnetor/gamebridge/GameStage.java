/*
 * Extends the UI context with two fields that GameContext.load sets to the same hub, so code can
 * reach it under either name.
 */
package com.galnetor.gamebridge;

import com.calrivio.UiContext;

/**
 * The application root: the UI context that holds the game's hub, under both names.
 */
public class GameStage extends UiContext {
    public GameContext player;
    public GameContext gameContext;
}
