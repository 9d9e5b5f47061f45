/*
 * The directions in which a scrolling view can move.
 */
package com.calrivio;

public enum ScrollAxis {
    Horizontal, Vertical, Both
}
