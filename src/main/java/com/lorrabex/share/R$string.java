/*
 * Holds two string resource IDs as compile-time int constants.
 */
package com.lorrabex.share;

public final class R$string {
    public static final int status_bar_notification_info_overflow = 2131689626;
    public static final int sun_share_cancel = 2131689627;

    private R$string() {
    }
}
