/*
 * Reads device, display, network and OS facts through the Context returned by
 * AdConfig.getAppContext(), which must be available before most methods run, and returns them as
 * plain strings and numbers. The package info and the Android ID are kept in static fields once a
 * lookup succeeds, and the isYunOs answer is kept after its first call; screen sizes, network
 * state and system properties are read fresh on every call. Platform APIs that are hidden or may
 * be absent are reached by reflection in getSystemProperty, getCloudUuid and one branch of
 * getScreenSizeInches, and failures there fall back to defaults instead of propagating.
 * LayoutUtils builds its scaling from getMaxScreenEdge and getMinScreenEdge.
 */
package com.zalmefen.ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ut.device.UTDevice;
import com.zalmefen.ad.constant.AdConfig;

import java.lang.reflect.Method;

public class DeviceInfo {
    
    /**
     * Filled lazily by getPackageInfo; it stays null while the lookup fails, so the next call
     * tries again.
     */
    private static PackageInfo packageInfo;
    /**
     * Holds the Android ID only after a non-empty value has been read, so an empty result is
     * queried again on the next call.
     */
    private static String cachedAndroidId;

    /**
     * Goes through the lazily stored PackageInfo, so the package manager is asked again only while
     * nothing has been stored.
     */
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }
    
    private static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            PackageManager packageManager = AdConfig.getAppContext().getPackageManager();
            try {
                // Flags 0 requests the basic PackageInfo fields such as versionName, with no extra
                // component lists.
                packageInfo = packageManager.getPackageInfo(AdConfig.getAppContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }
    
    /**
     * Any exception, including a null Context from AdConfig, yields an empty string instead of
     * propagating.
     */
    public static String getPackageName2() {
        String packageName = "";
        try {
            packageName = AdConfig.getAppContext().getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }
    
    private static DisplayMetrics getDisplayMetrics2() {
        return AdConfig.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * From API 17 getRealSize reports the full physical display, from API 13 getSize reports the
     * area available to the app, and older releases read DisplayMetrics; the smaller dimension is
     * returned, so a 1920x1080 panel gives 1080 in either orientation.
     */
    public static int getScreenShortEdge() {
        int result = 0;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AdConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(size);
            result = (size.x > size.y) ? size.y : size.x;
        } else if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(size);
            result = (size.x > size.y) ? size.y : size.x;
        } else {
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            result = (mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels) ? mDisplayMetrics.heightPixels : mDisplayMetrics.widthPixels;
        }
        return result;
    }

    /**
     * Same API-level branches as getScreenShortEdge but keeps the larger dimension, e.g. 1920 for
     * a 1080x1920 portrait panel.
     */
    public static int getScreenLongEdge() {
        int result = 0;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) AdConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealSize(size);
            result = (size.x < size.y) ? size.y : size.x;
        } else if(Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(size);
            result = (size.x < size.y) ? size.y : size.x;
        } else {
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            result = (mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels) ? mDisplayMetrics.heightPixels : mDisplayMetrics.widthPixels;
        }
        return result;
    }

    /**
     * Re-reads both edges on each call, so the result follows the current display rather than a
     * stored value.
     */
    public static int getMinScreenEdge() {
        return (getScreenLongEdge() > getScreenShortEdge()) ? getScreenShortEdge() : getScreenLongEdge();
    }

    /**
     * LayoutUtils.updateMaxSize stores this value as the width of maxSize.
     */
    public static int getMaxScreenEdge() {
        return (getScreenLongEdge() < getScreenShortEdge()) ? getScreenShortEdge() : getScreenLongEdge();
    }

    public static int getDensityDpi() {
        // Density comes from the app Resources, not from the WindowManager display used by the
        // edge methods.
        return getDisplayMetrics2().densityDpi;
    }

    public static int getDensityTimes1000() {
        // Integer math against the 160 dpi baseline: 320 dpi gives 320*1000/160 = 2000, and 240
        // dpi gives 1500.
        return getDensityDpi() * 1000 / 160;
    }
    
    /**
     * Returns the stored value when it is non-empty; otherwise it reads
     * Settings.Secure.ANDROID_ID, stores it only if non-empty, and maps a null or empty result to
     * an empty string.
     */
    public static String getAndroidId() {
        String androidId = cachedAndroidId;
        if (androidId == null || androidId.length() <= 0) {
            androidId = Settings.Secure.getString(AdConfig.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() <= 0) {
                androidId = "";
            } else {
                cachedAndroidId = androidId;
            }
        }
        return androidId;
    }

    public static String getDeviceId() {
        // Delegates to DeviceIdUtil with the app Context; nothing is stored here.
        return DeviceIdUtil.getDeviceId(AdConfig.getAppContext());
    }
    
    /**
     * Asks WifiManager through the application Context for the connection's address; a null or
     * empty address is logged and returned as an empty string, a missing manager or connection
     * info also gives an empty string, and an exception is logged and falls through to the same
     * default.
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) AdConfig.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                    if (macAddress != null && macAddress.length() > 0) {
                        return macAddress;
                    } else {
                        Logger.error("DeviceInfo", "mac adress is null");
                        return "";
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("DeviceInfo", "Could not get mac address" + e.toString());
        }
        return macAddress;
    }
    
    /**
     * Builds a browser-style agent string from the OS release, model and build id, with one of
     * three layouts by SDK level: below 19 it adds the U; and zh-cn; tokens and an older WebKit
     * suffix, 19 to 21 use a newer suffix, and 22 and above put ; wv inside the parentheses, e.g.
     * "Mozilla/5.0 (Linux; Android R; M Build/I; wv) AppleWebKit/...".
     */
    public static String getUserAgent() {
        String userAgent = "";
        try {
            int osVersion = Build.VERSION.SDK_INT;
            StringBuffer sb = new StringBuffer();
            sb.append("Mozilla/5.0");
            sb.append(" (Linux;");
            if (osVersion < 19) {
                sb.append(" U;");
            }
            sb.append(" Android " + Build.VERSION.RELEASE + ";");
            if (osVersion < 19) {
                sb.append(" zh-cn;");
            }
            sb.append(" " + Build.MODEL + " Build" + "/" + Build.ID);
            if (osVersion < 19) {
                sb.append(")");
                sb.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
            } else if (osVersion >= 19 && osVersion <= 21) {
                sb.append(")");
                sb.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            } else {
                sb.append("; wv)");
                sb.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }
    
    /**
     * Computes the diagonal as sqrt((w/xdpi)^2 + (h/ydpi)^2) from the raw pixel size and the
     * physical dpi, then rounds it to one decimal; e.g. 1920x1080 at 440 dpi gives 4.36 and 2.45
     * inches, and sqrt(25.07) rounds to 5.0.
     */
    public static double getScreenSizeInches() {
        double screenInches = 0;
        try {
            Display display = ((WindowManager) AdConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            float x = 0, y = 0;
            int widthPixels;
            int heightPixels;
            if (Build.VERSION.SDK_INT >= 17) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
                // On API 14 to 16 the raw size is read through getRawWidth and getRawHeight,
                // looked up by name; if the lookup fails, the catch returns 0.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                widthPixels = (Integer) mGetRawW.invoke(display);
                heightPixels = (Integer) mGetRawH.invoke(display);
            } else {
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
            // Pixels over dots per inch gives inches for each axis, and xdpi and ydpi are used
            // separately because they can differ.
            x = (widthPixels / dm.xdpi) * (widthPixels / dm.xdpi);
            y = (heightPixels / dm.ydpi) * (heightPixels / dm.ydpi);
            screenInches = Math.sqrt(x + y);
            // roundDouble throws for a NaN or infinite value, e.g. after a zero dpi, and the catch
            // below turns that into 0.
            screenInches = StringUtils.roundDouble(screenInches, 1);
        } catch (Exception e) {
            e.printStackTrace();
            screenInches = 0;
        }
        return screenInches;
    }
    
    public static String getOsName() {
        // Picks one of two fixed names from isYunOs, which stores its answer after the first call.
        return isYunOs() ? "YunOS" : "Android";
    }
    
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public static String getBrand() {
        return Build.BRAND;
    }
    
    public static String getModel() {
        return Build.MODEL;
    }
    
    /**
     * An empty or null operator name, or an exception (which is logged), gives an empty string.
     */
    public static String getSimOperatorName2() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AdConfig.getAppContext().getApplicationContext().
                    getSystemService(Context.TELEPHONY_SERVICE);
            String simOperatorName = telephonyManager.getSimOperatorName();
            if (!TextUtils.isEmpty(simOperatorName)) {
                return simOperatorName;
            }
        } catch (Exception e) {
            Logger.error("DeviceInfo", e.toString());
        }
        return "";
    }

    /**
     * Maps the active network to a code: 1000 for Wi-Fi, the NetworkInfo subtype for mobile, and
     * 16 for Ethernet. The result is 0 when no network is active or available, or when its type is
     * none of these.
     */
    public static int getNetworkType() {
        int networkType = 0;
        NetworkInfo networkInfo = getActiveNetworkInfo(AdConfig.getAppContext());
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1000;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = networkInfo.getSubtype();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = 16;
            }
        }
        return networkType;
    }
    
    /**
     * The ConnectivityManager is used without a null check, and the returned NetworkInfo is null
     * when no network is active, which getNetworkType checks.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
    
    public static String getUtdid() {
        return UTDevice.getUtdid(AdConfig.getAppContext());
    }

    /**
     * Loads a class by name and calls its static no-argument getCloudUUID; a missing class or
     * method, an empty result, or the text false in any letter case all return the fixed fallback
     * string.
     */
    public static String getCloudUuid() {
        String tvimei = "unknow_tv_imei";
        try {
            Class<?> clazz = Class.forName("com.yunos.tvtaobao.uuid.CloudUUID");
            Method method = clazz.getMethod("getCloudUUID", new Class[0]);
            tvimei = (String) method.invoke(null);
            if (TextUtils.isEmpty(tvimei) || "false".equalsIgnoreCase(tvimei)) {
                tvimei = "unknow_tv_imei";
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvimei = "unknow_tv_imei";
        }
        return tvimei;
    }

    /**
     * Starts from 3. A model with the first prefix gives 1, and the second prefix, matched
     * ignoring case, keeps 3 without further checks. Otherwise a product-model property equal to
     * alliance gives 2, a false isYunOs gives 0, and anything else stays 3.
     */
    public static int getDeviceType() {
        String model = getModel();
        
        int type = 3;
        if (model != null && model.startsWith("MagicBox")) {
            type = 1;
        } else if (model != null && model.toLowerCase().startsWith("alifun")) {
            type = 3;
        } else {
            String goboxFlag = getSystemProperty("ro.yunos.product.model", "null");
            if ("alliance".equals(goboxFlag)) {
                type = 2;
            } else if (!isYunOs()) {
                type = 0;
            }
        }
        return type;
    }

    /**
     * Three-state store for isYunOs: -1 means not yet computed, 0 false, 1 true.
     */
    private static int yunosFlag = -1;

    /**
     * A persist flag of 1 decides true at once. Otherwise three product properties are tried in
     * turn, each defaulting to the literal text null, and the first one holding anything else
     * makes the answer true. The answer is stored, so property changes after the first call are
     * not seen.
     */
    public static boolean isYunOs() {
        if (yunosFlag == -1) {
            String flag = getSystemProperty("persist.sys.yunosflag", "0");
            if ("1".equals(flag)) {
                yunosFlag = 1;
            } else {
                flag = getSystemProperty("ro.yunos.product.model", "null");
                if ("null".equals(flag)) {
                    flag = getSystemProperty("ro.yunos.product.chip", "null");
                }
                if ("null".equals(flag)) {
                    flag = getSystemProperty("ro.yunos.version.release", "null");
                }
                if ("null".equals(flag)) {
                    yunosFlag = 0;
                } else {
                    yunosFlag = 1;
                }
            }
        }
        return yunosFlag == 1;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) by reflection, since it is
     * not in the public SDK; any failure, such as the class or method being missing, returns
     * defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", new Class<?>[] { String.class, String.class });
            value = (String) method.invoke(null, new Object[] { key, defaultValue });
        } catch (Exception e) {
            value = defaultValue;
        }
        return value;
    }
    
    /**
     * Scans the entries of getAllNetworkInfo and returns true at the first CONNECTED one; a null
     * manager or array, or no connected entry, gives false. Unlike getNetworkType, it does not
     * depend on which network is the active one.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AdConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networkinfos = cm.getAllNetworkInfo();
            if (networkinfos != null) {
                for (int i = 0; i < networkinfos.length; i++) {
                    if (networkinfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
}
