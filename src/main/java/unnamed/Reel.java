/*
 * Per-frame state machine for one reel. spinTo arms a start after a delay; onUpdate accelerates
 * the reel to MAX_SPEED; stop fixes an absolute rest position that the update then slows onto.
 * position only grows, and the shown symbol is position rounded, modulo SYMBOLS. When the whole
 * part of position changes, the title is set and the tick listener runs; onStopped runs once, when
 * the reel is at rest.
 */
package unnamed;

import com.calrivio.SceneNode;

/**
 * One reel of the slot machine: a strip of the symbols 1..10 that speeds up after a delay, rolls,
 * and slows down onto a chosen stop. Positions count symbols along the strip.
 */
public class Reel extends SceneNode {
    static final int SYMBOLS = 10;
    static final float MAX_SPEED = 20;
    static final float ACCELERATION = 40;
    private static final int STOPPED = 0, STARTING = 1, SPINNING = 2, STOPPING = 3;
    private int state = STOPPED;
    /**
     * Measured in symbols. It only increases and is never wrapped back into 0..10.
     */
    private float position;
    private float speed;
    private float delay;
    private int target;
    /**
     * The absolute position where the reel will come to rest; it is set by stop.
     */
    private float stopAt;
    private Runnable onStopped;
    private Runnable tickListener;

    @Override
    protected void onAttach() {
        super.onAttach();
        // Registers the reel for onUpdate once it is attached.
        attachUpdateNode();
    }

    public boolean isStopped() {
        return state == STOPPED;
    }

    public boolean isStarting() {
        return state == STARTING;
    }

    public boolean isStopping() {
        return state == STOPPING;
    }

    public void setTickListener(Runnable listener) {
        this.tickListener = listener;
    }

    /**
     * spinTo keeps position, so the reel starts from where it last stopped. symbol is expected to
     * be 1..10.
     */
    public void spinTo(int symbol, float delay) {
        this.target = symbol;
        this.delay = delay;
        this.speed = 0;
        this.state = STARTING;
    }

    /**
     * Distance to the n-th coming stop that shows the target symbol, at least one symbol away so
     * the reel has room to slow down; each later stop is one turn further.
     */
    public float getStopOffset(int n) {
        // The double modulo corrects for Java's negative remainders. For target 3 at position 4.2:
        // (2 - 4.2) % 10 is -2.2, which becomes 7.8, and 4.2 + 7.8 = 12 shows symbol 3.
        float distance = ((target - 1 - position) % SYMBOLS + SYMBOLS) % SYMBOLS;
        if (distance < 1) {
            // For target 5 at position 3.5 the distance is 0.5, so a whole turn is added and it
            // becomes 10.5.
            distance += SYMBOLS;
        }
        // Each later candidate adds one turn: n = 2 in the example above gives 17.8.
        return distance + (n - 1) * SYMBOLS;
    }

    /**
     * Stops at the given candidate stop after extra whole turns; onStopped runs once at rest.
     */
    public void stop(int candidate, int extra, Runnable onStopped) {
        // extra adds whole turns of 10 symbols past the chosen candidate stop.
        this.stopAt = position + getStopOffset(candidate) + extra * SYMBOLS;
        this.onStopped = onStopped;
        this.state = STOPPING;
    }

    public int getSymbol() {
        // Symbol 1 sits at position 0. Position 12 gives floor(12.5) % 10 + 1 = 3, and position
        // 12.6 already rounds to 13 and gives symbol 4.
        return (int) Math.floor(position + 0.5f) % SYMBOLS + 1;
    }

    @Override
    public void onUpdate(float dt) {
        super.onUpdate(dt);
        if (state == STOPPED) {
            return;
        }
        // The delay is counted down before any movement, and the frame that uses it up does not
        // move the reel.
        if (delay > 0) {
            delay -= dt;
            return;
        }
        float before = position;
        if (state == STOPPING) {
            // Slows down over the last symbols, so the reel settles exactly on its stop.
            float left = stopAt - position;
            // Speed is 20 until 3 symbols remain, then three times the distance left, but never
            // below 2. With 2 left it is 6, and with 0.5 left it is 2. Capping the move at left
            // means the reel never passes stopAt.
            float stepSpeed = left < 3 ? Math.max(left * 3, 2) : MAX_SPEED;
            position += Math.min(stepSpeed * dt, left);
            if (position >= stopAt) {
                position = stopAt;
                state = STOPPED;
            }
        } else {
            // Starting from 0, it accelerates at 40 per second and reaches 20 after 0.5 s. The
            // same branch keeps the speed at 20 while the state is SPINNING.
            speed = Math.min(MAX_SPEED, speed + ACCELERATION * dt);
            if (speed >= MAX_SPEED) {
                state = SPINNING;
            }
            position += speed * dt;
        }
        // The int casts truncate, so a tick fires each time the reel crosses a whole symbol.
        if ((int) before != (int) position) {
            setTitle(String.valueOf(getSymbol()));
            if (tickListener != null) {
                tickListener.run();
            }
        }
        if (state == STOPPED && onStopped != null) {
            // The callback is cleared before it runs, so a callback that calls spinTo or stop sets
            // up fresh state that is not lost.
            Runnable done = onStopped;
            onStopped = null;
            done.run();
        }
    }
}
