package com.valnoto.haimai;

public final class R {
    private R() {
    }

    public static final class color {
        public static int app_background = 0x7f020000;
        public static int app_foreground = 0x7f020001;
        public static int brand_blue = 0x7f020002;

        private color() {
        }
    }

    public static final class drawable {
        public static int haimai_icon = 0x7f040000;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_foreground = 0x7f080001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f090000;
        public static int app_settings = 0x7f090001;
        public static int blocked_link = 0x7f090002;
        public static int cancel = 0x7f090003;
        public static int connection_error = 0x7f090004;
        public static int connection_hint = 0x7f090005;
        public static int done = 0x7f090006;
        public static int external_unavailable = 0x7f090007;
        public static int invalid_image = 0x7f090008;
        public static int refresh = 0x7f090009;
        public static int refresh_warning = 0x7f09000a;
        public static int retry = 0x7f09000b;
        public static int share_title = 0x7f09000c;
        public static int unsupported_webview = 0x7f09000e;
        public static int web_url = 0x7f09000f;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f0a0000;

        private style() {
        }
    }
}
