/*
 * Has only a constructor, and its body is empty, so the stage it receives is not kept.
 */
package com.renviro;

import com.galnetor.gamebridge.GameStage;

/**
 * The lucky spin A/B test. The game reads none of its values, so game_ab.json gives it none.
 */
public class AbSpinFun {
    public AbSpinFun(GameStage root) {
    }
}
