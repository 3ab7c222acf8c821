package com.calbetra.m3u8Proxy.PUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the proxy keeps between runs.
 */
public class PreferencesUtil {
    private static final String PREFS_NAME = "proxy_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, boolean value) {
        if (context != null) {
            prefs(context).edit().putBoolean(key, value).apply();
        }
    }

    public static boolean load(Context context, String key, boolean defaultValue) {
        return context == null ? defaultValue : prefs(context).getBoolean(key, defaultValue);
    }
}
