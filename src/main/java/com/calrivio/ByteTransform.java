/*
 * apply returns the same array object it was given, not a copy.
 */
package com.calrivio;

/**
 * Stands in for the decoder of the encoded .jnxt resources; it decodes nothing and hands the bytes
 * back unchanged (only plain .json files ship).
 */
public class ByteTransform {
    public static byte[] apply(byte[] bytes) {
        return bytes;
    }
}
