/*
 * Attachment subclass with two modes. Given a duration, it is a plain tween driven by Attachment;
 * given a steps array, it runs each step in turn.
 */
package unnamed;

/**
 * A tween, or a sequence of them run one after another on the same target.
 */
public class SequenceAction extends Attachment {
    private final SequenceAction[] steps;
    private int index;

    public SequenceAction(float duration) {
        super(duration);
        steps = null;
    }

    SequenceAction(SequenceAction[] steps) {
        super(0);
        this.steps = steps;
    }

    @Override
    protected void begin() {
        if (steps == null)
            return;
        index = 0;
        for (SequenceAction s : steps) {
            // Each step takes the sequence's target and is reset on every begin, so the sequence
            // can be replayed.
            s.target = target;
            s.reset();
        }
    }

    @Override
    protected boolean step(float dt) {
        if (steps == null)
            return super.step(dt);
        // Only the current step gets dt, so one step at most is advanced per frame.
        SequenceAction s = steps[index];
        s.update(dt);
        if (s.isFinished())
            index++;
        // Done once the index has passed the last step.
        return index >= steps.length;
    }

    @Override
    protected void apply(float progress) {
        // Forcing progress to 1 finishes every step not yet run.
        if (steps != null && progress >= 1)
            for (int i = index; i < steps.length; i++)
                steps[i].finish();
    }
}
