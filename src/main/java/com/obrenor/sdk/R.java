package com.obrenor.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("all")
public final class R {
    public static final class array {
        public static final int country_code_list = 0x7f030003;
        public static final int country_name_list = 0x7f030004;
        public static final int country_prefix_list = 0x7f030005;
    }

    public static final class attr {
        public static final int buttonSize = 0x7f04004f;
        public static final int circleCrop = 0x7f040056;
        public static final int colorScheme = 0x7f040067;
        public static final int imageAspectRatio = 0x7f0400b7;
        public static final int imageAspectRatioAdjust = 0x7f0400b8;
        public static final int scopeUris = 0x7f04010a;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f060031;
        public static final int common_google_signin_btn_text_dark_default = 0x7f060032;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f060033;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f060034;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f060035;
        public static final int common_google_signin_btn_text_light = 0x7f060036;
        public static final int common_google_signin_btn_text_light_default = 0x7f060037;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f060038;
        public static final int common_google_signin_btn_text_light_focused = 0x7f060039;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f06003a;
        public static final int nexmo_default_background = 0x7f060092;
    }

    public static final class dimen {
        public static final int nexmo_activity_horizontal_margin = 0x7f0700e0;
        public static final int nexmo_activity_item_margin = 0x7f0700e1;
        public static final int nexmo_activity_item_padding = 0x7f0700e2;
        public static final int nexmo_activity_layout_margin = 0x7f0700e3;
        public static final int nexmo_activity_vertical_margin = 0x7f0700e4;
        public static final int nexmo_activity_vertical_small_margin = 0x7f0700e5;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f080060;
        public static final int common_google_signin_btn_icon_dark = 0x7f080061;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f080062;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f080063;
        public static final int common_google_signin_btn_icon_light = 0x7f080066;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f080067;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f080068;
        public static final int common_google_signin_btn_text_dark = 0x7f08006a;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f08006b;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f08006c;
        public static final int common_google_signin_btn_text_light = 0x7f08006f;
        public static final int common_google_signin_btn_text_light_focused = 0x7f080070;
        public static final int common_google_signin_btn_text_light_normal = 0x7f080071;
        public static final int nexmo_activity_indicator = 0x7f080198;
        public static final int nexmo_secondary_button = 0x7f080199;
        public static final int nexmo_secondary_button_state_enabled = 0x7f08019a;
        public static final int nexmo_secondary_button_state_selected = 0x7f08019b;
        public static final int nexmo_verify_button = 0x7f08019c;
        public static final int nexmo_verify_button_state_enabled = 0x7f08019d;
        public static final int nexmo_verify_button_state_selected = 0x7f08019e;
    }

    public static final class id {
        public static final int action_progress = 0x7f090017;
        public static final int adjust_height = 0x7f09001e;
        public static final int adjust_width = 0x7f09001f;
        public static final int auto = 0x7f09002a;
        public static final int call_instead_btn = 0x7f090037;
        public static final int cancel_btn = 0x7f09003e;
        public static final int check_code_info_tv = 0x7f090044;
        public static final int content_ll = 0x7f090055;
        public static final int continue_check_btn = 0x7f090057;
        public static final int country_name_sp = 0x7f09005c;
        public static final int country_prefix_tv = 0x7f09005f;
        public static final int dark = 0x7f090064;
        public static final int footer_tv = 0x7f09009c;
        public static final int icon_only = 0x7f0900a8;
        public static final int light = 0x7f0900b8;
        public static final int nexmo_country_dropdown_tv = 0x7f0900d6;
        public static final int nexmo_country_tv = 0x7f0900d7;
        public static final int none = 0x7f0900d9;
        public static final int phone_number_et = 0x7f0900f0;
        public static final int phone_number_info_tv = 0x7f0900f1;
        public static final int phone_number_ll = 0x7f0900f2;
        public static final int standard = 0x7f09012f;
        public static final int try_again_btn = 0x7f090158;
        public static final int verify_btn = 0x7f090160;
        public static final int verify_cancel_btn = 0x7f090161;
        public static final int wide = 0x7f09016a;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0009;
    }

    public static final class layout {
        public static final int nexmo_check_phone_number = 0x7f0b004e;
        public static final int nexmo_country_dropdown_item = 0x7f0b004f;
        public static final int nexmo_country_item = 0x7f0b0050;
        public static final int nexmo_verify_phone_number = 0x7f0b0051;
        public static final int nexmo_verify_started = 0x7f0b0052;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 0x7f0f003c;
        public static final int common_google_play_services_enable_text = 0x7f0f003d;
        public static final int common_google_play_services_enable_title = 0x7f0f003e;
        public static final int common_google_play_services_install_button = 0x7f0f003f;
        public static final int common_google_play_services_install_title = 0x7f0f0041;
        public static final int common_google_play_services_notification_ticker = 0x7f0f0042;
        public static final int common_google_play_services_unknown_issue = 0x7f0f0043;
        public static final int common_google_play_services_unsupported_text = 0x7f0f0044;
        public static final int common_google_play_services_update_button = 0x7f0f0045;
        public static final int common_google_play_services_update_text = 0x7f0f0046;
        public static final int common_google_play_services_update_title = 0x7f0f0047;
        public static final int common_google_play_services_updating_text = 0x7f0f0048;
        public static final int common_google_play_services_wear_update_text = 0x7f0f0049;
        public static final int common_open_on_phone = 0x7f0f004a;
        public static final int common_signin_button_text = 0x7f0f004b;
        public static final int common_signin_button_text_long = 0x7f0f004c;
        public static final int nexmo_call_instead = 0x7f0f008a;
        public static final int nexmo_check_code = 0x7f0f008b;
        public static final int nexmo_check_code_hint = 0x7f0f008c;
        public static final int nexmo_check_pin_error = 0x7f0f008d;
        public static final int nexmo_check_pin_too_long = 0x7f0f008e;
        public static final int nexmo_check_pin_too_short = 0x7f0f008f;
        public static final int nexmo_check_pin_user_failed = 0x7f0f0090;
        public static final int nexmo_command_not_allowed = 0x7f0f0091;
        public static final int nexmo_permdesc_readPhoneState = 0x7f0f0092;
        public static final int nexmo_permlab_readPhoneState = 0x7f0f0093;
        public static final int nexmo_sdk_permission_denied = 0x7f0f0094;
        public static final int nexmo_sms_code_info = 0x7f0f0095;
        public static final int nexmo_try_again = 0x7f0f0096;
        public static final int nexmo_tts_code_info = 0x7f0f0097;
        public static final int nexmo_verify_cancel = 0x7f0f0098;
        public static final int nexmo_verify_country_name_hint = 0x7f0f0099;
        public static final int nexmo_verify_dialog_message_cancel_failed = 0x7f0f009a;
        public static final int nexmo_verify_dialog_message_canceled = 0x7f0f009b;
        public static final int nexmo_verify_dialog_message_failed = 0x7f0f009c;
        public static final int nexmo_verify_dialog_message_verified = 0x7f0f009d;
        public static final int nexmo_verify_dialog_title = 0x7f0f009e;
        public static final int nexmo_verify_invalid_number = 0x7f0f009f;
        public static final int nexmo_verify_number_enter = 0x7f0f00a0;
        public static final int nexmo_verify_phone_hint = 0x7f0f00a1;
        public static final int nexmo_verify_send_code = 0x7f0f00a2;
        public static final int nexmo_verify_send_code_toggle = 0x7f0f00a3;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {
	0x7f040056, 0x7f0400b7, 0x7f0400b8
};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {
	0x7f04004f, 0x7f040067, 0x7f04010a
};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
