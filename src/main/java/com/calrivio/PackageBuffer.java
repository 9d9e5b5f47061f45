/*
 * Reads big-endian values and strings in sequence from a window of a shared byte array, and throws
 * FuiException when a read passes the window's end. Callers first use seekTo on the index table to
 * load the string table, then seekBlock to jump to numbered blocks and readString to resolve
 * string references. readBuffer carves out nested windows over the same array; each one copies the
 * string-table reference and the version as they are at that moment.
 */
package com.calrivio;

import java.io.UTFDataFormatException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

/**
 * Big-endian reader over a package's bytes. Positions are relative to the start of this buffer;
 * sub-buffers from readBuffer share the string table and version.
 */
public class PackageBuffer {
    public int version;
    /**
     * Null until seekTo loads it, and readString needs it loaded.
     */
    String[] stringTable;
    private final byte[] data;
    private final int start;
    private final int length;
    private int position;

    /**
     * A length of -1 reads to the end of data.
     */
    public PackageBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.start = offset;
        // Any negative length means the rest of data from offset; for example, a 100-byte array at
        // offset 20 gives 80.
        this.length = length < 0 ? data.length - offset : length;
    }

    private int next() {
        // Bounds are checked against this window's length, so a sub-buffer cannot read past its
        // own end.
        if (position >= length)
            throw new FuiException("package data ends at " + position);
        // Masking gives 0 to 255, so the shifts in the multi-byte readers don't sign-extend.
        return data[start + position++] & 0xff;
    }

    public byte readByte() {
        return (byte) next();
    }

    public boolean readBool() {
        // Only a byte of exactly 1 is true; 2 or 255 read as false.
        return next() == 1;
    }

    public int readShort() {
        // Java evaluates operands left to right, so the first byte is the high one. The short cast
        // sign-extends: bytes FF FE give -2, while readChar on the same bytes gives 65534.
        return (short) (next() << 8 | next());
    }

    public char readChar() {
        return (char) (next() << 8 | next());
    }

    public int readInt() {
        return next() << 24 | next() << 16 | next() << 8 | next();
    }

    public int readCount() {
        // A count is a signed 16-bit value, read exactly like a short.
        return readShort();
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * A string-table reference: 0xFFFE is null and 0xFFFD the empty string.
     */
    public String readString() {
        // The index is read unsigned. The two reserved values are checked first, and any other
        // value must fall within the loaded table.
        int index = readChar();
        if (index == 0xFFFE)
            return null;
        if (index == 0xFFFD)
            return "";
        return stringTable[index];
    }

    /**
     * An inline string: a uint16 byte count, then UTF-8.
     */
    public String readHeaderString() throws UTFDataFormatException {
        int len = readChar();
        // The length is checked against what remains before decoding, so an overlong count fails
        // without reading beyond the window.
        if (position + len > length)
            throw new UTFDataFormatException("string runs past the data");
        try {
            // A fresh decoder reports malformed or truncated UTF-8 as an error instead of
            // substituting characters, and position advances only after decoding succeeds.
            String s = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data, start + position, len)).toString();
            position += len;
            return s;
        } catch (CharacterCodingException e) {
            throw new UTFDataFormatException("bad UTF-8 at " + position);
        }
    }

    public void skip(int n) {
        // Moves without a bounds check; a position past the end only shows up at the next read.
        position += n;
    }

    public void skipUnused() {
        position++;
    }

    public int getPosition() {
        return position;
    }

    public void seek(int pos) {
        // Positions are relative to this window's start, the same way getPosition reports them.
        position = pos;
    }

    /**
     * Moves to the index table and loads the string table (block 4) from it on the first call.
     */
    public void seekTo(int indexTablePos) throws UTFDataFormatException {
        position = indexTablePos;
        // The table loads only once. Later calls just move to the index table, and if block 4 is
        // absent the table stays null.
        if (stringTable == null && seekBlock(indexTablePos, 4)) {
            // Block 4 holds an int32 string count followed by that many length-prefixed UTF-8
            // strings.
            int count = readInt();
            stringTable = new String[count];
            for (int i = 0; i < count; i++)
                stringTable[i] = readHeaderString();
            // Returns to the start of the index table so that blocks can be sought from there.
            position = indexTablePos;
        }
    }

    /**
     * Jumps to a block through the index table at indexTablePos: a segment count, a short-offsets
     * flag, then the offsets. An absent block or a 0 offset keeps the position and gives false.
     */
    public boolean seekBlock(int indexTablePos, int blockIndex) {
        // Saved so that a failed lookup leaves the reader where it was.
        int saved = position;
        position = indexTablePos;
        int segments = next();
        if (blockIndex < segments) {
            boolean shortOffsets = next() == 1;
            int offset;
            if (shortOffsets) {
                // Example: a table at 100 with short offsets, block 2. The header bytes sit at 100
                // and 101, so the offset is read at 102 + 4 = 106, and an offset of 64 lands on
                // 164.
                position += 2 * blockIndex;
                offset = readShort();
            } else {
                position += 4 * blockIndex;
                offset = readInt();
            }
            // Offsets are relative to the index table. Zero, or a short read as negative, means
            // the block is absent.
            if (offset > 0) {
                position = indexTablePos + offset;
                return true;
            }
        }
        position = saved;
        return false;
    }

    /**
     * An int32 length, then that many bytes as a sub-buffer.
     */
    public PackageBuffer readBuffer() {
        int count = readInt();
        // The sub-buffer shares this array without copying it and starts at position 0 of its own
        // window.
        PackageBuffer sub = new PackageBuffer(data, start + position, count);
        // The table reference is copied now, so a table this buffer loads later is not seen by the
        // sub-buffer.
        sub.stringTable = stringTable;
        sub.version = version;
        // The parent moves past the sub-buffer's bytes, onto whatever follows them.
        position += count;
        return sub;
    }
}
