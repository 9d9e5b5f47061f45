/*
 * load reads several files from res/jsonmeta: the scratch metas into a map by id, the settings,
 * and three scaled tables. The scaled tables fill the card, spin and small maps of a single
 * ScratchConfig. That config is shared by cards and spins, and it gets the player only after every
 * table is filled.
 */
package com.renviro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.galnetor.gamebridge.GameContext;

/**
 * The scratch card and lucky spin tables: one ScratchConfig holds the card, spin and small-prize
 * tables of each scale, beside the scratch metas and settings.
 */
public class ScratchTables {
    public ScratchConfig cards, spins;
    public IntMap<ScratchMeta> metas = new IntMap<>();
    public ScratchSettings settings;

    @SuppressWarnings("unchecked")
    public static ScratchTables load(GameContext player) {
        Json json = new Json();
        json.setIgnoreUnknownFields(true);
        ScratchTables tables = new ScratchTables();
        // cards and spins are the same object, so a change made through one shows through the
        // other.
        ScratchConfig config = tables.cards = tables.spins = new ScratchConfig();
        for (ScratchMeta meta : (Array<ScratchMeta>) json.fromJson(Array.class, ScratchMeta.class, file("scratch_meta"))) {
            // A later meta with the same id replaces the earlier one.
            tables.metas.put(meta.id, meta);
        }
        tables.settings = json.fromJson(ScratchSettings.class, file("scratch_setting"));
        fill(json, "scratch_card", ScratchConfig.CardMeta.class, config.cardMap100, config.cardMap150, config.cardMap200);
        fill(json, "lucky_spin", ScratchConfig.SpinMeta.class, config.spinMap100, config.spinMap150, config.spinMap200);
        fill(json, "scratch_small", ScratchConfig.SmallMeta.class, config.smallMap100, config.smallMap150, config.smallMap200);
        // Called last, once every map is filled.
        config.setPlayer(player);
        return tables;
    }

    private static FileHandle file(String name) {
        return Gdx.files.internal("res/jsonmeta/" + name + ".json");
    }

    /**
     * The file holds one row list per scale: {"100":[...],"150":[...],"200":[...]}.
     */
    private static <T> void fill(Json json, String name, Class<T> type, IntMap<T> map100, IntMap<T> map150, IntMap<T> map200) {
        // Each of the keys 100, 150 and 200 must be present in the file; for a missing key
        // root.get gives nothing to iterate and the loop throws.
        JsonValue root = new JsonReader().parse(file(name));
        String[] scales = {"100", "150", "200"};
        IntMap<T>[] maps = new IntMap[]{map100, map150, map200};
        for (int i = 0; i < scales.length; i++) {
            for (JsonValue row : root.get(scales[i])) {
                // Rows are keyed by their id field, and a repeated id within one scale keeps the
                // last row.
                maps[i].put(row.getInt("id"), json.readValue(type, row));
            }
        }
    }
}
