/*
 * decode forwards to ByteTransform.apply and returns its result.
 */
package com.calrivio;

/**
 * Stands in for the .jnxt decoder, as ByteTransform: the bytes come back unchanged.
 */
public class FileDecoder {
    public static byte[] decode(byte[] bytes) {
        return ByteTransform.apply(bytes);
    }
}
