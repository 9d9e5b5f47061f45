package com.midp.fwk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the maker's device utility: the device tag is the Android id.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getDeviceTag(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
