/*
 * The single kind of value that the text selector works on.
 */
package com.calrivio;

/**
 * What an Animator's text selector picks a text variant for.
 */
public enum TextKey {
    Text
}
