/*
 * Keeps a list of countdown tasks that an owner advances by calling update with elapsed seconds;
 * schedule, cancel and the queries all work on that list by task name. One update fires each due
 * task at most once.
 */
package com.calrivio;

import com.badlogic.gdx.utils.Array;

/**
 * Timers driven by their owner's update. A task runs every interval seconds, repeat times (-1 for
 * ever); a named task replaces one of the same name.
 */
public class Scheduler {
    private static class Task {
        String name;
        float interval, left;
        int repeat;
        Runnable runnable;
    }

    private final Array<Task> tasks = new Array<>();

    public void update(float dt) {
        // Iterating over a snapshot lets runnables schedule or cancel tasks mid-loop, and the
        // contains check skips any task cancelled earlier in the same pass.
        for (Task t : tasks.toArray(Task.class)) {
            if (!tasks.contains(t, true))
                continue;
            t.left -= dt;
            if (t.left > 0)
                continue;
            // Leftover time carries over: with interval 0.5 and dt 1.2, left goes to -0.7, fires,
            // becomes -0.2, and fires again on the next update.
            t.left += t.interval;
            // A task is removed before its last run, so isScheduled already reports false inside
            // that run.
            if (t.repeat > 0 && --t.repeat == 0)
                tasks.removeValue(t, true);
            t.runnable.run();
        }
    }

    public void schedule(float interval, Runnable runnable) {
        schedule(interval, runnable, null, 1);
    }

    public void schedule(float interval, Runnable runnable, String name) {
        schedule(interval, runnable, name, 1);
    }

    public void schedule(float interval, Runnable runnable, String name, int repeat) {
        // Null-named tasks can't be cancelled one by one, only by clear.
        if (name != null)
            cancel(name);
        Task t = new Task();
        t.name = name;
        t.interval = t.left = interval;
        t.repeat = repeat;
        t.runnable = runnable;
        tasks.add(t);
    }

    public void delay(float seconds, Runnable runnable) {
        schedule(seconds, runnable);
    }

    public void cancel(String name) {
        for (int i = tasks.size - 1; i >= 0; i--)
            if (name.equals(tasks.get(i).name))
                tasks.removeIndex(i);
    }

    public boolean isScheduled(String name) {
        for (int i = 0; i < tasks.size; i++)
            if (name.equals(tasks.get(i).name))
                return true;
        return false;
    }

    public boolean has(String name) {
        return isScheduled(name);
    }

    /**
     * Runs left for the named task, -1 for a task that runs for ever, 0 when none is scheduled.
     */
    public int getRepeatCount(String name) {
        for (int i = 0; i < tasks.size; i++)
            if (name.equals(tasks.get(i).name))
                return tasks.get(i).repeat;
        return 0;
    }

    public void clear() {
        tasks.clear();
    }
}
