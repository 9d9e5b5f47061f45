/*
 * Maps drawable names to int resource IDs, one public static final int per name, so other code can
 * refer to a drawable by ID instead of by name. The 301 values form one unbroken run from
 * 2131165200 to 2131165500 with no value repeated, so each name has its own ID. Declaration order
 * is not numeric order: the abc_ group holds the lowest values but is declared after the ad_
 * through avd_ group. The class holds no mutable state and no methods, and its private constructor
 * keeps outside code from creating instances, so the fields are read only through the class name.
 */
package com.galnetor.gamebridge;

/**
 * Final, with only static members, so it cannot be subclassed and has no per-instance behavior.
 * Every field is a compile-time constant, which Java copies into any class that reads it at
 * compile time, so a changed value here reaches such a class only once that class is recompiled as
 * well.
 */
public final class R$drawable {
   /**
    * The first declared group, ad_ through avd_, takes 2131165286 to 2131165341, 56 consecutive
    * values. It starts one above abc_vector_test (2131165285), which is declared further down, so
    * the two groups meet with no gap in the run.
    */
   public static final int ad_banner = 2131165286;
   public static final int ad_close_icon = 2131165287;
   public static final int ad_default_ad = 2131165288;
   public static final int ad_default_banner_bg = 2131165289;
   public static final int ad_fb_buttom_close_icon = 2131165290;
   public static final int ad_half_corner = 2131165291;
   public static final int ad_icon = 2131165292;
   public static final int adc_anamorphism_bg = 2131165293;
   public static final int adc_banner_bg = 2131165294;
   public static final int adc_button_bg = 2131165295;
   public static final int adc_content_bg = 2131165296;
   public static final int adc_default_ad = 2131165297;
   public static final int adc_default_close = 2131165298;
   public static final int adc_icon_default = 2131165299;
   public static final int adc_loading = 2131165300;
   /**
    * The anythink_ names take ten consecutive values, 2131165301 to 2131165310, in declaration
    * order, continuing straight on from adc_loading at 2131165300.
    */
   public static final int anythink_core_icon_close = 2131165301;
   public static final int anythink_core_loading = 2131165302;
   public static final int anythink_myoffer_bg_bottom_banner = 2131165303;
   public static final int anythink_myoffer_bg_btn_cta = 2131165304;
   public static final int anythink_myoffer_btn_close = 2131165305;
   public static final int anythink_myoffer_btn_close_pressed = 2131165306;
   public static final int anythink_myoffer_loading = 2131165307;
   public static final int anythink_myoffer_video_close = 2131165308;
   /**
    * The mute and no_mute drawables are separate IDs one apart, 2131165309 and 2131165310, so code
    * that switches between the two states has to pick the right constant; it cannot derive one
    * from the other except by this adjacency.
    */
   public static final int anythink_myoffer_video_mute = 2131165309;
   public static final int anythink_myoffer_video_no_mute = 2131165310;
   public static final int applovin_ic_check_mark = 2131165311;
   public static final int applovin_ic_disclosure_arrow = 2131165312;
   /**
    * The applovin_ic_mediation_ names run 2131165313 to 2131165337, 25 consecutive values declared
    * in alphabetical order of the part after the prefix, so an ID's position in this block follows
    * that alphabetical order.
    */
   public static final int applovin_ic_mediation_adcolony_network = 2131165313;
   public static final int applovin_ic_mediation_admob_network = 2131165314;
   public static final int applovin_ic_mediation_amazon_network = 2131165315;
   public static final int applovin_ic_mediation_applovin_network = 2131165316;
   public static final int applovin_ic_mediation_chartboost_network = 2131165317;
   public static final int applovin_ic_mediation_facebook_mediate = 2131165318;
   public static final int applovin_ic_mediation_fyber_network = 2131165319;
   public static final int applovin_ic_mediation_google_ad_manager_network = 2131165320;
   public static final int applovin_ic_mediation_inmobi_network = 2131165321;
   public static final int applovin_ic_mediation_ironsource_network = 2131165322;
   public static final int applovin_ic_mediation_maio_network = 2131165323;
   public static final int applovin_ic_mediation_mintegral_network = 2131165324;
   public static final int applovin_ic_mediation_mytarget_network = 2131165325;
   public static final int applovin_ic_mediation_nend_network = 2131165326;
   public static final int applovin_ic_mediation_ogury_presage_network = 2131165327;
   public static final int applovin_ic_mediation_pangle_network = 2131165328;
   public static final int applovin_ic_mediation_placeholder_network = 2131165329;
   public static final int applovin_ic_mediation_smaato_network = 2131165330;
   public static final int applovin_ic_mediation_snap_network = 2131165331;
   public static final int applovin_ic_mediation_tapjoy_network = 2131165332;
   public static final int applovin_ic_mediation_tiktok_network = 2131165333;
   public static final int applovin_ic_mediation_unity_network = 2131165334;
   public static final int applovin_ic_mediation_verizon_network = 2131165335;
   public static final int applovin_ic_mediation_vungle_network = 2131165336;
   public static final int applovin_ic_mediation_yandex_network = 2131165337;
   public static final int applovin_ic_white_small = 2131165338;
   public static final int applovin_ic_x_mark = 2131165339;
   /**
    * The two password animations end the first group at 2131165340 and 2131165341; the next value,
    * 2131165342, appears at bg_circle_overlay after the abc_ group, where the ascending run
    * resumes.
    */
   public static final int avd_hide_password = 2131165340;
   public static final int avd_show_password = 2131165341;
   /**
    * The abc_ group holds the lowest IDs in the class, 2131165200 to 2131165285, 86 values, even
    * though it is declared second, so the first declared constant is not the smallest and the list
    * cannot be treated as sorted by value.
    */
   public static final int abc_ab_share_pack_mtrl_alpha = 2131165200;
   public static final int abc_action_bar_item_background_material = 2131165201;
   public static final int abc_btn_borderless_material = 2131165202;
   public static final int abc_btn_check_material = 2131165203;
   public static final int abc_btn_check_material_anim = 2131165204;
   /**
    * Numeric suffixes in a name are not arithmetic on the ID: _000 is 2131165205 and _015 is
    * 2131165206, one apart, not fifteen.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131165205;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131165206;
   public static final int abc_btn_colored_material = 2131165207;
   public static final int abc_btn_default_mtrl_shape = 2131165208;
   public static final int abc_btn_radio_material = 2131165209;
   public static final int abc_btn_radio_material_anim = 2131165210;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131165211;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131165212;
   /**
    * Same pattern as the check and radio pairs above: _00001 is 2131165213 and _00012 is
    * 2131165214, adjacent values whatever the suffix says.
    */
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165213;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165214;
   public static final int abc_cab_background_internal_bg = 2131165215;
   public static final int abc_cab_background_top_material = 2131165216;
   public static final int abc_cab_background_top_mtrl_alpha = 2131165217;
   public static final int abc_control_background_material = 2131165218;
   public static final int abc_dialog_material_background = 2131165219;
   public static final int abc_edit_text_material = 2131165220;
   public static final int abc_ic_ab_back_material = 2131165221;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131165222;
   public static final int abc_ic_clear_material = 2131165223;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165224;
   public static final int abc_ic_go_search_api_material = 2131165225;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165226;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131165227;
   public static final int abc_ic_menu_overflow_material = 2131165228;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165229;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165230;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131165231;
   public static final int abc_ic_search_api_material = 2131165232;
   public static final int abc_ic_star_black_16dp = 2131165233;
   public static final int abc_ic_star_black_36dp = 2131165234;
   public static final int abc_ic_star_black_48dp = 2131165235;
   public static final int abc_ic_star_half_black_16dp = 2131165236;
   public static final int abc_ic_star_half_black_36dp = 2131165237;
   public static final int abc_ic_star_half_black_48dp = 2131165238;
   public static final int abc_ic_voice_search_api_material = 2131165239;
   /**
    * Each holo dark/light pair sits on adjacent values with dark one below light, for example
    * 2131165240 and 2131165241 here and 2131165252 and 2131165253 for the list selector pair.
    */
   public static final int abc_item_background_holo_dark = 2131165240;
   public static final int abc_item_background_holo_light = 2131165241;
   public static final int abc_list_divider_material = 2131165242;
   public static final int abc_list_divider_mtrl_alpha = 2131165243;
   public static final int abc_list_focused_holo = 2131165244;
   public static final int abc_list_longpressed_holo = 2131165245;
   public static final int abc_list_pressed_holo_dark = 2131165246;
   public static final int abc_list_pressed_holo_light = 2131165247;
   public static final int abc_list_selector_background_transition_holo_dark = 2131165248;
   public static final int abc_list_selector_background_transition_holo_light = 2131165249;
   public static final int abc_list_selector_disabled_holo_dark = 2131165250;
   public static final int abc_list_selector_disabled_holo_light = 2131165251;
   public static final int abc_list_selector_holo_dark = 2131165252;
   public static final int abc_list_selector_holo_light = 2131165253;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165254;
   public static final int abc_popup_background_mtrl_mult = 2131165255;
   public static final int abc_ratingbar_indicator_material = 2131165256;
   public static final int abc_ratingbar_material = 2131165257;
   public static final int abc_ratingbar_small_material = 2131165258;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131165259;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165260;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165261;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131165262;
   public static final int abc_scrubber_track_mtrl_alpha = 2131165263;
   public static final int abc_seekbar_thumb_material = 2131165264;
   public static final int abc_seekbar_tick_mark_material = 2131165265;
   public static final int abc_seekbar_track_material = 2131165266;
   public static final int abc_spinner_mtrl_am_alpha = 2131165267;
   public static final int abc_spinner_textfield_background_material = 2131165268;
   public static final int abc_switch_thumb_material = 2131165269;
   public static final int abc_switch_track_mtrl_alpha = 2131165270;
   public static final int abc_tab_indicator_material = 2131165271;
   public static final int abc_tab_indicator_mtrl_alpha = 2131165272;
   public static final int abc_text_cursor_material = 2131165273;
   /**
    * The six text-select handles go left, middle, right, each as dark then light, so they fill
    * 2131165274 to 2131165279 with dark always the lower of each pair.
    */
   public static final int abc_text_select_handle_left_mtrl_dark = 2131165274;
   public static final int abc_text_select_handle_left_mtrl_light = 2131165275;
   public static final int abc_text_select_handle_middle_mtrl_dark = 2131165276;
   public static final int abc_text_select_handle_middle_mtrl_light = 2131165277;
   public static final int abc_text_select_handle_right_mtrl_dark = 2131165278;
   public static final int abc_text_select_handle_right_mtrl_light = 2131165279;
   public static final int abc_textfield_activated_mtrl_alpha = 2131165280;
   public static final int abc_textfield_default_mtrl_alpha = 2131165281;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131165282;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131165283;
   public static final int abc_textfield_search_material = 2131165284;
   /**
    * Last and highest of the abc_ group at 2131165285; ad_banner, declared at the top, holds the
    * next value, 2131165286.
    */
   public static final int abc_vector_test = 2131165285;
   /**
    * From here to the end, declaration order and numeric order agree: values climb by one per line
    * from 2131165342 to 2131165500, 159 constants in all.
    */
   public static final int bg_circle_overlay = 2131165342;
   public static final int bg_fans_focs_fb = 2131165343;
   public static final int bg_gray = 2131165344;
   public static final int bg_green = 2131165345;
   public static final int bg_green_medium = 2131165346;
   public static final int bg_reward = 2131165347;
   public static final int bg_text_overlay = 2131165348;
   public static final int bg_white_medium = 2131165349;
   /**
    * The checked and unchecked states and the two transitions between them each get their own ID,
    * 2131165350 to 2131165353; the radio set repeats the same four-way split at 2131165354 to
    * 2131165357.
    */
   public static final int btn_checkbox_checked_mtrl = 2131165350;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165351;
   public static final int btn_checkbox_unchecked_mtrl = 2131165352;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165353;
   public static final int btn_radio_off_mtrl = 2131165354;
   public static final int btn_radio_off_to_on_mtrl_animation = 2131165355;
   public static final int btn_radio_on_mtrl = 2131165356;
   public static final int btn_radio_on_to_off_mtrl_animation = 2131165357;
   public static final int btn_yellow_down = 2131165358;
   public static final int buttom_fb_ad_button_bg = 2131165359;
   /**
    * The com_facebook_ names take 19 consecutive values, 2131165360 to 2131165378.
    */
   public static final int com_facebook_auth_dialog_background = 2131165360;
   public static final int com_facebook_auth_dialog_cancel_background = 2131165361;
   public static final int com_facebook_auth_dialog_header_background = 2131165362;
   public static final int com_facebook_button_background = 2131165363;
   public static final int com_facebook_button_icon = 2131165364;
   public static final int com_facebook_button_like_background = 2131165365;
   public static final int com_facebook_button_like_icon_selected = 2131165366;
   public static final int com_facebook_close = 2131165367;
   public static final int com_facebook_favicon_blue = 2131165368;
   public static final int com_facebook_profile_picture_blank_portrait = 2131165369;
   public static final int com_facebook_profile_picture_blank_square = 2131165370;
   /**
    * The black and blue tooltip sets list the same four parts in the same order, background,
    * bottomnub, topnub, xout, so each blue ID is its black counterpart plus 4: 2131165371 becomes
    * 2131165375, 2131165374 becomes 2131165378.
    */
   public static final int com_facebook_tooltip_black_background = 2131165371;
   public static final int com_facebook_tooltip_black_bottomnub = 2131165372;
   public static final int com_facebook_tooltip_black_topnub = 2131165373;
   public static final int com_facebook_tooltip_black_xout = 2131165374;
   public static final int com_facebook_tooltip_blue_background = 2131165375;
   public static final int com_facebook_tooltip_blue_bottomnub = 2131165376;
   public static final int com_facebook_tooltip_blue_topnub = 2131165377;
   public static final int com_facebook_tooltip_blue_xout = 2131165378;
   public static final int common_full_open_on_phone = 2131165379;
   /**
    * The icon and text sign-in button variants list the same nine suffixes in the same order, so
    * each text ID is the matching icon ID plus 9: icon_dark 2131165380 pairs with text_dark
    * 2131165389, and icon_light_normal_background 2131165388 with text_light_normal_background
    * 2131165397.
    */
   public static final int common_google_signin_btn_icon_dark = 2131165380;
   public static final int common_google_signin_btn_icon_dark_focused = 2131165381;
   public static final int common_google_signin_btn_icon_dark_normal = 2131165382;
   public static final int common_google_signin_btn_icon_dark_normal_background = 2131165383;
   public static final int common_google_signin_btn_icon_disabled = 2131165384;
   public static final int common_google_signin_btn_icon_light = 2131165385;
   public static final int common_google_signin_btn_icon_light_focused = 2131165386;
   public static final int common_google_signin_btn_icon_light_normal = 2131165387;
   public static final int common_google_signin_btn_icon_light_normal_background = 2131165388;
   public static final int common_google_signin_btn_text_dark = 2131165389;
   public static final int common_google_signin_btn_text_dark_focused = 2131165390;
   public static final int common_google_signin_btn_text_dark_normal = 2131165391;
   public static final int common_google_signin_btn_text_dark_normal_background = 2131165392;
   public static final int common_google_signin_btn_text_disabled = 2131165393;
   public static final int common_google_signin_btn_text_light = 2131165394;
   public static final int common_google_signin_btn_text_light_focused = 2131165395;
   public static final int common_google_signin_btn_text_light_normal = 2131165396;
   public static final int common_google_signin_btn_text_light_normal_background = 2131165397;
   /**
    * The design_ names take six values, 2131165398 to 2131165403.
    */
   public static final int design_bottom_navigation_item_background = 2131165398;
   public static final int design_fab_background = 2131165399;
   public static final int design_ic_visibility = 2131165400;
   public static final int design_ic_visibility_off = 2131165401;
   public static final int design_password_eye = 2131165402;
   public static final int design_snackbar_background = 2131165403;
   /**
    * Three separate exit button drawables take 2131165404, 2131165405 and 2131165406; down and up
    * are distinct IDs rather than one drawable in two states.
    */
   public static final int exit_btn_ad = 2131165404;
   public static final int exit_btn_down = 2131165405;
   public static final int exit_btn_up = 2131165406;
   public static final int gnt_rounded_corners_shape = 2131165407;
   public static final int googleg_disabled_color_18 = 2131165408;
   public static final int googleg_standard_color_18 = 2131165409;
   /**
    * The ia_ names span 2131165410 to 2131165428, 19 values. Mute and unmute are separate
    * constants (2131165422 and 2131165428), with ia_sel_mute between them at 2131165427, so each
    * of the three has to be referenced on its own.
    */
   public static final int ia_close = 2131165410;
   public static final int ia_collapse = 2131165411;
   public static final int ia_expand = 2131165412;
   public static final int ia_heart = 2131165413;
   public static final int ia_ib_background = 2131165414;
   public static final int ia_ib_close = 2131165415;
   public static final int ia_ib_left_arrow = 2131165416;
   public static final int ia_ib_refresh = 2131165417;
   public static final int ia_ib_right_arrow = 2131165418;
   public static final int ia_ib_unleft_arrow = 2131165419;
   public static final int ia_ib_unright_arrow = 2131165420;
   public static final int ia_ic_error = 2131165421;
   public static final int ia_mute = 2131165422;
   public static final int ia_play = 2131165423;
   public static final int ia_progress_bar_drawable = 2131165424;
   public static final int ia_round_overlay_bg = 2131165425;
   public static final int ia_sel_expand_collapse = 2131165426;
   public static final int ia_sel_mute = 2131165427;
   public static final int ia_unmute = 2131165428;
   /**
    * The ic_ icons run 2131165429 to 2131165439, eleven values, with the mtrl-named icons after
    * the 24dp ones in name order.
    */
   public static final int ic_calendar_black_24dp = 2131165429;
   public static final int ic_clear_black_24dp = 2131165430;
   public static final int ic_edit_black_24dp = 2131165431;
   public static final int ic_keyboard_arrow_left_black_24dp = 2131165432;
   public static final int ic_keyboard_arrow_right_black_24dp = 2131165433;
   public static final int ic_menu_arrow_down_black_24dp = 2131165434;
   public static final int ic_menu_arrow_up_black_24dp = 2131165435;
   public static final int ic_mtrl_checked_circle = 2131165436;
   public static final int ic_mtrl_chip_checked_black = 2131165437;
   public static final int ic_mtrl_chip_checked_circle = 2131165438;
   public static final int ic_mtrl_chip_close_circle = 2131165439;
   public static final int ico_gdpr_warnning = 2131165440;
   /**
    * The intecept_ names are used as spelled; code must reference these exact identifiers,
    * 2131165441 to 2131165444.
    */
   public static final int intecept_close = 2131165441;
   public static final int intecept_img_nonet = 2131165442;
   public static final int intecept_setting_bg = 2131165443;
   public static final int intecept_white_bg = 2131165444;
   /**
    * The ji_ names take 19 values, 2131165445 to 2131165463. The game-submit background comes in
    * three IDs, base, disable and enable, at 2131165451, 2131165452 and 2131165453, so a caller
    * switching enabled state swaps between the last two.
    */
   public static final int ji_ac_guide_close = 2131165445;
   public static final int ji_ac_img_coin_line = 2131165446;
   public static final int ji_ac_img_money = 2131165447;
   public static final int ji_ac_title_bg = 2131165448;
   public static final int ji_bg_dialog_sign = 2131165449;
   public static final int ji_bg_dialog_top = 2131165450;
   public static final int ji_bg_game_submit = 2131165451;
   public static final int ji_bg_game_submit_disable = 2131165452;
   public static final int ji_bg_game_submit_enable = 2131165453;
   public static final int ji_bg_guidefb_white = 2131165454;
   public static final int ji_bg_input_white = 2131165455;
   public static final int ji_btn_bg = 2131165456;
   public static final int ji_cash_input_edit_bg = 2131165457;
   public static final int ji_icon_history_p = 2131165458;
   public static final int ji_icon_redpacket_close = 2131165459;
   public static final int ji_img_btn = 2131165460;
   public static final int ji_img_double_btn = 2131165461;
   public static final int ji_img_double_btn_2 = 2131165462;
   public static final int ji_tv_game_submit = 2131165463;
   /**
    * The mtrl_ names take nine values, 2131165464 to 2131165472.
    */
   public static final int mtrl_dialog_background = 2131165464;
   public static final int mtrl_dropdown_arrow = 2131165465;
   public static final int mtrl_ic_arrow_drop_down = 2131165466;
   public static final int mtrl_ic_arrow_drop_up = 2131165467;
   public static final int mtrl_ic_cancel = 2131165468;
   public static final int mtrl_ic_error = 2131165469;
   public static final int mtrl_popupmenu_background = 2131165470;
   public static final int mtrl_popupmenu_background_dark = 2131165471;
   public static final int mtrl_tabs_default_indicator = 2131165472;
   /**
    * mute_to_unmute (2131165473) and its reverse, unmute_to_mute (2131165500), are 27 apart
    * because placement follows the name, not the pairing, so neither can be computed from the
    * other.
    */
   public static final int mute_to_unmute = 2131165473;
   public static final int navigation_empty_icon = 2131165474;
   public static final int network_close = 2131165475;
   public static final int network_icon = 2131165476;
   public static final int network_tip_bg = 2131165477;
   public static final int network_white_bg = 2131165478;
   /**
    * The notification_ names take eleven consecutive values, 2131165479 to 2131165489, followed by
    * the single notify_panel_ entry at 2131165490.
    */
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
   public static final int rounded_button = 2131165491;
   public static final int rounded_text_view_border = 2131165492;
   public static final int shape_dialog_bg = 2131165493;
   public static final int share_ind_select_radius = 2131165494;
   public static final int share_ind_unselect_radius = 2131165495;
   public static final int share_white_radius = 2131165496;
   public static final int test_custom_background = 2131165497;
   public static final int tooltip_frame_dark = 2131165498;
   public static final int tooltip_frame_light = 2131165499;
   /**
    * Highest value in the class; 2131165500 minus 2131165200 plus 1 gives the 301 constants,
    * confirming there is no gap or repeat anywhere in the range.
    */
   public static final int unmute_to_mute = 2131165500;

   /**
    * Private and never called within the class, so no instance is ever created and the constants
    * are reached only as static fields.
    */
   private R$drawable() {
   }
}
