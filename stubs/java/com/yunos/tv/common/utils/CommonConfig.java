// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.CommonConfig (the library is
// not here): whether the library's common network setup is on.
package com.yunos.tv.common.utils;

public class CommonConfig {
    private static volatile boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }
}
