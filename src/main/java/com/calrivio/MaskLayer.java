/*
 * Records erase points as x,y pairs and redraws one square per point on every frame. eraseAt only
 * appends, and onDraw rebuilds every quad from the full list. toLocal exposes the node's
 * stageToLocal conversion publicly.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;

/**
 * The scratch-off mask: each eraseAt leaves a square dab, and only the dabs are drawn, so as an
 * inverted stencil the cover shows everywhere but under them.
 */
public class MaskLayer extends SceneNode {
    /**
     * Half the side of a dab; drags are filled in 10-unit steps, so dabs overlap.
     */
    static final float BRUSH = 24;

    private final FloatArray dabs = new FloatArray();
    private float[] verts = new float[0];

    public Vector2 toLocal(float x, float y) {
        return stageToLocal(x, y);
    }

    public void eraseAt(float x, float y) {
        dabs.add(x, y);
    }

    @Override
    public void onDraw(Renderer renderer) {
        int count = dabs.size / 2;
        if (count == 0)
            return;
        // When the array is too small, it grows to twice the needed size; for example, 3 dabs need
        // 60 floats and get 120.
        if (verts.length < count * 20)
            verts = new float[count * 40];
        for (int i = 0; i < count; i++)
            ColorRect.fill(renderer, this, dabs.get(i * 2) - BRUSH, dabs.get(i * 2 + 1) - BRUSH, BRUSH * 2, BRUSH * 2, verts, i * 20);
        ColorRect.draw(renderer, this, verts, count * 20);
    }
}
