package com.yunos.tv.player.error;

public class ErrorMessages {
    /**
     * The message of a player error code, or null when the code is none of ErrorCodes.
     */
    public static String getMessage(int code, int extra) {
        for (ErrorCodes errorCode : ErrorCodes.values()) {
            if (errorCode.getCode() == code) {
                return errorCode.getMessage();
            }
        }
        return null;
    }
}
