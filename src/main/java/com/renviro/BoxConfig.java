/*
 * Each call to load reads the box list and sorts it, so callers can rely on that order when
 * looking for the last box reached.
 */
package com.renviro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

/**
 * The scratch boxes, from res/jsonmeta/box.json, in ascending count.
 */
public class BoxConfig {
    public static class BoxMeta {
        public int id;
        // cards played today that open the box
        public int count;
        public int rewardType;
        public long rewardValue;
    }

    public Array<BoxMeta> boxes = new Array<>();

    @SuppressWarnings("unchecked")
    public static BoxConfig load() {
        Json json = new Json();
        // Fields in the file that BoxMeta lacks are skipped instead of failing the read.
        json.setIgnoreUnknownFields(true);
        BoxConfig config = new BoxConfig();
        config.boxes = json.fromJson(Array.class, BoxMeta.class, Gdx.files.internal("res/jsonmeta/box.json"));
        // Sorted by count, ascending; BoxManager's search for the current box depends on this
        // order.
        config.boxes.sort((a, b) -> a.count - b.count);
        return config;
    }
}
