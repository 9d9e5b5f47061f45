/*
 * Public fields are set by the JSON reader. The getter hands out the live array, so changes to it
 * change these settings.
 */
package com.renviro;

import com.badlogic.gdx.utils.Array;

/**
 * Scratch card settings from res/jsonmeta/scratch_setting.json.
 */
public class ScratchSettings {
    // seconds of cooldown once the normal cards are used up
    public long scratch_card_countdown;
    // the plays at which the next card unlocks
    public Array<Integer> unlockSteps = new Array<>();

    public Array<Integer> getUnlockSteps() {
        return unlockSteps;
    }
}
