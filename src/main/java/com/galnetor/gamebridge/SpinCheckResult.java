/*
 * Each value names one outcome of a spin check. Callers branch on the value itself or on the two
 * helpers, which treat every value but Ok as a refusal.
 */
package com.galnetor.gamebridge;

/**
 * The answer to "may this spin start": Ok, or the first reason it may not.
 */
public enum SpinCheckResult {
    Ok,
    // busy: a spin is still running
    No,
    // no spins left, or a limit is reached
    Invalid,
    notGold,
    notProps,
    // the server time is not known yet
    NoNetworkTime,
    // the gold spins of the day are used up
    LackSpinCountMax,
    // the video chances of the day are used up
    LackSpinCountMaxDay;

    /**
     * isFail and isBlocked always give the same answer: true for every value except Ok.
     */
    public boolean isFail() {
        return this != Ok;
    }

    public boolean isBlocked() {
        return this != Ok;
    }
}
