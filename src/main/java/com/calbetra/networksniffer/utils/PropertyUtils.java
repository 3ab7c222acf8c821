/*
 * Reads Android system properties by looking up the hidden SystemProperties.get(String, String)
 * once through reflection, in a static initializer, and invoking it on each call.
 */
package com.calbetra.networksniffer.utils;

import java.lang.reflect.Method;

public class PropertyUtils {
    private static Method getPropertyMethod;

    static {
        try {
            getPropertyMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            getPropertyMethod.setAccessible(true);
        } catch (Throwable e) {
        }
    }

    public static String getProperty(String key, String def) {
        String value = null;
        try {
            value = (String) getPropertyMethod.invoke(null, key, def);
        } catch (Throwable e) {
            // Any failure, including the NullPointerException when the lookup failed and the
            // method stayed null, returns def.
            value = def;
        }
        return value;
    }
}
