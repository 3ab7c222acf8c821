package tv.fun.appupgrade;

public final class R {
	public static final class layout {
		public static final int appupgrade_activity_upgrade = 0x7f0b00d5;
	}
	public static final class drawable {
		public static final int appupgrade_btn_bg = 0x7f0800d8;
		public static final int appupgrade_btn_focus_bg = 0x7f0800d9;
		public static final int appupgrade_btn_normal_bg = 0x7f0800da;
		public static final int appupgrade_dialog_bg = 0x7f0800db;
		public static final int appupgrade_download_progress_style = 0x7f0800dc;
	}
	public static final class string {
		public static final int appupgrade_dialog_title = 0x7f0d0067;
		public static final int appupgrade_do_retry = 0x7f0d0068;
		public static final int appupgrade_do_upgrade = 0x7f0d0069;
		public static final int appupgrade_ignore_upgrade = 0x7f0d006a;
		public static final int appupgrade_load_upgrade = 0x7f0d006b;
		public static final int appupgrade_no_upgrade = 0x7f0d006c;
		public static final int appupgrade_progress_title = 0x7f0d006d;
	}
	public static final class style {
		public static final int AppUpgradeDialogStyle = 0x7f0e000f;
	}
	public static final class xml {
		public static final int filepaths = 0x7f100000;
	}
	public static final class dimen {
		public static final int appupgrade_dimen_12px = 0x7f070087;
		public static final int appupgrade_dimen_15px = 0x7f070088;
		public static final int appupgrade_dimen_200px = 0x7f070089;
		public static final int appupgrade_dimen_260px = 0x7f07008a;
		public static final int appupgrade_dimen_2px = 0x7f07008b;
		public static final int appupgrade_dimen_30px = 0x7f07008c;
		public static final int appupgrade_dimen_42px = 0x7f07008d;
		public static final int appupgrade_dimen_4px = 0x7f07008e;
		public static final int appupgrade_dimen_50px = 0x7f07008f;
		public static final int appupgrade_dimen_512px = 0x7f070090;
		public static final int appupgrade_dimen_60px = 0x7f070091;
		public static final int appupgrade_dimen_6px = 0x7f070092;
		public static final int appupgrade_dimen_72px = 0x7f070093;
		public static final int appupgrade_dimen_76px = 0x7f070094;
		public static final int appupgrade_dimen_792px = 0x7f070095;
		public static final int appupgrade_dimen_80px = 0x7f070096;
		public static final int appupgrade_dimen_8px = 0x7f070097;
	}
	public static final class color {
		public static final int appupgrade_btn_txt_color = 0x7f06002c;
	}
	public static final class id {
		public static final int btn_container = 0x7f0900ab;
		public static final int btn_do_upgrade = 0x7f0900ac;
		public static final int btn_ignore_upgrade = 0x7f0900ae;
		public static final int detail = 0x7f09012e;
		public static final int loadingbar = 0x7f090304;
		public static final int progress = 0x7f09047c;
		public static final int progress_title = 0x7f090482;
		public static final int progressbar = 0x7f090483;
		public static final int title = 0x7f09060c;
		public static final int upgrade_container = 0x7f0906dc;
	}
}
