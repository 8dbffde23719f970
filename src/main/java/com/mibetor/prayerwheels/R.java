package com.mibetor.prayerwheels;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int about = 2131034137;
        public static int apprater_button_end_color = 2131034142;
        public static int apprater_button_start_color = 2131034143;
        public static int apprater_button_text_color = 2131034144;
        public static int bg_main = 2131034149;
        public static int black_overlay = 2131034150;
        public static int chantsLabel = 2131034169;
        public static int colorAccent = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int colorPrimaryDark = 2131034172;
        public static int footer = 2131034228;
        public static int header = 2131034231;
        public static int listDivider = 2131034234;
        public static int option_button_end_color = 2131035062;
        public static int option_button_start_color = 2131035063;
        public static int option_button_text_color = 2131035064;
        public static int songTitle = 2131035079;
        public static int subFooter = 2131035080;
        public static int subLabel = 2131035081;
        public static int subTitle = 2131035082;
        public static int topDivider = 2131035091;
        public static int white = 2131035092;
    }

    public static final class dimen {
        private dimen() {}

        public static int buttons = 2131099732;
        public static int chantsLabel = 2131099736;
        public static int footer = 2131099801;
        public static int listImage = 2131099812;
        public static int mainButtons = 2131100427;
        public static int mantrasText = 2131100428;
        public static int songTitle = 2131100679;
        public static int stars = 2131100680;
        public static int subLabel = 2131100681;
        public static int subTitle = 2131100682;
        public static int timerTxt = 2131100683;
        public static int topButtons = 2131100692;
    }

    public static final class drawable {
        private drawable() {}

        public static int bg_main = 2131165308;
        public static int bg_wheels = 2131165309;
        public static int ic_abt = 2131165344;
        public static int ic_auto = 2131165346;
        public static int ic_chant = 2131165353;
        public static int ic_clicking = 2131165355;
        public static int ic_fb = 2131165359;
        public static int ic_launcher = 2131165361;
        public static int ic_mail = 2131165365;
        public static int ic_rate = 2131165371;
        public static int ic_share = 2131165373;
        public static int ic_youtube = 2131165374;
        public static int menu_background = 2131165397;
        public static int modern_toolbar_background = 2131165398;
        public static int rect_more = 2131165452;
        public static int rust = 2131165453;
        public static int scroll = 2131165454;
        public static int stone01 = 2131165455;
        public static int stone02 = 2131165456;
        public static int stone03 = 2131165457;
        public static int stone04 = 2131165458;
        public static int stone05 = 2131165459;
        public static int stone06 = 2131165460;
        public static int wood = 2131165464;
    }

    public static final class id {
        private id() {}

        public static int LinearLayout01 = 2131230725;
        public static int ad_attribution = 2131230791;
        public static int ad_body = 2131230792;
        public static int ad_call_to_action = 2131230793;
        public static int ad_headline = 2131230794;
        public static int ad_icon = 2131230795;
        public static int auto = 2131230812;
        public static int banner_ad_container = 2131230819;
        public static int buttonLater = 2131230836;
        public static int buttonYes = 2131230838;
        public static int chant = 2131230849;
        public static int clicking = 2131230855;
        public static int content_container = 2131230867;
        public static int develop_by = 2131230891;
        public static int fb_linear = 2131230928;
        public static int five_star = 2131230938;
        public static int listView1 = 2131230989;
        public static int more_apps = 2131231026;
        public static int rate_text = 2131231115;
        public static int text = 2131231203;
        public static int toolbar = 2131231224;
    }

    public static final class layout {
        private layout() {}

        public static int about = 2131427356;
        public static int activity_fixedwheel = 2131427357;
        public static int activity_main = 2131427358;
        public static int list_item_layout = 2131427380;
        public static int native_banner_ad_layout = 2131427434;
        public static int rate_dialog = 2131427442;
    }

    public static final class menu {
        private menu() {}

        public static int menu = 2131558400;
    }

    public static final class raw {
        private raw() {}

        public static int clack = 2131689472;
        public static int song01 = 2131689473;
        public static int song02 = 2131689474;
        public static int song03 = 2131689475;
        public static int song04 = 2131689476;
        public static int song05 = 2131689477;
        public static int song06 = 2131689478;
        public static int wind = 2131689479;
    }

    public static final class string {
        private string() {}

        public static int about = 2131755035;
        public static int aboutbase64 = 2131755036;
        public static int admob_banner_id = 2131755037;
        public static int admob_interstitial_id = 2131755038;
        public static int admob_native_banner_id = 2131755039;
        public static int app_name = 2131755041;
        public static int apprater_app_title = 2131755043;
        public static int apprater_market_url = 2131755044;
        public static int apps_support = 2131755045;
        public static int auto = 2131755046;
        public static int chant = 2131755059;
        public static int clicking = 2131755064;
        public static int email_client = 2131755084;
        public static int exit = 2131755087;
        public static int extra_text = 2131755089;
        public static int go_online = 2131755095;
        public static int like_us = 2131755099;
        public static int made_by = 2131755117;
        public static int manual = 2131755118;
        public static int more_apps = 2131755141;
        public static int name_01 = 2131755208;
        public static int name_02 = 2131755209;
        public static int name_03 = 2131755210;
        public static int name_04 = 2131755211;
        public static int name_05 = 2131755212;
        public static int name_06 = 2131755213;
        public static int nochant = 2131755219;
        public static int noclick = 2131755220;
        public static int other_apps = 2131755232;
        public static int rate = 2131755238;
        public static int rate_cancel = 2131755239;
        public static int rate_later = 2131755240;
        public static int rate_message = 2131755241;
        public static int rate_title = 2131755242;
        public static int returning = 2131755243;
        public static int share_via = 2131755255;
        public static int youtube_id = 2131755260;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131820555;
        public static int AppTheme_AppBarOverlay = 2131820556;
        public static int AppTheme_NoActionBar = 2131820557;
        public static int AppTheme_PopupOverlay = 2131820558;
        public static int ModernDropDownListView = 2131820861;
        public static int ModernMenuStyle = 2131820862;
        public static int ModernToolbarTitle = 2131820863;
    }
}
