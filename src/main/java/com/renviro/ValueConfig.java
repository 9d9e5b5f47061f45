/*
 * Settings object filled from the game_ab resource by reflection. The constructor creates
 * abSpinFun and abScratchCardFun first, so that when loadConfig meets JSON objects under those
 * names, applyJsonFields fills those existing instances. loadConfig prefers the encoded .jnxt
 * file, decoding it with FileDecoder, and falls back to the plain .json file; in both cases any
 * failure comes out as FuiException.
 */
package com.renviro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.calrivio.FileDecoder;
import com.calrivio.FuiException;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.GameStage;

import java.lang.reflect.Field;

public class ValueConfig {

    GameStage stage;
    GameContext m_player;

    public AbSpinFun abSpinFun;
    public AbScratchCardFun abScratchCardFun;
    // the numeric table version: 100, 150 or 200
    public int version = 100;

    /**
     * m_player is read from stage.player once here, so a later change to stage.player does not
     * reach this object.
     */
    public ValueConfig(GameStage stage) {
        this.stage = stage;
        m_player = stage.player;
        abSpinFun = new AbSpinFun(this.stage);
        abScratchCardFun = new AbScratchCardFun(this.stage);
    }

    /**
     * Copies JSON children onto same-named fields of target, including inherited ones. Names with
     * no matching field are ignored, and any reflection error is rethrown as FuiException.
     */
    static void applyJsonFields(Object target, JsonValue json, int type, ObjectSet<String> skip) {
        try {
            Class<?> cls = target.getClass();
            ObjectMap<String, Field> fields = new ObjectMap<>(8);
            // Walks up to Object collecting declared fields; superclass fields are stored after
            // subclass ones, so when two share a name the superclass field wins.
            while (cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    fields.put(field.getName(), field);
                }
                cls = cls.getSuperclass();
            }
            JsonValue child = json.child;
            while (child != null) {
                Field field = fields.get(child.name);
                if (field != null) {
                    if (field.getType() == Float.TYPE) {
                        field.set(target, child.asFloat());
                    } else if (field.getType() == Boolean.TYPE) {
                        field.set(target, child.asBoolean());
                    } else if (field.getType() == Integer.TYPE) {
                        int value = child.asInt();
                        // An int is skipped only when type is nonzero, the value is 0, skip is
                        // given and it holds the name, and then the field keeps its old value.
                        // Example: type 1 with skip {"sort"} leaves sort unchanged for a JSON 0
                        // but writes a JSON 5.
                        if (type == 0 || value != 0 || skip == null || !skip.contains(child.name)) {
                            field.set(target, child.asInt());
                        }
                    } else if (field.getType() == String.class) {
                        field.set(target, child.asString());
                    } else if (field.getType() == String[].class) {
                        JsonValue value;
                        int i = 0;
                        // The array is sized from child.size, and each slot takes the text form of
                        // the JSON child at the same position.
                        String[] arr = new String[child.size];
                        value = child.child;

                        while (value != null) {
                            arr[i] = child.get(i).toString();
                            i++;
                            value = value.next;
                        }

                        field.set(target, arr);
                    } else {
                        // Any other field type is treated as a nested object: the recursion fills
                        // the instance the field already holds, which is why the nested objects
                        // are built in the constructor.
                        applyJsonFields(field.get(target), child, type, skip);
                    }
                }
                child = child.next;
            }
        }catch (Exception e) {
            throw new FuiException(e);
        }

    }

    public int getVersion() {
        return version;
    }

    public void loadConfig() {
        try {
            String json;
            String fileName = "game_ab" + ".jnxt";
            // The .jnxt bytes are turned into a String with the platform default charset.
            if (Gdx.files.internal("res/jsonmeta/" + fileName).exists()) {
                byte[] bytes = FileDecoder.decode(Gdx.files.internal("res/jsonmeta/" + fileName).readBytes());
                json = new String(bytes);
            } else {
                json = Gdx.files.internal("res/jsonmeta/" + "game_ab" + ".json").readString();
            }
            JsonValue jv = new JsonReader().parse(json);
            // Type 0 and a null skip set mean every matching int, including version, is written
            // from the JSON.
            applyJsonFields(this, jv, 0, null);
        }catch (Exception e) {
            throw new FuiException(e);
        }
    }
}
