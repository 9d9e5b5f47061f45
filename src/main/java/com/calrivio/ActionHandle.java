/*
 * Pairs a scene node with the ActionType that receives its touches and carries per-touch flags;
 * active starts true and the other flags start false.
 */
package com.calrivio;

/**
 * A node's touch registration with the InputDispatcher; x, y hold the current touch in stage
 * coordinates. A handler sets dragging to take the touch over from the others under it.
 */
public class ActionHandle extends TouchEvent {
    public final SceneNode node;
    public final ActionType type;
    public boolean running, paused, started, ready, active = true, moved, dragging;

    ActionHandle(SceneNode node, ActionType type) {
        this.node = node;
        this.type = type;
    }

    public void setActive(boolean value) {
        active = value;
    }
}
