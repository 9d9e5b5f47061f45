/*
 * Three named display modes used for scrolling content.
 */
package com.calrivio;

public enum ScrollMode {
    Visible, Hidden, Scroll
}
