/*
 * Holds only a raw byte array of pixel hit-test data.
 */
package com.calrivio;

public class PixelHitTestData {
    public byte[] pixels;
}
