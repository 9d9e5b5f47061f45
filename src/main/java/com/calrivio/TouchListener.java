/*
 * Lets a handler be written against TouchEvent methods and still be used as an ActionType.
 */
package com.calrivio;

/**
 * A touch handler in event form; it is an ActionType through the defaults below.
 */
public interface TouchListener extends ActionType {
    boolean touchDown(TouchEvent event);

    void touchDragged(TouchEvent event);

    void touchUp(TouchEvent event);

    void touchCancelled(TouchEvent event);

    @Override
    default boolean onTouchDown(ActionHandle handle) {
        // Passing the handle straight through compiles only because an ActionHandle is a
        // TouchEvent, so the handlers receive the same object.
        return touchDown(handle);
    }

    @Override
    default void onTouchDragged(ActionHandle handle) {
        touchDragged(handle);
    }

    @Override
    default void onTouchUp(ActionHandle handle) {
        touchUp(handle);
    }

    @Override
    default void onTouchCancelled(ActionHandle handle) {
        touchCancelled(handle);
    }
}
