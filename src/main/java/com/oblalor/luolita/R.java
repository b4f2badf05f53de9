package com.oblalor.luolita;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int TextColorBlack = 0x7f050003;
        public static final int TextColorWhite = 0x7f050004;
        public static final int dialog_title_blue = 0x7f050002;
        public static final int text_num_gray = 0x7f050001;
        public static final int transparent = 0x7f050000;
        public static final int BgColor = 0x7f050005;
    }
    public static final class dimen {
        public static final int dialog_left_margin = 0x7f060000;
        public static final int dialog_top_margin = 0x7f060001;
        public static final int dialog_right_margin=0x7f060002;
        public static final int dialog_bottom_margin=0x7f060003;
        public static final int dialog_btn_close_right_margin=0x7f060004;
        public static final int dialog_btn_close_top_margin=0x7f060005;
        public static final int dialog_title_logo_left_margin=0x7f060006;
        public static final int dialog_title_height=0x7f060007;
    }
    public static final class drawable {
        public static final int bg_content=0x7f020000;
        public static final int bg_title=0x7f020001;
        public static final int dialog_bg = 0x7f020002;
        public static final int gc_bg_small = 0x7f020003;
        public static final int gc_billing_blue = 0x7f020004;
        public static final int gc_billing_blue_selector = 0x7f020005;
        public static final int gc_billing_cancel = 0x7f020006;
        public static final int gc_billing_cancel_hl = 0x7f020007;
        public static final int gc_billing_cancel_selector = 0x7f020008;
        public static final int gc_billing_cancel_unenabled = 0x7f020009;
        public static final int gc_billing_green = 0x7f02000a;
        public static final int gc_billing_green_selector = 0x7f02000b;
        public static final int gc_billing_hl = 0x7f02000c;
        public static final int gc_billing_red = 0x7f02000d;
        public static final int gc_billing_red_selector = 0x7f02000e;
        public static final int gc_billing_unenabled = 0x7f02000f;
        public static final int gc_cmgc_logo_s = 0x7f020010;
        public static final int gc_gamehall = 0x7f020011;
        public static final int gc_logo = 0x7f020012;
        public static final int gc_more_game = 0x7f020013;
        public static final int icon = 0x7f020014;
        public static final int info = 0x7f020015;
        public static final int infoicon = 0x7f020016;
        public static final int line = 0x7f020017;
        public static final int notify_icon = 0x7f020018;
        public static final int pic = 0x7f020019;
        public static final int title = 0x7f02001a;
    }
    public static final class id {
        public static final int AlipayTitle = 0x7f090000;
    }
    public static final class layout {
        public static final int title = 0x7f030001;
        public static final int remote_service_binding = 0x7f030000;
    }
    public static final class raw {
        public static final int opening_sound = 0x7f040000;
    }
    public static final class string {
        public static final int gc_billing_dialog_exit = 0x7f070033;
        public static final int gc_billing_dialog_clear = 0x7f070035;
        public static final int gc_billing_dialog_sure = 0x7f070034;
        public static final int send=0x7f070043; 
        public static final int gc_billing_cmgc_game_tag=0x7f07001b;
        public static final int gc_billing_check_network=0x7f070018;
        public static final int gc_billing_network_airplane=0x7f070019;
        public static final int gc_billing_network_multi=0x7f07001a;
        public static final int gc_billing_invalid_china_mobile_card=0x7f07001c;
        public static final int gc_billing_fail_phone=0x7f07001d;
        public static final int gc_billing_fail_vericode=0x7f07001e;
        public static final int gc_billing_no_charge=0x7f07001f;
        public static final int gc_billing_no_vericode = 0x7f070020;
        public static final int app_name = 0x7f070042;
        public static final int check_sign_failed = 0x7f07004e;
        public static final int g_class_name=0x7f070000;
        public static final int gc_billing_package_id=0x7f070001;
        public static final int gc_billing_package_name=0x7f070002;
        public static final int gc_billing_is_no_sound = 0x7f070004;
        public static final int gc_billing_islow_version = 0x7f070003;
        public static final int gc_billing_title=0x7f070005;
        public static final int gc_billing_title_2=0x7f070006;
        public static final int gc_billing_sending=0x7f070007;
        public static final int gc_billing_info_sms_1=0x7f070008;
        public static final int gc_billing_info_sms_2=0x7f070009;
        public static final int gc_billing_info_sms_3=0x7f07000a;
        public static final int gc_billing_info_sms_4=0x7f07000b;
        public static final int gc_billing_info_sms_6=0x7f07000c;
        public static final int gc_billing_info_sms_7=0x7f07000d;
        public static final int gc_billing_info_sms_8=0x7f07000e;
        public static final int gc_billing_info_sms_9=0x7f07000f;
        public static final int gc_billing_info_sms_a=0x7f070010;
        public static final int gc_billing_ok=0x7f070012;
        public static final int gc_billing_ok_history=0x7f070013;
        public static final int gc_billing_error_network=0x7f070011;
        public static final int gc_billing_require=0x7f070015;
        public static final int gc_billing_fail=0x7f070014;
        public static final int gc_billing_simcard_unavailable = 0x7f070017;
        public static final int gc_billing_no_simcard = 0x7f070016;
        public static final int gc_billing_gamehall = 0x7f07002b;
        public static final int gc_billing_more = 0x7f07002a;
        public static final int gc_billing_more_game = 0x7f07002c;
        public static final int gc_billing_cmgc = 0x7f07002d;
        public static final int gc_billing_10086 = 0x7f07002e;
        public static final int gc_billing_get_vericode = 0x7f07002f;
        public static final int gc_billing_no_network_tip = 0x7f070030;
        public static final int gc_billing_open_network_tip = 0x7f070031;
        public static final int gc_billing_exit_tip = 0x7f070032;
        public static final int gc_billing_dialog_positive = 0x7f070037;
        public static final int gc_billing_dialog_reject = 0x7f070036;
        public static final int gc_billing_dialog_cancel = 0x7f070038;
        public static final int gc_billing_dialog_getverifycode_again = 0x7f070039;
        public static final int gc_billing_dialog_getting_verifycode = 0x7f07003a;
        public static final int gc_billing_dialog_handling = 0x7f07003b;
        public static final int gc_billing_dialog_point = 0x7f07003c;
        public static final int attention = 0x7f07003d;
        public static final int delete_all=0x7f07003e;
        public static final int ok=0x7f07003f;
        public static final int cancel=0x7f070040;
        public static final int hello=0x7f070041;
        public static final int close=0x7f070044;
        public static final int send_failed=0x7f070048;
        public static final int gc_billing_net_contacts = 0x7f070028;
        public static final int gc_billing_net_contacts_error = 0x7f070029;
        public static final int share_dialog_title = 0x7f070045;
        public static final int yes=0x7f07004a;
        public static final int del_pic=0x7f070049;
        public static final int send_sucess = 0x7f070047;
        public static final int please_login=0x7f070046;
        public static final int remote_call_failed=0x7f07004b;
        public static final int confirm_install=0x7f07004d;
        public static final int confirm_install_hint=0x7f07004c;
        public static final int gc_billing_no_phone_number = 0x7f070021;
        public static final int gc_billing_net_verifycode = 0x7f070022;
        public static final int gc_billing_net_verifycode_1 = 0x7f070023;
        public static final int gc_billing_net_verifycode_2 = 0x7f070024;
        public static final int gc_billing_net_phone = 0x7f070025;
        public static final int gc_billing_net_phone_2 = 0x7f070026;
        public static final int gc_billing_more_time_error = 0x7f070027;
    }
    public static final class style {
        public static final int ContentOverlay = 0x7f080001;
        public static final int Theme_dialog = 0x7f080000;
    }
}
