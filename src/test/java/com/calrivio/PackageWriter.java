package com.calrivio;

import com.badlogic.gdx.utils.Array;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes packages in the binary layout UiPackage reads, for tests: records are a block table
 * (count, long-offsets flag, int offsets from the record start, 0 for absent) then the blocks.
 */
public class PackageWriter {
    private final Array<String> strings = new Array<>();

    class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        Out b(int v) {
            return io(() -> d.writeByte(v));
        }

        Out bool(boolean v) {
            return b(v ? 1 : 0);
        }

        Out s(int v) {
            return io(() -> d.writeShort(v));
        }

        Out i(int v) {
            return io(() -> d.writeInt(v));
        }

        Out f(float v) {
            return i(Float.floatToIntBits(v));
        }

        Out str(String v) {
            if (v == null)
                return s(0xFFFE);
            if (v.isEmpty())
                return s(0xFFFD);
            int index = strings.indexOf(v, false);
            if (index < 0) {
                strings.add(v);
                index = strings.size - 1;
            }
            return s(index);
        }

        Out utf(String v) {
            byte[] u = v.getBytes(StandardCharsets.UTF_8);
            return s(u.length).raw(u);
        }

        Out raw(byte[] v) {
            return io(() -> d.write(v));
        }

        Out intLen(byte[] v) {
            return i(v.length).raw(v);
        }

        Out shortLen(byte[] v) {
            return s(v.length).raw(v);
        }

        byte[] get() {
            return bytes.toByteArray();
        }

        private Out io(IoStep step) {
            try {
                step.run();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }
    }

    interface IoStep {
        void run() throws IOException;
    }

    Out out() {
        return new Out();
    }

    static byte[] record(byte[]... blocks) {
        PackageWriter w = new PackageWriter();
        Out o = w.out().b(blocks.length).b(0);
        int pos = 2 + 4 * blocks.length;
        for (byte[] block : blocks) {
            o.i(block == null ? 0 : pos);
            pos += block == null ? 0 : block.length;
        }
        for (byte[] block : blocks)
            if (block != null)
                o.raw(block);
        return o.get();
    }

    byte[] build(String id, String name, byte[] items, byte[] sprites, byte[] hitTests) {
        Out table = out().i(strings.size);
        for (String s : strings)
            table.utf(s);
        return out().i(0x46475549).i(2).b(0).utf(id).utf(name).raw(new byte[20])
                .raw(record(out().s(0).get(), items, sprites, hitTests, table.get())).get();
    }

    /**
     * Package "slot_machine": component "老虎机" with the named nodes SlotMachine reads; its
     * buttons are 80 high, spinBtn at (200, 700) and stopBtn at (360, 700), each 140 wide.
     */
    public static byte[] slotMachine() {
        PackageWriter w = new PackageWriter();
        byte[][] entries = new byte[3][], cells = new byte[12][], lights = new byte[29][];
        for (int i = 0; i < 29; i++) {
            if (i < 3)
                entries[i] = w.child(ObjectType.Component, "reel", "entry" + (i + 1), 100 * i, 0, 0);
            if (i < 12)
                cells[i] = w.child(ObjectType.Component, "cell", "item" + (i + 1), 40 * i, 0, 0);
            lights[i] = w.child(ObjectType.Component, "bulb", "light_" + i, 18 * i, 0, 0);
        }
        byte[] items = w.out().s(10).raw(w.component("slot", "老虎机", ObjectType.Component, null,
                        w.child(ObjectType.Component, "bet", "betNode", 20, 860, 0),
                        w.child(ObjectType.Component, "bonus", "bonusNode", 20, 300, 0),
                        w.child(ObjectType.Component, "rule", "ruleNode", 20, 450, 0),
                        w.child(ObjectType.Button, null, "spinBtn", 200, 700, 140),
                        w.child(ObjectType.Button, null, "stopBtn", 360, 700, 140),
                        w.child(ObjectType.Button, "adBtn", "spinAdBtn", 20, 580, 0),
                        w.child(ObjectType.Button, null, "addBetBtn", 200, 800, 80),
                        w.child(ObjectType.Button, null, "reduceBetBtn", 300, 800, 80),
                        w.child(ObjectType.Button, null, "testBtn", 400, 800, 80),
                        w.child(ObjectType.ProgressBar, null, "progressRewardNode", 20, 100, 0),
                        w.child(ObjectType.Component, "lights", "bgLight", 0, 0, 0),
                        w.child(ObjectType.Component, "bulb", "downDropGoldNode", 0, 0, 0)))
                .raw(w.component("bet", null, ObjectType.Component, null,
                        w.child(ObjectType.Text, null, "betGold", 0, 0, 0)))
                .raw(w.component("bonus", null, ObjectType.Component, null, entries))
                .raw(w.component("reel", null, ObjectType.Component, "{className:\"Reel\"}"))
                .raw(w.component("rule", null, ObjectType.Component, null, cells))
                .raw(w.component("cell", null, ObjectType.Component, null,
                        w.child(ObjectType.Component, "light", "light", 0, 0, 0)))
                .raw(w.component("light", null, ObjectType.Component, null,
                        w.child(ObjectType.Component, null, "star", 0, 0, 0)))
                .raw(w.component("adBtn", null, ObjectType.Button, null,
                        w.child(ObjectType.Component, null, "adReward", 0, 0, 0)))
                .raw(w.component("lights", null, ObjectType.Component, null, lights))
                .raw(w.component("bulb", null, ObjectType.Component, null)).get();
        return w.build("slot1", "slot_machine", items, w.out().s(0).get(), null);
    }

    private byte[] child(ObjectType type, String res, String name, int x, int y, int width) {
        Out props = out().b(type.ordinal()).str(res).str(null).str(null).str(name).i(x).i(y)
                .bool(width > 0);
        if (width > 0)
            props.i(width).i(80);
        props.bool(false).bool(false).bool(false).bool(false).f(1).f(0).bool(true).bool(true).bool(false);
        return record(props.get(), null, null, null, null, type != ObjectType.Text ? null
                : out().str(null).s(24).i(0).b(0).b(0).s(0).s(0).bool(false).b(0).raw(new byte[3])
                .bool(false).bool(false).bool(false).bool(false).get());
    }

    private byte[] component(String name, String shortName, ObjectType type, String json, byte[]... children) {
        Out list = out().s(children.length);
        for (byte[] c : children)
            list.shortLen(c);
        byte[] data = record(out().i(0).i(0).bool(false).bool(false).bool(false).b(0).bool(false).get(), null,
                list.get(), null, out().str(json).bool(false).s(-1).get());
        return item(PackageItemType.Component, name, shortName, "/", null, 100, 80,
                out().b(type.ordinal()).intLen(data).get());
    }

    byte[] item(PackageItemType type, String name, String shortName, String path, String file, int w, int h, byte[] extra) {
        return out().intLen(out().b(type.ordinal()).str(name).str(shortName).str(path).str(file).bool(true)
                .i(w).i(h).raw(extra).get()).get();
    }
}
