/*
 * Holds a single integer resource ID as a compile-time constant.
 */
package com.lorrabex.share;

public final class R$integer {
    public static final int status_bar_notification_info_maxnum = 2131296279;

    private R$integer() {
    }
}
