/*
 * Checked exception that carries an integer error code, a secondary extra code and the message,
 * held both in public fields and as the Throwable message.
 */
package com.yunos.tv.player.live.error;

public class LiveException extends Exception {
    /**
     * Values for errorExtra; they share numbers with the errorCode constants below, so the field
     * decides which set a value belongs to.
     */
    public static final int E_EXTRA_UNKOWN = 0;
    public static final int E_EXTRA_TOP_ERROR = 1;
    public static final int E_EXTRA_DATA_ERROR = 2;

    public static final int E_NO_ERROR = 0;
    public static final int E_UNKOWN_ERROR = 1;

    public static final int E_GET_LIVE_INFO_ERROR = 230000001;
    public static final int E_AUTH_ERROR = 230000002;
    public static final int E_JOIN_ERROR = 230000003;
    public static final int E_BLACK_LIST = 230000004;

    public int errorCode;
    public String errorMsg;
    public int errorExtra;

    /**
     * The extra code defaults to E_EXTRA_UNKOWN.
     */
    public LiveException(int code, String msg) {
        this(code, E_EXTRA_UNKOWN, msg);
    }

    public LiveException(int code, int extra, String msg) {
        super(msg);
        errorCode = code;
        errorExtra = extra;
        errorMsg = msg;
    }
}
