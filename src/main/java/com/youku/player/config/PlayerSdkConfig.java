/*
 * Collects player SDK settings as static fields shared by the whole process. Version strings and
 * fixed switches are final constants, while the flags, counters, log level and user agent can be
 * changed at runtime by any code.
 */
package com.youku.player.config;

public class PlayerSdkConfig {

	/**
	 * Player SDK 内测开关
	 */
	final static public boolean PLAYER_SDK_INNER_TEST_SWITCH = false;
	
	/**
	 * 白名单版本号
	 */
	public static final String PLAYER_SDK_WHITE_LIST_VERSION = "3.0.0";
	
	/**
	 * Player SDK Core 版本号
	 */
	final static public String PLAYER_SDK_CORE_VERSION = "3.0.0.000";
	
	/**
	 * Player SDK Core 子版本号
	 */
	public static final String PLAYER_SDK_CORE_CHILD_VERSION = ".000";

	/**
	 * Mutable statics take these initial values each time the class loads. A runtime change is
	 * seen process-wide and is lost when the process ends.
	 */
	public static int retryLimit = -1;
	
	public static boolean debugLogEnabled = false;
	
	public static boolean preloadEnabled = false;
	
	public static boolean adEnabled = true;
	
	/**
	 * 软解码
	 */
	public static boolean forceSoftwareDecode = false;
	
	public static int logLevel = 1;
	
	public static boolean crashReportEnabled = false;
	
	public static boolean statsEnabled = true;
	
	/**
	 * 倍速播放开关
	 */
	public static boolean playbackSpeedEnabled = true;
	
	public static boolean cacheEnabled = true;
	
	/**
	 * Play Session 计数
	 */
	public static int sessionCounter = 0;
	
	/**
	 * 离线模式开关
	 */
	public static boolean offlineMode = false;
	
	/**
	 * useragent信息
	 */
	public static String userAgent = null;

    /**
     * A static final boolean or String with a constant initializer is a compile-time constant that
     * javac inlines into the classes using it, so changing one means recompiling those classes as
     * well.
     */
    public final static boolean TOGGLE_STATIC_FROM_PACKAGE_NAME = true;

    /**
     * Mid Ad Switch 中插是否打开
     */
    public final static boolean PLAYER_SDK_MID_ADVERT_SWITCH = true;

}
