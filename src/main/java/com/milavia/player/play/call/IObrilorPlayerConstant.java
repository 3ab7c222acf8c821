package com.milavia.player.play.call;

// 播放器常量接口
public interface IObrilorPlayerConstant {
	// 基播放器类型
	public static interface IBasePlayerType {
		/**
		 * TYPE_NONE is not accepted by ObrilorPlayerFactory.isValidBasePlayerType.
		 */
		int TYPE_NONE = 0; // 未定义或不可用
		int TYPE_SYS = 1; // 硬解
		int TYPE_SOFT = 2; // 软解
		int TYPE_SOHU = 3; // 搜狐播放器
	}
	// 播放器类型
	public static interface IFSPlayerType {
		// 平台级播放类型
		int TYPE_MERGER	= 1;
		// 片段级类型
		int TYPE_ONLINE_MULTISEG		= 10;
		int TYPE_DOWNLOAD_MULTISEG		= 11;
		int TYPE_P2P_MULTISEG			= 12;
		// 单上报播放类型
		int TYPE_WEB_ASSOC_SIMPLE		= 20;
		int TYPE_LOCAL_SIMPLE			= 21;
		int TYPE_LOCAL_ASSOC_SIMPLE		= 22;
		int TYPE_LOCAL_AD_SIMPLE		= 23;
	}
	// 播放屏幕比例模式
	public static interface IScreenMode {
		int MODE_DEFAULT				= 0;
		int MODE_FIT					= 1;
		int MODE_FULL					= 2;
		int MODE_CLIP					= 3;
		int MODE_ORIGINAL				= 4;
		int MODE_KEEP_VIDEO_RATION_SCALE = 5;
		int MODE_PREFER_SIZE			= 6;
		int MODE_16_9					= 7;
		int MODE_4_3					= 8;
	}
	// 3D模式
	public static interface IThreeDimMode {
		int THREE_DIM_NONE				= 0;
		int THREE_DIM_LUMA				= 1;
		int THREE_DIM_RB				= 2;
		int THREE_DIM_BG				= 3;
		int THREE_DIM_RG				= 4;
		int THREE_DIM_REDCYAN			= 5;	// redcyan
		int THREE_DIM_GREENMAGENTA		= 6;	// greenmagenta
		int THREE_DIM_MANGENTAGREEN		= 7;	// magentagreen
		int THREE_DIM_BROWNBLUE			= 8;	// brownblue
	}
	
	// 全局未知模式
	int    UNKOWN_MODE = -1;
	
	/**
	 * Info codes grouped by kind; the numbers are not ordered within a group (1010 precedes 1001
	 * and 1000), so match by name, not by range.
	 */
	public interface IOnInfoType {
		// 事件
		public static final int INFO_SWITCH_DEFINITION			= 801; // Play screen switch some definition
		public static final int INFO_SWITCH_SITE				= 802; // Play screen switch some site
		public static final int INFO_SWITCH_BASE_PLAYER			= 803; // Play screen switch base_player
		// 状态
		public static final int INFO_BASEPLAYER_TRY				= 900; // Try use base player
		public static final int INFO_BASEPLAYER_ERROR			= 901; // Base player error
		public static final int INFO_SHOW_PLAY_BUTTON			= 1010; // Show play button
		public static final int INFO_3DMODE_UPDATE				= 1001; // 3d mode update
		public static final int INFO_LEFTEYEMODE_UPDATE			= 1000; // 左眼优先模式
		public static final int INFO_NO_VIDEO_STREAM			= 1013; // No video stream
		public static final int INFO_NO_AUDIO_STREAM			= 1014; // No audio stream
		public static final int INFO_CANT_SEEK_ALLTIME			= 1015; // Seeking never possible
		public static final int INFO_CANT_SEEK_THISTIME			= 1016; // Seeking not possible this time
		public static final int INFO_CHECK_CODEC_LIB_PACKAGE = 1020;   //检查解码库包完整性
		// 缓冲
		public static final int INFO_BUFFERING_START			= 701; // buffering start
		public static final int INFO_BUFFERING_END				= 702; // buffering end
		public static final int INFO_RELOADING_START			= 703; // reloading start
		public static final int INFO_RELOADING_END				= 704; // reloading end
		public static final int INFO_LOADING_NEXTSEG_START		= 711; // loading next seg start
		public static final int INFO_LOADING_NEXTSEG_END		= 712; // loading next seg end
		public static final int INFO_SWITCH_SITE_START			= 721; // 切换站点播放视频起始位置
		public static final int INFO_SWITCH_SITE_END			= 722; // 切换站点播放视频结束位置
	}
	
	/**
	 * Codes are offsets from 10000 in hundreds per area: 0xx base, 1xx system, 2xx player core,
	 * 3xx site switching.
	 */
	public interface IErrCode {
		/**
		 * Default error value, far outside the 10000-based ranges so it cannot clash with them.
		 */
		int ERRO_DEFAULT					 = -1000000;

		// 系统级别错误码
		int ERR_SYS_ERRORNOTIFY				 = 10000 + 100;
		int ERR_SYS_VIDEO_SIZE_ZERO			 = 10000 + 101;
		int ERR_SYS_TIMEOUT_WAIT_ONVIDEOSIZECHANGED = 10000 + 102;
	      
		// base错误码
		int ERR_BASE_FAILED_PLAYPATH		 = 10000 + 000;
		int ERR_BASE_FAILED_REDIRECT_URL	 = 10000 + 001;

		// 播放核心部分错误码
		int ERR_PLAYERCORE_ERRORNOTIFY				= 10000 + 200;
		int ERR_PLAYERCORE_FAILEDTO_OPENURL3		= 10000 + 201;
		int ERR_PLAYERCORE_FAILEDTO_PREPARE			= 10000 + 202;
		int ERR_PLAYERCORE_FAILEDTO_ASYNC_LOAD		= 10000 + 203;
		int ERR_PLAYERCORE_CHANGE_DECODER			= 10000 + 204;

		// 切换站点
		int ERR_FAILEDTO_GETSITEWEBITEMS			= 10000 + 300;
		int ERR_FAILEDTO_CRACK_WEBITEM				= 10000 + 301;
		int ERR_SUBITEM_IS_NULL						= 10000 + 302;
		int ERR_FAILEDTO_PLAYONCRACKSUCCESS			= 10000 + 311;
		int ERR_FAILEDTO_INIT_SEGMENT				= 10000 + 312;
		int ERR_FAILEDTO_PLAY_SEGMENT				= 10000 + 313;
	}
}
