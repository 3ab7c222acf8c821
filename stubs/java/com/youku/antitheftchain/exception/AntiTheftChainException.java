package com.youku.antitheftchain.exception;

import com.calbetra.m3u8Proxy.ErrorCode;

/*
 * Stand-in for com.youku.antitheftchain.exception.AntiTheftChainException from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AntiTheftChainException {
    public String getMessage() {
        return null;
    }

    public void printStackTrace() {
    }

    public ErrorCode getErrorCode() {
        return null;
    }
}
