package com.alibaba.wireless.security.open;

import android.content.Context;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;

/*
 * Stand-in for com.alibaba.wireless.security.open.SecurityGuardManager from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class SecurityGuardManager {
    public static SecurityGuardManager getInstance(Context context) {
        return null;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }
}
