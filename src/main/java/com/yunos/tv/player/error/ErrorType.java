package com.yunos.tv.player.error;

public class ErrorType {
    public static final int DNA_UPS_ERROR = 102;
    public static final int DNA_PLAYER_ERROR = 104;
    public static final int DATA_ERROR = 112;
    public static final int AUTH_ERROR = 127;
    public static final int SERVER_ERROR = 130;
    public static final int NETWORK_ERROR = 131;
    public static final int DRM_MAKE_URL_ERROR = 154;
    public static final int DRM_PLAY_ERROR = 155;
    public static final int DNA_CUSTOM_PLAY_ERROR = 157;
    public static final int LIVE_AUTH_ERROR = 162;
}
