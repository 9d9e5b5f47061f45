/*
 * Holds an immutable float base. multiply returns a new scaled value, and getAmount rounds half
 * up; for example, 1.5 × 3 = 4.5 gives 5.
 */
package com.calrivio;

/**
 * A reward amount from a configured base; multiplying gives a new value.
 */
public class RewardValue {
    private final float base;

    public RewardValue(float base) {
        this.base = base;
    }

    public RewardValue multiply(int factor) {
        return new RewardValue(base * factor);
    }

    public long getAmount() {
        return Math.round((double) base);
    }
}
