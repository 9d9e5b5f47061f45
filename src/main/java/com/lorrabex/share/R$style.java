/*
 * Holds style resource IDs as compile-time int constants in character-code name order, so names
 * starting with an uppercase letter come before lowercase ones.
 */
package com.lorrabex.share;

public final class R$style {
    public static final int BottomDialog_AnimationStyle = 2131755224;
    public static final int SunBottomDialog = 2131755296;
    public static final int TextAppearance_Compat_Notification = 2131755356;
    public static final int TextAppearance_Compat_Notification_Info = 2131755357;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131755359;
    public static final int TextAppearance_Compat_Notification_Time = 2131755362;
    public static final int TextAppearance_Compat_Notification_Title = 2131755364;
    public static final int Widget_Compat_NotificationActionContainer = 2131755587;
    public static final int Widget_Compat_NotificationActionText = 2131755588;
    public static final int Widget_Support_CoordinatorLayout = 2131755691;
    /**
     * sun_transparent_dialog sorts last because lowercase letters follow all uppercase ones, which
     * gives it the highest value, 2131755728.
     */
    public static final int sun_transparent_dialog = 2131755728;

    private R$style() {
    }
}
