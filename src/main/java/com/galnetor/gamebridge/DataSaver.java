/*
 * Loads lazily from preferences through one shared Json and writes back on save, caching the
 * object per saver and the preferences per application.
 */
package com.galnetor.gamebridge;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * One saved object, kept as a JSON string under its key in the "game_save" preferences. It is
 * read once, on first use, and then the same object is handed out.
 */
public class DataSaver {
    private static Preferences prefs;
    private static Application owner;
    private static final Json json = new Json(JsonWriter.OutputType.json);

    static {
        // Unknown fields in stored JSON are skipped, so a save holding fields the class no longer
        // has still loads.
        json.setIgnoreUnknownFields(true);
    }

    private final String key;
    private final Class<?> type;
    private Object data;

    public DataSaver(String key, Class<?> type) {
        this.key = key;
        this.type = type;
    }

    public static Preferences prefs() {
        // The preferences are fetched again whenever Gdx.app is a different application, so a new
        // app instance doesn't keep the old one's handle.
        if (prefs == null || owner != Gdx.app) {
            owner = Gdx.app;
            prefs = Gdx.app.getPreferences("game_save");
        }
        return prefs;
    }

    public Object getData() {
        if (data == null) {
            String saved = prefs().getString(key, null);
            try {
                // With nothing stored, the type's no-argument constructor gives a fresh object; a
                // type without one fails here with IllegalStateException.
                data = saved != null ? json.fromJson(type, saved) : type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type, e);
            }
        }
        return data;
    }

    public Object load() {
        return getData();
    }

    /**
     * now = true writes through to storage at once; false only updates the preferences in memory.
     */
    public void save(boolean now) {
        // A saver that was never read has nothing to write, so its key keeps the value already
        // stored.
        if (data == null) {
            return;
        }
        prefs().putString(key, json.toJson(data));
        if (now) {
            prefs().flush();
        }
    }
}
