/*
 * Static helpers that share one clock and one formatting rule. now prefers the server time in
 * GameContext; date and today turn that time into a local calendar day. The format methods pick
 * cash or gold formatting from the reward type, using NumberUtil.isCashType.
 */
package unnamed;

import com.badlogic.gdx.math.MathUtils;
import com.calrivio.UiUtils;
import com.galnetor.gamebridge.GameContext;
import com.galnetor.gamebridge.NumberUtil;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

/**
 * The game clock and the formatting of rewards (gold as a whole number, cash in cents as dollars).
 */
public final class PrizeUtil {
    private PrizeUtil() {
    }

    /**
     * Seconds: the server time when known, else the device clock.
     */
    public static long now() {
        GameContext context = GameContext.instance;
        // A serverTime of 0 means the server clock is not ready yet, so the device clock is used
        // instead.
        if (context != null && context.serverTime != 0) {
            return context.serverTime;
        }
        return UiUtils.currentTimeSeconds();
    }

    public static LocalDate date(long seconds) {
        // The device's default time zone decides the day, so two devices at the same instant can
        // get different days.
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * The day stamp yyyyMMdd.
     */
    public static int today() {
        LocalDate date = date(now());
        // Year times 10000, plus month times 100, plus day packs the date into one int that sorts
        // in calendar order.
        return date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    public static boolean hitChance(int per10000) {
        // The draw is between 1 and 10000, both included. With 2500 it hits in 25% of calls; 0
        // never hits, and 10000 or more always hits.
        return MathUtils.random(1, 10000) <= per10000;
    }

    public static String formatCoin(long gold) {
        // The US locale groups digits with commas: 1234567 gives "1,234,567".
        return String.format(Locale.US, "%,d", gold);
    }

    public static String formatDiamond(long cents) {
        // For non-negative cents, the whole dollars and a two-digit remainder: 1234 gives "$12.34"
        // and 5 gives "$0.05".
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    public static String formatReward(long value, int type) {
        return NumberUtil.isCashType(type) ? formatDiamond(value) : formatCoin(value);
    }

    /**
     * Same result as formatReward.
     */
    public static String formatAmount(long value, int type) {
        return formatReward(value, type);
    }

    /**
     * Same result as formatDiamond, so the value is always taken as cents.
     */
    public static String formatAmount(long cents) {
        return formatDiamond(cents);
    }
}
