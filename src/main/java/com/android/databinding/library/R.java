package com.android.databinding.library;

public final class R {

    public static final class attr {
        public static final int font = 2130968873;
        public static final int fontProviderAuthority = 2130968875;
        public static final int fontProviderCerts = 2130968876;
        public static final int fontProviderFetchStrategy = 2130968877;
        public static final int fontProviderFetchTimeout = 2130968878;
        public static final int fontProviderPackage = 2130968879;
        public static final int fontProviderQuery = 2130968880;
        public static final int fontStyle = 2130968881;
        public static final int fontWeight = 2130968883;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099823;
        public static final int notification_icon_bg_color = 2131099824;
        public static final int ripple_material_light = 2131099841;
        public static final int secondary_text_default_material_light = 2131099843;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165272;
        public static final int compat_button_inset_vertical_material = 2131165273;
        public static final int compat_button_padding_horizontal_material = 2131165274;
        public static final int compat_button_padding_vertical_material = 2131165275;
        public static final int compat_control_corner_material = 2131165276;
        public static final int notification_action_icon_size = 2131165398;
        public static final int notification_action_text_size = 2131165399;
        public static final int notification_big_circle_margin = 2131165400;
        public static final int notification_content_margin_start = 2131165401;
        public static final int notification_large_icon_height = 2131165402;
        public static final int notification_large_icon_width = 2131165403;
        public static final int notification_main_column_padding_top = 2131165404;
        public static final int notification_media_narrow_margin = 2131165405;
        public static final int notification_right_icon_size = 2131165406;
        public static final int notification_right_side_padding_top = 2131165407;
        public static final int notification_small_icon_background_padding = 2131165408;
        public static final int notification_small_icon_size_as_large = 2131165409;
        public static final int notification_subtext_size = 2131165410;
        public static final int notification_top_pad = 2131165411;
        public static final int notification_top_pad_large_text = 2131165412;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230927;
        public static final int notification_bg = 2131230928;
        public static final int notification_bg_low = 2131230929;
        public static final int notification_bg_low_normal = 2131230930;
        public static final int notification_bg_low_pressed = 2131230931;
        public static final int notification_bg_normal = 2131230932;
        public static final int notification_bg_normal_pressed = 2131230933;
        public static final int notification_icon_background = 2131230934;
        public static final int notification_template_icon_bg = 2131230935;
        public static final int notification_template_icon_low_bg = 2131230936;
        public static final int notification_tile_bg = 2131230937;
        public static final int notify_panel_notification_icon_bg = 2131230938;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296275;
        public static final int action_divider = 2131296277;
        public static final int action_image = 2131296278;
        public static final int action_text = 2131296284;
        public static final int actions = 2131296285;
        public static final int async = 2131296297;
        public static final int blocking = 2131296312;
        public static final int chronometer = 2131296373;
        public static final int dataBinding = 2131296478;
        public static final int forever = 2131296623;
        public static final int icon = 2131296909;
        public static final int icon_group = 2131296910;
        public static final int info = 2131296919;
        public static final int italic = 2131296921;
        public static final int line1 = 2131296938;
        public static final int line3 = 2131296939;
        public static final int normal = 2131297091;
        public static final int notification_background = 2131297092;
        public static final int notification_main_column = 2131297093;
        public static final int notification_main_column_container = 2131297094;
        public static final int right_icon = 2131297138;
        public static final int right_side = 2131297139;
        public static final int text = 2131297213;
        public static final int text2 = 2131297214;
        public static final int time = 2131297241;
        public static final int title = 2131297242;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361806;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131492992;
        public static final int notification_action_tombstone = 2131492993;
        public static final int notification_template_custom_big = 2131493000;
        public static final int notification_template_icon_group = 2131493001;
        public static final int notification_template_part_chronometer = 2131493005;
        public static final int notification_template_part_time = 2131493006;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755362;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820840;
        public static final int TextAppearance_Compat_Notification_Info = 2131820841;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820843;
        public static final int TextAppearance_Compat_Notification_Time = 2131820846;
        public static final int TextAppearance_Compat_Notification_Title = 2131820848;
        public static final int Widget_Compat_NotificationActionContainer = 2131821019;
        public static final int Widget_Compat_NotificationActionText = 2131821020;

        private style() {
        }
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130968882, R.attr.fontWeight, 2130969260};

        private styleable() {
        }
    }

    private R() {
    }
}
