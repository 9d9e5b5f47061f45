/*
 * Callers build an attachment, optionally set the repeat count, easing and target, then call
 * update each frame. The first update starts it, each update adds time through step, and a
 * completed run either begins again or marks the attachment finished. Subclasses put their work
 * only in begin and apply. finish jumps to the end outside that loop, and reset lets a finished
 * attachment start over.
 */
package unnamed;

import com.calrivio.SceneNode;

/**
 * An action bound to a node: over duration seconds it applies its progress (eased, 0..1) to its
 * target, then ends or runs again (repeat count: runs after the first, -1 for ever). A duration of
 * 0 completes on each update.
 */
public class Attachment {
    private static long nextId;
    /**
     * Ids count up from 1 across all attachments, in the order they are built.
     */
    final long id = ++nextId;
    /**
     * 1 once started; users may clear it to mark the action idle.
     */
    public int startedAt;
    protected SceneNode target;
    SceneNode owner;
    protected float duration, elapsed;
    protected float targetX, targetY;
    protected Listener easing;
    private int repeatCount, runs;
    private boolean started, finished;

    public Attachment(float duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void attachTo(SceneNode node) {
        target = node;
    }

    /**
     * The position a move action goes to.
     */
    public void setTarget(float x, float y) {
        targetX = x;
        targetY = y;
    }

    public void start() {
        started = true;
        finished = false;
        startedAt = 1;
        elapsed = 0;
        runs = 0;
        begin();
    }

    void reset() {
        // Clearing both flags makes the next update call start again, which resets the elapsed
        // time and the run count.
        started = finished = false;
    }

    void stop() {
        finished = true;
    }

    public void update(float dt) {
        if (finished)
            return;
        if (!started)
            start();
        // finished is checked again because apply, such as a scheduled callback, can call stop or
        // finish during step.
        if (step(dt) && !finished) {
            // runs counts the repeats already made. With a repeat count of 2 the run completes
            // three times: the checks see runs 0 and 1 and pass, then see 2 and fail.
            if (repeatCount < 0 || runs++ < repeatCount) {
                // The overshoot is carried into the next run: with duration 1 and elapsed 1.2, the
                // next run starts at 0.2.
                elapsed = duration > 0 ? elapsed - duration : 0;
                begin();
            } else {
                finished = true;
            }
        }
    }

    /**
     * Advances one update; true when this run is complete.
     */
    protected boolean step(float dt) {
        elapsed += dt;
        // Progress is clamped to 1, and a duration of 0 gives 1 at once.
        float t = duration > 0 ? Math.min(elapsed / duration, 1) : 1;
        apply(easing != null ? easing.apply(t) : t);
        return t >= 1;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Jumps to the end.
     */
    public void finish() {
        if (finished)
            return;
        finished = true;
        // An action that was never updated still gets begin, so apply has its start values;
        // elapsed and runs are left as they were.
        if (!started) {
            started = true;
            begin();
        }
        apply(1);
    }

    /**
     * Called at the start of each run, to take the target's starting values.
     */
    protected void begin() {
    }

    protected void apply(float progress) {
    }
}
