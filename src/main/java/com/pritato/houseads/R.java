package com.pritato.houseads;

public final class R {
    public static final class attr {
        public static final int button = 2130771969;
        public static final int listItem = 2130771976;
        public static final int listItemHeader = 2130771977;
        public static final int listViewSetting = 2130771978;
        public static final int pageBackground = 2130772018;
        public static final int textDesc = 2130772019;
        public static final int whiteBackground = 2130772021;
    }

    public static final class color {
        public static final int abs__holo_blue_light = 2131361936;
        public static final int banner_color = 2131361946;
        public static final int holo_blue_dark = 2131362003;
        public static final int holo_green_dark = 2131362004;
        public static final int holo_green_light = 2131362005;
    }

    public static final class dimen {
        public static final int divider_high = 2131427420;
    }

    public static final class drawable {
        public static final int ad__btn_green = 2130837576;
        public static final int ads__black_drop_shadow = 2130837577;
        public static final int ads__btn_black = 2130837578;
        public static final int ads__btn_blue = 2130837579;
        public static final int ads__btn_green2 = 2130837580;
        public static final int ads__white_container_bl = 2130837581;
        public static final int ads__white_container_wh = 2130837582;
        public static final int applocker = 2130837587;
        public static final int banner = 2130837605;
        public static final int billsreminder = 2130837614;
        public static final int currencyexchange = 2130837661;
        public static final int easymoney = 2130837663;
        public static final int ic_launcher = 2130837697;
        public static final int ic_loading =  2130837699;
        public static final int passwordwallet = 2130837779;
        public static final int photolocker = 2130837780;
        public static final int photowallfx = 2130837781;
        public static final int tasksntodos = 2130837802;
        public static final int tipnsplit = 2130837803;
        public static final int videolocker = 2130837806;
    }

    public static final class id {
        public static final int desc =  2131492968;
        public static final int download =  2131492966;
        public static final int exit =  2131492969;
        public static final int feature =  2131492965;
        public static final int image = 2131492922;
        public static final int loading =  2131492967;
        public static final int name =  2131492964;
        public static final int separator =  2131492962;
        public static final int subTitle = 2131492963;
        public static final int text =  2131492970;
    }

    public static final class layout {
        public static final int ads__banner = 2130968602;
        public static final int ads__header = 2130968603;
        public static final int ads__list_item = 2130968604;
        public static final int ads__list_main = 2130968605;
        public static final int ads__list_two_item = 2130968606;
        public static final int ads__text = 2130968607;
    }

    public static final class raw {
        public static final int apps = 2131165184;
        public static final int roboto_bold = 2131165186;
        public static final int roboto_light = 2131165187;
    }

    public static final class string {
        public static final int app_name = 2131623963;
        public static final int banner_msg = 2131623971;
        public static final int banner_msg_subtitle = 2131623972;
        public static final int download = 2131624045;
        public static final int err_no_samsung_activity_found = 2131624072;
        public static final int exit = 2131624082;
        public static final int hello_world = 2131624089;
        public static final int menu_settings = 2131624139;
        public static final int remove_ads = 2131624225;
    }

    public static final class style {
        public static final int AdsTheme = 2131689472;
        public static final int AdsTheme_Black = 2131689473;
        public static final int AdsTheme_White = 2131689474;
        public static final int AppBaseTheme = 2131689479;
        public static final int AppTheme = 2131689480;
        public static final int button_text_bl = 2131689792;
        public static final int button_text_wh = 2131689793;
        public static final int list_item_bl = 2131689807;
        public static final int list_item_header_bl = 2131689808;
        public static final int list_item_header_wh = 2131689809;
        public static final int list_item_wh = 2131689810;
        public static final int list_view_bl = 2131689811;
        public static final int list_view_wh = 2131689812;
        public static final int page_background_bl = 2131689814;
        public static final int page_background_wh = 2131689815;
        public static final int text_desc_bl = 2131689816;
        public static final int text_desc_wh = 2131689817;
        public static final int white_background_bl = 2131689820;
        public static final int white_background_wh = 2131689821;
    }
}
