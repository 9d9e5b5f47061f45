/*
 * Holds no logic; callers set the public fields directly, and rotated starts false.
 */
package com.calrivio;

/**
 * A sprite's place in an atlas; item is the atlas item holding the texture.
 */
public class AtlasSprite {
    public PackageItem item;
    public int x, y, width, height;
    public boolean rotated;
}
