/*
 * Holds the two fields the JSON reader sets, and turns the step strings into numbers on each call
 * to getValue.
 */
package com.renviro;

import com.badlogic.gdx.utils.Array;
import com.galnetor.gamebridge.GameStage;

/**
 * The scratch card A/B test, filled from game_ab.json by ValueConfig: while open, its steps
 * replace the configured unlock steps.
 */
public class AbScratchCardFun {
    public int open;
    public String[] steps;

    public AbScratchCardFun(GameStage root) {
    }

    /**
     * The unlock steps, or null while the test is off.
     */
    public Array<Integer> getValue() {
        // Only open == 1 counts as on. Each step is trimmed and parsed, so " 3" and "5 " give [3,
        // 5], and a step that is not a whole number throws NumberFormatException.
        if (open != 1 || steps == null) {
            return null;
        }
        Array<Integer> value = new Array<>();
        for (String step : steps) {
            value.add(Integer.parseInt(step.trim()));
        }
        return value;
    }
}
