package com.midp.fwk.utils;

import android.util.Log;

/**
 * Stand-in for the maker's log utility: writes to android.util.Log while the "log" debug flag is on.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static boolean isDebug() {
        return DebugFlags.isEnabled("log");
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String sub, String msg) {
        if (isDebug()) {
            Log.d(tag, sub + ": " + msg);
        }
    }

    public static void trace(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }
}
