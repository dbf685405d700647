package com.torvalia.vv;

public final class R {
	private R() {
	}

	public static final class color {
		private color() {
		}

		public static final int ptg_vv_white = 2131034255;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ptg_vv_bg_detail_btn = 2131165633;
		public static final int ptg_vv_bg_install_btn = 2131165634;
		public static final int ptg_vv_bg_open_btn = 2131165635;
		public static final int ptg_vv_rect_white_6 = 2131165636;
		public static final int ptg_vv_shape_round = 2131165637;
		public static final int ptg_vv_shape_round_top = 2131165638;
	}

	public static final class id {
		private id() {
		}

		public static final int adll = 2131296319;
		public static final int btn_install = 2131296340;
		public static final int iv_ad_mark_logo = 2131296472;
		public static final int iv_icon = 2131296475;
		public static final int iv_image = 2131296476;
		public static final int iv_image1 = 2131296477;
		public static final int iv_image2 = 2131296478;
		public static final int ll_app_info = 2131296720;
		public static final int ll_container = 2131296721;
		public static final int ll_multi_image = 2131296723;
		public static final int ll_native_video = 2131296724;
		public static final int nvv_video = 2131296743;
		public static final int rv_container = 2131296896;
		public static final int sec = 2131296911;
		public static final int tv_ad_mark_text = 2131297289;
		public static final int tv_app_title = 2131297294;
		public static final int tv_desc = 2131297296;
		public static final int tv_title = 2131297301;
		public static final int rv = 2131296895;
		public static final int vn_container = 2131297313;
	}

	public static final class layout {
		private layout() {
		}

		public static final int ptg_vv_layout_splash_skip = 2131493037;
		public static final int ptg_vv_layout_stream_large_image = 2131493038;
		public static final int ptg_vv_layout_stream_multi_image = 2131493039;
		public static final int ptg_vv_layout_stream_no_image = 2131493040;
		public static final int ptg_vv_layout_stream_tiny_image = 2131493041;
		public static final int ptg_vv_layout_stream_video = 2131493042;
	}

	public static final class mipmap {
		private mipmap() {
		}

		public static final int ptg_vv_ad_logo_img = 2131558406;
		public static final int ptg_vv_detail_bn_normal = 2131558407;
		public static final int ptg_vv_detail_bn_pressed = 2131558408;
		public static final int ptg_vv_ic_launcher = 2131558409;
		public static final int ptg_vv_ic_launcher_round = 2131558410;
		public static final int ptg_vv_install_bn_normal_bg_img = 2131558411;
		public static final int ptg_vv_install_bn_pressed_bg_img = 2131558412;
		public static final int ptg_vv_module_biz_ui_interstitial_detail_bn_normal = 2131558413;
		public static final int ptg_vv_module_biz_ui_interstitial_detail_bn_pressed = 2131558414;
		public static final int ptg_vv_open_bn_normal = 2131558415;
		public static final int ptg_vv_open_bn_pressed = 2131558416;
	}

}
