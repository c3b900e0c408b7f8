package com.kp.sdk.channel;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static int kp_dialog_rotate_animation = 0x7f01001b;

        public static int kp_login_banner_anim = 0x7f01001e;

        public static int kp_login_toast_anim = 0x7f01001f;

        public static int kp_rotate_landscape_to_portrait = 0x7f010020;

        public static int kp_rotate_portrait_to_landscape = 0x7f010021;
    }

    public static final class color {
        private color() {
        }

        public static int kp_account_color = 0x7f06006f;

        public static int kp_anti_jp_blue = 0x7f060070;

        public static int kp_anti_jp_grey = 0x7f060071;

        public static int kp_anti_jp_grey_tx = 0x7f060072;

        public static int kp_background_color = 0x7f060073;

        public static int kp_background_color_1 = 0x7f060074;

        public static int kp_btn_black_color = 0x7f060075;

        public static int kp_btn_gray_color = 0x7f060076;

        public static int kp_btn_gray_color_2 = 0x7f060077;

        public static int kp_btn_highlight_blue_light_color = 0x7f060078;

        public static int kp_btn_highlight_color = 0x7f060079;

        public static int kp_btn_highlight_color_blue = 0x7f06007a;

        public static int kp_btn_highlight_color_pink = 0x7f06007b;

        public static int kp_btn_highlight_color_yellow = 0x7f06007c;

        public static int kp_btn_light_color = 0x7f06007d;

        public static int kp_btn_nav_color = 0x7f06007e;

        public static int kp_btn_other_login_color = 0x7f06007f;

        public static int kp_btn_other_login_tap_color = 0x7f060080;

        public static int kp_btn_privacy_color = 0x7f060081;

        public static int kp_btn_privacy_tap_color = 0x7f060082;

        public static int kp_btn_red_color = 0x7f060083;

        public static int kp_common_bg = 0x7f060084;

        public static int kp_common_bg_line = 0x7f060085;

        public static int kp_dialog_line_color = 0x7f060086;

        public static int kp_edit_gray_color = 0x7f060087;

        public static int kp_edit_gray_e_color = 0x7f060088;

        public static int kp_link_color = 0x7f060089;

        public static int kp_nav_color = 0x7f06008a;

        public static int kp_scroll_bar_gray_color = 0x7f06008b;

        public static int kp_text_black4_color = 0x7f06008c;

        public static int kp_text_black6_color = 0x7f06008d;

        public static int kp_text_black9_color = 0x7f06008e;

        public static int kp_text_black_color = 0x7f06008f;

        public static int kp_text_color = 0x7f060090;

        public static int kp_theme_color = 0x7f060091;

        public static int kp_translucent_background_color = 0x7f060092;

        public static int kp_translucent_white = 0x7f060093;

        public static int kp_transparent = 0x7f060094;

        public static int kp_transparent_color = 0x7f060095;

        public static int kp_white_color = 0x7f060096;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int kp_account_btn_bg = 0x7f0800c6;

        public static int kp_arrow = 0x7f0800c7;

        public static int kp_banner_bg = 0x7f0800c8;

        public static int kp_edit_code_bg = 0x7f0800c9;

        public static int kp_edit_cursor_style = 0x7f0800ca;

        public static int kp_facebook_btn_bg = 0x7f0800cb;

        public static int kp_google_btn_bg = 0x7f0800cc;

        public static int kp_img_box_check = 0x7f0800cd;

        public static int kp_img_box_normal = 0x7f0800ce;

        public static int kp_img_dialog_back = 0x7f0800cf;

        public static int kp_img_dialog_close = 0x7f0800d0;

        public static int kp_img_dialog_frame = 0x7f0800d1;

        public static int kp_img_fb = 0x7f0800d2;

        public static int kp_img_google = 0x7f0800d3;

        public static int kp_img_guest = 0x7f0800d4;

        public static int kp_img_icon_apple = 0x7f0800d5;

        public static int kp_img_icon_facebook = 0x7f0800d6;

        public static int kp_img_icon_google = 0x7f0800d7;

        public static int kp_img_icon_eltero = 0x7f0800d8;

        public static int kp_img_icon_twitter = 0x7f0800d9;

        public static int kp_img_kp = 0x7f0800da;

        public static int kp_img_kp_back = 0x7f0800db;

        public static int kp_img_line = 0x7f0800dc;

        public static int kp_img_logo = 0x7f0800dd;

        public static int kp_img_phone = 0x7f0800de;

        public static int kp_img_qoo = 0x7f0800df;

        public static int kp_img_qq = 0x7f0800e0;

        public static int kp_img_tap = 0x7f0800e1;

        public static int kp_img_tap_banner = 0x7f0800e2;

        public static int kp_img_tap_banner_donglijian = 0x7f0800e3;

        public static int kp_img_tw = 0x7f0800e4;

        public static int kp_img_wx = 0x7f0800e5;

        public static int kp_line_gray = 0x7f0800e6;

        public static int kp_loading = 0x7f0800e7;

        public static int kp_loading_1 = 0x7f0800e8;

        public static int kp_loading_10 = 0x7f0800e9;

        public static int kp_loading_11 = 0x7f0800ea;

        public static int kp_loading_12 = 0x7f0800eb;

        public static int kp_loading_13 = 0x7f0800ec;

        public static int kp_loading_14 = 0x7f0800ed;

        public static int kp_loading_15 = 0x7f0800ee;

        public static int kp_loading_16 = 0x7f0800ef;

        public static int kp_loading_17 = 0x7f0800f0;

        public static int kp_loading_18 = 0x7f0800f1;

        public static int kp_loading_19 = 0x7f0800f2;

        public static int kp_loading_2 = 0x7f0800f3;

        public static int kp_loading_20 = 0x7f0800f4;

        public static int kp_loading_21 = 0x7f0800f5;

        public static int kp_loading_22 = 0x7f0800f6;

        public static int kp_loading_23 = 0x7f0800f7;

        public static int kp_loading_24 = 0x7f0800f8;

        public static int kp_loading_25 = 0x7f0800f9;

        public static int kp_loading_26 = 0x7f0800fa;

        public static int kp_loading_3 = 0x7f0800fb;

        public static int kp_loading_4 = 0x7f0800fc;

        public static int kp_loading_5 = 0x7f0800fd;

        public static int kp_loading_6 = 0x7f0800fe;

        public static int kp_loading_7 = 0x7f0800ff;

        public static int kp_loading_8 = 0x7f080100;

        public static int kp_loading_9 = 0x7f080101;

        public static int kp_loading_anim_run_load = 0x7f080102;

        public static int kp_loading_img = 0x7f080103;

        public static int kp_login_account_icon = 0x7f080104;

        public static int kp_login_facebook_icon = 0x7f080105;

        public static int kp_login_google_icon = 0x7f080106;

        public static int kp_login_img_google = 0x7f080107;

        public static int kp_login_queue = 0x7f080108;

        public static int kp_login_twitter_icon = 0x7f080109;

        public static int kp_long_img_douyin = 0x7f08010a;

        public static int kp_long_img_tap = 0x7f08010b;

        public static int kp_onekey_box = 0x7f08010c;

        public static int kp_onekey_box_selected = 0x7f08010d;

        public static int kp_pay_alipay_icon = 0x7f08010e;

        public static int kp_pay_box = 0x7f08010f;

        public static int kp_pay_box_selected = 0x7f080110;

        public static int kp_pay_wx_icon = 0x7f080111;

        public static int kp_progress_bar = 0x7f080112;

        public static int kp_queue_1 = 0x7f080113;

        public static int kp_queue_2 = 0x7f080114;

        public static int kp_queue_3 = 0x7f080115;

        public static int kp_queue_4 = 0x7f080116;

        public static int kp_queue_5 = 0x7f080117;

        public static int kp_queue_6 = 0x7f080118;

        public static int kp_queue_7 = 0x7f080119;

        public static int kp_queue_8 = 0x7f08011a;

        public static int kp_report_reason_box = 0x7f08011b;

        public static int kp_review_star_check = 0x7f08011c;

        public static int kp_review_star_normal = 0x7f08011d;

        public static int kp_round_btn_black = 0x7f08011e;

        public static int kp_round_btn_blue = 0x7f08011f;

        public static int kp_round_btn_blue_light_solid = 0x7f080120;

        public static int kp_round_btn_blue_solid = 0x7f080121;

        public static int kp_round_btn_grey = 0x7f080122;

        public static int kp_round_btn_grey2 = 0x7f080123;

        public static int kp_round_btn_red = 0x7f080124;

        public static int kp_round_btn_red_solid = 0x7f080125;

        public static int kp_round_button_gray = 0x7f080126;

        public static int kp_round_button_highlight = 0x7f080127;

        public static int kp_round_dark = 0x7f080128;

        public static int kp_round_dialog_gray = 0x7f080129;

        public static int kp_round_dialog_gray2 = 0x7f08012a;

        public static int kp_round_dialog_gray2_selector = 0x7f08012b;

        public static int kp_round_layout = 0x7f08012c;

        public static int kp_round_layout_25 = 0x7f08012d;

        public static int kp_round_layout_3 = 0x7f08012e;

        public static int kp_round_layout_bg = 0x7f08012f;

        public static int kp_round_layout_bottom = 0x7f080130;

        public static int kp_round_layout_bottom_solid = 0x7f080131;

        public static int kp_round_layout_grey = 0x7f080132;

        public static int kp_round_layout_selector = 0x7f080133;

        public static int kp_round_toast_black_solid = 0x7f080134;

        public static int kp_round_toast_white_solid = 0x7f080135;

        public static int kp_round_top_left_right = 0x7f080136;

        public static int kp_scrollbar_ver = 0x7f080137;

        public static int kp_star_empty = 0x7f080138;

        public static int kp_star_filled = 0x7f080139;

        public static int kp_toast_bg = 0x7f08013a;

        public static int kp_toast_fail = 0x7f08013b;

        public static int kp_toast_success = 0x7f08013c;

        public static int kp_twitter_btn_bg = 0x7f08013d;

        public static int kp_user_add = 0x7f08013e;

        public static int kp_user_delete = 0x7f08013f;

        public static int kp_user_delete_icon = 0x7f080140;
    }

    public static final class id {
        private id() {
        }

        public static int id_login_account = 0x7f0900a6;

        public static int id_login_facebook = 0x7f0900a7;

        public static int id_login_google = 0x7f0900a8;

        public static int id_login_loginType_container_ll = 0x7f0900a9;

        public static int id_login_twitter = 0x7f0900aa;

        public static int kp_btn_close = 0x7f0900b5;

        public static int kp_container_icon = 0x7f0900b6;

        public static int kp_container_login = 0x7f0900b7;

        public static int kp_feedback_title = 0x7f0900b8;

        public static int kp_fly_container = 0x7f0900b9;

        public static int kp_grid_item_hw_icon_img = 0x7f0900ba;

        public static int kp_grid_item_hw_rl = 0x7f0900bb;

        public static int kp_grid_item_hw_title_tx = 0x7f0900bc;

        public static int kp_id__blacklist_feedback = 0x7f0900bd;

        public static int kp_id_account = 0x7f0900be;

        public static int kp_id_account_login_btn = 0x7f0900bf;

        public static int kp_id_account_name_tx = 0x7f0900c0;

        public static int kp_id_account_name_tx_linearlayout = 0x7f0900c1;

        public static int kp_id_account_psd_tx = 0x7f0900c2;

        public static int kp_id_account_psd_tx_linearlayout = 0x7f0900c3;

        public static int kp_id_anti_jp_age_list = 0x7f0900c4;

        public static int kp_id_anti_jp_info = 0x7f0900c5;

        public static int kp_id_anti_jp_info_tx = 0x7f0900c6;

        public static int kp_id_anti_jp_item_title = 0x7f0900c7;

        public static int kp_id_anti_jp_title = 0x7f0900c8;

        public static int kp_id_anti_tip = 0x7f0900c9;

        public static int kp_id_anti_tip_desc = 0x7f0900ca;

        public static int kp_id_anti_tip_scroll = 0x7f0900cb;

        public static int kp_id_anti_tip_title = 0x7f0900cc;

        public static int kp_id_blacklist_ok = 0x7f0900cd;

        public static int kp_id_btns = 0x7f0900ce;

        public static int kp_id_cancel = 0x7f0900cf;

        public static int kp_id_close_btn = 0x7f0900d0;

        public static int kp_id_close_img = 0x7f0900d1;

        public static int kp_id_delete_box = 0x7f0900d2;

        public static int kp_id_delete_box_desc = 0x7f0900d3;

        public static int kp_id_delete_box_img = 0x7f0900d4;

        public static int kp_id_delete_box_root = 0x7f0900d5;

        public static int kp_id_delete_title = 0x7f0900d6;

        public static int kp_id_dialog_blacklist_content = 0x7f0900d7;

        public static int kp_id_dialog_blacklist_root = 0x7f0900d8;

        public static int kp_id_dialog_blacklist_title = 0x7f0900d9;

        public static int kp_id_dialog_desc = 0x7f0900da;

        public static int kp_id_dialog_line_img = 0x7f0900db;

        public static int kp_id_dialog_nav = 0x7f0900dc;

        public static int kp_id_dialog_ok_img = 0x7f0900dd;

        public static int kp_id_dialog_root = 0x7f0900de;

        public static int kp_id_dialog_title = 0x7f0900df;

        public static int kp_id_feedback_top = 0x7f0900e0;

        public static int kp_id_hw_login_other_btn = 0x7f0900e1;

        public static int kp_id_hw_login_other_line = 0x7f0900e2;

        public static int kp_id_identify_id_tx = 0x7f0900e3;

        public static int kp_id_identify_name_tx = 0x7f0900e4;

        public static int kp_id_kp_loading_layout = 0x7f0900e5;

        public static int kp_id_loading_progressBar = 0x7f0900e6;

        public static int kp_id_loading_relativelayout = 0x7f0900e7;

        public static int kp_id_login_box = 0x7f0900e8;

        public static int kp_id_login_box_img = 0x7f0900e9;

        public static int kp_id_login_grid = 0x7f0900ea;

        public static int kp_id_login_grid_hw = 0x7f0900eb;

        public static int kp_id_login_history_account_text = 0x7f0900ec;

        public static int kp_id_login_history_add = 0x7f0900ed;

        public static int kp_id_login_history_add_text = 0x7f0900ee;

        public static int kp_id_login_history_arrow = 0x7f0900ef;

        public static int kp_id_login_history_btn = 0x7f0900f0;

        public static int kp_id_login_history_delete = 0x7f0900f1;

        public static int kp_id_login_history_delete_text = 0x7f0900f2;

        public static int kp_id_login_history_item_account = 0x7f0900f3;

        public static int kp_id_login_history_item_delete_img = 0x7f0900f4;

        public static int kp_id_login_history_item_img = 0x7f0900f5;

        public static int kp_id_login_history_layout = 0x7f0900f6;

        public static int kp_id_login_history_list_edit = 0x7f0900f7;

        public static int kp_id_login_history_list_edit_done = 0x7f0900f8;

        public static int kp_id_login_history_list_edit_done_text = 0x7f0900f9;

        public static int kp_id_login_history_list_layout = 0x7f0900fa;

        public static int kp_id_login_history_list_view = 0x7f0900fb;

        public static int kp_id_login_history_other_btn = 0x7f0900fc;

        public static int kp_id_login_history_type_icon = 0x7f0900fd;

        public static int kp_id_login_phone_btn = 0x7f0900fe;

        public static int kp_id_login_privacy_desc = 0x7f0900ff;

        public static int kp_id_login_type = 0x7f090100;

        public static int kp_id_login_type_img = 0x7f090101;

        public static int kp_id_login_type_text = 0x7f090102;

        public static int kp_id_ok = 0x7f090103;

        public static int kp_id_other_phone = 0x7f090104;

        public static int kp_id_pay_box = 0x7f090105;

        public static int kp_id_pay_box_selected = 0x7f090106;

        public static int kp_id_pay_price_title = 0x7f090107;

        public static int kp_id_pay_product_info = 0x7f090108;

        public static int kp_id_pay_product_name = 0x7f090109;

        public static int kp_id_pay_product_order_id = 0x7f09010a;

        public static int kp_id_pay_title = 0x7f09010b;

        public static int kp_id_pay_type_img = 0x7f09010c;

        public static int kp_id_pay_type_list = 0x7f09010d;

        public static int kp_id_pay_type_name = 0x7f09010e;

        public static int kp_id_permission_desc = 0x7f09010f;

        public static int kp_id_permission_item_desc = 0x7f090110;

        public static int kp_id_permission_item_title = 0x7f090111;

        public static int kp_id_permission_list = 0x7f090112;

        public static int kp_id_permission_scroll = 0x7f090113;

        public static int kp_id_permission_title = 0x7f090114;

        public static int kp_id_phone_close_img = 0x7f090115;

        public static int kp_id_phone_edit_text = 0x7f090116;

        public static int kp_id_phone_login_title = 0x7f090117;

        public static int kp_id_phone_resend = 0x7f090118;

        public static int kp_id_phone_sms_desc = 0x7f090119;

        public static int kp_id_phone_sms_num = 0x7f09011a;

        public static int kp_id_phone_sms_title = 0x7f09011b;

        public static int kp_id_phone_verify_code_view = 0x7f09011c;

        public static int kp_id_privacy_desc = 0x7f09011d;

        public static int kp_id_privacy_title = 0x7f09011e;

        public static int kp_id_qq = 0x7f09011f;

        public static int kp_id_queue_close_img = 0x7f090120;

        public static int kp_id_queue_desc = 0x7f090121;

        public static int kp_id_queue_desc_time = 0x7f090122;

        public static int kp_id_queue_loading = 0x7f090123;

        public static int kp_id_queue_title = 0x7f090124;

        public static int kp_id_realname_back = 0x7f090125;

        public static int kp_id_realname_name_layout = 0x7f090126;

        public static int kp_id_report_close = 0x7f090127;

        public static int kp_id_report_content = 0x7f090128;

        public static int kp_id_report_content_title = 0x7f090129;

        public static int kp_id_report_form = 0x7f09012a;

        public static int kp_id_report_form_title = 0x7f09012b;

        public static int kp_id_report_reason_abuse = 0x7f09012c;

        public static int kp_id_report_reason_abuse_item = 0x7f09012d;

        public static int kp_id_report_reason_abuse_text = 0x7f09012e;

        public static int kp_id_report_reason_other = 0x7f09012f;

        public static int kp_id_report_reason_other_item = 0x7f090130;

        public static int kp_id_report_reason_other_text = 0x7f090131;

        public static int kp_id_report_reason_political = 0x7f090132;

        public static int kp_id_report_reason_political_item = 0x7f090133;

        public static int kp_id_report_reason_political_text = 0x7f090134;

        public static int kp_id_report_reason_pornography = 0x7f090135;

        public static int kp_id_report_reason_pornography_item = 0x7f090136;

        public static int kp_id_report_reason_pornography_text = 0x7f090137;

        public static int kp_id_report_reason_title = 0x7f090138;

        public static int kp_id_report_root = 0x7f090139;

        public static int kp_id_report_screenshot = 0x7f09013a;

        public static int kp_id_report_screenshot_cancel = 0x7f09013b;

        public static int kp_id_report_screenshot_confirm = 0x7f09013c;

        public static int kp_id_report_screenshot_desc = 0x7f09013d;

        public static int kp_id_report_screenshot_ok = 0x7f09013e;

        public static int kp_id_report_submit = 0x7f09013f;

        public static int kp_id_review_root = 0x7f090140;

        public static int kp_id_root_account_layout = 0x7f090141;

        public static int kp_id_root_layout = 0x7f090142;

        public static int kp_id_space = 0x7f090143;

        public static int kp_id_switch_account = 0x7f090144;

        public static int kp_id_taptap = 0x7f090145;

        public static int kp_id_toast_img = 0x7f090146;

        public static int kp_id_toast_text = 0x7f090147;

        public static int kp_id_version_btns = 0x7f090148;

        public static int kp_id_version_title = 0x7f090149;

        public static int kp_id_webview = 0x7f09014a;

        public static int kp_id_webview_close_img = 0x7f09014b;

        public static int kp_id_webview_msg = 0x7f09014c;

        public static int kp_id_wx = 0x7f09014d;

        public static int kp_login_hw_other_tx = 0x7f09014e;

        public static int kp_login_title_text = 0x7f09014f;

        public static int kp_progress_bar = 0x7f090150;

        public static int kp_review_later_btn = 0x7f090151;

        public static int kp_review_main_tx = 0x7f090152;

        public static int kp_review_star1 = 0x7f090153;

        public static int kp_review_star2 = 0x7f090154;

        public static int kp_review_star3 = 0x7f090155;

        public static int kp_review_star4 = 0x7f090156;

        public static int kp_review_star5 = 0x7f090157;

        public static int kp_review_stars_container = 0x7f090158;

        public static int kp_review_submit_btn = 0x7f090159;

        public static int kp_review_subtitle_tx = 0x7f09015a;

        public static int kp_sdk_banner_content_layout = 0x7f09015b;

        public static int kp_sdk_banner_linearlayout = 0x7f09015c;

        public static int kp_sdk_banner_text = 0x7f09015d;

        public static int kp_selected = 0x7f09015e;

        public static int kp_tv_cancel = 0x7f09015f;
    }

    public static final class layout {
        private layout() {
        }

        public static int kp_account_login = 0x7f0c002e;

        public static int kp_activity_base = 0x7f0c002f;

        public static int kp_activity_feedback = 0x7f0c0030;

        public static int kp_anti_dialog = 0x7f0c0031;

        public static int kp_anti_jp = 0x7f0c0032;

        public static int kp_anti_jp_list_item = 0x7f0c0033;

        public static int kp_anti_real_name = 0x7f0c0034;

        public static int kp_anti_real_name_port = 0x7f0c0035;

        public static int kp_anti_tip = 0x7f0c0036;

        public static int kp_anti_tip_port = 0x7f0c0037;

        public static int kp_banner_tip = 0x7f0c0038;

        public static int kp_debug_main = 0x7f0c0039;

        public static int kp_delete_dialog = 0x7f0c003a;

        public static int kp_delete_dialog_confirm = 0x7f0c003b;

        public static int kp_dialog = 0x7f0c003c;

        public static int kp_dialog_blacklist = 0x7f0c003d;

        public static int kp_dialog_mid = 0x7f0c003e;

        public static int kp_dialog_review = 0x7f0c003f;

        public static int kp_dialog_url = 0x7f0c0040;

        public static int kp_loading = 0x7f0c0041;

        public static int kp_login = 0x7f0c0042;

        public static int kp_login_2_grid_item_text_hw = 0x7f0c0043;

        public static int kp_login_2_hw = 0x7f0c0044;

        public static int kp_login_custom_authsdk_widget_layout = 0x7f0c0045;

        public static int kp_login_custom_dialog = 0x7f0c0046;

        public static int kp_login_custom_privacy_port = 0x7f0c0047;

        public static int kp_login_custom_switch_other = 0x7f0c0048;

        public static int kp_login_grid_hw = 0x7f0c0049;

        public static int kp_login_grid_item = 0x7f0c004a;

        public static int kp_login_grid_item_hw = 0x7f0c004b;

        public static int kp_login_history = 0x7f0c004c;

        public static int kp_login_history_list_item = 0x7f0c004d;

        public static int kp_login_hw = 0x7f0c004e;

        public static int kp_login_item_hw = 0x7f0c004f;

        public static int kp_login_phone_sms = 0x7f0c0050;

        public static int kp_login_queue = 0x7f0c0051;

        public static int kp_one_login = 0x7f0c0052;

        public static int kp_pay = 0x7f0c0053;

        public static int kp_pay_list_item = 0x7f0c0054;

        public static int kp_permission = 0x7f0c0055;

        public static int kp_permission_list_item = 0x7f0c0056;

        public static int kp_permission_port = 0x7f0c0057;

        public static int kp_phone_port_dialog_bar = 0x7f0c0058;

        public static int kp_privacy = 0x7f0c0059;

        public static int kp_privacy_cancel_confirm = 0x7f0c005a;

        public static int kp_privacy_port = 0x7f0c005b;

        public static int kp_report_quick_view = 0x7f0c005c;

        public static int kp_report_quick_view_port = 0x7f0c005d;

        public static int kp_toast_success = 0x7f0c005e;

        public static int kp_version_dialog = 0x7f0c005f;

        public static int kp_webview = 0x7f0c0060;

        public static int kp_wx_pay_result = 0x7f0c0061;
    }

    public static final class string {
        private string() {
        }

        public static int kp_account_account_char_limit = 0x7f10006c;

        public static int kp_account_account_limit = 0x7f10006d;

        public static int kp_account_input_account = 0x7f10006e;

        public static int kp_account_input_psd = 0x7f10006f;

        public static int kp_account_login_title = 0x7f100070;

        public static int kp_account_name = 0x7f100071;

        public static int kp_account_psd_char_limit = 0x7f100072;

        public static int kp_account_psd_limit = 0x7f100073;

        public static int kp_account_pws = 0x7f100074;

        public static int kp_account_pws_again = 0x7f100075;

        public static int kp_account_pws_forget = 0x7f100076;

        public static int kp_account_pws_next = 0x7f100077;

        public static int kp_account_pws_set = 0x7f100078;

        public static int kp_account_register_now = 0x7f100079;

        public static int kp_account_register_title = 0x7f10007a;

        public static int kp_anti_known_title = 0x7f10007b;

        public static int kp_anti_real_name_commit = 0x7f10007c;

        public static int kp_anti_real_name_desc = 0x7f10007d;

        public static int kp_anti_real_name_dialog_desc = 0x7f10007e;

        public static int kp_anti_real_name_input_id = 0x7f10007f;

        public static int kp_anti_real_name_input_name = 0x7f100080;

        public static int kp_anti_real_name_title = 0x7f100081;

        public static int kp_anti_real_name_title_id = 0x7f100082;

        public static int kp_anti_real_name_title_id_port = 0x7f100083;

        public static int kp_anti_real_name_title_name = 0x7f100084;

        public static int kp_anti_real_name_title_name_port = 0x7f100085;

        public static int kp_anti_success = 0x7f100086;

        public static int kp_anti_tip_desc = 0x7f100087;

        public static int kp_anti_tip_list = 0x7f100088;

        public static int kp_anti_title = 0x7f100089;

        public static int kp_anti_under_age_0_7 = 0x7f10008a;

        public static int kp_anti_under_age_16_17_one_month = 0x7f10008b;

        public static int kp_anti_under_age_16_17_one_time = 0x7f10008c;

        public static int kp_anti_under_age_8_15_one_month = 0x7f10008d;

        public static int kp_anti_under_age_8_15_one_time = 0x7f10008e;

        public static int kp_anti_under_age_time_out = 0x7f10008f;

        public static int kp_anti_under_age_tip = 0x7f100090;

        public static int kp_cancel_title = 0x7f100091;

        public static int kp_config_tip = 0x7f100092;

        public static int kp_debug_title = 0x7f100093;

        public static int kp_delete_complete = 0x7f100094;

        public static int kp_delete_condition_ok = 0x7f100095;

        public static int kp_delete_desc_1 = 0x7f100096;

        public static int kp_delete_desc_2 = 0x7f100097;

        public static int kp_delete_desc_3 = 0x7f100098;

        public static int kp_delete_desc_4 = 0x7f100099;

        public static int kp_delete_title = 0x7f10009a;

        public static int kp_dialog_title = 0x7f10009b;

        public static int kp_login_code_input_phone = 0x7f10009c;

        public static int kp_login_code_input_phone_correct = 0x7f10009d;

        public static int kp_login_code_input_phone_len = 0x7f10009e;

        public static int kp_login_code_msg = 0x7f10009f;

        public static int kp_login_code_one_key = 0x7f1000a0;

        public static int kp_login_code_resend = 0x7f1000a1;

        public static int kp_login_code_send = 0x7f1000a2;

        public static int kp_login_code_title = 0x7f1000a3;

        public static int kp_login_fail = 0x7f1000a4;

        public static int kp_login_history_add = 0x7f1000a5;

        public static int kp_login_history_delete = 0x7f1000a6;

        public static int kp_login_history_done = 0x7f1000a7;

        public static int kp_login_other_login = 0x7f1000a8;

        public static int kp_login_other_title = 0x7f1000a9;

        public static int kp_login_phone_num = 0x7f1000aa;

        public static int kp_login_phone_resend = 0x7f1000ab;

        public static int kp_login_phone_title = 0x7f1000ac;

        public static int kp_login_privacy = 0x7f1000ad;

        public static int kp_login_privacy_agree = 0x7f1000ae;

        public static int kp_login_privacy_desc = 0x7f1000af;

        public static int kp_login_privacy_text = 0x7f1000b0;

        public static int kp_login_privacy_title = 0x7f1000b1;

        public static int kp_login_privacy_title_tip = 0x7f1000b2;

        public static int kp_login_qq_install_tip = 0x7f1000b3;

        public static int kp_login_success = 0x7f1000b4;

        public static int kp_login_switch_title = 0x7f1000b5;

        public static int kp_login_termsofservice_text = 0x7f1000b6;

        public static int kp_login_title = 0x7f1000b7;

        public static int kp_login_type = 0x7f1000b8;

        public static int kp_login_wx_install_tip = 0x7f1000b9;

        public static int kp_logout_title = 0x7f1000ba;

        public static int kp_ok_title = 0x7f1000bb;

        public static int kp_one_key_other = 0x7f1000bc;

        public static int kp_one_key_slogan = 0x7f1000bd;

        public static int kp_one_key_title = 0x7f1000be;

        public static int kp_one_key_toast = 0x7f1000bf;

        public static int kp_pay_cancel = 0x7f1000c0;

        public static int kp_pay_currency_style = 0x7f1000c1;

        public static int kp_pay_ok = 0x7f1000c2;

        public static int kp_pay_product_name = 0x7f1000c3;

        public static int kp_pay_product_order_id = 0x7f1000c4;

        public static int kp_permission_desc = 0x7f1000c5;

        public static int kp_permission_list = 0x7f1000c6;

        public static int kp_permission_msg = 0x7f1000c7;

        public static int kp_permission_read_external_hint = 0x7f1000c8;

        public static int kp_permission_read_phone_hint = 0x7f1000c9;

        public static int kp_permission_send_sms_hint = 0x7f1000ca;

        public static int kp_permission_sms_phone_hint = 0x7f1000cb;

        public static int kp_permission_tip = 0x7f1000cc;

        public static int kp_permission_title = 0x7f1000cd;

        public static int kp_privacy_deny = 0x7f1000ce;

        public static int kp_privacy_deny_continue = 0x7f1000cf;

        public static int kp_privacy_deny_exit = 0x7f1000d0;

        public static int kp_privacy_desc_1 = 0x7f1000d1;

        public static int kp_privacy_desc_2 = 0x7f1000d2;

        public static int kp_privacy_desc_3 = 0x7f1000d3;

        public static int kp_privacy_desc_4 = 0x7f1000d4;

        public static int kp_privacy_ok = 0x7f1000d5;

        public static int kp_privacy_title = 0x7f1000d6;

        public static int kp_review_bad = 0x7f1000d7;

        public static int kp_review_good = 0x7f1000d8;

        public static int kp_review_ignore = 0x7f1000d9;

        public static int kp_review_later = 0x7f1000da;

        public static int kp_review_main_title = 0x7f1000db;

        public static int kp_review_rate = 0x7f1000dc;

        public static int kp_review_submit = 0x7f1000dd;

        public static int kp_review_subtitle = 0x7f1000de;

        public static int kp_title = 0x7f1000df;

        public static int kp_webview_err_msg = 0x7f1000e0;
    }

    public static final class style {
        private style() {
        }

        public static int KPActivityTheme = 0x7f1100a5;

        public static int KPFeedbackActivityTheme = 0x7f1100a7;

        public static int KPTranslucentActivity = 0x7f1100a8;

        public static int KPTransparent = 0x7f1100a9;

        public static int KPTransparentActivity = 0x7f1100aa;

        public static int kp_textview_style = 0x7f110194;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f130002;

        public static int kp_backup_rules = 0x7f130004;
    }
}
