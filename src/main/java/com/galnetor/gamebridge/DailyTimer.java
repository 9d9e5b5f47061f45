/*
 * Tracks the current day on the game clock to report the time left until the next midnight and to
 * detect a change of day.
 */
package com.galnetor.gamebridge;

import unnamed.PrizeUtil;

import java.time.ZoneId;

/**
 * The daily reset at local midnight, on the game clock.
 */
public class DailyTimer {
    private int day = PrizeUtil.today();

    public long getTimeToReset() {
        long now = PrizeUtil.now();
        ZoneId zone = ZoneId.systemDefault();
        // Next local midnight minus now, in seconds: at 23:00 local time this gives 3600.
        return PrizeUtil.date(now).plusDays(1).atStartOfDay(zone).toEpochSecond() - now;
    }

    /**
     * True once when the day has turned since the last call.
     */
    public boolean dayChanged() {
        int today = PrizeUtil.today();
        if (today != day) {
            day = today;
            return true;
        }
        return false;
    }
}
