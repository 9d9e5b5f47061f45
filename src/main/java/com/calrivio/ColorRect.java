/*
 * Draws one quad in the node's colour: fill computes its four vertices through the node's
 * transform and the renderer's matrix, and draw sends them with a shared one-pixel white texture
 * that is created on first use.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A solid rectangle of the node's size and colour: the plain form of widgets without package art.
 */
public class ColorRect extends SceneNode {
    private static Texture white;
    private final float[] verts = new float[20];

    public ColorRect(int color) {
        setColor(color);
    }

    @Override
    public void onDraw(Renderer renderer) {
        fill(renderer, this, 0, 0, getWidth(), getHeight(), verts, 0);
        draw(renderer, this, verts, 20);
    }

    /**
     * Writes one quad of the node's colour covering x, y, w, h in the node's own space.
     */
    static void fill(Renderer renderer, SceneNode node, float x, float y, float w, float h, float[] v, int idx) {
        Matrix m = node.transform.matrix;
        float x2 = x + w, y2 = y + h;
        // Affine transform x' = a·x + c·y + tx, y' = b·x + d·y + ty; with a = d = 1, b = c = 0, tx
        // 10 and ty 5, a 4 by 3 rect gives corners (10,5), (14,5), (14,8), (10,8).
        v[idx] = m.a * x + m.c * y + m.tx;
        v[idx + 1] = m.b * x + m.d * y + m.ty;
        v[idx + 5] = m.a * x2 + m.c * y + m.tx;
        v[idx + 6] = m.b * x2 + m.d * y + m.ty;
        v[idx + 10] = m.a * x2 + m.c * y2 + m.tx;
        v[idx + 11] = m.b * x2 + m.d * y2 + m.ty;
        v[idx + 15] = m.a * x + m.c * y2 + m.tx;
        v[idx + 16] = m.b * x + m.d * y2 + m.ty;
        UiUtils.transformQuadVertices(v, idx, renderer.matrix);
        float color = Float.intBitsToFloat(node.renderColor);
        // Each vertex spans five floats (x, y, packed colour, u, v); u is 1 at corners 5 and 10
        // and v is 1 at corners 10 and 15, so the quad maps the whole texture.
        for (int corner = 0; corner < 20; corner += 5) {
            v[idx + corner + 2] = color;
            v[idx + corner + 3] = corner == 5 || corner == 10 ? 1 : 0;
            v[idx + corner + 4] = corner >= 10 ? 1 : 0;
        }
    }

    static void draw(Renderer renderer, SceneNode node, float[] v, int count) {
        if (white == null) {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.setColor(Color.WHITE);
            p.fill();
            white = new Texture(p);
            p.dispose();
        }
        renderer.setBatch(renderer.batch);
        renderer.batch.drawVertices(white, node.text, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, v, count);
    }
}
