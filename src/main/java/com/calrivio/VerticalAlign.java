/*
 * Vertical placement of content: top, middle or bottom.
 */
package com.calrivio;

public enum VerticalAlign {
    Top, Middle, Bottom
}
