/*
 * Holds constants and static helpers only, with no instances. It maps reward type ids to tests and
 * names and looks up per-level rates, clamped to the table ends. It also converts cash cents to
 * dollars.
 */
package com.galnetor.gamebridge;

/**
 * Reward type ids (1 gold, 2 cash in cents, 3 prop) and the level tables of the reward rules.
 */
public final class NumberUtil {
    public static final int GOLD = 1;
    public static final int CASH = 2;
    public static final int PROP = 3;

    // per 10000, by player level 1..4: the chance a small prize is upgraded, and the chance a cash
    // card's big prize is withheld (rising with level)
    private static final int[] SMALL_UPGRADE_RATES = {3000, 2000, 1000, 500};
    private static final int[] BIG_BLOCK_RATES = {0, 2000, 5000, 8000};

    private NumberUtil() {
    }

    public static boolean isCashType(int type) {
        return type == CASH;
    }

    public static boolean isCoin(int type) {
        return type == GOLD;
    }

    /**
     * Same test as isCashType: cash is the type these helpers call diamond.
     */
    public static boolean isDiamond(int type) {
        return type == CASH;
    }

    public static boolean isProp(int type) {
        return type == PROP;
    }

    /**
     * Any id other than 1 or 2 is named "prop", including unknown ids.
     */
    public static String getTypeName(int type) {
        return type == GOLD ? "gold" : type == CASH ? "cash" : "prop";
    }

    public static int smallUpgradeRate(int level) {
        return byLevel(SMALL_UPGRADE_RATES, level);
    }

    public static int bigBlockRate(int level) {
        return byLevel(BIG_BLOCK_RATES, level);
    }

    /**
     * Levels outside 1..4 clamp to the ends. Level 0 reads the first entry, and level 7 reads the
     * fourth, so bigBlockRate(7) is 8000.
     */
    private static int byLevel(int[] table, int level) {
        return table[Math.max(1, Math.min(level, table.length)) - 1];
    }

    /**
     * Cash in cents to dollars.
     */
    public static float convert(long count) {
        // For example, 250 cents becomes 2.5.
        return count / 100f;
    }
}
