/*
 * dispose has an empty body, so repeated calls have no effect.
 */
package com.calrivio;

/**
 * The context's slot for a shared texture atlas. Nothing fills it: packages load their own atlas
 * textures, so disposing it frees nothing.
 */
public class AtlasHolder {
    public void dispose() {
    }
}
