/*
 * Holds drawable resource IDs as compile-time int constants, ordered by name with rising values;
 * the class cannot be instantiated.
 */
package com.lorrabex.share;

public final class R$drawable {
    public static final int notification_action_background = 2131165479;
    public static final int notification_bg = 2131165480;
    public static final int notification_bg_low = 2131165481;
    public static final int notification_bg_low_normal = 2131165482;
    public static final int notification_bg_low_pressed = 2131165483;
    public static final int notification_bg_normal = 2131165484;
    public static final int notification_bg_normal_pressed = 2131165485;
    public static final int notification_icon_background = 2131165486;
    public static final int notification_template_icon_bg = 2131165487;
    public static final int notification_template_icon_low_bg = 2131165488;
    public static final int notification_tile_bg = 2131165489;
    public static final int notify_panel_notification_icon_bg = 2131165490;
    /**
     * The three share_ drawables follow the notification group after a gap, at 2131165494 to
     * 2131165496, so their numbers cannot be inferred from the earlier entries.
     */
    public static final int share_ind_select_radius = 2131165494;
    public static final int share_ind_unselect_radius = 2131165495;
    public static final int share_white_radius = 2131165496;

    private R$drawable() {
    }
}
