package com.google.android.gms.ads;

public final class R {
  public static final class attr {
    public static final int adSize = 2130772050;
    public static final int adSizes = 2130772051;
    public static final int adUnitId = 2130772052;
    public static final int circleCrop = 2130772135;
    public static final int imageAspectRatio = 2130772134;
    public static final int imageAspectRatioAdjust = 2130772133;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 2131361966;
    public static final int common_signin_btn_dark_text_default = 2131361967;
    public static final int common_signin_btn_dark_text_disabled = 2131361968;
    public static final int common_signin_btn_dark_text_focused = 2131361969;
    public static final int common_signin_btn_dark_text_pressed = 2131361970;
    public static final int common_signin_btn_default_background = 2131361971;
    public static final int common_signin_btn_light_text_default = 2131361972;
    public static final int common_signin_btn_light_text_disabled = 2131361973;
    public static final int common_signin_btn_light_text_focused = 2131361974;
    public static final int common_signin_btn_light_text_pressed = 2131361975;
    public static final int common_signin_btn_text_dark = 2131362060;
    public static final int common_signin_btn_text_light = 2131362061;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 2130837635;
    public static final int common_ic_googleplayservices = 2130837636;
    public static final int common_signin_btn_icon_dark = 2130837637;
    public static final int common_signin_btn_icon_disabled_dark = 2130837638;
    public static final int common_signin_btn_icon_disabled_focus_dark = 2130837639;
    public static final int common_signin_btn_icon_disabled_focus_light = 2130837640;
    public static final int common_signin_btn_icon_disabled_light = 2130837641;
    public static final int common_signin_btn_icon_focus_dark = 2130837642;
    public static final int common_signin_btn_icon_focus_light = 2130837643;
    public static final int common_signin_btn_icon_light = 2130837644;
    public static final int common_signin_btn_icon_normal_dark = 2130837645;
    public static final int common_signin_btn_icon_normal_light = 2130837646;
    public static final int common_signin_btn_icon_pressed_dark = 2130837647;
    public static final int common_signin_btn_icon_pressed_light = 2130837648;
    public static final int common_signin_btn_text_dark = 2130837649;
    public static final int common_signin_btn_text_disabled_dark = 2130837650;
    public static final int common_signin_btn_text_disabled_focus_dark = 2130837651;
    public static final int common_signin_btn_text_disabled_focus_light = 2130837652;
    public static final int common_signin_btn_text_disabled_light = 2130837653;
    public static final int common_signin_btn_text_focus_dark = 2130837654;
    public static final int common_signin_btn_text_focus_light = 2130837655;
    public static final int common_signin_btn_text_light = 2130837656;
    public static final int common_signin_btn_text_normal_dark = 2130837657;
    public static final int common_signin_btn_text_normal_light = 2130837658;
    public static final int common_signin_btn_text_pressed_dark = 2130837659;
    public static final int common_signin_btn_text_pressed_light = 2130837660;
    public static final int ic_plusone_medium_off_client = 2130837712;
    public static final int ic_plusone_small_off_client = 2130837713;
    public static final int ic_plusone_standard_off_client = 2130837714;
    public static final int ic_plusone_tall_off_client = 2130837715;
  }
  public static final class id {
    public static final int adjust_height = 2131492899;
    public static final int adjust_width = 2131492900;
    public static final int none = 2131492885;
    public static final int normal = 2131492881;
    public static final int wrap_content = 2131492911;
  }
  public static final class integer {
    public static final int google_play_services_version = 2131558406;
  }
  public static final class raw {
    public static final int gtm_analytics = 2131165185;
  }
  public static final class string {
    public static final int accept = 2131623953;
    public static final int common_android_wear_notification_needs_update_text = 2131623991;
    public static final int common_android_wear_update_text = 2131623992;
    public static final int common_android_wear_update_title = 2131623993;
    public static final int common_google_play_services_enable_button = 2131623994;
    public static final int common_google_play_services_enable_text = 2131623995;
    public static final int common_google_play_services_enable_title = 2131623996;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131623997;
    public static final int common_google_play_services_install_button = 2131623998;
    public static final int common_google_play_services_install_text_phone = 2131623999;
    public static final int common_google_play_services_install_text_tablet = 2131624000;
    public static final int common_google_play_services_install_title = 2131624001;
    public static final int common_google_play_services_invalid_account_text = 2131624002;
    public static final int common_google_play_services_invalid_account_title = 2131624003;
    public static final int common_google_play_services_needs_enabling_title = 2131624004;
    public static final int common_google_play_services_network_error_text = 2131624005;
    public static final int common_google_play_services_network_error_title = 2131624006;
    public static final int common_google_play_services_notification_needs_installation_title = 2131624007;
    public static final int common_google_play_services_notification_needs_update_title = 2131624008;
    public static final int common_google_play_services_notification_ticker = 2131624009;
    public static final int common_google_play_services_sign_in_failed_text = 2131624010;
    public static final int common_google_play_services_sign_in_failed_title = 2131624011;
    public static final int common_google_play_services_unknown_issue = 2131624012;
    public static final int common_google_play_services_unsupported_text = 2131624013;
    public static final int common_google_play_services_unsupported_title = 2131624014;
    public static final int common_google_play_services_update_button = 2131624015;
    public static final int common_google_play_services_update_text = 2131624016;
    public static final int common_google_play_services_update_title = 2131624017;
    public static final int common_open_on_phone = 2131624018;
    public static final int common_signin_button_text = 2131624019;
    public static final int common_signin_button_text_long = 2131624020;
    public static final int commono_google_play_services_api_unavailable_text = 2131624021;
    public static final int create_calendar_message = 2131624027;
    public static final int create_calendar_title = 2131624028;
    public static final int decline = 2131624033;
    public static final int store_picture_message = 2131624268;
    public static final int store_picture_title = 2131624269;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 2131689708;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = { 2130772050, 2130772051, 2130772052 };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 2130772133, 2130772134, 2130772135 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
