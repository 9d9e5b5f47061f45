package com.midp.fwk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's date utility: whole days since the app was first installed.
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static int getDaysSinceInstall(Context context, long nowMs) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (int) Math.max(0, (nowMs - installed) / 86400000L);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
