package com.torvalia.adsdk.js;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ptg_js_browser_progress_style = 2131165582;
        public static final int ptg_js_leftbackicon_selector = 2131165583;
        public static final int ptg_js_lefterbackicon_titlebar = 2131165584;
        public static final int ptg_js_lefterbackicon_titlebar_for_dark = 2131165585;
        public static final int ptg_js_lefterbackicon_titlebar_press = 2131165586;
        public static final int ptg_js_lefterbackicon_titlebar_press_for_dark = 2131165587;
        public static final int ptg_js_titlebar_close_drawable = 2131165588;
        public static final int ptg_js_titlebar_close_for_dark = 2131165589;
        public static final int ptg_js_titlebar_close_press = 2131165590;
        public static final int ptg_js_titlebar_close_press_for_dark = 2131165591;
        public static final int ptg_js_titlebar_close_seletor = 2131165592;
        private drawable() {
        }
    }

    public static final class id {
        public static final int ptg_js_browser_progress = 2131296793;
        public static final int ptg_js_splash_container = 2131296794;
        public static final int ptg_js_splash_fl = 2131296795;
        public static final int ptg_js_title_bar = 2131296796;
        public static final int ptg_js_titlebar_back = 2131296797;
        public static final int ptg_js_titlebar_close = 2131296798;
        public static final int ptg_js_titlebar_title = 2131296799;
        public static final int ptg_js_web_view = 2131296800;
        private id() {
        }
    }

    public static final class layout {
        public static final int ptg_js_browser_titlebar = 2131493011;
        public static final int ptg_js_incentive_activity2 = 2131493012;
        public static final int ptg_js_splash = 2131493013;
        public static final int ptg_js_webview_activity = 2131493014;
        private layout() {
        }
    }
}
