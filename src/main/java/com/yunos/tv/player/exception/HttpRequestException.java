package com.yunos.tv.player.exception;

import com.yunos.tv.player.error.ErrorCodes;

/**
 * A data request failed; carries the player error code and the server's message.
 */
public class HttpRequestException extends Exception {
    private final ErrorCodes errorCode;

    public HttpRequestException(ErrorCodes errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public HttpRequestException(ErrorCodes errorCode) {
        this(errorCode, errorCode == null ? null : errorCode.getMessage());
    }

    public ErrorCodes getErrorCode() {
        return errorCode;
    }
}
