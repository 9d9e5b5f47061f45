/*
 * Wraps UiUtils: log forwards to logDebug only while the static logEnabled flag is true, and
 * formatTime passes its seconds unchanged to formatDuration.
 */
package com.calrivio;

/**
 * The game's log and time formatting (UiUtils under the game's names).
 */
public class GameUtil extends UiUtils {
    public static boolean logEnabled = true;

    public static void log(String tag, Object... values) {
        if (logEnabled)
            logDebug(tag, values);
    }

    public static String formatTime(int seconds) {
        return formatDuration(seconds);
    }
}
