package tv.fun.com.funnet;

public final class R {
	public static final class string {
		public static final int status_bar_notification_info_overflow = 0x7f0d04a2;
	}
	public static final class layout {
		public static final int notification_action = 0x7f0b0180;
		public static final int notification_action_tombstone = 0x7f0b0181;
		public static final int notification_template_custom_big = 0x7f0b0188;
		public static final int notification_template_icon_group = 0x7f0b0189;
		public static final int notification_template_part_chronometer = 0x7f0b018d;
		public static final int notification_template_part_time = 0x7f0b018e;
	}
	public static final class integer {
		public static final int status_bar_notification_info_maxnum = 0x7f0a000b;
	}
	public static final class id {
		public static final int action_container = 0x7f090024;
		public static final int action_divider = 0x7f090027;
		public static final int action_image = 0x7f090028;
		public static final int action_text = 0x7f09002e;
		public static final int actions = 0x7f090031;
		public static final int chronometer = 0x7f0900d7;
		public static final int icon = 0x7f090245;
		public static final int icon_group = 0x7f090246;
		public static final int info = 0x7f090263;
		public static final int line1 = 0x7f0902c6;
		public static final int line3 = 0x7f0902c7;
		public static final int normal = 0x7f090399;
		public static final int notification_background = 0x7f09039a;
		public static final int notification_main_column = 0x7f09039b;
		public static final int notification_main_column_container = 0x7f09039c;
		public static final int right_icon = 0x7f0904e0;
		public static final int right_side = 0x7f0904e1;
		public static final int text = 0x7f0905ed;
		public static final int text2 = 0x7f0905ee;
		public static final int time = 0x7f0905f9;
		public static final int title = 0x7f09060c;
	}
	public static final class drawable {
		public static final int notification_action_background = 0x7f080342;
		public static final int notification_bg = 0x7f080343;
		public static final int notification_bg_low = 0x7f080344;
		public static final int notification_bg_low_normal = 0x7f080345;
		public static final int notification_bg_low_pressed = 0x7f080346;
		public static final int notification_bg_normal = 0x7f080347;
		public static final int notification_bg_normal_pressed = 0x7f080348;
		public static final int notification_icon_background = 0x7f080349;
		public static final int notification_template_icon_bg = 0x7f08034a;
		public static final int notification_template_icon_low_bg = 0x7f08034b;
		public static final int notification_tile_bg = 0x7f08034c;
		public static final int notify_panel_notification_icon_bg = 0x7f08034d;
	}
	public static final class dimen {
		public static final int notification_action_icon_size = 0x7f07050c;
		public static final int notification_action_text_size = 0x7f07050d;
		public static final int notification_big_circle_margin = 0x7f07050e;
		public static final int notification_content_margin_start = 0x7f07050f;
		public static final int notification_large_icon_height = 0x7f070510;
		public static final int notification_large_icon_width = 0x7f070511;
		public static final int notification_main_column_padding_top = 0x7f070512;
		public static final int notification_media_narrow_margin = 0x7f070513;
		public static final int notification_right_icon_size = 0x7f070514;
		public static final int notification_right_side_padding_top = 0x7f070515;
		public static final int notification_small_icon_background_padding = 0x7f070516;
		public static final int notification_small_icon_size_as_large = 0x7f070517;
		public static final int notification_subtext_size = 0x7f070518;
		public static final int notification_top_pad = 0x7f070519;
		public static final int notification_top_pad_large_text = 0x7f07051a;
	}
	public static final class color {
		public static final int notification_action_color_filter = 0x7f06014f;
		public static final int notification_icon_bg_color = 0x7f060150;
		public static final int ripple_material_light = 0x7f0601cc;
		public static final int secondary_text_default_material_light = 0x7f0601e6;
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f050000;
	}
}
