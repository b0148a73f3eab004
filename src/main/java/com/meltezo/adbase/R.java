package com.meltezo.adbase;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int ad_close2 = 0x7f070077;
        public static int bg_lock = 0x7f0700e0;
        public static int bg_lock_edit = 0x7f0700e1;
        public static int ic_left_back = 0x7f070144;
        public static int ic_lock_voice_off = 0x7f070145;
        public static int ic_lock_voice_on = 0x7f070146;
        public static int reward_tip = 0x7f070341;
        private drawable() {
        }
    }

    public static final class id {
        public static int adFlag = 0x7f09005e;
        public static int ad_action = 0x7f09005f;
        public static int ad_desc = 0x7f090060;
        public static int ad_icon = 0x7f090061;
        public static int ad_image = 0x7f090062;
        public static int ad_title = 0x7f090064;
        public static int etContent = 0x7f090133;
        public static int gdt_ad_container = 0x7f09014d;
        public static int gdt_mediaView = 0x7f09014e;
        public static int image_container = 0x7f09016b;
        public static int ivVoice = 0x7f09017a;
        public static int main = 0x7f09043e;
        public static int tv0 = 0x7f0905ec;
        public static int tv1 = 0x7f0905ed;
        public static int tv2 = 0x7f0905ee;
        public static int tvClose = 0x7f0905ef;
        public static int tvDes = 0x7f0905f0;
        public static int tvFeedback = 0x7f0905f1;
        public static int tvReason0 = 0x7f0905f2;
        public static int tvReason1 = 0x7f0905f3;
        public static int tvReason2 = 0x7f0905f4;
        public static int tvReason3 = 0x7f0905f5;
        public static int tvReason4 = 0x7f0905f6;
        public static int tvReason5 = 0x7f0905f7;
        public static int tvSubmit = 0x7f0905f8;
        public static int tvTime = 0x7f0905f9;
        public static int videoView = 0x7f090631;
        private id() {
        }
    }

    public static final class layout {
        public static int activity_diy_lock_ad_video = 0x7f0c0022;
        public static int ad_container = 0x7f0c0024;
        public static int dialog_report = 0x7f0c0049;
        public static int reward_tip_layout = 0x7f0c0155;
        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f120024;
        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_FullScreen = 0x7f13000d;
        private style() {
        }
    }

    public static final class xml {
        public static int bd_file_paths = 0x7f150000;
        public static int file_paths = 0x7f150001;
        public static int fileprovider_paths = 0x7f150002;
        public static int gdt_file_path = 0x7f150003;
        public static int keep = 0x7f150004;
        public static int meishu_file_path = 0x7f150007;
        public static int network_security_config = 0x7f150009;
        public static int ow_file_paths = 0x7f15000a;
        public static int provider_paths = 0x7f15000b;
        public static int sigmob_provider_paths = 0x7f15000c;
        public static int wfilepaths = 0x7f15000f;
        private xml() {
        }
    }
}
