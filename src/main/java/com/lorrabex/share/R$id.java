/*
 * Holds view and tag ID constants as static final ints, which callers copy in at compile time.
 * Field names are in character-code order and the values rise with them. A name's place in that
 * order, not any number inside the name, decides where its value falls. All values are distinct,
 * and the private constructor makes the class a pure namespace.
 */
package com.lorrabex.share;

public final class R$id {
    /**
     * accessibility_action_clickable_span sorts before the custom actions because, after the
     * shared prefix, a precedes c; it takes 2131230734.
     */
    public static final int accessibility_action_clickable_span = 2131230734;
    /**
     * Custom action IDs are sorted as text, not as numbers: _1 is followed by _10 through _19
     * (2131230737 to 2131230746) before _2 appears at 2131230747. The suffix therefore cannot be
     * added to a base value to find an ID.
     */
    public static final int accessibility_custom_action_0 = 2131230735;
    public static final int accessibility_custom_action_1 = 2131230736;
    public static final int accessibility_custom_action_10 = 2131230737;
    public static final int accessibility_custom_action_11 = 2131230738;
    public static final int accessibility_custom_action_12 = 2131230739;
    public static final int accessibility_custom_action_13 = 2131230740;
    public static final int accessibility_custom_action_14 = 2131230741;
    public static final int accessibility_custom_action_15 = 2131230742;
    public static final int accessibility_custom_action_16 = 2131230743;
    public static final int accessibility_custom_action_17 = 2131230744;
    public static final int accessibility_custom_action_18 = 2131230745;
    public static final int accessibility_custom_action_19 = 2131230746;
    /**
     * Likewise _2 is followed by _20 through _29, then _3, _30 and _31, before _4 through _9 close
     * the run at 2131230766.
     */
    public static final int accessibility_custom_action_2 = 2131230747;
    public static final int accessibility_custom_action_20 = 2131230748;
    public static final int accessibility_custom_action_21 = 2131230749;
    public static final int accessibility_custom_action_22 = 2131230750;
    public static final int accessibility_custom_action_23 = 2131230751;
    public static final int accessibility_custom_action_24 = 2131230752;
    public static final int accessibility_custom_action_25 = 2131230753;
    public static final int accessibility_custom_action_26 = 2131230754;
    public static final int accessibility_custom_action_27 = 2131230755;
    public static final int accessibility_custom_action_28 = 2131230756;
    public static final int accessibility_custom_action_29 = 2131230757;
    public static final int accessibility_custom_action_3 = 2131230758;
    public static final int accessibility_custom_action_30 = 2131230759;
    public static final int accessibility_custom_action_31 = 2131230760;
    public static final int accessibility_custom_action_4 = 2131230761;
    public static final int accessibility_custom_action_5 = 2131230762;
    public static final int accessibility_custom_action_6 = 2131230763;
    public static final int accessibility_custom_action_7 = 2131230764;
    public static final int accessibility_custom_action_8 = 2131230765;
    public static final int accessibility_custom_action_9 = 2131230766;
    /**
     * The numbering jumps from 2131230766 to 2131230775 here, and again within the action_
     * entries, so neighbouring IDs differ by varying amounts.
     */
    public static final int action_container = 2131230775;
    public static final int action_divider = 2131230777;
    public static final int action_image = 2131230778;
    public static final int action_text = 2131230784;
    public static final int actions = 2131230785;
    public static final int async = 2131230833;
    public static final int blocking = 2131230842;
    public static final int bottom = 2131230843;
    public static final int btn_cancle = 2131230850;
    public static final int chronometer = 2131230867;
    public static final int content_vp = 2131230888;
    public static final int dialog_button = 2131230903;
    public static final int end = 2131230912;
    public static final int forever = 2131230929;
    public static final int gone = 2131230935;
    public static final int horizontal = 2131230941;
    public static final int icon = 2131230958;
    public static final int icon_group = 2131230959;
    public static final int indicator = 2131230971;
    public static final int info = 2131230972;
    public static final int invisible = 2131230986;
    public static final int italic = 2131230987;
    public static final int item_touch_helper_previous_elevation = 2131230988;
    public static final int left = 2131230997;
    public static final int line1 = 2131230999;
    public static final int line3 = 2131231000;
    public static final int name = 2131231047;
    public static final int none = 2131231062;
    public static final int normal = 2131231063;
    /**
     * The three notification_ IDs are consecutive, 2131231064 to 2131231066, following none and
     * normal at 2131231062 and 2131231063.
     */
    public static final int notification_background = 2131231064;
    public static final int notification_main_column = 2131231065;
    public static final int notification_main_column_container = 2131231066;
    public static final int packed = 2131231072;
    public static final int parent = 2131231075;
    public static final int percent = 2131231080;
    public static final int right = 2131231092;
    public static final int right_icon = 2131231094;
    public static final int right_side = 2131231095;
    /**
     * spread precedes spread_inside, since a name sorts before any longer name that begins with
     * it.
     */
    public static final int spread = 2131231132;
    public static final int spread_inside = 2131231133;
    public static final int start = 2131231138;
    /**
     * The eight tag_ IDs run consecutively from 2131231145 to 2131231152.
     */
    public static final int tag_accessibility_actions = 2131231145;
    public static final int tag_accessibility_clickable_spans = 2131231146;
    public static final int tag_accessibility_heading = 2131231147;
    public static final int tag_accessibility_pane_title = 2131231148;
    public static final int tag_screen_reader_focusable = 2131231149;
    public static final int tag_transition_group = 2131231150;
    public static final int tag_unhandled_key_event_manager = 2131231151;
    public static final int tag_unhandled_key_listeners = 2131231152;
    /**
     * By the same prefix rule, text2 follows text directly at 2131231156.
     */
    public static final int text = 2131231155;
    public static final int text2 = 2131231156;
    public static final int time = 2131231166;
    public static final int title = 2131231168;
    public static final int top = 2131231175;
    public static final int vertical = 2131231202;
    /**
     * wrap, last by name, has the highest value here, 2131231209.
     */
    public static final int wrap = 2131231209;

    /**
     * Private constructor: instances of this constants-only class are never created.
     */
    private R$id() {
    }
}
