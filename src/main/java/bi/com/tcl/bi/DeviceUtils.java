/*
 * Resolves identifying device values (a device id, a "dum" number and a model string), the
 * firmware version and a MAC address, caching them in static fields or in the private
 * "bi_sdk_local" preferences so later calls skip the slower sources. getDeviceValue drives the
 * lookup: it reads the preferences first, then queries a content provider whose values it also
 * stores, and only then derives a value from system properties, the MAC address or an
 * installed-package check, saving what it derives. System properties are read by reflection on the
 * hidden SystemProperties class. getMacAddress tries eth0 and then wlan0, each first through its
 * sysfs file and then through the NetworkInterface API, and stops at the first non-empty result.
 * The literal "000" counts as no value when read from the provider and is never written to the
 * preferences.
 */
package bi.com.tcl.bi;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Util of device attribute
 */
public class DeviceUtils {
    /**
     * Provider queried by queryDeviceInfoFromProvider; only the columns named by the three key
     * constants below are read from its rows.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.tcl.xian.StartandroidService.MyContentProvider/devicetoken");
    /**
     * The three key constants serve both as provider column names and as preference keys; any
     * other key passed to getDeviceValue can only return what is already stored under it in the
     * preferences.
     */
    public static final String DEVICE_ID = "deviceid";
    public static final String DUM = "dum";
    public static final String DEVICE_MODEL = "devicemodel";


    /**
     * Empty means not yet read; an empty property result is not remembered, so the property is
     * read again on the next call.
     */
    private static String cachedFirmwareVersion = "";

    /**
     * Shared by getMacAddress and its four helpers, each of which writes its result here directly
     * and does nothing once this is non-empty; nothing resets it, so the first MAC found is kept
     * for the life of the process.
     */
    private static String cachedMacAddress = "";

    /**
     * get SystemProperty value by key
     *
     * @param key
     * @return value
     */
    private static String getSystemProperty(String key) {
        // Any reflection failure leaves the default "", the same value returned for an unset
        // property, so callers cannot tell the two cases apart.
        String value = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; the
            // second argument is the value returned for an unset key.
            value = (String) getMethod.invoke(clazz, key, "");
            Logger.logDebug("get getMethod get " + key + " value : " + value);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * read data from sharedpreferences
     *
     * @param context
     * @param key
     * @return deviceValue
     */
    private static String readDeviceValue(Context context, String key) {
        // A null context, an empty key, an empty stored value and any thrown Exception or Error
        // all produce "".
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                SharedPreferences infoPreferences = context.getSharedPreferences("bi_sdk_local",
                        Context.MODE_PRIVATE);
                String value = infoPreferences.getString(key, "");
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Exception e) {
                Logger.logError("exception : " + e.getMessage());
            } catch (Error e) {
                Logger.logError("error : " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * get firmware version from system property
     *
     * @return firmwareVersion
     */
    public static String getFirmwareVersion() {
        if (TextUtils.isEmpty(cachedFirmwareVersion)) {
            cachedFirmwareVersion = getSystemProperty("ro.product.firmware");
        }
        return cachedFirmwareVersion;
    }

    /**
     * save deviceValue to sharedpreferences
     *
     * @param context
     * @param key
     * @param value
     */
    private static void saveDeviceValue(Context context, String key, String value) {
        try {
            // Empty values and the "000" placeholder are dropped, so the next getDeviceValue call
            // finds nothing stored and derives the value again instead of reusing a placeholder.
            if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value) || value.equals("000")) {
                return;
            }
            SharedPreferences infoPreferences = context.getSharedPreferences("bi_sdk_local",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = infoPreferences.edit();
            edit.putString(key, value);
            // commit writes synchronously, so the value is already persisted when this method
            // returns.
            edit.commit();
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        } catch (Error e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * query Info From Provider
     */
    private static String queryDeviceInfoFromProvider(Context context, String key) {
        // Each of the three values comes from the first row where that column is non-empty and not
        // "000", so different rows can supply different values; e.g. rows (deviceid "000", dum
        // "7") and (deviceid "ab", dum "9") give deviceid "ab" and dum "7".
        String deviceId = "";
        String dum = "";
        String deviceModel = "";
        ContentResolver contentResolver = context.getContentResolver();
        String colums[] = {"activeflag", "deviceid", "dum", "devicemodel", "activekey", "didtoken", "token",
                "huanid", "license_type", "license_data"};
        try {
            Cursor query = contentResolver.query(CONTENT_URI, colums, null, null, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    do {
                        if (TextUtils.isEmpty(deviceId)) {
                            deviceId = query.getString(query.getColumnIndex(DEVICE_ID));
                            if ("000".equals(deviceId)) {
                                deviceId = "";
                            }
                        }
                        if (TextUtils.isEmpty(dum)) {
                            dum = query.getString(query.getColumnIndex(DUM));
                            if ("000".equals(dum)) {
                                dum = "";
                            }
                        }
                        if (TextUtils.isEmpty(deviceModel)) {
                            deviceModel = query.getString(query.getColumnIndex(DEVICE_MODEL));
                            if ("000".equals(deviceModel)) {
                                deviceModel = "";
                            }

                        }
                    } while (query.moveToNext());
                }
                query.close();
            } else {
                deviceModel = "";
                dum = "";
                deviceId = "";
            }
        } catch (Exception e) {
            // Any exception from the query or the row reads is only logged; whatever was collected
            // before it still goes through the save and return steps below.
            Logger.logDebug("get deviceInfo error");
            Logger.logDebug("e.getMessage()" + e.getMessage());
        }
        // All three values are stored even when only one was requested, so later lookups of the
        // others are served from the preferences; only non-empty values are written, so an empty
        // provider result never replaces a stored value with "".
        if (context != null) {
            try {
                SharedPreferences infoPreferences = context.getSharedPreferences("bi_sdk_local",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = infoPreferences.edit();
                if (!TextUtils.isEmpty(deviceId)) {
                    edit.putString(DEVICE_ID, deviceId);
                }
                if (!TextUtils.isEmpty(dum)) {
                    edit.putString(DUM, dum);
                }
                if (!TextUtils.isEmpty(deviceModel)) {
                    edit.putString(DEVICE_MODEL, deviceModel);
                }
                edit.commit();
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            } catch (Error e) {
                Logger.logError(e.getMessage());
            }
        }
        // An empty or unrecognised key gets "" even when the provider supplied values, although
        // those values were still stored above.
        if (!TextUtils.isEmpty(key)) {
            if (key.equals(DEVICE_ID)) {
                return deviceId;
            } else if (key.equals(DUM)) {
                return dum;
            } else if (key.equals(DEVICE_MODEL)) {
                return deviceModel;
            }
        }
        return "";
    }

    /**
     * get DeviceValue
     */
    public static String getDeviceValue(Context context, String key) {
        // Lookup order is stored preference, then provider, then a derivation specific to the key;
        // a non-empty provider result is returned at once because queryDeviceInfoFromProvider has
        // already stored it.
        String deviceValue = "";
        if (context != null && !TextUtils.isEmpty(key)) {
            deviceValue = DeviceUtils.readDeviceValue(context, key);
            Logger.logDebug("get getLocalDeviceInfo already");
            if (TextUtils.isEmpty(deviceValue)) {
                Logger.logDebug("get deviceValue first");
                deviceValue = DeviceUtils.queryDeviceInfoFromProvider(context, key);
                if (!TextUtils.isEmpty(deviceValue)) {
                    return deviceValue;
                }
                // dum comes from a system property; if that is unset and the package checked below
                // is absent, it is the MAC's hex digits read as a number plus 1000000000000000,
                // e.g. 00:11:22:33:44:55 gives 0x001122334455 = 73588229205 and so
                // "1000073588229205".
                if (key.equals(DUM)) {
                    deviceValue = getSystemProperty("persist.url.usercenter.dnum");
                    if (TextUtils.isEmpty(deviceValue)) {
                        if (!DeviceUtils.isPackageInstalled(context, "com.tcl.usercenter")) {
                            deviceValue = getMacAddress();
                            deviceValue = deviceValue.replaceAll(":", "");
                            // Twelve hex digits fit in a long without overflow; an empty or
                            // non-hex MAC makes parseLong throw, leaving the colon-stripped text
                            // (or "") as the value.
                            try {
                                long value = 1000000000000000L + Long.parseLong(deviceValue, 16);
                                deviceValue = String.valueOf(value);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When the package is installed, the placeholder "000" is returned to
                            // the caller but saveDeviceValue refuses it, so this branch runs again
                            // on every call.
                            deviceValue = "000";
                        }
                    }
                    saveDeviceValue(context, key, deviceValue);
                } else if (key.equals(DEVICE_MODEL)) {
                    // Only a model beginning with "UO" is accepted, and the custom property takes
                    // precedence over ro.product.model; otherwise the result is "", nothing is
                    // saved and the lookup repeats on each call.
                    String tempDeviceValue = getSystemProperty("ro.product.cust.model");
                    if (!TextUtils.isEmpty(tempDeviceValue) && tempDeviceValue.startsWith("UO")) {
                        deviceValue = tempDeviceValue;
                    } else {
                        deviceValue = getSystemProperty("ro.product.model");
                        if (!TextUtils.isEmpty(deviceValue) && deviceValue.startsWith("UO")) {
                        } else {
                            deviceValue = "";
                        }
                    }
                    saveDeviceValue(context, key, deviceValue);
                } else if (key.equals(DEVICE_ID)) {
                    // The id is the lowercase, colon-free MAC followed by the first 28 hex
                    // characters of its MD5, e.g. 12 + 28 = 40 characters for a 6-byte MAC.
                    deviceValue = getMacAddress();
                    deviceValue = deviceValue.replaceAll(":", "").toLowerCase();
                    String randomCode = md5Truncated(deviceValue);
                    deviceValue += randomCode;
                    saveDeviceValue(context, key, deviceValue);
                }
            }
        }
        return deviceValue;
    }

    /**
     * Returns the first 28 of the 32 lowercase hex characters of the MD5 of text, or "" if MD5 is
     * unavailable. Bytes are encoded in the platform default charset.
     */
    private static String md5Truncated(String text) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte[] byteArray = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < byteArray.length; offset++) {
                // Adding 256 maps the signed byte range -128..-1 onto 128..255, e.g. -1 becomes
                // 255 and prints as "ff".
                int i = byteArray[offset];
                if (i < 0) {
                    i += 256;
                }
                // Integer.toHexString drops leading zeros, so values below 16 get a "0" pad, e.g.
                // 10 prints as "0a".
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            resultString = buf.toString();
            resultString = resultString.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * Linear scan of every installed package, comparing names case-insensitively and stopping at
     * the first match.
     */
    private static boolean isPackageInstalled(Context context, String pckName) {
        boolean isInstall = false;
        List<PackageInfo> localList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < localList.size(); i++) {
            String localPackage = localList.get(i).packageName;
            if (localPackage.equalsIgnoreCase(pckName)) {
                isInstall = true;
                break;
            }
        }
        return isInstall;
    }


    /**
     * get device's mac from cache,eth0,wlan0
     *
     * @return mac address
     */
    public static String getMacAddress() {
        // Each helper returns the cached value as soon as it is set, so these checks only skip
        // calls; a device with no readable MAC repeats all four probes on every call and gets "".
        if (TextUtils.isEmpty(cachedMacAddress)) {
            cachedMacAddress = getEth0MacByCat();
        }
        if (TextUtils.isEmpty(cachedMacAddress)) {
            cachedMacAddress = getEth0MacByNetInfo();
        }
        if (TextUtils.isEmpty(cachedMacAddress)) {
            cachedMacAddress = getWlan0MacByCat();
        }
        if (TextUtils.isEmpty(cachedMacAddress)) {
            cachedMacAddress = getWlan0MacByNetInfo();
        }
        return cachedMacAddress;
    }


    /**
     * get wlan0 mac address by cat file
     *
     * @return wlan0 mac
     */
    private static String getWlan0MacByCat() {
        InputStreamReader ir = null;
        InputStream pp = null;
        if ("".equals(cachedMacAddress)) {
            String macAddress = "";
            try {
                // Runs cat in a child process and keeps its first output line, trimmed and
                // uppercased; a missing file produces no output, readLine returns null and the
                // cache stays "".
                pp = Runtime.getRuntime().exec(
                        "cat /sys/class/net/wlan0/address").getInputStream();
                ir = new InputStreamReader(pp);
                LineNumberReader input = new LineNumberReader(ir);
                // The body either breaks on the first line read or the loop ends when readLine
                // returns null at end of output, so at most one line is used.
                for (; null != macAddress; ) {
                    macAddress = input.readLine();
                    if (macAddress != null) {
                        cachedMacAddress = macAddress.trim();
                        cachedMacAddress = cachedMacAddress.toUpperCase();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ir != null) {
                    try {
                        ir.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (pp != null) {
                    try {
                        pp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("DeviceUtils", "get wlan0 mac=" + cachedMacAddress);
        }
        return cachedMacAddress;
    }

    /**
     * get eth0 mac address by cat file
     *
     * @return eth0 mac
     */
    private static String getEth0MacByCat() {
        InputStreamReader ir = null;
        InputStream pp = null;
        if ("".equals(cachedMacAddress)) {
            String macAddress = "";
            try {
                // Same steps as getWlan0MacByCat but for eth0; it is the first probe in
                // getMacAddress, so a wired address takes precedence over a wireless one.
                pp = Runtime.getRuntime().exec(
                        "cat /sys/class/net/eth0/address").getInputStream();
                ir = new InputStreamReader(pp);
                LineNumberReader input = new LineNumberReader(ir);
                for (; null != macAddress; ) {
                    macAddress = input.readLine();
                    if (macAddress != null) {
                        cachedMacAddress = macAddress.trim();
                        cachedMacAddress = cachedMacAddress.toUpperCase();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ir != null) {
                    try {
                        ir.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (pp != null) {
                    try {
                        pp.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.i("DeviceUtils", "get net0 mac by cat=" + cachedMacAddress);
        }
        return cachedMacAddress;
    }

    /**
     * get eth0 mac address by net info
     *
     * @return eth0 mac
     */
    private static String getEth0MacByNetInfo() {
        if ("".equals(cachedMacAddress)) {
            try {
                // Any failure while listing interfaces is caught and leaves the cache empty, so
                // the next probe still runs.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    if (!networkInterface.getName().equalsIgnoreCase("eth0")) {
                        continue;
                    }
                    // The loop stops at the first interface named eth0 even when it has no
                    // hardware address, so a null address leaves the cache empty.
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // %02X prints each byte as two uppercase hex digits, negatives as
                            // unsigned, e.g. bytes 0x00 and 0xAB give "00:AB:" before the trailing
                            // colon is removed below.
                            buf.append(String.format("%02X:", aMac));
                        }
                        // Guards a zero-length address, which stores "" and lets the next probe
                        // run.
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        cachedMacAddress = buf.toString();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("DeviceUtils", "get net0 mac by netInfo=" + cachedMacAddress);
        }
        return cachedMacAddress;
    }

    /**
     * get wlan0 mac address by net info
     *
     * @return wlan0 mac
     */
    private static String getWlan0MacByNetInfo() {
        if ("".equals(cachedMacAddress)) {
            try {
                // Same steps and formatting as getEth0MacByNetInfo, for wlan0; as the last probe
                // in getMacAddress, its empty result is what callers receive when no MAC is found.
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface networkInterface : interfaces) {
                    if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        continue;
                    }
                    byte[] mac = networkInterface.getHardwareAddress();
                    if (mac != null) {
                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            buf.append(String.format("%02X:", aMac));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        cachedMacAddress = buf.toString();
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("DeviceUtils", "get wlan0 mac by netInfo=" + cachedMacAddress);
        }
        return cachedMacAddress;
    }
}
