/*
 * A node that draws one texture region, taken from its package item when styled, as a single quad.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.GL20;

/**
 * A package image: its atlas region drawn over the node's size, tinted by the node's colour.
 */
public class Sprite extends SceneNode {
    private TextureRegion region;
    private final float[] verts = new float[20];

    @Override
    void applyStyle(PackageItem pi) {
        super.applyStyle(pi);
        region = pi.region;
    }

    @Override
    public void onDraw(Renderer renderer) {
        if (region == null || region.texture == null)
            return;
        // The fill sets up the quad over the node's bounds. writeVertices then sets only the u,v
        // slots of the same 20 floats, so it must come after the fill.
        ColorRect.fill(renderer, this, 0, 0, getWidth(), getHeight(), verts, 0);
        region.writeVertices(verts, 0);
        renderer.setBatch(renderer.batch);
        renderer.batch.drawVertices(region.texture, text, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, verts, 20);
    }
}
