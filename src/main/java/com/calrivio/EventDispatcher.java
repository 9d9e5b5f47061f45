/*
 * Holds posted events in a queue until update. update swaps two arrays, so events posted while
 * delivering wait for the next update, then calls the listener once for every binding whose code
 * matches, passing that binding's handler and the event's arguments.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;

/**
 * Handlers bound per owner and event code; posted events are queued and delivered on update, each
 * handler bound to the code through the listener.
 */
public class EventDispatcher {
    public interface Listener {
        void onEvent(int code, Object bound, Object... args);
    }

    private static class Binding {
        Object owner, handler;
        int code;
    }

    private static class Event {
        int code;
        Object[] args;
    }

    protected final Listener listener;
    private final Array<Binding> bindings = new Array<>();
    private Array<Event> queue = new Array<>(), delivering = new Array<>();

    public EventDispatcher(Listener listener) {
        this.listener = listener;
    }

    public void bind(Object owner, int code, Object handler) {
        Binding b = new Binding();
        b.owner = owner;
        b.code = code;
        b.handler = handler;
        bindings.add(b);
    }

    public void unbind(Object owner) {
        // Walking backwards keeps the indices valid as entries are removed.
        for (int i = bindings.size - 1; i >= 0; i--)
            if (bindings.get(i).owner == owner)
                bindings.removeIndex(i);
    }

    public void post(int code, Object... args) {
        Event e = new Event();
        e.code = code;
        e.args = args;
        queue.add(e);
    }

    public void update() {
        Array<Event> events = queue;
        queue = delivering;
        delivering = events;
        for (int i = 0; i < events.size; i++) {
            Event e = events.get(i);
            // Iterating a copy lets handlers bind or unbind during delivery without disturbing
            // this loop; such changes take effect from the next event.
            for (Binding b : bindings.toArray(Binding.class))
                if (b.code == e.code)
                    listener.onEvent(e.code, b.handler, e.args);
        }
        events.clear();
    }
}
