package com.midp.fwk.utils;

/**
 * Stand-in for the maker's debug flags: a flag is on when the system property "debug.<name>" is
 * "true" (testmode, skipguide, passInt, abtest, passShow, log).
 */
public final class DebugFlags {
    private DebugFlags() {
    }

    public static boolean isEnabled(String name) {
        return Boolean.parseBoolean(System.getProperty("debug." + name));
    }
}
