/*
 * Lazily creates one shared instance bound to a private preferences file. Getters return "" or 0
 * for a missing key. Saves use apply, so the disk write happens in the background.
 */
package tv.fun.advert.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value store of the advert code (saved ad files, play failure data), kept in its own
 * shared preferences file.
 */
public class SharePreferenceUtil {
    private static final String PREFS_NAME = "advert_share_prefs";
    private static volatile SharePreferenceUtil sInstance;

    private final SharedPreferences prefs;

    private SharePreferenceUtil(Context context) {
        // Uses the application context so the singleton keeps no shorter-lived context.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the first call's context builds the
        // instance, and contexts passed later are ignored.
        if (sInstance == null) {
            synchronized (SharePreferenceUtil.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceUtil(context);
                }
            }
        }
        return sInstance;
    }

    public String getShareString(String key) {
        return prefs.getString(key, "");
    }

    public void saveShareString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getShareInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void saveShareInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
