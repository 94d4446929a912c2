package com.pelratec.ActionBrickBreaker.SwipeBall;

public final class R {

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] AdsAttrs = {2130771974, 2130771975, 2130771976};
        public static final int[] LoadingImageView = {2130771968, 2130771969, 2130771970};
        public static final int[] SignInButton = {2130771971, 2130771972, 2130771973};
    }

    public static final class bool {
        public static final int sa_PushEnable = 2131230720;
    }

    public static final class xml {
        public static final int nativeplugins_file_paths = 2130968576;
    }

    public static final class attr {
        public static final int adSize = 2130771974;
        public static final int adSizes = 2130771975;
        public static final int adUnitId = 2130771976;
        public static final int buttonSize = 2130771971;
        public static final int circleCrop = 2130771970;
        public static final int colorScheme = 2130771972;
        public static final int imageAspectRatio = 2130771969;
        public static final int imageAspectRatioAdjust = 2130771968;
        public static final int scopeUris = 2130771973;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165186;
        public static final int sa_google_play_services_version = 2131165185;
        public static final int sa_pbCount = 2131165184;
    }

    public static final class layout {
        public static final int np_progressbar_layout = 2130903040;
        public static final int np_webview_layout = 2130903041;
        public static final int tw__activity_oauth = 2130903042;
        public static final int tw__activity_share_email = 2130903043;
    }

    public static final class raw {
        public static final int nativeplugins = 2131034112;
        public static final int tw__cacerts = 2131034113;
    }

    public static final class string {
        public static final int Loading = 2131099696;
        public static final int app_name = 2131099648;
        public static final int com_crashlytics_android_build_id = 2131099695;
        public static final int common_google_play_services_enable_button = 2131099673;
        public static final int common_google_play_services_enable_text = 2131099674;
        public static final int common_google_play_services_enable_title = 2131099675;
        public static final int common_google_play_services_install_button = 2131099676;
        public static final int common_google_play_services_install_text = 2131099677;
        public static final int common_google_play_services_install_title = 2131099678;
        public static final int common_google_play_services_notification_ticker = 2131099679;
        public static final int common_google_play_services_unknown_issue = 2131099672;
        public static final int common_google_play_services_unsupported_text = 2131099680;
        public static final int common_google_play_services_update_button = 2131099681;
        public static final int common_google_play_services_update_text = 2131099682;
        public static final int common_google_play_services_update_title = 2131099683;
        public static final int common_google_play_services_updating_text = 2131099684;
        public static final int common_google_play_services_wear_update_text = 2131099685;
        public static final int common_open_on_phone = 2131099686;
        public static final int common_signin_button_text = 2131099687;
        public static final int common_signin_button_text_long = 2131099688;
        public static final int gameservices_app_misconfigured = 2131099702;
        public static final int gameservices_license_failed = 2131099703;
        public static final int gameservices_sign_in_failed = 2131099701;
        public static final int kit_name = 2131099666;
        public static final int np_toolbar_back = 2131099697;
        public static final int np_toolbar_done = 2131099700;
        public static final int np_toolbar_forward = 2131099698;
        public static final int np_toolbar_reload = 2131099699;
        public static final int s1 = 2131099689;
        public static final int s2 = 2131099690;
        public static final int s3 = 2131099691;
        public static final int s4 = 2131099692;
        public static final int s5 = 2131099693;
        public static final int s6 = 2131099694;
        public static final int sa_AppID = 2131099665;
        public static final int sa_AppToken = 2131099649;
        public static final int sa_DefaultTracker = 2131099650;
        public static final int sa_Environment = 2131099662;
        public static final int sa_LocalyticsAppKey = 2131099663;
        public static final int sa_LogLevel = 2131099661;
        public static final int sa_SDKAPI = 2131099664;
        public static final int sa_pbEvent01 = 2131099651;
        public static final int sa_pbEvent02 = 2131099652;
        public static final int sa_pbEvent03 = 2131099653;
        public static final int sa_pbEvent04 = 2131099654;
        public static final int sa_pbEvent05 = 2131099655;
        public static final int sa_pbEvent06 = 2131099656;
        public static final int sa_pbEvent07 = 2131099657;
        public static final int sa_pbEvent08 = 2131099658;
        public static final int sa_pbEvent09 = 2131099659;
        public static final int sa_pbEvent10 = 2131099660;
        public static final int tw__allow_btn_txt = 2131099667;
        public static final int tw__login_btn_txt = 2131099668;
        public static final int tw__not_now_btn_txt = 2131099669;
        public static final int tw__share_email_desc = 2131099670;
        public static final int tw__share_email_title = 2131099671;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427337;
        public static final int AppTheme = 2131427338;
        public static final int FloatingActivityTheme = 2131427339;
        public static final int Theme_AppInvite_Preview = 2131427334;
        public static final int Theme_AppInvite_Preview_Base = 2131427335;
        public static final int Theme_IAPTheme = 2131427336;
        public static final int UnityThemeSelector = 2131427340;
        public static final int tw__Button = 2131427328;
        public static final int tw__ButtonBar = 2131427330;
        public static final int tw__Button_Light = 2131427329;
        public static final int tw__Permission_Container = 2131427331;
        public static final int tw__Permission_Description = 2131427332;
        public static final int tw__Permission_Title = 2131427333;
    }

    public static final class id {
        public static final int adjust_height = 2131492864;
        public static final int adjust_width = 2131492865;
        public static final int auto = 2131492870;
        public static final int dark = 2131492871;
        public static final int icon_only = 2131492867;
        public static final int imageView = 2131492888;
        public static final int light = 2131492872;
        public static final int none = 2131492866;
        public static final int np_progressbar_bottom_spacer = 2131492876;
        public static final int np_progressbar_root = 2131492873;
        public static final int np_progressbar_spinner = 2131492875;
        public static final int np_toolbar_back = 2131492879;
        public static final int np_toolbar_close = 2131492882;
        public static final int np_toolbar_forward = 2131492880;
        public static final int np_toolbar_reload = 2131492881;
        public static final int np_toolbar_top_spacer = 2131492874;
        public static final int np_topbar_layout = 2131492878;
        public static final int np_webview = 2131492884;
        public static final int np_webview_closebutton = 2131492885;
        public static final int np_webview_frameLayout = 2131492883;
        public static final int np_webview_root_layout = 2131492877;
        public static final int standard = 2131492868;
        public static final int tw__allow_btn = 2131492891;
        public static final int tw__not_now_btn = 2131492890;
        public static final int tw__share_email_desc = 2131492889;
        public static final int tw__spinner = 2131492887;
        public static final int tw__web_view = 2131492886;
        public static final int wide = 2131492869;
    }

    public static final class drawable {
        public static final int app_icon = 2130837504;
        public static final int app_icon_custom_coloured = 2130837505;
        public static final int app_icon_custom_white = 2130837506;
        public static final int common_full_open_on_phone = 2130837507;
        public static final int common_google_signin_btn_icon_dark = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837511;
        public static final int common_google_signin_btn_icon_disabled = 2130837512;
        public static final int common_google_signin_btn_icon_light = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_focused = 2130837518;
        public static final int common_google_signin_btn_text_dark_normal = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837520;
        public static final int common_google_signin_btn_text_disabled = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_focused = 2130837523;
        public static final int common_google_signin_btn_text_light_normal = 2130837524;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837525;
        public static final int googleg_disabled_color_18 = 2130837526;
        public static final int googleg_standard_color_18 = 2130837527;
        public static final int ic_action_sway_notification_l = 2130837528;
        public static final int ic_action_sway_notification_s = 2130837529;
        public static final int ic_launcher = 2130837530;
        public static final int ic_plusone_medium_off_client = 2130837531;
        public static final int ic_plusone_small_off_client = 2130837532;
        public static final int ic_plusone_standard_off_client = 2130837533;
        public static final int ic_plusone_tall_off_client = 2130837534;
        public static final int np_webview_back_button_normal = 2130837535;
        public static final int np_webview_close_button_normal = 2130837536;
        public static final int np_webview_forward_button_normal = 2130837537;
        public static final int np_webview_reload_button_normal = 2130837538;
        public static final int tw__ic_logo_default = 2130837539;
        public static final int tw__login_btn = 2130837540;
        public static final int tw__login_btn_default = 2130837541;
        public static final int tw__login_btn_default_light = 2130837542;
        public static final int tw__login_btn_disabled = 2130837543;
        public static final int tw__login_btn_light = 2130837544;
        public static final int tw__login_btn_pressed = 2130837545;
        public static final int tw__login_btn_pressed_light = 2130837546;
        public static final int tw__login_btn_text_color_light = 2130837547;
        public static final int tw__share_email_header = 2130837548;
        public static final int tw__transparent = 2130837549;
    }

    public static final class dimen {
        public static final int tw__btn_bar_margin_left = 2131361792;
        public static final int tw__btn_bar_margin_right = 2131361793;
        public static final int tw__login_btn_drawable_padding = 2131361794;
        public static final int tw__login_btn_height = 2131361795;
        public static final int tw__login_btn_left_padding = 2131361796;
        public static final int tw__login_btn_radius = 2131361797;
        public static final int tw__login_btn_right_padding = 2131361798;
        public static final int tw__login_btn_text_size = 2131361799;
        public static final int tw__padding_permission_horizontal_container = 2131361800;
        public static final int tw__padding_permission_vertical_container = 2131361801;
        public static final int tw__permission_description_text_size = 2131361802;
        public static final int tw__permission_title_text_size = 2131361803;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131296274;
        public static final int common_google_signin_btn_text_dark_default = 2131296263;
        public static final int common_google_signin_btn_text_dark_disabled = 2131296264;
        public static final int common_google_signin_btn_text_dark_focused = 2131296265;
        public static final int common_google_signin_btn_text_dark_pressed = 2131296266;
        public static final int common_google_signin_btn_text_light = 2131296275;
        public static final int common_google_signin_btn_text_light_default = 2131296267;
        public static final int common_google_signin_btn_text_light_disabled = 2131296268;
        public static final int common_google_signin_btn_text_light_focused = 2131296269;
        public static final int common_google_signin_btn_text_light_pressed = 2131296270;
        public static final int common_google_signin_btn_tint = 2131296276;
        public static final int np_semi_transparent = 2131296273;
        public static final int np_topbar_color = 2131296271;
        public static final int np_transparent = 2131296272;
        public static final int tw__blue_default = 2131296256;
        public static final int tw__blue_pressed = 2131296257;
        public static final int tw__blue_pressed_light = 2131296258;
        public static final int tw__light_gray = 2131296259;
        public static final int tw__medium_gray = 2131296260;
        public static final int tw__solid_white = 2131296261;
        public static final int tw__transparent = 2131296262;
    }
}
