package com.obrilor.sdk.utils;

import android.content.Context;

/**
 * The SDK's own preferences; in debug mode the stored accounts live here instead of in the system
 * settings.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "fun_sdk_accounts";

    public static final String KEY_ACCOUNTS = "fun_sdk_accounts";
    public static final String KEY_ACCOUNT_DEF = "fun_sdk_account_def";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
