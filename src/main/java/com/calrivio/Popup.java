/*
 * Full-screen modal layer that dims everything beneath it with a half-transparent black quad and
 * absorbs every touch it receives. Sizing to the context and registering itself as its own action
 * type happen only when a context exists at construction. close runs the listener at most once and
 * then disposes the popup, so result must be set before calling close.
 */
package com.calrivio;

/**
 * A layer over the scene that takes the touches below it (unless touch-disabled) and dims what is
 * under it. Opened by Scene.showDialog, which calls onOpen with its arguments.
 */
public class Popup extends SceneNode implements ActionType {
    public interface CloseListener {
        void onClosed(Popup p);
    }

    static final int DIM_COLOR = 0x000000;
    static final float DIM_ALPHA = 0.5f;

    /**
     * Set by the popup before it closes; handed to the close listener.
     */
    public Object result;
    private CloseListener closeListener;
    private final float[] verts = new float[20];

    public Popup() {
        if (context != null) {
            setSize(context.getWidth(), context.getHeight());
            // The popup acts as its own ActionType, so its callbacks handle touches that land on
            // it.
            createAction(this);
        }
    }

    public void onOpen(Object... args) {
    }

    public void setOnClosed(CloseListener listener) {
        closeListener = listener;
    }

    /**
     * Runs the close listener once, then disposes the popup.
     */
    public void close() {
        // A disposed popup ignores further close calls.
        if (disposed)
            return;
        CloseListener l = closeListener;
        // Cleared before the call, so a listener that calls close again does not run a second
        // time.
        closeListener = null;
        if (l != null)
            l.onClosed(this);
        dispose();
    }

    @Override
    public void onDraw(Renderer renderer) {
        int own = renderColor;
        // Alpha is combinedAlpha × 0.5; at full opacity (int) 127.5 is 127, so the colour is
        // 0x7F000000.
        renderColor = ((int) (combinedAlpha * DIM_ALPHA * 255)) << 24 | DIM_COLOR;
        ColorRect.fill(renderer, this, 0, 0, getWidth(), getHeight(), verts, 0);
        // The node's own colour is restored right after the fill, so only this quad uses the dim
        // colour.
        renderColor = own;
        ColorRect.draw(renderer, this, verts, 20);
    }

    @Override
    public boolean onTouchDown(ActionHandle h) {
        // Claiming every down keeps the pointer recorded for the popup; the drag, up and cancel
        // callbacks are empty, so the touch is simply absorbed.
        return true;
    }

    @Override
    public void onTouchDragged(ActionHandle h) {
    }

    @Override
    public void onTouchUp(ActionHandle h) {
    }

    @Override
    public void onTouchCancelled(ActionHandle h) {
    }
}
