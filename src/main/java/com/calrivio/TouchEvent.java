/*
 * Holds one touch position and declares a listener for it.
 */
package com.calrivio;

/**
 * A touch at stage coordinates x, y.
 */
public class TouchEvent {
    public float x, y;

    public interface Listener {
        void onTouch(TouchEvent event);
    }
}
