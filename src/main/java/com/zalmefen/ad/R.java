package com.zalmefen.ad;

public  final class R {

	public static final class string {
		public static int app_name = com.youku.player.R.string.app_name;

		public static int media_ad_text_vip_no_ad = com.youku.player.R.string.media_ad_text_vip_no_ad;
		public static int media_ad_remain_txt_with_seconds = com.youku.player.R.string.media_ad_remain_txt_with_seconds;
		public static int media_ad_remain_txt_with_minute = com.youku.player.R.string.media_ad_remain_txt_with_minute;
		public static int media_ad_click_see_detail = com.youku.player.R.string.media_ad_click_see_detail;
		public static int media_ad_click_vip_no_ad = com.youku.player.R.string.media_ad_click_vip_no_ad;
		public static int full_screen_to_skip_ad = com.youku.player.R.string.full_screen_to_skip_ad;

		public static int error_vip_share_limited_title = com.youku.player.R.string.error_vip_share_limited_title;
		public static int error_vip_share_limited_desc = com.youku.player.R.string.error_vip_share_limited_desc;

		public static int xad_ad_tip_str = com.youku.player.R.string.xad_ad_tip_str;

		public static int media_ad_click_after_close_ad = com.youku.player.R.string.media_ad_click_after_close_ad;
		public static int media_ad_click_close_ad = com.youku.player.R.string.media_ad_click_close_ad;
		public static int playersdk_mid_ad_tips = com.youku.player.R.string.playersdk_mid_ad_tips;
	}

	public static final class layout {
		public static int xadsdk_layout_plugin_corner = com.youku.player.R.layout.xadsdk_layout_plugin_corner;
		public static int xadsdk_layout_plugin_pause = com.youku.player.R.layout.xadsdk_layout_plugin_pause;
		public static int xadsdk_layout_plugin_scene = com.youku.player.R.layout.xadsdk_layout_plugin_scene;
		public static int xadsdk_layout_plugin_test = com.youku.player.R.layout.xadsdk_layout_plugin_test;
		public static int xadsdk_layout_plugin_float = com.youku.player.R.layout.xadsdk_layout_plugin_float;
		public static int xadsdk_layout_plugin_video = com.youku.player.R.layout.xadsdk_layout_plugin_video;
	}

	public static final class id {
		public static int ad_img = com.youku.player.R.id.ad_img;
		public static int layout_ad_remain = com.youku.player.R.id.layout_ad_remain;
		public static int ad_count_down_txt = com.youku.player.R.id.ad_count_down_txt;
		public static int ad_key_right_vip_img = com.youku.player.R.id.ad_key_right_vip_img;
		public static int ad_key_right_vip_txt = com.youku.player.R.id.ad_key_right_vip_txt;
		public static int ad_ok_see_detaile_img = com.youku.player.R.id.ad_ok_see_detaile_img;
		public static int ad_ok_see_detaile_txt = com.youku.player.R.id.ad_ok_see_detaile_txt;
		public static int ad_key_down_skip_img = com.youku.player.R.id.ad_key_down_skip_img;
		public static int ad_key_down_skip_txt = com.youku.player.R.id.ad_key_down_skip_txt;
		public static int xad_video_ad_tip = com.youku.player.R.id.xad_video_ad_tip;
		public static int view_pause_ad = com.youku.player.R.id.view_pause_ad;
		public static int pause_ad_layout_hint = com.youku.player.R.id.pause_ad_layout_hint;

		public static int layout_ad_remain_small = com.youku.player.R.id.layout_ad_remain_small;
		public static int ad_count_down_txt_small = com.youku.player.R.id.ad_count_down_txt_small;
		public static int ad_skip_txt_small = com.youku.player.R.id.ad_skip_txt_small;

		public static int layout_ad_remain_float = com.youku.player.R.id.layout_ad_remain_float;
		public static int ad_count_down_txt_float = com.youku.player.R.id.ad_count_down_txt_float;

		public static int media_img_key_up = com.youku.player.R.id.media_img_key_up;
		public static int media_img_key_back = com.youku.player.R.id.media_img_key_back;

		public static int adImg = com.youku.player.R.id.adImg;
		public static int adLayout = com.youku.player.R.id.adLayout;
		public static int adRenderView = com.youku.player.R.id.adRenderView;
		public static int txt_dec_hide = com.youku.player.R.id.txt_dec_hide;
		public static int txt_dec_see_detail = com.youku.player.R.id.txt_dec_see_detail;
	}

	public static final class drawable{
		public static int ad_tip_bg = com.youku.player.R.drawable.ad_tip_bg;
		public static int pause_ad_tip = com.youku.player.R.drawable.pause_ad_tip;
		public static int pause_down_arrow = com.youku.player.R.drawable.pause_down_arrow;
		public static int pause_back_arrow = com.youku.player.R.drawable.pause_back_arrow;
		public static int ic_ok_normal = com.youku.player.R.drawable.ic_ok_normal;
		public static int vip_limited = com.youku.player.R.drawable.vip_limited;
		public static int vip_limited_large = com.youku.player.R.drawable.vip_limited_large;

		public static int icon_play = com.youku.player.R.drawable.icon_play;
		public static int up_arrow_icon = com.youku.player.R.drawable.up_arrow_icon;
		public static int right_arrow_icon = com.youku.player.R.drawable.right_arrow_icon;
		public static int down_arrow_icon = com.youku.player.R.drawable.down_arrow_icon;
	}

	public static final class dimen {
		public static int media_img_icon_width = com.youku.player.R.dimen.media_img_icon_width;
		public static int media_img_icon_height = com.youku.player.R.dimen.media_img_icon_height;
		public static int media_img_icon_margin_text = com.youku.player.R.dimen.media_img_icon_margin_text;
		public static int media_ad_hint_textSize = com.youku.player.R.dimen.media_ad_hint_textSize;
		public static int media_ad_remain_textSize_small = com.youku.player.R.dimen.media_ad_remain_textSize_small;
		public static int media_ad_view_margin_10px = com.youku.player.R.dimen.media_ad_view_margin_10px;
		public static int media_ad_view_margin_20px = com.youku.player.R.dimen.media_ad_view_margin_20px;
		public static int media_ad_view_margin_28px = com.youku.player.R.dimen.media_ad_view_margin_28px;
		public static int media_pause_width = com.youku.player.R.dimen.media_pause_width;
		public static int media_pause_height = com.youku.player.R.dimen.media_pause_height;

		public static int pause_ad_view_width = com.youku.player.R.dimen.pause_ad_view_width;
		public static int pause_ad_view_height = com.youku.player.R.dimen.pause_ad_view_height;
		public static int yingshi_dp_4 = com.youku.player.R.dimen.yingshi_dp_4;
		public static int yingshi_dp_8 = com.youku.player.R.dimen.yingshi_dp_8;
		public static int yingshi_sp_16 = com.youku.player.R.dimen.yingshi_sp_16;
		public static int xadsdk_sp_15 = com.youku.player.R.dimen.xadsdk_sp_15;
	}

	public static final class color {
		public static int tui_text_color_white = com.youku.player.R.color.tui_text_color_white;
		public static int text_color_white = com.youku.player.R.color.text_color_white;
		public static int color_black = com.youku.player.R.color.color_black;
		public static int color_black_70 = com.youku.player.R.color.color_black_70;
		public static int color_black_60 = com.youku.player.R.color.color_black_60;
		public static int color_white_40 = com.youku.player.R.color.color_white_40;
		public static int color_skip_ad_text = com.youku.player.R.color.color_skip_ad_text;
	}

}
