/*
 * Holds the shared codes, strings and timing values the player reads: CPU architecture and feature
 * codes, native library folders, definition levels, decoder types, codes for delayed UI actions,
 * delays and socket timeouts. Every field is static, and every initializer is a constant
 * expression.
 */
package com.milavia.player.utils;

public class Constants {

    /**
     * These number system as 1 and soft as 2, while the SOFTPLAYER_DECODERTYPE pair below numbers
     * soft as 0 and system as 1, so the two sets cannot stand in for each other.
     */
    public final static int TYPE_SYS = 0x01;
    public final static int TYPE_SOFT = 0x02;
    /**
     * Each operand is a compile-time constant, so the concatenation is folded at compile time and
     * the forward reference to the package name declared below yields its full text, not null,
     * e.g. "/data/data/" + PACKAGE_LIBAPP_V5A + "/lib/".
     */
    public static final String LOAD_LIB_V5A_PATH = "/data/data/" + Constants.PACKAGE_LIBAPP_V5A + "/lib/";
    public static final String LOAD_LIB_V6A_PATH = "/data/data/" + Constants.PACKAGE_LIBAPP_V6A + "/lib/";
    public static final String LOAD_LIB_V7A_PATH = "/data/data/" + Constants.PACKAGE_LIBAPP_V7A + "/lib/";
    /**
     * The NEON folder sits under the main app package itself rather than under one of the separate
     * ".libso" packages used for v5a, v6a and v7a.
     */
    public static final String LOAD_LIB_V7ANEON_PATH = "/data/data/" + Constants.PACKAGE_APP + "/lib/";
    public static final String PACKAGE_APP = "com.storm.smart";
    public static final String PACKAGE_LIBAPP_V5A = PACKAGE_APP + ".libso.v5a";
    public static final String PACKAGE_LIBAPP_V6A = PACKAGE_APP + ".libso.v6a";
    public static final String PACKAGE_LIBAPP_V7A = PACKAGE_APP + ".libso.v7a";
    public final static boolean SOFT_CURRENT_ARMEABI_DEFAULT = true;

    /**
     * Architecture codes run 5 to 8 and feature codes run 10 to 16, so the two ranges never
     * overlap.
     */
    public final static int CPU_ARCHITECTURE_ARMV5 = 5;
    public final static int CPU_ARCHITECTURE_ARMV6 = 6;
    public final static int CPU_ARCHITECTURE_ARMV7 = 7;
    public final static int CPU_ARCHITECTURE_OTHERS = 8;
    public final static int CPU_FEATURES_ARMV5 = 10;
    public final static int CPU_FEATURES_ARMV6 = 11;
    public final static int CPU_FEATURES_ARMV6_VFP = 12;
    public final static int CPU_FEATURES_ARMV7_VFP = 13;
    public final static int CPU_FEATURES_ARMV7_VFP3 = 14;
    public final static int CPU_FEATURES_ARMV7_NEON = 15;
    public final static int CPU_FEATURES_OTHERS = 16;
    /**
     * String names for the ARM levels, with NEON kept apart from plain v7.
     */
    public final static String CPU_ARMV5 = "arm_v5";
    public final static String CPU_ARMV6 = "arm_v6";
    public final static String CPU_ARMV7 = "arm_v7";
    public final static String CPU_ARMV7_NEON = "arm_v7_neon";

    public final static String defaultUserAgent = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.1 (KHTML, like Gecko) Chrome/21.0.1180.83 Safari/537.1 AppleCoreMedia/1.0.0.9A405 (iPad; U; CPU OS 5_0_1 like Mac OS X; zh_cn)";

    public static int RESULT_CODE_AUDIOPLAYER = 400;
    public static final String XIAOMI_TAG = "MI";
    public static final String XIAOMI_BRAND = "xiaomi";

    /**
     * Two head layouts for the home recommendation list, chosen by 0 or 1.
     */
    public static final int HOME_RECOMMEND_HEAD_STYLE_31 = 0;
    public static final int HOME_RECOMMEND_HEAD_STYLE_211 = 1;


    public static final int DEFINITION_AUTO = 0; // 自适应清晰度
    public static final int DEFINITION_H = 1; // 超清
    public static final int DEFINITION_M = 2;
    public static final int DEFINITION_L = 3;

    /**
     * Decoder choice for the soft player: 0 is software decoding, 1 is system decoding.
     */
    public static final int SOFTPLAYER_DECODERTYPE_SOFT = 0;
    public static final int SOFTPLAYER_DECODERTYPE_SYS = 1;

    public static final int VIDEO_SHOW_RATE_DELAY_TIME = 1000;
    public static final int VIDEO_DISMISS_GESTURE_POPUPWINDOW_TIME = 500;
    public static final int VIDEO_PLAYER_DELAY_DISMISS_TIME = 5000;
    public static final int VIDEO_PLAYER_LOCK_SCREEN_DISMISS_TIME = 3000;

    public final static int VIDEO_PLAYER_SYSTEM_STATUSBAR_DISMISS_TIME = 3000;
    /**
     * Message codes for delayed UI actions run 0x01 to 0x07, each used once; 0x02 is declared
     * last, at VIDEO_PLAYER_REFRESHE_UI.
     */
    public final static int VIDEO_PLAYER_DISMISS_CONTROL = 0x01;
    public final static int VIDEO_PLAYER_LOCK_SCREEN_DISMISS = 0x03;
    public final static int VIDEO_DISMISS_GESTURE_POPUPWINDOW = 0x04;
    public final static int VIDEO_DISMISS_SYSTEM_STATUSBAR = 0x05;
    public final static int VIDEO_PLAYER_SHOW_BUFFERING_RATE = 0x06;
    public final static int VIDEO_PLAYER_SHOW_CONTROLLER = 0x07;
    public final static int VIDEO_PLAYER_REFRESHE_UI = 0x02;

    /**
     * The read limit (20000) is shorter than the overall timeout (30000).
     */
    public final static int SOCKET_READ_TIME = 20000;
    public final static int SOCKET_TIME_OUT_TIME = 30000;

    public final static int SERVER_UPDATING = 555;
}
