package com.youku.antitheftchain.exception;

/*
 * Stand-in for com.youku.antitheftchain.exception.AntiTheftChainException from the anti-theft
 * chain SDK, which is not available here.
 */
public class AntiTheftChainException extends Exception {
    private final int errorCode;

    public AntiTheftChainException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
