/*
 * Static device helpers that read an integer system property and pick a disk cache directory. Both
 * catch any exception, log it, and return a fallback of 0 or null.
 */
package com.youku.aliplayer.log;

import android.content.Context;
import android.os.Environment;

import java.lang.reflect.Method;

public class DeviceUtils {
    private static final String logTag = "Ap_Api_" + DeviceUtils.class.getSimpleName();

    public static int getSystemPropertyInt(String propKey) {
        int propValue = 0;
        try {
            // SystemProperties is not public API, so it is reached by reflection. getInt is
            // static, so the receiver passed to invoke is ignored, and 0 is the default for an
            // unset key.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class<?>[]{
                    String.class, int.class
            };
            Method get = c.getMethod("getInt", paramTypes);
            propValue = (Integer) get.invoke(c, propKey, 0);
        } catch (Exception e) {
            AliPlayerLog.info(logTag, "Get system property fail :" + e.getMessage());
        }
        return propValue;
    }

    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        try {
            // Uses external cache when storage is mounted or not removable, otherwise internal
            // cache. If getExternalCacheDir returns null, the resulting exception is caught and
            // null is returned.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            AliPlayerLog.error(logTag, "getDiskCacheDir fail");
        }
        return cachePath;
    }
}
