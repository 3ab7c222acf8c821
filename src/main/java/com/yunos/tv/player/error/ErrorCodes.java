package com.yunos.tv.player.error;

public class ErrorCodes {
    public static final int INIT_PLAYER_ERROR = 103;

    public static final int DNA_UPS_ERR_201003001 = 106;

    public static final int DNA_UPS_ERR_201003007 = 107;

    public static final ErrorCodes DNA_UPS_ERR_201010003 = null;

    public static final int MTOP_GETURL_FAIL = 126;

    public static final int MTOP_MESSAGE_NO_AUTHORITY = 128;

    public static final int MTOP_MESSAGE_FAIL = 129;

    public static final int MTOP_HTTP_ERROR = 132;

    public static final int MTOP_SDK_ERROR = 133;

    public static final int MTOP_SEVER_ERROR = 134;

    public static final int MTOP_NETWORK_ERROR = 135;

    public static final ErrorCodes NETWORK_UNAVAILABLE = null;

    public static final int MTOP_SESSION_INVALID = 137;

    public static final int MTOP_ILLEGEL_SIGN = 138;

    public static final int MTOP_SYSTEM_ERROR = 139;

    public static final int MTOP_DATA_ERROR = 140;

    public static final int LOAD_URL_ERR_RETRY = 141;

    public static final int DNA_UPS_ERR_90000103 = 142;

    public int getCode() {
        return 0;
    }

    public String getMessage() {
        return null;
    }

    public static final int DNA_UPS_ERR_201002002 = 143;

    public static final int DNA_UPS_ERR_201002003 = 144;

    public static final int DNA_UPS_ERR_201002004 = 145;

    public static final int DNA_UPS_ERR_201001004 = 146;

    public static final int DNA_UPS_ERR_201003003 = 147;

    public static final int DNA_UPS_ERR_200000404 = 148;

    public static final int DNA_UPS_ERR_201003006 = 149;

    public static final int DNA_UPS_ERR_200026003 = 150;

    public static final int DNA_UPS_ERR_200000401 = 151;

    public static final ErrorCodes DNA_UPS_ERR_200100001 = null;

    public static final int DNA_UPS_ERR_200020101 = 153;

    public static final int DNA_MERGE_URL_ERR_90000103 = 156;

    public static final int NO_VIDEO = 165;

    public static final int DNA_UPS_ERR_200029912 = 166;

    public static final int PLAYER_INIT_ERROR = 167;
}
