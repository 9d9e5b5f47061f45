package com.calrivio;

/**
 * A touch handler behind a node's ActionHandle. touchDown2 returning true keeps the touch;
 * snapToPage is the touch being cancelled.
 */
public interface ActionType {
    boolean touchDown2(ActionHandle handle);

    void touchDragged2(ActionHandle handle);

    void onTouchUp(ActionHandle handle);

    void snapToPage(ActionHandle handle);
}
