package com.youku.antitheftchain.interfaces;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChain from the anti-theft chain SDK,
 * which is not available here. The SDK's security component cannot be had, so no key is ever
 * issued: getCkey always refuses with an AntiTheftChainException.
 */

import android.content.Context;

import com.youku.antitheftchain.exception.AntiTheftChainException;

public class AntiTheftChain {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public void initSecurityGuard(Context context, AntiTheftChainClientType clientType, String authCode)
            throws AntiTheftChainException {
    }

    public String getCkey(AntiTheftChainParam param) throws AntiTheftChainException {
        throw new AntiTheftChainException(ERROR_NOT_AVAILABLE, "anti-theft chain component not available");
    }
}
