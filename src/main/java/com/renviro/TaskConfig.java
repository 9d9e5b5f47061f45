/*
 * Daily task definitions keyed by id, each with text, a gold reward, a type with two numeric
 * values and a weight.
 */
package com.renviro;

import com.badlogic.gdx.utils.IntMap;

public class TaskConfig {

    public static class DailyMeta {
        public int id;
        public String title;
        public String info;
        public long rewardGold;
        public int type;
        public int weight;
        public int value1;
        public int value2;
    }

    public IntMap<DailyMeta> daily = new IntMap<>();
}
