/*
 * Stores a node's local layout and caches its world matrix. inherit reads the parent's
 * already-built transform, so it must run for the parent before the child. It composes parent ×
 * local and rewrites the matrix only on the first build or when a component differs, then bumps
 * stamp so that a changed world matrix can be detected by comparing stamps.
 */
package com.calrivio;

import com.badlogic.gdx.math.MathUtils;

/**
 * A node's local layout (position, size, scale factor, pivot, rotation) and its world transform.
 * width/height are the size in px and scaleX/scaleY the scale factor. pivotX/pivotY is the pivot
 * as a fraction of the size; with pivotAsAnchor set the position is that of the pivot, else of the
 * top-left corner. rotation is in degrees.
 */
public class LayoutData {
    public static final LayoutData ROOT = new LayoutData();

    public float x, y, width, height;
    public float scaleX = 1, scaleY = 1;
    public float originX, originY, pivotX, pivotY, rotation;
    public float hitScale = 1;
    public boolean pivotAsAnchor, useOrigin, transformDirty;
    public int version, drawIndex;
    /**
     * World-transform stamp, bumped when the world matrix changes; color is the same value.
     */
    public int stamp, color;
    /**
     * transform and matrix are the same object, so both names always see the same values.
     */
    public final Matrix transform = new Matrix(), matrix = transform;
    private boolean built;

    /**
     * Rebuilds the world matrix from the parent's and this local layout.
     */
    public void inherit(LayoutData parent) {
        Matrix p = parent.transform;
        float cos = 1, sin = 0;
        if (rotation != 0) {
            cos = MathUtils.cosDeg(rotation);
            sin = MathUtils.sinDeg(rotation);
        }
        // Local matrix: translate to position, rotate and scale about the pivot.
        float la = cos * scaleX, lb = sin * scaleX, lc = -sin * scaleY, ld = cos * scaleY;
        float px = pivotX * width, py = pivotY * height;
        // Example: x 100, y 50, size 40 × 20, pivot 0.5, no rotation or scale. Then px is 20 and
        // py is 10, so ltx is 80 and lty is 40, which puts the top-left at (80, 40) when the pivot
        // is the anchor. Otherwise px and py are added back and the top-left sits at (100, 50).
        float ltx = x - (la * px + lc * py), lty = y - (lb * px + ld * py);
        if (!pivotAsAnchor) {
            ltx += px;
            lty += py;
        }
        // Composes parent × local, so a child takes on its parent's rotation, scale and
        // translation.
        float na = p.a * la + p.c * lb, nb = p.b * la + p.d * lb;
        float nc = p.a * lc + p.c * ld, nd = p.b * lc + p.d * ld;
        float ntx = p.a * ltx + p.c * lty + p.tx, nty = p.b * ltx + p.d * lty + p.ty;
        Matrix m = transform;
        // The comparison is exact, so any change rebuilds the matrix and bumps the stamp; an
        // identical result leaves stamp and color untouched.
        if (!built || m.a != na || m.b != nb || m.c != nc || m.d != nd || m.tx != ntx || m.ty != nty) {
            built = true;
            m.set(na, nb, nc, nd, ntx, nty);
            color = ++stamp;
        }
        // The dirty flag is cleared even when nothing changed.
        transformDirty = false;
    }
}
