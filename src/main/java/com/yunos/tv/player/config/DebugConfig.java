/*
 * Reads debug switches from Android system properties through SystemProUtils, plus one JSON line
 * from a file on external storage. The getters without NoDebug in their names are gated by the
 * static debugEnabled flag. When that flag is false they return the default, or null for
 * getStringProperty. The NoDebug variants read the property regardless of the flag.
 */
package com.yunos.tv.player.config;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试配置文件
 */
public class DebugConfig {
    /**
     * Starts as true, so the gated getters read properties until setDebug(false) is called.
     */
    public static boolean debugEnabled = true;

    public static void setDebug(boolean ret) {
        SLog.d("DebugConfig", "setDebug: debug=" + ret);
        debugEnabled = ret;
    }

    /**
     * Get boolean type system property
     *
     * @return property value boolean type
     */
    public static boolean getBooleanProperty(String property, boolean defVal) {
        // Only "true" or "false", in any letter case, are recognised; any other value such as "1"
        // falls back to defVal.
        if (debugEnabled) {
            final String value = SystemProUtils.getSystemProperties(property);
            if ("true".equalsIgnoreCase(value)) {
                return true;
            } else if ("false".equalsIgnoreCase(value)) {
                return false;
            }
        }
        return defVal;
    }

    /**
     * Get boolean type system property
     */
    public static boolean getBooleanPropertyNoDebug(String property, boolean defVal) {
        final String value = SystemProUtils.getSystemProperties(property);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        } else if ("false".equalsIgnoreCase(value)) {
            return false;
        }

        return defVal;
    }

    /**
     * Get String type system property
     *
     * @return String type system property
     */
    public static String getStringProperty(String property) {
        // Returns null, not a default, when debugging is off.
        return (!debugEnabled) ? null : SystemProUtils.getSystemProperties(property);
    }


    public static String getStringPropertyOrDefault(String property, String def) {
        if (debugEnabled) {
            return getStringPropertyOrDefaultNoDebug(property, def);
        } else {
            return def;
        }
    }


    /**
     * A property with empty text counts as unset, so def is returned for it.
     */
    public static String getStringPropertyOrDefaultNoDebug(String property, String def) {
        String value = SystemProUtils.getSystemProperties(property);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return def;
        }
    }


    /**
     * Reads only the first line of the file, parses it as a JSON object and returns the value for
     * key; {"a":"1"} with key "a" gives "1". A missing file, an empty line, an empty key or
     * invalid JSON gives null, and optString gives empty text for an absent key.
     */
    public static String getLocalFileValue(String key) {
        String result = null;
        try {
            FileReader fr = new FileReader("/sdcard/debug_ottsdk.cfg");
            BufferedReader bf = new BufferedReader(fr, 8 * 1024);
            result = bf.readLine();
            bf.close();
        } catch (Throwable e) {
            SLog.e("DebugConfig", "getLocalFileValue error!", e);
        }

        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(key)) {
            result = result.trim();
            JSONObject json;
            try {
                json = new JSONObject(result);
                return json.optString(key);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

}
