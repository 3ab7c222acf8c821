/*
 * Builds one JSON string of device and app capability tags: build properties, a memory size
 * bucket, a vendor ID, a screen tag, an OS label, the MAC address and device identifiers.
 * buildAbilityJson is the entry point; it calls the private helpers one after another and gathers
 * their results into a JSONObject, logging failures instead of rethrowing them. The helpers read
 * system properties through SystemProUtils, the first line of /proc/meminfo, display metrics, the
 * network type and, by reflection, system settings classes. No state is kept between calls, so
 * every call reads every source again.
 */
package com.yunos.tv.player.config;

import android.content.Context;
import android.os.Build;

import com.calbetra.m3u8Proxy.ProxyConst;
import com.ut.device.UTDevice;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.AppInfoUtils;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceInfoCollector {

    public static String getSystemProperty(String key) {
        return SystemProUtils.getSystemProperties(key);
    }

    /**
     * The tags are filled in two separate try blocks, so a failure in the first group still lets
     * the second group be collected. Within one block, a throw keeps the keys already put and
     * skips the rest. The string is returned even when partial, and an org.json put with a null
     * value leaves that key out.
     */
    public static String buildAbilityJson() {
        JSONObject tags = new JSONObject();
        try {

            tags.put("bcp", String.valueOf(OTTPlayer.getLicense()));

            // The player version comes from a fixed version name turned into a code, not from the
            // installed package.
            tags.put("com.yunos.tv.player", String.valueOf(AppInfoUtils.versionNameToCode("5.0.0.11")));
            tags.put("com.yunos.tv.ottsdk.tsproxy", String.valueOf(AppInfoUtils.versionNameToCode(ProxyConst.TS_PROXY_VER_VALUE)));

            tags.put("pid", OTTPlayer.getPid());
            tags.put("isthirdparty", OTTPlayer.isThirdParty ? "1" : "0");
            tags.put("device_model", SystemProUtils.getDeviceModel());
            tags.put("ro.build.version.sdk", String.valueOf(Build.VERSION.SDK_INT));
            tags.put("device_memory", getDeviceMemory(OTTPlayer.getAppContext()));
            tags.put("device_firmware_version", getFirmwareVersion());
            tags.put("uuid", getUuid());
            tags.put("device_media", getMediaAbility());
            tags.put("ro.product.name", getSystemProperty("ro.product.name"));
            tags.put("Product.Name", getSystemProperty("Product.Name"));
            tags.put("ro.product.hisense.model", getSystemProperty("ro.product.hisense.model"));

            tags.put("ccode",""+OTTPlayer.getCCode());

            // getCurAppInfo
            tags.put("app_package",""+OTTPlayer.getCurAppInfo().packageName);
            // The host app's package name is itself used as a key, with its version code as the
            // value.
            tags.put(OTTPlayer.getCurAppInfo().packageName,""+OTTPlayer.getCurAppInfo().versionCode);
            tags.put(OTTPlayer.getCurAppInfo().packageName,""+OTTPlayer.getCurAppInfo().versionCode);
            tags.put("third_shell_versioncode",""+OTTPlayer.getCurAppInfo().versionCode);
            // getDeviceId
            tags.put("utdid",""+UTDevice.getUtdid(OTTPlayer.getAppContext()));

        } catch (Exception e) {
            SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: ", e);
        }
        try {
            tags.put("ro.product.device", getSystemProperty("ro.product.device"));
            tags.put("ro.yunos.product.chip", getSystemProperty("ro.yunos.product.chip"));
            tags.put("ro.product.manufacturer", getSystemProperty("ro.product.manufacturer"));
            tags.put("ro.product.brand", getSystemProperty("ro.product.brand"));
            tags.put("ro.hardware", getSystemProperty("ro.hardware"));
            tags.put("ro.board.platform", getSystemProperty("ro.board.platform"));
            // The fingerprint is read through a separate SystemProUtils helper, not through
            // getSystemProperty.
            tags.put("ro.build.fingerprint", SystemProUtils.getSystemPropertyFingerprintf("ro.build.fingerprint"));
            tags.put("device_vendorid", getVendorId(OTTPlayer.getAppContext()));
            tags.put("sw", DeviceInfoCollector.getSmallestWidthTag(OTTPlayer.getAppContext()));
            tags.put("device_os", getDeviceOs());
            tags.put("mac", getMacAddress(OTTPlayer.getAppContext()));
            // getMacAddress runs a second time only for this debug log, so the network type is
            // queried twice.
            SLog.d("ComplianceLabelFetcher", "mac=" + getMacAddress(OTTPlayer.getAppContext()));
        } catch (Exception e) {
            SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: extra", e);
        }
        SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: " + tags.toString());
        return tags.toString();
    }

    /**
     * Checks run in priority order: a third-party build gives "android" whatever the property
     * says; otherwise ro.cyclone.flag equal to "1" gives "cyclone"; any other value, or none,
     * gives "yunos".
     */
    public static String getDeviceOs() {
        String deviceOs = "yunos";
        if (OTTPlayer.isThirdParty) {
            deviceOs = "android";
        } else if ("1".equals(DeviceInfoCollector.getSystemProperty("ro.cyclone.flag"))) {
            deviceOs = "cyclone";
        }

        return deviceOs;
    }

    /**
     * Returns a bucket of "512", "1024" or "2048" taken from the first line of /proc/meminfo, or
     * "unknow" when the file can't be read. A token that isn't a number raises
     * NumberFormatException, which is not an IOException, so it reaches the caller's catch.
     */
    private static String getDeviceMemory(Context context) {
        String result = "unknow";

        int memSize = 512;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            // For a first line such as "MemTotal:  2048000 kB", split gives the token "2048000",
            // and dividing by 1024 gives 2000.
            String[] split = load.split("\\s+");
            int i = Integer.valueOf(split[1]).intValue() / 1024;
            if (i < 512) {
                memSize = 512;
            } else if (i < 512 || i >= 1024) {
                memSize = 2048;
            } else {
                memSize = 1024;
            }

            result = String.valueOf(memSize);
        } catch (IOException ex) {
            SLog.e("ComplianceLabelFetcher", "read memory info error->" + ex);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exc) {
                    SLog.e("ComplianceLabelFetcher", "close reader error->" + exc);
                }
            }
        }
        return result;
    }

    /**
     * Returns the Android release string, or "" if reading it throws.
     */
    private static String getFirmwareVersion() {
        String version = "";
        try {
            version = Build.VERSION.RELEASE;
        } catch (Exception e) {
            SLog.w("ComplianceLabelFetcher", "getFirmwareVersion: ", e);
        }
        return version;
    }

    /**
     * The interface name follows the network type: 1 maps to "wlan0", and 9 and any other type map
     * to "eth0". The lookup itself is left to OttSystemConfig.
     */
    public static String getMacAddress(Context context) {
        String ifname = "eth0";
        int type = NetworkManager.getNetworkType(OTTPlayer.getAppContext());
        // 1: wifi, 9: ethernet
        if (type == 1) {
            ifname = "wlan0";
        } else if (type == 9) {
            ifname = "eth0";
        }

        return OttSystemConfig.getMacAddress(ifname);
    }

    private static String getUuid() {
        return OttSystemConfig.getUUID();
    }

    /**
     * Returns "" on third-party builds without trying reflection. Otherwise it returns "" when no
     * lookup path works or the vendor ID is null.
     */
    private static String getVendorId(Context context) {
        String output = "";
        int vendorId;

        if (!OTTPlayer.isThirdParty) {
            try {
                // Primary path: a static getInfoCollectionUtils(Context) returns an object, and
                // getVendorID is called on it.
                Class cls = Class.forName("com.yunos.settings.SettingApiManager");
                Object infoCollectionUtils = cls.getMethod("getInfoCollectionUtils", Context.class)
                        .invoke(null, context);
                Method m = infoCollectionUtils.getClass().getMethod("getVendorID");
                Object o = m.invoke(infoCollectionUtils);
                // The result is unboxed as an Integer; a null leaves output as "".
                if (o != null) {
                    vendorId = (Integer) o;
                    output = formatVendorId(context, vendorId);
                }
            } catch (ClassNotFoundException exc) {
                // Only a missing SettingApiManager class leads here. The fallback gets an instance
                // from InfoCollectionUtils.getInstance(Context) and calls getVendorID on it; the
                // primary path's other failures are only logged.
                SLog.e("ComplianceLabelFetcher","not found the class of com.yunos.settings.SettingApiManager,then go to find another class com.yunos.settings.InfoCollectionUtils");
                try {
                    Class cls1 = Class.forName("com.yunos.settings.InfoCollectionUtils");
                    Object objInstance=cls1.getMethod("getInstance", Context.class).invoke(null, context);
                    //get vendorID invoker
                    Method m1 = cls1.getMethod("getVendorID");
                    Object o = m1.invoke(objInstance);
                    if (o != null) {
                        vendorId = (Integer) o;
                        output = formatVendorId(context, vendorId);
                    }
                } catch (ClassNotFoundException exc2) {
                    SLog.e("ComplianceLabelFetcher", "ClassNotFoundException:" + exc2);
                } catch (IllegalAccessException exc2) {
                    SLog.e("ComplianceLabelFetcher", "IllegalAccessException:" + exc2);
                } catch (IllegalArgumentException exc2) {
                    SLog.e("ComplianceLabelFetcher", "IllegalArgumentException:" + exc2);
                    /* illegal argument */
                } catch (InvocationTargetException exc2) {
                    SLog.e("ComplianceLabelFetcher", "InvocationTargetException:" + exc2);
                } catch (NoSuchMethodException exc2) {
                    SLog.e("ComplianceLabelFetcher", "NoSuchMethodException:" + exc2);
                    /* no such method exception */
                } catch (NullPointerException exc2) {
                    SLog.e("ComplianceLabelFetcher", "NullPointerException:" + exc2);
                }
            } catch (IllegalAccessException exc) {
                SLog.e("ComplianceLabelFetcher", "IllegalAccessException:" + exc);
            } catch (IllegalArgumentException exc) {
                SLog.e("ComplianceLabelFetcher", "IllegalArgumentException:" + exc);
                /* illegal argument */
            } catch (InvocationTargetException exc) {
                SLog.e("ComplianceLabelFetcher", "InvocationTargetException:" + exc);
            } catch (NoSuchMethodException exc) {
                SLog.e("ComplianceLabelFetcher", "NoSuchMethodException:" + exc);
                /* no such method exception */
            } catch (NullPointerException exc) {
                SLog.e("ComplianceLabelFetcher", "NullPointerException:" + exc);
            }
            SLog.e("ComplianceLabelFetcher", "vendorid:" + output);
        }
        return output;
    }

    /**
     * Zero stays "0". Any other value becomes upper-case hex, left-padded with zeros to at least
     * four digits.
     */
    private static String formatVendorId(Context context, int vendorId) {
        String output = "";
        if (vendorId == 0) {
            output = Integer.toString(vendorId);
        } else {
            // Example: 255 gives "ff", then "FF", and the loop pads it to "00FF". 0x12345 stays
            // "12345", because padding never shortens. A negative ID gives eight digits, such as
            // "FFFFFFFF".
            output = Integer.toHexString(vendorId).toUpperCase();
            SLog.d("ComplianceLabelFetcher","length:" + output.length());
            while (output.length() < 4) {
                output = "0" + output;
            }
            SLog.d("ComplianceLabelFetcher","output:" + output);
        }

        return output;
    }

    /**
     * Returns "sw1080" when the measured pixel count is above 720, and "sw720" otherwise; for
     * example 1080 gives "sw1080" and 720 gives "sw720".
     */
    private static String getSmallestWidthTag(Context context) {
        // The display's height in pixels is the value compared against 720.
        int width = context.getResources().getDisplayMetrics().heightPixels;
        String ret = "sw720";
        if (width > 720) {
            // 1080p屏幕设置smallest screen width为1080
            ret = "sw1080";
        }

        return ret;
    }

    /**
     * Returns the ro.media.ability property as SystemProUtils gives it, with no parsing or
     * default.
     */
    private static String getMediaAbility() {
        String value = SystemProUtils.getSystemProperties("ro.media.ability");
        return value;
    }
}
