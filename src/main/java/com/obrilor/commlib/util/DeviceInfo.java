/*
 * Gathers device and SIM details for the report builders. Static getters read Wi-Fi, build
 * properties, secure settings, the time zone and telephony data. The Build getters ignore their
 * Context argument. Failures in the MAC, time zone and SIM lookups are printed and replaced by
 * defaults. The public static fields are read directly by ActionReporter.
 */
package com.obrilor.commlib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    /**
     * Read by ActionReporter as the source parameter; null until assigned.
     */
    public static String sourceId;

    public static String guid;

    public static String channelId;

    /**
     * Returns the current connection info, or null when the Wi-Fi service or its info is
     * unavailable.
     */
    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null)
                return info;
        }
        return null;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the Wi-Fi MAC in lowercase under the default locale, or an empty result when there
     * is no info or address, or when an exception occurs.
     */
    public static String getMacAddress(Context context) {
        String macAddr = "";
        try {
            WifiInfo info = getWifiInfo(context);
            if (info != null) {
                String mac = info.getMacAddress();
                if (mac != null) {
                    macAddr = mac.toLowerCase(Locale.getDefault());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macAddr;
    }

    /**
     * Strips colons, e.g. 'aa:bb:cc:dd:ee:ff' becomes 'aabbccddeeff'.
     */
    public static String getMacAddressNoColon(Context context) {
        String macAddr = getMacAddress(context);
        return macAddr.replace(":", "");
    }

    public static String getBoard(Context context) {
        return Build.BOARD;
    }

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getCpuAbi(Context context) {
        return Build.CPU_ABI;
    }

    public static String getDevice(Context context) {
        return Build.DEVICE;
    }

    public static String getDisplay(Context context) {
        return Build.DISPLAY;
    }

    public static String getFingerprint(Context context) {
        return Build.FINGERPRINT;
    }

    public static String getHost(Context context) {
        return Build.HOST;
    }

    public static String getId(Context context) {
        return Build.ID;
    }

    public static String getManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getProduct(Context context) {
        return Build.PRODUCT;
    }

    public static String getTags(Context context) {
        return Build.TAGS;
    }

    /**
     * Build.TIME is the build timestamp in milliseconds since the epoch.
     */
    public static long getBuildTime(Context context) {
        return Build.TIME;
    }

    public static String getType(Context context) {
        return Build.TYPE;
    }

    public static String getUser(Context context) {
        return Build.USER;
    }

    // offset of the default time zone from UTC in milliseconds
    public static int getTimezoneOffset(Context context) {
        int zoneOffset = 0;
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // The offset is taken at the current instant, so it includes daylight saving; a UTC+1
            // zone that observes it gives 3600000 in winter and 7200000 in summer, and 0 is
            // returned if the lookup throws.
            zoneOffset = timeZone.getOffset(GregorianCalendar.getInstance(timeZone).getTimeInMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return zoneOffset;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion() {
        return "1.0.0";
    }

    /**
     * Returns null when no telephony service exists; otherwise the fields are filled as far as the
     * calls succeed.
     */
    public static SimInfo getSimInfo(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return SimInfo.fromTelephonyManager(manager);
        }
        return null;
    }

    /**
     * Holder of telephony values; fromTelephonyManager leaves simState and phoneType at 0.
     */
    public static class SimInfo {
        public String imei = null;

        public String simOperator = null;
        public String mnc = null;
        public String mcc = null;
        public String subscriberId = null;
        public String line1Number = null;

        public int simState = 0;
        public int phoneType = 0;

        public static SimInfo fromTelephonyManager(TelephonyManager manager) {
            if (manager == null) return null;

            SimInfo simInfo = new SimInfo();
            // Any Throwable, such as a SecurityException when the phone-state permission is
            // missing, stops filling and returns the partly filled object.
            try {
                simInfo.imei = manager.getDeviceId();
                simInfo.simOperator = manager.getSimOperator();
                simInfo.line1Number = manager.getLine1Number();
                simInfo.subscriberId = manager.getSubscriberId();
                // the SIM operator code is the MCC (first three digits) followed by the MNC
                if (simInfo.simOperator != null && simInfo.simOperator.length() >= 4) {
                    simInfo.mcc = simInfo.simOperator.substring(0, 3);
                    // For example, '310260' gives mcc '310' and mnc '260'; codes shorter than four
                    // characters leave both null.
                    simInfo.mnc = simInfo.simOperator.substring(3, simInfo.simOperator.length());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return simInfo;
        }

        @Override
        public String toString() {
            return "SIMInfo [imei=" + imei + ", SimOperator="
                    + simOperator + "" + mnc + "" + mcc + "" + simState + "" + phoneType + "]";
        }
    }

}
