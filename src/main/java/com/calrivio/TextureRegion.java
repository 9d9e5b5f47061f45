/*
 * Converts a pixel rectangle of a texture into normalised UVs once, at construction, and writes
 * them into quad vertex arrays.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.Texture;

/**
 * A region of a texture, given in pixels and kept as its UVs. Rotated regions are given in atlas space and
 * turned back by 90 degrees when their UVs are written.
 */
public class TextureRegion {
    public Texture texture;
    public boolean rotated;
    public float u, v, u2, v2;

    public TextureRegion(Texture texture, int x, int y, int width, int height, boolean rotated) {
        this.texture = texture;
        this.rotated = rotated;
        if (texture != null) {
            float tw = texture.getWidth(), th = texture.getHeight();
            // For a texture 256 pixels wide, x 64 and width 32 give u 0.25 and u2 0.375; a null
            // texture leaves all four values at 0.
            u = x / tw;
            v = y / th;
            u2 = (x + width) / tw;
            v2 = (y + height) / th;
        }
    }

    /**
     * Writes u,v of the four corners of a 20-float quad (x, y, colour, u, v per corner), corners
     * in the order top-left, top-right, bottom-right, bottom-left with y pointing down.
     */
    public void writeVertices(float[] verts, int offset) {
        // A rotated region starts the top-left corner at (u, v2), shifting each UV one corner
        // along the ring.
        if (rotated) {
            put(verts, offset, u, v2);
            put(verts, offset + 5, u, v);
            put(verts, offset + 10, u2, v);
            put(verts, offset + 15, u2, v2);
        } else {
            put(verts, offset, u, v);
            put(verts, offset + 5, u2, v);
            put(verts, offset + 10, u2, v2);
            put(verts, offset + 15, u, v2);
        }
    }

    private static void put(float[] verts, int corner, float cu, float cv) {
        // Slots 3 and 4 of each five-float corner hold u and v; the position and colour slots are
        // left as they are.
        verts[corner + 3] = cu;
        verts[corner + 4] = cv;
    }
}
