/*
 * Holds dimension resource IDs as compile-time int constants that callers copy in when they are
 * compiled. Values rise with the names in order, and related names form runs of consecutive
 * numbers.
 */
package com.lorrabex.share;

public final class R$dimen {
    /**
     * The seven compat_ entries occupy 2131099757 through 2131099763 without a gap.
     */
    public static final int compat_button_inset_horizontal_material = 2131099757;
    public static final int compat_button_inset_vertical_material = 2131099758;
    public static final int compat_button_padding_horizontal_material = 2131099759;
    public static final int compat_button_padding_vertical_material = 2131099760;
    public static final int compat_control_corner_material = 2131099761;
    public static final int compat_notification_large_icon_max_height = 2131099762;
    public static final int compat_notification_large_icon_max_width = 2131099763;
    /**
     * After the compat_ run the numbering jumps to 2131100365, so IDs must be looked up by name
     * rather than derived by offset.
     */
    public static final int fastscroll_default_thickness = 2131100365;
    public static final int fastscroll_margin = 2131100366;
    public static final int fastscroll_minimum_range = 2131100367;
    /**
     * Three item_touch_helper_ values, consecutive from 2131100416.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100416;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100417;
    public static final int item_touch_helper_swipe_escape_velocity = 2131100418;
    /**
     * The fifteen notification_ entries run consecutively from 2131100569 to 2131100583.
     */
    public static final int notification_action_icon_size = 2131100569;
    public static final int notification_action_text_size = 2131100570;
    public static final int notification_big_circle_margin = 2131100571;
    public static final int notification_content_margin_start = 2131100572;
    public static final int notification_large_icon_height = 2131100573;
    public static final int notification_large_icon_width = 2131100574;
    public static final int notification_main_column_padding_top = 2131100575;
    public static final int notification_media_narrow_margin = 2131100576;
    public static final int notification_right_icon_size = 2131100577;
    public static final int notification_right_side_padding_top = 2131100578;
    public static final int notification_small_icon_background_padding = 2131100579;
    public static final int notification_small_icon_size_as_large = 2131100580;
    public static final int notification_subtext_size = 2131100581;
    public static final int notification_top_pad = 2131100582;
    public static final int notification_top_pad_large_text = 2131100583;

    /**
     * Private constructor blocks instantiation of this constants-only class.
     */
    private R$dimen() {
    }
}
