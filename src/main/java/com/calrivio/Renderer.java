/*
 * Owns the SpriteBatch and turns node quads into batch draws, optionally drawing a shadow copy and
 * four stroke copies beneath them. begin must come before any draw, and end must follow. begin
 * creates the batch lazily and applies the current projection, so setProjection takes effect at
 * the next begin. getText caches one LocalText per key, while setState and addPass accept their
 * arguments without storing them.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Draws the node tree with a SpriteBatch (made on the first frame). Quads come as SpriteBatch
 * vertices (x, y, packed colour, u, v). projection (also transformMatrix) is the stage camera;
 * matrix is applied to quads after each node's own and stays identity.
 */
public class Renderer {
    public interface Factory {
        RenderPass create();
    }

    /**
     * projection and transformMatrix are one object, so setting either one changes both.
     */
    public final Matrix4 projection = new Matrix4(), transformMatrix = projection;
    public final Matrix4 matrix = new Matrix4();
    public Batch batch = new Batch();
    private SpriteBatch sprites;
    private final ObjectMap<String, LocalText> texts = new ObjectMap<>();

    public void setProjection(Matrix4 m) {
        // Copies the values, so later changes to m do not reach the renderer.
        projection.set(m);
    }

    public void begin() {
        // The batch is created on the first begin, and after dispose the next begin makes a new
        // one.
        if (sprites == null)
            sprites = new SpriteBatch();
        // The projection is applied on each begin, so a change between frames takes effect when
        // the next frame starts.
        sprites.setProjectionMatrix(projection);
        sprites.begin();
    }

    public void end() {
        // end and flush assume that begin has already created the batch.
        sprites.end();
    }

    public void flush() {
        sprites.flush();
    }

    public void dispose() {
        if (sprites != null)
            sprites.dispose();
        // Nulling the field lets a later begin rebuild the batch, and a second dispose then does
        // nothing.
        sprites = null;
    }

    public void setState(RenderState state) {
    }

    public void addPass(RenderPass pass) {
    }

    public LocalText getText(String key) {
        // The same key returns the same instance on every call; entries are never removed.
        LocalText text = texts.get(key);
        if (text == null)
            texts.put(key, text = new LocalText(key));
        return text;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    static float toFloatBits(int rgb, float alpha) {
        // rgb is 0xRRGGBB, and alpha runs from 0 to 1 and is truncated into 0 to 255; for example,
        // 0xFF8000 with alpha 0.5 packs red 255, green 128, blue 0 and alpha 127.
        return Color.toFloatBits((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, (int) (alpha * 255));
    }

    /**
     * Quad output. A stroke redraws the quads shifted by the stroke width in the stroke colour
     * (grey when gray is set) under them; a shadow redraws them once, offset, in its colour.
     */
    public class Batch {
        /**
         * Scratch copy reused for every shifted draw; it grows to the largest count seen and never
         * shrinks.
         */
        private float[] shifted = new float[20];
        private boolean stroke, shadow;
        /**
         * Colours are kept as packed float bits, ready to be written straight into vertices.
         */
        private float strokeColor, strokeWidth, shadowColor, shadowX, shadowY;

        public void setStroke(int color, int width, boolean gray) {
            if (gray) {
                // Grey uses luminance weights of 30, 59 and 11 percent; for example, pure red
                // 0xFF0000 gives 255 × 30 / 100 = 76, so the stroke colour is 0x4C4C4C.
                int l = (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
                color = l << 16 | l << 8 | l;
            }
            stroke = true;
            // The stroke is always fully opaque, and its width becomes a float offset in vertex
            // units.
            strokeColor = toFloatBits(color, 1);
            strokeWidth = width;
        }

        /**
         * Stroke and shadow stay on for every later draw until they are ended.
         */
        public void endStroke() {
            stroke = false;
        }

        public void setShadow(int color, float alpha, float dx, float dy) {
            shadow = true;
            shadowColor = toFloatBits(color, alpha);
            shadowX = dx;
            shadowY = dy;
        }

        public void endShadow() {
            shadow = false;
        }

        public void drawVertices(Texture texture, LocalText text, int srcBlend, int dstBlend, float[] verts, int count) {
            drawVertices(texture, text, srcBlend, dstBlend, verts, 0, count);
        }

        public void drawVertices(Texture texture, LocalText text, int srcBlend, int dstBlend, float[] verts, int offset, int count) {
            // The blend factors apply to the shadow, stroke and main draws alike.
            sprites.setBlendFunction(srcBlend, dstBlend);
            // Order matters: the shadow comes first, then the four stroke copies, then the quads
            // themselves, so each later layer covers the earlier ones.
            if (shadow)
                drawShifted(texture, verts, offset, count, shadowX, shadowY, shadowColor);
            if (stroke) {
                float w = strokeWidth;
                // The copies are offset left, right, down and up by the full width; no diagonal
                // copies are drawn.
                drawShifted(texture, verts, offset, count, -w, 0, strokeColor);
                drawShifted(texture, verts, offset, count, w, 0, strokeColor);
                drawShifted(texture, verts, offset, count, 0, -w, strokeColor);
                drawShifted(texture, verts, offset, count, 0, w, strokeColor);
            }
            sprites.draw(texture, verts, offset, count);
        }

        private void drawShifted(Texture texture, float[] verts, int offset, int count, float dx, float dy, float color) {
            if (shifted.length < count)
                shifted = new float[count];
            // Each vertex is five floats (x, y, colour, u, v), and count is measured in floats, so
            // one quad is 20.
            for (int i = 0; i < count; i += 5) {
                shifted[i] = verts[offset + i] + dx;
                shifted[i + 1] = verts[offset + i + 1] + dy;
                // Every vertex takes the flat stroke or shadow colour, while the texture
                // coordinates are kept so glyph shapes survive.
                shifted[i + 2] = color;
                shifted[i + 3] = verts[offset + i + 3];
                shifted[i + 4] = verts[offset + i + 4];
            }
            // Draws from the start of the scratch array, since the copy is always made at index 0
            // regardless of offset.
            sprites.draw(texture, shifted, 0, count);
        }
    }
}
