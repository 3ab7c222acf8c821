package com.alibaba.wireless.security.open;

/*
 * Stand-in for com.alibaba.wireless.security.open.SecurityGuardManager from the security guard
 * SDK, which is not available here. Its encryption component always refuses: every call throws,
 * so no key or token is ever produced.
 */

import android.content.Context;

import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();

    public static SecurityGuardManager getInstance(Context context) {
        return INSTANCE;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int mode, String keyIndex, String data, String authCode) {
                throw new IllegalStateException("security guard component not available");
            }
        };
    }
}
