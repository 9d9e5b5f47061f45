/*
 * Builds Attachment and SequenceAction subclasses whose begin captures a starting value from the
 * target and whose apply moves from it toward an end value by the progress given. The timed-call
 * helpers act only when progress reaches 1, so they fire once per run, at the end of the delay. An
 * Attachment acts on the node set through attachTo.
 */
package unnamed;

import com.calrivio.Label;
import com.calrivio.SceneNode;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Makes the actions nodes register (registerAttachment / createAction).
 */
public class ActionFactory {
    public static Attachment schedule(Callback callback) {
        return schedule(0, callback);
    }

    /**
     * Calls back after delay seconds (each update when the delay is 0), again each time it
     * repeats.
     */
    public static Attachment schedule(float delay, Callback callback) {
        return new Attachment(delay) {
            @Override
            protected void apply(float progress) {
                // Progress reaches 1 only when a run completes, so the callback fires once per
                // run; with delay 0 that happens on the first update.
                if (progress >= 1)
                    callback.call(this);
            }
        };
    }

    /**
     * Moves its target to the position given by setTarget (here x, y) over duration seconds.
     */
    public static Attachment create(float duration, float x, float y, Listener easing) {
        Attachment move = new Attachment(duration) {
            float fromX, fromY;

            @Override
            protected void begin() {
                // Taken at the start of each run, so a repeated move starts again from wherever
                // the target stands at that moment.
                fromX = target.getX();
                fromY = target.getY();
            }

            @Override
            protected void apply(float progress) {
                // A linear blend from the start to targetX, targetY: moving from x 0 to x 100,
                // progress 0.25 puts the target at 25.
                target.setPositionXY(fromX + (targetX - fromX) * progress, fromY + (targetY - fromY) * progress);
            }
        };
        // The end point is stored through setTarget, which is why apply reads targetX and targetY
        // rather than x and y.
        move.setTarget(x, y);
        move.easing = easing;
        return move;
    }

    public static Attachment delayRun(float delay, Runnable runnable) {
        return schedule(delay, task -> runnable.run());
    }

    public static Attachment delay(float delay, Runnable runnable) {
        return delayRun(delay, runnable);
    }

    /**
     * Takes a value of the target from where it is to value.
     */
    private static SequenceAction tween(float duration, float value, Function<SceneNode, Float> get, BiConsumer<SceneNode, Float> set) {
        return new SequenceAction(duration) {
            float from;

            @Override
            protected void begin() {
                // The start is read when the action begins, not when it is built, so it reflects
                // the value at that moment.
                from = get.apply(target);
            }

            @Override
            protected void apply(float progress) {
                set.accept(target, from + (value - from) * progress);
            }
        };
    }

    /**
     * Scales the target (its uniform scale factor) to scale.
     */
    public static SequenceAction scaleTo(float duration, float scale) {
        // The start is read from scaleX alone, and setUniformScale writes the same factor to both
        // axes.
        return tween(duration, scale, node -> node.layout.scaleX, SceneNode::setUniformScale);
    }

    public static SequenceAction alphaTo(float duration, float alpha) {
        return tween(duration, alpha, SceneNode::getAlpha, SceneNode::setAlpha);
    }

    public static SequenceAction fadeTo(float duration, float alpha) {
        return alphaTo(duration, alpha);
    }

    public static SequenceAction run(Runnable runnable) {
        return new SequenceAction(0) {
            @Override
            protected void apply(float progress) {
                if (progress >= 1)
                    runnable.run();
            }
        };
    }

    public static SequenceAction sequence(SequenceAction[] steps) {
        return new SequenceAction(steps);
    }

    /**
     * Removes (disposes) the target after delay seconds.
     */
    public static Attachment removeAfter(float delay) {
        // The node is reached through the task's target, which is set when the attachment is
        // attached.
        return schedule(delay, task -> task.target.remove());
    }

    /**
     * Counts the target label's number up (or down) to value.
     */
    public static Attachment countTo(float duration, long value) {
        return new Attachment(duration) {
            long from;

            @Override
            protected void begin() {
                // A target that is not a Label, or whose text is not a whole number, counts from
                // 0.
                String text = target instanceof Label ? ((Label) target).getText() : null;
                try {
                    from = text == null ? 0 : Long.parseLong(text.trim());
                } catch (NumberFormatException e) {
                    from = 0;
                }
            }

            @Override
            protected void apply(float progress) {
                // Rounded to the nearest whole number: counting from 100 to 200, progress 0.5
                // shows 150 and progress 0.333 shows 133.
                target.setTitle(Long.toString(from + Math.round((value - from) * (double) progress)));
            }
        };
    }
}
