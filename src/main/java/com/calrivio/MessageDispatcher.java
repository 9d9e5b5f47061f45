/*
 * Buffers posted messages and hands each one to the inherited listener in post order when flush
 * runs, then runs the inherited update.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;

/**
 * The context's message queue: posted messages are delivered on flush, each as the bound object
 * of the listener call (code 0, no arguments).
 */
public class MessageDispatcher extends EventDispatcher {
    private static final Object[] NO_ARGS = {};
    private Array<Object> messages = new Array<>(), delivering = new Array<>();

    public MessageDispatcher(Listener listener) {
        super(listener);
    }

    public void post(Object message) {
        messages.add(message);
    }

    public void flush() {
        // The lists are swapped before the loop, so messages posted by a listener during delivery
        // go to the other list and wait for the next flush.
        Array<Object> batch = messages;
        messages = delivering;
        delivering = batch;
        for (int i = 0; i < batch.size; i++)
            listener.onEvent(0, batch.get(i), NO_ARGS);
        // Clearing after delivery leaves this list empty, ready to become the posting list at the
        // next flush.
        batch.clear();
        update();
    }
}
