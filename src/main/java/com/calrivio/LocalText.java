/*
 * Holds only a key; the copy constructor shares the key string, and the renderer caches one
 * instance per key.
 */
package com.calrivio;

/**
 * A named draw material that a node's quads are drawn with; the renderer hands out one per key.
 */
public class LocalText {
    public String key;

    public LocalText(String key) {
        this.key = key;
    }

    public LocalText(LocalText other) {
        this.key = other.key;
    }
}
