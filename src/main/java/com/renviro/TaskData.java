/*
 * Saved task state: pending gold rewards tagged with their task ids, plus a list of received
 * entries.
 */
package com.renviro;

import com.badlogic.gdx.utils.Array;
import com.calrivio.RewardValue;

public class TaskData {

    public static class Reward {
        public int taskId;
        public RewardValue gold;
    }

    public Array<Reward> rewardList = new Array<>();
    public Array<Integer> receiveList = new Array<>();

}
