package com.youku.antitheftchain.interfaces;

import android.content.Context;

/*
 * Stand-in for com.youku.antitheftchain.interfaces.AntiTheftChain from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AntiTheftChain {
    public void initSecurityGuard(Context context, AntiTheftChainClientType antiTheftChainClientType, String str) {
    }

    public String getCkey(AntiTheftChainParam antiTheftChainParam) {
        return null;
    }
}
