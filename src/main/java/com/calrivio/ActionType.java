/*
 * Each callback receives the node's ActionHandle; Button reads its x, y, moved and dragging fields
 * to decide whether a release counts as a tap.
 */
package com.calrivio;

/**
 * A touch handler behind a node's ActionHandle. onTouchDown returning true keeps the touch.
 */
public interface ActionType {
    boolean onTouchDown(ActionHandle handle);

    void onTouchDragged(ActionHandle handle);

    void onTouchUp(ActionHandle handle);

    void onTouchCancelled(ActionHandle handle);
}
