package com.zalmefen.ad.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalmefen.ad.offline.OfflineAdUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Ids and system values of the ad requests.
 */
public class DeviceIdUtil {

    /** URL-encoded (UTF-8) value; null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** The siteTypes value of the "de" parameter: the ad type (slot) asked for. */
    public static int getSiteTypes(int adType) {
        return adType;
    }

    /** The device's Android id, or "" when it cannot be read. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /** A new request id for each request. */
    public static String createRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getRequestId() {
        return createRequestId();
    }

    /** System property through android.os.SystemProperties; "" when missing or not readable. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getSystemProperty(String key, int def) {
        try {
            return Integer.parseInt(getSystemProperty(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** An ad type is offline when an offline ad of that slot is saved (see OfflineAdUtil). */
    public static boolean isOfflineType(int type) {
        return OfflineAdUtil.getInstance().hasAdJson(type);
    }
}
