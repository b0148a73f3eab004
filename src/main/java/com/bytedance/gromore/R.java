package com.bytedance.gromore;

/**
 * Resource ids of the GroMore SDK: animations and strings.
 */
public final class R {
    private R() {
    }

    /**
     * Holds one static int ID per animation or interpolator name, with fields sorted by name. The
     * class only stores these values and reads none of them.
     */
    public static final class anim {
        /**
         * These fields are not final, so other classes read each value at run time instead of copying
         * it in as a compile-time constant. The static block below is the only place that assigns
         * them.
         */
        public static int abc_fade_in;
        public static int abc_fade_out;
        public static int abc_grow_fade_in_from_bottom;
        public static int abc_popup_enter;
        public static int abc_popup_exit;
        public static int abc_shrink_fade_out_from_bottom;
        public static int abc_slide_in_bottom;
        public static int abc_slide_in_top;
        public static int abc_slide_out_bottom;
        public static int abc_slide_out_top;
        public static int abc_tooltip_enter;
        public static int abc_tooltip_exit;
        public static int bullet_bottom_dialog_enter;
        public static int bullet_bottom_dialog_exit;
        public static int cj_pay_activity_add_in_animation;
        public static int cj_pay_activity_fade_in_animation;
        public static int cj_pay_activity_fade_out_animation;
        public static int cj_pay_activity_remove_out_animation;
        public static int cj_pay_expo_easeout_interpolator;
        public static int cj_pay_fragment_down_out_animation;
        public static int cj_pay_fragment_up_in_animation;
        public static int cj_pay_quadratic_easein_interpolator;
        public static int cj_pay_slide_in_from_bottom_with_bezier;
        public static int cj_pay_slide_out_to_bottom_with_bezier;
        public static int cj_pay_slide_right_in;
        public static int ec_alpha_in;
        public static int ec_alpha_out;
        public static int ec_base_enter;
        public static int ec_base_exit;
        public static int ec_bottom_in;
        public static int ec_bottom_out;
        public static int ec_commerce_activity_in;
        public static int ec_commerce_activity_out;
        public static int ec_commerce_pre_out;
        public static int ec_pop_bottom_in;
        public static int ec_pop_bottom_out;
        public static int ec_pop_slide_in;
        public static int ec_pop_slide_out;
        public static int ec_slide_in;
        public static int ec_slide_out;
        public static int ec_zoom_in;
        public static int ec_zoom_out;
        public static int shopping_popup_fade_in;
        public static int shopping_popup_fade_out;
        public static int tt_text_animation_x_in;
        public static int tt_text_animation_y_in;
        public static int tt_text_animation_y_out;

        /**
         * Private so the class is never instantiated and serves only as a holder of static fields.
         */
        private anim() {
        }

        static {
            // IDs rise by one in name order, so abc_fade_in 2130771968 through abc_tooltip_exit
            // 2130771979 covers twelve entries. Gaps follow, such as 2130771979 to 2130771994, so an
            // ID cannot be worked out from its position in this list.
            abc_fade_in = 2130771968;
            abc_fade_out = 2130771969;
            abc_grow_fade_in_from_bottom = 2130771970;
            abc_popup_enter = 2130771971;
            abc_popup_exit = 2130771972;
            abc_shrink_fade_out_from_bottom = 2130771973;
            abc_slide_in_bottom = 2130771974;
            abc_slide_in_top = 2130771975;
            abc_slide_out_bottom = 2130771976;
            abc_slide_out_top = 2130771977;
            abc_tooltip_enter = 2130771978;
            abc_tooltip_exit = 2130771979;
            bullet_bottom_dialog_enter = 2130771994;
            bullet_bottom_dialog_exit = 2130771995;
            cj_pay_activity_add_in_animation = 2130771996;
            cj_pay_activity_fade_in_animation = 2130771997;
            cj_pay_activity_fade_out_animation = 2130771998;
            cj_pay_activity_remove_out_animation = 2130771999;
            // The interpolator entries share the same numbering sequence as the animations around
            // them.
            cj_pay_expo_easeout_interpolator = 2130772000;
            cj_pay_fragment_down_out_animation = 2130772001;
            cj_pay_fragment_up_in_animation = 2130772002;
            cj_pay_quadratic_easein_interpolator = 2130772003;
            cj_pay_slide_in_from_bottom_with_bezier = 2130772004;
            cj_pay_slide_out_to_bottom_with_bezier = 2130772005;
            cj_pay_slide_right_in = 2130772006;
            ec_alpha_in = 2130772011;
            ec_alpha_out = 2130772012;
            ec_base_enter = 2130772013;
            ec_base_exit = 2130772014;
            ec_bottom_in = 2130772015;
            ec_bottom_out = 2130772016;
            ec_commerce_activity_in = 2130772017;
            ec_commerce_activity_out = 2130772018;
            ec_commerce_pre_out = 2130772019;
            ec_pop_bottom_in = 2130772020;
            ec_pop_bottom_out = 2130772021;
            ec_pop_slide_in = 2130772022;
            ec_pop_slide_out = 2130772023;
            ec_slide_in = 2130772024;
            ec_slide_out = 2130772025;
            ec_zoom_in = 2130772026;
            ec_zoom_out = 2130772027;
            shopping_popup_fade_in = 2130772046;
            shopping_popup_fade_out = 2130772047;
            tt_text_animation_x_in = 2130772052;
            tt_text_animation_y_in = 2130772053;
            tt_text_animation_y_out = 2130772054;
        }
    }

    /**
     * Holds the integer ids of string resources, one static field per string. Each value uses the
     * Android packed id layout 0xPPTTEEEE. The top byte is the package, 0x7f for the app's own
     * resources. The next byte is the resource type, 0x12 for every field here. The low 16 bits are
     * the entry index. For example, 0x7f120024 splits into package 0x7f, type 0x12 and entry 0x0024,
     * which is 36.
     */
    public static final class string {
        /**
         * The fields are static but not final, so javac cannot inline them as compile-time constants.
         * Every use reads the field at run time, and none of them can serve as a case label in a switch.
         * Ids are assigned afresh by each build, so a number saved to disk or sent elsewhere may point
         * at a different string after resources change. Persist the resource name instead of the id.
         */
        public static int abc_action_bar_home_description = 0x7f120000;

        public static int abc_action_bar_up_description = 0x7f120001;

        public static int abc_action_menu_overflow_description = 0x7f120002;

        public static int abc_action_mode_done = 0x7f120003;

        public static int abc_activity_chooser_view_see_all = 0x7f120004;

        public static int abc_activitychooserview_choose_application = 0x7f120005;

        public static int abc_capital_off = 0x7f120006;

        public static int abc_capital_on = 0x7f120007;

        public static int abc_menu_alt_shortcut_label = 0x7f120008;

        public static int abc_menu_ctrl_shortcut_label = 0x7f120009;

        public static int abc_menu_delete_shortcut_label = 0x7f12000a;

        public static int abc_menu_enter_shortcut_label = 0x7f12000b;

        public static int abc_menu_function_shortcut_label = 0x7f12000c;

        public static int abc_menu_meta_shortcut_label = 0x7f12000d;

        public static int abc_menu_shift_shortcut_label = 0x7f12000e;

        public static int abc_menu_space_shortcut_label = 0x7f12000f;

        public static int abc_menu_sym_shortcut_label = 0x7f120010;

        public static int abc_prepend_shortcut_label = 0x7f120011;

        public static int abc_search_hint = 0x7f120012;

        public static int abc_searchview_description_clear = 0x7f120013;

        public static int abc_searchview_description_query = 0x7f120014;

        public static int abc_searchview_description_search = 0x7f120015;

        public static int abc_searchview_description_submit = 0x7f120016;

        public static int abc_searchview_description_voice = 0x7f120017;

        public static int abc_shareactionprovider_share_with = 0x7f120018;

        public static int abc_shareactionprovider_share_with_application = 0x7f120019;

        public static int abc_toolbar_collapse_description = 0x7f12001a;

        /**
         * The entry index jumps here from 0x1a to 0x24. Ids rise in the same alphabetical order as the
         * names, but they are numbered over the app's whole string table, not over this list. Never
         * derive one id from a neighbour by adding one.
         */
        public static int app_name = 0x7f120024;

        public static int live_in_loading = 0x7f12008d;

        public static int live_in_loading_failed = 0x7f12008e;

        public static int search_menu_title = 0x7f12013e;

        /**
         * Another jump follows: 0x1af here, then 0x1b3 on the next field. Code that iterates over a
         * numeric range of ids would hit entries not declared in this class.
         */
        public static int status_bar_notification_info_overflow = 0x7f1201af;

        /**
         * The tt_ block starts at entry 0x1b3, which is 435, and its ids run upward in name order from
         * there.
         */
        public static int tt_00_00 = 0x7f1201b3;

        public static int tt_ad = 0x7f1201b4;

        public static int tt_ad_logo_txt = 0x7f1201b5;

        public static int tt_agg_page_close = 0x7f1201b6;

        public static int tt_app_name = 0x7f1201b7;

        public static int tt_app_privacy_dialog_title = 0x7f1201b8;

        public static int tt_appdownloader_button_cancel_download = 0x7f1201b9;

        public static int tt_appdownloader_button_queue_for_wifi = 0x7f1201ba;

        public static int tt_appdownloader_button_start_now = 0x7f1201bb;

        public static int tt_appdownloader_download_percent = 0x7f1201bc;

        public static int tt_appdownloader_download_remaining = 0x7f1201bd;

        public static int tt_appdownloader_download_unknown_title = 0x7f1201be;

        public static int tt_appdownloader_duration_hours = 0x7f1201bf;

        public static int tt_appdownloader_duration_minutes = 0x7f1201c0;

        public static int tt_appdownloader_duration_seconds = 0x7f1201c1;

        public static int tt_appdownloader_jump_unknown_source = 0x7f1201c2;

        public static int tt_appdownloader_label_cancel = 0x7f1201c3;

        public static int tt_appdownloader_label_cancel_directly = 0x7f1201c4;

        public static int tt_appdownloader_label_ok = 0x7f1201c5;

        public static int tt_appdownloader_label_reserve_wifi = 0x7f1201c6;

        public static int tt_appdownloader_notification_download = 0x7f1201c7;

        public static int tt_appdownloader_notification_download_complete_open = 0x7f1201c8;

        public static int tt_appdownloader_notification_download_complete_with_install = 0x7f1201c9;

        public static int tt_appdownloader_notification_download_complete_without_install = 0x7f1201ca;

        public static int tt_appdownloader_notification_download_continue = 0x7f1201cb;

        public static int tt_appdownloader_notification_download_delete = 0x7f1201cc;

        public static int tt_appdownloader_notification_download_failed = 0x7f1201cd;

        public static int tt_appdownloader_notification_download_install = 0x7f1201ce;

        public static int tt_appdownloader_notification_download_open = 0x7f1201cf;

        public static int tt_appdownloader_notification_download_pause = 0x7f1201d0;

        public static int tt_appdownloader_notification_download_restart = 0x7f1201d1;

        public static int tt_appdownloader_notification_download_resume = 0x7f1201d2;

        public static int tt_appdownloader_notification_download_space_failed = 0x7f1201d3;

        public static int tt_appdownloader_notification_download_waiting_net = 0x7f1201d4;

        public static int tt_appdownloader_notification_download_waiting_wifi = 0x7f1201d5;

        public static int tt_appdownloader_notification_downloading = 0x7f1201d6;

        public static int tt_appdownloader_notification_install_finished_open = 0x7f1201d7;

        public static int tt_appdownloader_notification_insufficient_space_error = 0x7f1201d8;

        public static int tt_appdownloader_notification_need_wifi_for_size = 0x7f1201d9;

        public static int tt_appdownloader_notification_no_internet_error = 0x7f1201da;

        public static int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f1201db;

        public static int tt_appdownloader_notification_paused_in_background = 0x7f1201dc;

        public static int tt_appdownloader_notification_pausing = 0x7f1201dd;

        public static int tt_appdownloader_notification_prepare = 0x7f1201de;

        public static int tt_appdownloader_notification_request_btn_no = 0x7f1201df;

        public static int tt_appdownloader_notification_request_btn_yes = 0x7f1201e0;

        public static int tt_appdownloader_notification_request_message = 0x7f1201e1;

        public static int tt_appdownloader_notification_request_title = 0x7f1201e2;

        public static int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f1201e3;

        public static int tt_appdownloader_resume_in_wifi = 0x7f1201e4;

        public static int tt_appdownloader_tip = 0x7f1201e5;

        public static int tt_appdownloader_wifi_recommended_body = 0x7f1201e6;

        public static int tt_appdownloader_wifi_recommended_title = 0x7f1201e7;

        public static int tt_appdownloader_wifi_required_body = 0x7f1201e8;

        public static int tt_appdownloader_wifi_required_title = 0x7f1201e9;

        public static int tt_application_detail = 0x7f1201ea;

        public static int tt_auto_play_cancel_text = 0x7f1201eb;

        public static int tt_cancel = 0x7f1201ec;

        public static int tt_change_other = 0x7f1201ed;

        public static int tt_click_replay = 0x7f1201ee;

        public static int tt_comment_num = 0x7f1201ef;

        public static int tt_comment_num_backup = 0x7f1201f0;

        public static int tt_comment_score = 0x7f1201f1;

        public static int tt_common_download_app_detail = 0x7f1201f2;

        public static int tt_common_download_app_privacy = 0x7f1201f3;

        public static int tt_common_download_cancel = 0x7f1201f4;

        public static int tt_confirm_download = 0x7f1201f5;

        public static int tt_confirm_download_have_app_name = 0x7f1201f6;

        public static int tt_dislike_comment_hint = 0x7f1201f7;

        public static int tt_dislike_feedback_repeat = 0x7f1201f8;

        public static int tt_dislike_feedback_success = 0x7f1201f9;

        public static int tt_dislike_header_tv_back = 0x7f1201fa;

        public static int tt_dislike_header_tv_title = 0x7f1201fb;

        public static int tt_dislike_other_suggest = 0x7f1201fc;

        public static int tt_dislike_other_suggest_out = 0x7f1201fd;

        public static int tt_dislike_submit = 0x7f1201fe;

        public static int tt_download = 0x7f1201ff;

        public static int tt_download_finish = 0x7f120200;

        public static int tt_ecomm_page_reward_acquire = 0x7f120201;

        public static int tt_ecomm_page_reward_slide_tip = 0x7f120202;

        public static int tt_ecomm_page_reward_tip = 0x7f120203;

        public static int tt_ensure_exit = 0x7f120204;

        public static int tt_feedback = 0x7f120205;

        public static int tt_full_screen_skip_tx = 0x7f120206;

        public static int tt_image_download_apk = 0x7f120207;

        public static int tt_install = 0x7f120208;

        public static int tt_label_cancel = 0x7f120209;

        public static int tt_label_ok = 0x7f12020a;

        public static int tt_live_back_btn = 0x7f12020b;

        public static int tt_live_fans_text = 0x7f12020c;

        public static int tt_live_feed_btn = 0x7f12020d;

        public static int tt_live_feed_logo = 0x7f12020e;

        public static int tt_live_finish = 0x7f12020f;

        public static int tt_live_full_reward_btn = 0x7f120210;

        public static int tt_live_loading_btn = 0x7f120211;

        public static int tt_live_loading_text = 0x7f120212;

        public static int tt_live_watch_text = 0x7f120213;

        public static int tt_logo_cn = 0x7f120214;

        public static int tt_logo_en = 0x7f120215;

        /**
         * The tt_mediation_ names sort between tt_logo_en and tt_no_network, so their ids fall inside
         * the tt_ block rather than forming a range of their own.
         */
        public static int tt_mediation_format_adapter_name = 0x7f120216;

        public static int tt_mediation_format_error_msg = 0x7f120217;

        public static int tt_mediation_format_no_ad_error_msg = 0x7f120218;

        public static int tt_mediation_format_setting_error_msg = 0x7f120219;

        public static int tt_mediation_format_show_success_msg = 0x7f12021a;

        public static int tt_mediation_format_success_msg = 0x7f12021b;

        public static int tt_mediation_label_cancel = 0x7f12021c;

        public static int tt_mediation_label_ok = 0x7f12021d;

        public static int tt_mediation_permission_denied = 0x7f12021e;

        /**
         * These three names match the tt_request_permission_descript_ fields further down except for the
         * tt_mediation_ prefix. They are separate resources with separate ids, so changing one string
         * leaves the other untouched.
         */
        public static int tt_mediation_request_permission_descript_external_storage = 0x7f12021f;

        public static int tt_mediation_request_permission_descript_location = 0x7f120220;

        public static int tt_mediation_request_permission_descript_read_phone_state = 0x7f120221;

        public static int tt_no_network = 0x7f120222;

        public static int tt_open_app_detail_developer = 0x7f120223;

        public static int tt_open_app_detail_privacy = 0x7f120224;

        public static int tt_open_app_detail_privacy_list = 0x7f120225;

        public static int tt_open_app_name = 0x7f120226;

        public static int tt_open_app_version = 0x7f120227;

        public static int tt_open_landing_page_app_name = 0x7f120228;

        public static int tt_permission_denied = 0x7f120229;

        public static int tt_permission_list = 0x7f12022a;

        public static int tt_privacy_back = 0x7f12022b;

        public static int tt_privacy_policy = 0x7f12022c;

        public static int tt_privacy_start_download = 0x7f12022d;

        public static int tt_quit = 0x7f12022e;

        public static int tt_request_permission_descript_external_storage = 0x7f12022f;

        public static int tt_request_permission_descript_location = 0x7f120230;

        public static int tt_request_permission_descript_read_phone_state = 0x7f120231;

        public static int tt_retain_tips_message = 0x7f120232;

        public static int tt_reward_auto_jump_live = 0x7f120233;

        public static int tt_reward_empty = 0x7f120234;

        public static int tt_reward_feedback = 0x7f120235;

        public static int tt_reward_full_skip_count_down = 0x7f120236;

        public static int tt_reward_live_dialog_btn_text = 0x7f120237;

        public static int tt_reward_live_dialog_cancel_count_down_text = 0x7f120238;

        public static int tt_reward_live_dialog_cancel_text = 0x7f120239;

        public static int tt_reward_live_grant = 0x7f12023a;

        public static int tt_reward_screen_skip_tx = 0x7f12023b;

        public static int tt_reward_slip_up_lp_tip = 0x7f12023c;

        public static int tt_reward_slip_up_tip = 0x7f12023d;

        public static int tt_reward_slip_up_tip2 = 0x7f12023e;

        public static int tt_slide_up_3d = 0x7f12023f;

        public static int tt_splash_backup_ad_btn = 0x7f120240;

        public static int tt_splash_backup_ad_title = 0x7f120241;

        public static int tt_splash_brush_mask_hint = 0x7f120242;

        public static int tt_splash_brush_mask_title = 0x7f120243;

        public static int tt_splash_click_bar_text = 0x7f120244;

        public static int tt_splash_default_click_shake = 0x7f120245;

        public static int tt_splash_rock_desc = 0x7f120246;

        public static int tt_splash_rock_text = 0x7f120247;

        public static int tt_splash_rock_top = 0x7f120248;

        public static int tt_splash_rock_top_text = 0x7f120249;

        public static int tt_splash_skip_tv_text = 0x7f12024a;

        public static int tt_splash_wriggle_text = 0x7f12024b;

        public static int tt_splash_wriggle_top_text = 0x7f12024c;

        public static int tt_splash_wriggle_top_text_style_17 = 0x7f12024d;

        public static int tt_text_privacy_app_version = 0x7f12024e;

        public static int tt_text_privacy_development = 0x7f12024f;

        public static int tt_tip = 0x7f120250;

        public static int tt_unlike = 0x7f120251;

        /**
         * This name and the next two differ only by the suffixes _M and _MB. Resource names are
         * case-sensitive, so these are three distinct ids: 0x252, 0x253 and 0x254.
         */
        public static int tt_video_bytesize = 0x7f120252;

        public static int tt_video_bytesize_M = 0x7f120253;

        public static int tt_video_bytesize_MB = 0x7f120254;

        public static int tt_video_continue_play = 0x7f120255;

        public static int tt_video_dial_phone = 0x7f120256;

        public static int tt_video_dial_replay = 0x7f120257;

        public static int tt_video_download_apk = 0x7f120258;

        public static int tt_video_mobile_go_detail = 0x7f120259;

        public static int tt_video_retry_des_txt = 0x7f12025a;

        public static int tt_video_without_wifi_tips = 0x7f12025b;

        public static int tt_web_title_default = 0x7f12025c;

        public static int tt_will_play = 0x7f12025d;

        /**
         * The private constructor blocks instantiation; the class exists only as a holder for its static
         * fields.
         */
        private string() {}
    }
}
