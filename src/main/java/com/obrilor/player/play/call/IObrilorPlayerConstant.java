package com.obrilor.player.play.call;

/**
 * Shared integer constants. IBasePlayerType.TYPE_NONE (0) is not accepted by
 * ObrilorPlayerFactory.isValidBasePlayerType; only 1 to 3 are. Among IFSPlayerType values, only
 * TYPE_MERGER (1) leads the factory to create a player. In IOnInfoType, codes come in start/end
 * pairs one apart (701/702, 703/704, 711/712, 721/722), and the notes in parentheses give the
 * lowest player state in which each is reported. In IErrCode, the hundreds digit groups the
 * source: 100xx for URL problems, 101xx for the system player, 102xx for PlayerCore, and 103xx for
 * site lists and segment parsing. ERRO_DEFAULT (-1000000) lies outside all of these ranges.
 */
public interface IObrilorPlayerConstant {
	
	
	/**
	 * 基本播放器类型
	 */
	public interface IBasePlayerType {
		/** 未知类型 */
		public static final int TYPE_NONE = 0;
		/** 硬件解码*/
		public static final int TYPE_SYS = 1;
		/** 软件解码*/
		public static final int TYPE_SOFT = 2;
		/** 搜狐解码*/
		public static final int TYPE_SOHU = 3;

	}
	/**
	 * 未知模式
	 */
	public static final int UNKOWN_MODE = -1;
	/**
	 * 播放器类型
	 */
	public interface IFSPlayerType {

		/** 自定义 - 用户自定义播放数据，适用于用户拥有自主研发的p2p播放能力。 */
		public static final int TYPE_MERGER = 1;
		
	
		/** MD 在线 - 1个视频点 + 大码流 + 在线数据 */
		public static final int TYPE_ONLINE_MULTISEG = 10;

		/** MD 缓存 - 1个视频点 + 大码流 + 下载数据 */
		public static final int TYPE_DOWNLOAD_MULTISEG = 11;

		/** MD P2P - 1个视频点 + 大码流 + P2P数据 */
		public static final int TYPE_P2P_MULTISEG = 12;

		/** SD - 1个视频点 + 小码流 + 网页在线播放 */
		public static final int TYPE_WEB_ASSOC_SIMPLE = 20;
		/** SD - 本地播放 */
		public static final int TYPE_LOCAL_SIMPLE = 21;
		/** SD - 1个视频点 + 小码流 + 本地播放 */
		public static final int TYPE_LOCAL_ASSOC_SIMPLE = 22;
		/** SD - 1个视频点 + 小码流 + 本地播放 之前后广告视频 */
		public static final int TYPE_LOCAL_AD_SIMPLE = 23;
	}
	/**
	 * 播放模式靠近
	 */
	public interface IScreenMode {

		/** 恢复原始比例 */
		public static final int MODE_DEFAULT = 0;

		/** 自适应 */
		public static final int MODE_FIT = 1;
		/** 全显示 */
		public static final int MODE_FULL = 2;

		/** 从中截取 */
		public static final int MODE_CLIP = 3;

		/** 以原始尺寸显示 */
		public static final int MODE_ORIGINAL = 4;

		/** 保持原有比例缩放 */
		public static final int MODE_KEEP_VIDEO_RATION_SCALE = 5;

		/** 首选尺寸 */
		public static final int MODE_PREFER_SIZE = 6;
		/** 16:9 */
		public static final int MODE_16_9 = 7;
		/** 4:3 */
		public static final int MODE_4_3 = 8;
		
	}
	

	/**
	 * 设置3d播放模式
	 */
	public interface IThreeDimMode {
		/** 默认*/
		public static final int THREE_DIM_NONE = 0;
		/** 灰色*/
		public static final int THREE_DIM_LUMA = 1;
		/** 红蓝*/
		public static final int THREE_DIM_RB = 2;
		/** 黑白*/
		public static final int THREE_DIM_BG = 3;
		/** 红绿*/
		public static final int THREE_DIM_RG = 4;
		/** 红青*/
		public static final int THREE_DIM_REDCYAN = 5;
		/** 绿品*/
		public static final int THREE_DIM_GREENMAGENTA = 6;
		/** 品绿*/
		public static final int THREE_DIM_MANGENTAGREEN = 7;
		/** 褐蓝*/
		public static final int THREE_DIM_BROWNBLUE = 8;
	}

	/**
	 * 异步通知类型：例如状态、错误、提示等
	 */
	public interface IOnInfoType {
		/** 左右眼 */
		public static final int INFO_LEFTEYEMODE_UPDATE = 1000;
		/** 3d模式 */
		public static final int INFO_3DMODE_UPDATE = 1001;
		/** baseplayer尝试播放 */
		public static final int INFO_BASEPLAYER_TRY = 900;
		/** baseplayer错误, 尝试切回撒湖 */
		public static final int INFO_BASEPLAYER_ERROR = 901;

		/** 缓冲开始（>=PLAYING） */
		public static final int INFO_BUFFERING_START = 701;
		/** 缓冲结束（>=PLAYING） */
		public static final int INFO_BUFFERING_END = 702;
		/** 重新加载资源开始（>=STARTED） */
		public static final int INFO_RELOADING_START = 703;
		/** 重新加载资源结束（>=STARTED） */
		public static final int INFO_RELOADING_END = 704;
		
		/** 正在加载下一个分段的资源开始（>=STARTED） */
		public static final int INFO_LOADING_NEXTSEG_START = 711;
		/** 正在加载下一个分段的资源结束（>=STARTED） */
		public static final int INFO_LOADING_NEXTSEG_END = 712;
		/** 正在切换站点开始（>=STARTED） */
		public static final int INFO_SWITCH_SITE_START = 721;
		/** 正在切换站点结束（>=STARTED） */
		public static final int INFO_SWITCH_SITE_END = 722;
		
		
		/** 清晰度切换 */
		public static final int INFO_SWITCH_DEFINITION = 801;
		/** 站点切换 */
		public static final int INFO_SWITCH_SITE = 802;
		/** BASEPLAYER 切换（软硬解切换） */
		public static final int INFO_SWITCH_BASE_PLAYER = 803;
		
		/** 显示播放按钮 */
		public static final int INFO_SHOW_PLAY_BUTTON = 1010;

		/** 提示信息, 没有视频流，没有背景图 */
		public static final int INFO_NO_VIDEO_STREAM = 1013;
		/** 提示信息, 没有音频流 */
		public static final int INFO_NO_AUDIO_STREAM = 1014;

		/** 提示信息, 全程不能seek */
		public static final int INFO_CANT_SEEK_ALLTIME = 1015;
		/** 提示信息, 本次不能seek */
		public static final int INFO_CANT_SEEK_THISTIME = 1016;
		/** 检查解码库文件*/
		public static final int INFO_CHECK_CODEC_LIB_PACKAGE = 1020;
		
	}

	/**
	 * 异常号
	 */
	public interface IErrCode {

		/** 错误的播放URL */
		public static final int ERR_BASE_FAILED_PLAYPATH = 10000;

		/** 错误的重定向URL */
		public static final int ERR_BASE_FAILED_REDIRECT_URL = 10001;

		/** PlayerCore错误 - ERROR_NOTIFY */
		public static final int ERR_PLAYERCORE_ERRORNOTIFY = 10200;
		/** PlayerCore错误 - 无法打开URL*/
		public static final int ERR_PLAYERCORE_FAILEDTO_OPENURL3 = 10201;

		/** PlayerCore错误 - 无法Prepare */
		public static final int ERR_PLAYERCORE_FAILEDTO_PREPARE = 10202;

		/** PlayerCore错误 - 无法AsyncLoad */
		public static final int ERR_PLAYERCORE_FAILEDTO_ASYNC_LOAD = 10203;
		/** PlayerCore错误 - 无法Change解码 */
		public static final int ERR_PLAYERCORE_CHANGE_DECODER = 10204;
		
		/**
		 * SYS - FW_Error_Notify（直接反馈错误信息）
		 */
		public static final int ERR_SYS_ERRORNOTIFY = 10100;

		/** SYS - 视频尺寸全0 */
		public static final int ERR_SYS_VIDEO_SIZE_ZERO = 10101;

		/** SYS - 等待视频尺寸更新超时 */
		public static final int ERR_SYS_TIMEOUT_WAIT_ONVIDEOSIZECHANGED = 10102;

		/**
		 * 获取新的站点播放列表失败
		 */
		public static final int ERR_FAILEDTO_GETSITEWEBITEMS = 10300;

		/**
		 * 解析获取某个分段的url失败
		 */
		public static final int ERR_FAILEDTO_CRACK_WEBITEM = 10301;
		/**
		 * 获取到信息的某个分段无访问路径
		 */
		public static final int ERR_SUBITEM_IS_NULL = 10302;

		/**
		 * 解析播放成功后，播放器无法播放之
		 */
		public static final int ERR_FAILEDTO_PLAYONCRACKSUCCESS = 10311;
		/**
		 * 解析成功后，播放器无法Load之
		 */
		public static final int ERR_FAILEDTO_INIT_SEGMENT = 10312;
		/** 
		 * 解析成功后，播放器无法start之
		 */
		public static final int ERR_FAILEDTO_PLAY_SEGMENT = 10313;

		/**
		 * 默认
		 */
		public static final int ERRO_DEFAULT = -1000000;
	}

	}
