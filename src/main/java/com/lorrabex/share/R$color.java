/*
 * Holds four color resource IDs as compile-time int constants, in name order with rising values;
 * the class is never instantiated.
 */
package com.lorrabex.share;

public final class R$color {
    public static final int notification_action_color_filter = 2131034343;
    public static final int notification_icon_bg_color = 2131034344;
    public static final int ripple_material_light = 2131034355;
    public static final int secondary_text_default_material_light = 2131034357;

    private R$color() {
    }
}
