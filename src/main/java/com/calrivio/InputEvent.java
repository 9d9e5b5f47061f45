/*
 * Carries the source and destination blend factors, which default to ordinary alpha blending.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.GL20;

/**
 * Draw input handed to a node: the GL blend factors its quads are drawn with.
 */
public class InputEvent {
    public int srcBlend = GL20.GL_SRC_ALPHA;
    public int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;
}
