package com.renviro;

import com.galnetor.gamebridge.GameStage;

/**
 * The lucky spin A/B test, filled from game_ab.json by ValueConfig.
 */
public class AbSpinFun {
    GameStage root;
    public int open;

    public AbSpinFun(GameStage root) {
        this.root = root;
    }
}
