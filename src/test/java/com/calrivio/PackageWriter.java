/*
 * Serializes test packages with chained writers: each Out wraps a DataOutputStream over a byte
 * array. Every str call on any Out of one writer shares that writer's deduplicated string table.
 * Parts are built bottom-up into byte arrays and wrapped by record into block tables. build then
 * joins the header with a five-block top record whose last block is the string table, so build
 * must come after every str call it should cover.
 */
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
    /**
     * Strings in first-use order; a string's index here is the short that str writes for it.
     */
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

        /**
         * Null and empty get reserved codes, so they never take a table slot; a repeated string
         * reuses its first index.
         */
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

        /**
         * Header strings are written as a short byte length followed by the UTF-8 bytes, not as a
         * table index.
         */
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

        /**
         * The checked IOException is rethrown unchecked so that the chained calls need no throws
         * clause.
         */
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
        // A fresh writer is enough, since records hold only bytes and offsets and never call str.
        PackageWriter w = new PackageWriter();
        Out o = w.out().b(blocks.length).b(0);
        // Offsets count from the record start, past the count byte, the flag byte and four bytes
        // per entry: blocks of 5 bytes, null and 7 bytes get offsets 14, 0 and 19.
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
        // The table is taken here, so strings added by later str calls would be missing from it.
        Out table = out().i(strings.size);
        for (String s : strings)
            table.utf(s);
        // Magic int, version 2, a zero byte, id and name, 20 zero bytes, then the top record,
        // whose first block is a lone short 0.
        return out().i(0x46475549).i(2).b(0).utf(id).utf(name).raw(new byte[20])
                .raw(record(out().s(0).get(), items, sprites, hitTests, table.get())).get();
    }

    byte[] item(PackageItemType type, String name, String shortName, String path, String file, int w, int h, byte[] extra) {
        // An int-length item record: the type ordinal, the table-indexed names, a true flag, the
        // size, then the type-specific bytes.
        return out().intLen(out().b(type.ordinal()).str(name).str(shortName).str(path).str(file).bool(true)
                .i(w).i(h).raw(extra).get()).get();
    }
}
