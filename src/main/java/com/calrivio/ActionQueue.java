/*
 * runAfter passes the delay and callback unchanged to Scheduler.schedule and adds no behaviour of
 * its own.
 */
package com.calrivio;

/**
 * The context's queue of delayed calls.
 */
public class ActionQueue extends Scheduler {
    public void runAfter(float delay, Runnable runnable) {
        schedule(delay, runnable);
    }
}
