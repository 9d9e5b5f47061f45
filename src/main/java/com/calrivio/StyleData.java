package com.calrivio;

/**
 * Per-widget part of a child's saved properties.
 */
public abstract class StyleData {
}
