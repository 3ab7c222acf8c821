/*
 * Reads Android system properties through reflection on android.os.SystemProperties. The one- and
 * two-argument get methods are looked up once, on first use, and reused for every later call.
 */
package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import java.lang.reflect.Method;

public class SysProp {
    private static Method getOneArg;
    private static Method getTwoArgs;
    private static boolean INIT = false;


    /**
     * INIT is set before the lookup, so a failed lookup is never retried and both Method fields
     * stay null.
     */
    private static void init() {
        if (INIT) {
            return;
        }
        synchronized (SysProp.class) {
            if (INIT) {
                return;
            }
            INIT = true;
            Class<?> clazz = null;
            try {
                clazz = Class.forName("android.os.SystemProperties");
                getOneArg = clazz.getMethod("get", new Class[]{String.class});
                getTwoArgs = clazz.getMethod("get", new Class[]{String.class, String.class});
            } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e("SysProp", "Error initialized", e);
                }
            }
        }
    }

    public static String get(String key) {
        init();
        String value = null;
        try {
            // Any failure, including an unresolved method, is swallowed and yields null.
            value = (String) getOneArg.invoke(null, new Object[]{key});
        } catch (Throwable e) {
        }
        return value;
    }

    public static String get(String key, String defValue) {
        init();
        String value = defValue;
        try {
            // On any failure the caller's defValue is returned unchanged.
            value = (String) getTwoArgs.invoke(null, new Object[]{key, defValue});
        } catch (Throwable e) {
        }
        return value;
    }

}
