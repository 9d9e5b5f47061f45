/*
 * Plain public counters with no logic; every field starts at 0 except dailyFreeCount.
 */
package com.renviro;

/**
 * Saved lucky spin counters; three daily free spins to start.
 */
public class LuckySpinData {
    public int playSpinCount;
    public int playSpinCountForGold;
    public int dailyFreeCount = 3;
    public int videoFreeCount;
    public int videoChanceCount;
    public int todayProgressRewardCount;
    public int todayProgressVideoCount;
    public int curProgressCount;
    public int totalPlaySpinCount;
}
