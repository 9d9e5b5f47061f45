/*
 * Tracks each node's single action handle and the handlers holding each pointer's touch.
 * createHandle starts a handle at once or queues it until update(), and only live handles receive
 * events. touchDown fixes a pointer's handler list, touchDragged narrows it to the first handler
 * that drags, and touchUp ends it, so each pointer's events must arrive in that order. handleBack
 * acts on the current scene on its own.
 */
package com.calrivio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Routes touches to node handles. A touch goes to the topmost node (in draw order) whose handle
 * is live and which contains the point, then up to its ancestors' handles that contain it; each
 * handler returning true from onTouchDown keeps the touch. Once one of them drags, the others get
 * the touch cancelled (onTouchCancelled) and no release.
 */
public class InputDispatcher {
    public boolean orderDirty;
    /**
     * Handles created with now=false wait here and receive nothing until the next update() starts
     * them.
     */
    private final Array<ActionHandle> pending = new Array<>();
    /**
     * Maps a pointer id to the handles holding that touch, ordered from the hit node outward
     * through its ancestors.
     */
    private final IntMap<Array<ActionHandle>> touches = new IntMap<>();
    private final Vector2 point = new Vector2();

    public ActionHandle createHandle(SceneNode node, ActionType type, boolean now) {
        // A node owns at most one handle, so an existing one is first dropped from the queue and
        // from all touches.
        if (node.handle != null)
            removeHandle(node);
        ActionHandle h = new ActionHandle(node, type);
        node.handle = h;
        if (now)
            start(h);
        else
            pending.add(h);
        return h;
    }

    private static void start(ActionHandle h) {
        h.running = h.started = h.ready = true;
        h.paused = false;
    }

    public void removeHandle(SceneNode node) {
        ActionHandle h = node.handle;
        node.handle = null;
        pending.removeValue(h, true);
        for (Array<ActionHandle> list : touches.values())
            list.removeValue(h, true);
    }

    /**
     * Starts the handles created since the last update.
     */
    public void update() {
        for (int i = 0; i < pending.size; i++)
            start(pending.get(i));
        pending.clear();
    }

    public void update(UiContext context, float dt) {
        // context and dt are ignored; each tick only starts the queued handles.
        update();
    }

    public boolean touchDown(Viewport viewport, UiContext context, int screenX, int screenY, int pointer, int button) {
        // unproject converts the screen pixels to stage coordinates in the shared point vector, so
        // p is overwritten by the next event.
        Vector2 p = viewport.unproject(point.set(screenX, screenY));
        ActionHandle top = findTop(context, p.x, p.y, null);
        if (top == null)
            return false;
        Array<ActionHandle> kept = new Array<>();
        // Starts at the top node itself. Every ancestor whose live handle also contains the point
        // is offered the touch, and an ancestor that doesn't contain it is skipped while the walk
        // continues above it.
        for (SceneNode n = top.node; n != null; n = n.parent) {
            ActionHandle h = n.handle;
            if (h == null || !live(h) || !n.containsPoint(p.x, p.y))
                continue;
            h.x = p.x;
            h.y = p.y;
            // Drag flags reset on each down so that a previous gesture's state never carries over.
            h.moved = h.dragging = false;
            if (h.type.onTouchDown(h))
                kept.add(h);
        }
        // If no handler claims the touch, nothing is recorded, and later drag and up events for
        // this pointer return false.
        if (kept.size == 0)
            return false;
        // A new down on the same pointer replaces any list still stored for it.
        touches.put(pointer, kept);
        return true;
    }

    public boolean touchDragged(Viewport viewport, UiContext context, int screenX, int screenY, int pointer) {
        Array<ActionHandle> list = touches.get(pointer);
        if (list == null)
            return false;
        Vector2 p = viewport.unproject(point.set(screenX, screenY));
        ActionHandle taker = null;
        // Iterates over a copy so the live list can shrink without entries being skipped.
        for (ActionHandle h : list.toArray(ActionHandle.class)) {
            h.x = p.x;
            h.y = p.y;
            h.type.onTouchDragged(h);
            // The first handler to drag in list order, which is the one nearest the hit node,
            // takes the touch even if an ancestor also drags.
            if (h.dragging && taker == null)
                taker = h;
        }
        if (taker != null) {
            // The other handlers are removed before onTouchCancelled runs, so they never get
            // onTouchUp for this pointer.
            for (ActionHandle h : list.toArray(ActionHandle.class)) {
                if (h != taker) {
                    list.removeValue(h, true);
                    h.type.onTouchCancelled(h);
                }
            }
        }
        return true;
    }

    public boolean touchUp(Viewport viewport, UiContext context, int screenX, int screenY, int pointer, int button) {
        // The entry is removed up front, so it is gone before any handler runs.
        Array<ActionHandle> list = touches.remove(pointer);
        if (list == null)
            return false;
        Vector2 p = viewport.unproject(point.set(screenX, screenY));
        for (ActionHandle h : list.toArray(ActionHandle.class)) {
            // Skips handles whose node has since dropped or replaced them, for example through a
            // handler that ran earlier in this loop.
            if (h.node.handle != h)
                continue;
            h.x = p.x;
            h.y = p.y;
            h.type.onTouchUp(h);
        }
        return true;
    }

    /**
     * The back key closes the current scene's topmost popup.
     */
    public void handleBack(UiContext context) {
        Scene scene = context.getCurrentScene();
        if (scene == null)
            return;
        Array<SceneNode> children = scene.getChildren();
        // Scanning from the last child finds the popup drawn above the others. Only that popup
        // closes per back press, and a scene without popups ignores the key.
        for (int i = children.size - 1; i >= 0; i--) {
            if (children.get(i) instanceof Popup) {
                ((Popup) children.get(i)).close();
                return;
            }
        }
    }

    private static boolean live(ActionHandle h) {
        // A handle counts as live only if it is active, has been started by update() and is not
        // paused, and its node is not touch-disabled.
        return h.active && h.started && !h.paused && !h.node.touchDisabled;
    }

    private static ActionHandle findTop(SceneNode node, float x, float y, ActionHandle found) {
        // An inactive node hides its whole subtree, including its handles.
        if (!node.isActive())
            return found;
        ActionHandle h = node.handle;
        if (h != null && live(h) && node.containsPoint(x, y))
            found = h;
        Array<SceneNode> children = node.getChildren();
        // Later children are visited later and overwrite found. Later siblings therefore win over
        // earlier ones, and descendants win over their parent.
        for (int i = 0; i < children.size; i++)
            found = findTop(children.get(i), x, y, found);
        return found;
    }
}
