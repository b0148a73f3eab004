package com.velvidex.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int black = 2131034152;

        public static int purple_200 = 2131035108;

        public static int purple_500 = 2131035109;

        public static int purple_700 = 2131035110;

        public static int teal_200 = 2131035123;

        public static int teal_700 = 2131035124;

        public static int white = 2131035202;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int agree_dialog_bg = 2131165305;

        public static int bg_common_dialog = 2131165404;

        public static int bg_login_check_box = 2131165410;

        public static int bg_pop_hint = 2131165412;

        public static int bg_privacy_agree = 2131165413;

        public static int ic_common_close = 2131165501;

        public static int ic_invite_push_false = 2131165505;

        public static int ic_launcher = 2131165507;

        public static int login_16_up = 2131165777;

        public static int login_age_hint = 2131165778;

        public static int login_bg = 2131165779;

        public static int login_bg_market = 2131165780;

        public static int login_btn = 2131165784;

        public static int login_check_box_selected = 2131165786;

        public static int login_check_box_unselect = 2131165787;

        public static int login_title = 2131165788;

        public static int notification_btn = 2131165860;

        public static int privacy_content_bg = 2131166009;

        public static int privacy_title_icon = 2131166010;

        public static int store_splash_bg = 2131166054;
    }

    public static final class id {
        private id() {
        }

        public static int agreement = 2131296358;

        public static int and = 2131296364;

        public static int check_box = 2131296425;

        public static int checkbox_login = 2131296427;

        public static int debug_enter = 2131296464;

        public static int guest_login = 2131296601;

        public static int immersion_toolbar = 2131296625;

        public static int iv_store_logo = 2131296644;

        public static int ll_shuoming = 2131297332;

        public static int login_hint = 2131297336;

        public static int login_ll_agreement = 2131297337;

        public static int notify_logo = 2131297425;

        public static int privacy = 2131297475;

        public static int privacy_bg = 2131297477;

        public static int privacy_close = 2131297478;

        public static int privacy_title_layout = 2131297480;

        public static int textView2 = 2131297711;

        public static int title_bg = 2131297727;

        public static int title_name = 2131297728;

        public static int toolbar_back = 2131297731;

        public static int tv_agree = 2131297790;

        public static int tv_bt = 2131297797;

        public static int tv_content = 2131297800;

        public static int tv_disagree = 2131297801;

        public static int tv_login_privacy_content = 2131297809;

        public static int tv_privacy_confirm_content = 2131297814;

        public static int tv_privacy_content = 2131297815;

        public static int tv_privacy_hint = 2131297816;

        public static int tv_store_name = 2131297823;

        public static int view_a_bg = 2131297843;

        public static int view_b_bg = 2131297844;

        public static int wechat_login = 2131297856;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 2131492899;

        public static int include_login = 2131492940;

        public static int layout_login_hint_dialog = 2131493132;

        public static int layout_privacy_dialog = 2131493133;

        public static int layout_privacy_dialog_confirm = 2131493134;

        public static int login_activity = 2131493141;

        public static int notification_layout = 2131493197;

        public static int unregister_confirm_dialog = 2131493250;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131886116;

        public static int clip_game_type_tip = 2131886140;

        public static int privacy_confirm_content = 2131886386;

        public static int privacy_content = 2131886387;

        public static int privacy_hint = 2131886388;
    }

    public static final class style {
        private style() {
        }

        public static int MainActivityTheme = 2131951930;

        public static int MarketMainActivityTheme = 2131951931;

        public static int Theme_Zygote = 2131952281;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2132082697;
    }

}
