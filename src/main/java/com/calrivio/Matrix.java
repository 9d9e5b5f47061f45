/*
 * Converts points between a node's local space and the stage. The forward direction applies the
 * matrix; the reverse removes the translation and then inverts the 2×2 part.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;

/**
 * 2D affine world transform of a node: stage = (a*x + c*y + tx, b*x + d*y + ty). x, y and worldX,
 * worldY are the stage position of the local origin, kept equal to tx, ty.
 */
public class Matrix {
    public float a = 1, b, c, d = 1, tx, ty;
    public float x, y, worldX, worldY;

    /**
     * Package-private writer that assigns x, y, worldX and worldY together with tx and ty, so this
     * method never lets them differ.
     */
    void set(float a, float b, float c, float d, float tx, float ty) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.tx = x = worldX = tx;
        this.ty = y = worldY = ty;
    }

    public Vector2 mapSize(float w, float h) {
        // Maps the local point (w, h) with the translation included, so the result is a stage
        // point, not a size vector.
        return localToStage(w, h, new Vector2());
    }

    public Vector2 localToStage(float lx, float ly) {
        return localToStage(lx, ly, new Vector2());
    }

    public Vector2 localToStage(float lx, float ly, Vector2 out) {
        return out.set(a * lx + c * ly + tx, b * lx + d * ly + ty);
    }

    public Vector2 stageToLocal(float sx, float sy) {
        return stageToLocal(sx, sy, new Vector2());
    }

    public Vector2 stageToLocal(float sx, float sy, Vector2 out) {
        // Example: with a = d = 2, b = c = 0, tx = 10 and ty = 0, stage (30, 10) gives det 4 and
        // local (10, 5), which maps back to (30, 10).
        float det = a * d - b * c;
        float px = sx - tx, py = sy - ty;
        return out.set((d * px - c * py) / det, (a * py - b * px) / det);
    }
}
