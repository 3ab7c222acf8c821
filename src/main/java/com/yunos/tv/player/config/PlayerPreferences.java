/*
 * Stores and reads four player settings in one private SharedPreferences file,
 * "ott_player_sdk_pref": an ability string, a config string, an extra common config string and a
 * long timestamp. Each getter opens the file and returns the stored value, or null for an unset
 * string and 0 for an unset timestamp. Each setter writes one key through commit(), which blocks
 * until the write finishes; its boolean result is not checked. Callers must supply a Context that
 * can open the app's preferences.
 */
package com.yunos.tv.player.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPreferences {
    /** ability 属性 */
    public static String getAbility(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        return pref.getString("ott_player_ability", null);
    }

    /**
     * commit() writes synchronously, so the next getAbility call in any thread sees the new value.
     */
    public static void setAbility(Context context, String ability) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ott_player_ability", ability);
        editor.commit();
    }

    /** config 属性 */
    public static String getConfig(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        return pref.getString("ott_player_config", null);
    }

    public static void setConfig(Context context, String config) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ott_player_config", config);
        editor.commit();
    }

    public static String getOtherCommonConfig(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        return pref.getString("ott_other_common_config", null);
    }

    public static void setOtherCommonConfig(Context context, String config) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ott_other_common_config", config);
        editor.commit();
    }

    /** 时间戳 */
    public static long getTimeStamp(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        return pref.getLong("ott_time_stamp", 0);
    }

    public static void setTimeStamp(Context context, long lts) {
        SharedPreferences pref = context.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("ott_time_stamp", lts);
        editor.commit();
    }
}
