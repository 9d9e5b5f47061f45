/*
 * Holds layout resource IDs as compile-time int constants, ordered by name with rising values.
 */
package com.lorrabex.share;

public final class R$layout {
    public static final int custom_dialog = 2131427372;
    public static final int notification_action = 2131427440;
    public static final int notification_action_tombstone = 2131427441;
    public static final int notification_template_custom_big = 2131427448;
    public static final int notification_template_icon_group = 2131427449;
    public static final int notification_template_part_chronometer = 2131427453;
    public static final int notification_template_part_time = 2131427454;
    /**
     * The two share_ layouts are consecutive, 2131427458 and 2131427459, after a gap from the
     * notification templates.
     */
    public static final int share_dialog_channel = 2131427458;
    public static final int share_view_channel_item = 2131427459;

    private R$layout() {
    }
}
