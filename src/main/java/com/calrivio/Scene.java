/*
 * A scene node that adds dialog nodes as its own children and holds a string-keyed map of objects
 * that its nodes can share.
 */
package com.calrivio;

import com.badlogic.gdx.utils.ObjectMap;

/**
 * A screen under the context: it opens dialogs over itself and keeps named objects for the nodes
 * inside it.
 */
public class Scene extends SceneNode {
    private final ObjectMap<String, Object> registry = new ObjectMap<>();

    /**
     * Builds a dialog of the given class, adds it on top and hands it the arguments (Popup.onOpen).
     */
    @SuppressWarnings("unchecked")
    public <T> T showDialog(Class<T> dialogType, Object... args) {
        // The cast needs dialogType to be a SceneNode class. onOpen runs only after addChild, so a
        // Popup is already in the tree when it reads its arguments.
        SceneNode dialog = (SceneNode) UiUtils.instantiate(dialogType);
        addChild(dialog);
        if (dialog instanceof Popup)
            ((Popup) dialog).onOpen(args);
        return (T) dialog;
    }

    public void register(String name, Object value) {
        registry.put(name, value);
    }

    public void unregister(String name) {
        registry.remove(name);
    }

    public Object find(String name) {
        return registry.get(name);
    }
}
