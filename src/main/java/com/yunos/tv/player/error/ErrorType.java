package com.yunos.tv.player.error;

public class ErrorType {
    public static final ErrorType DNA_UPS_ERROR = null;

    public static final int DNA_PLAYER_ERROR = 104;

    public static final ErrorType DATA_ERROR = null;

    public static final ErrorType AUTH_ERROR = null;

    public static final ErrorType SERVER_ERROR = null;

    public static final ErrorType NETWORK_ERROR = null;

    public static final int DRM_MAKE_URL_ERROR = 154;

    public static final int DRM_PLAY_ERROR = 155;

    public static final ErrorType DNA_CUSTOM_PLAY_ERROR = null;

    public static final ErrorType LIVE_AUTH_ERROR = null;
}
