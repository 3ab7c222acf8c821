package tv.fun.flashcards.funactivity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import tv.fun.flashcards.funactivity.FunActivity;

public class DeviceUtil {
    public static final String TAG = "DeviceUtil";
    private static String sChannelNumber = null;
    /**
     * Holds the result of CheckMemory; it stays false if that method is never called.
     */
    private static boolean isLowMemoryDevice = false;
    private static String sBrand = null;
    private static String sSystemVersion = null;
    private static String sDisplayName = null;

    public static void CheckMemory(Context context) {
        // Example: 1280 + 720 = 2000 is below 3000, so the flag is true; 1920 + 1080 = 3000 is not
        // below it, so the flag is false.
        isLowMemoryDevice = ((getScreenWidthPixels(context) + getScreenHeightPixels(context)) < 3000);
        Log.v(TAG, "isLowMemoryDevice:" + isLowMemoryDevice);
    }

    /**
     * 手机的屏幕宽度
     */
    public static int getScreenWidthPixels(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width;
    }

    /**
     * 手机的屏幕高度
     */
    public static int getScreenHeightPixels(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = activity.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        return height;
    }

    /**
     * Resolves the label resource id from the package info; if the lookup fails, the exception is
     * caught and null is returned.
     */
    public static synchronized String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            int app_name_resId = pi.applicationInfo.labelRes;
            Resources resources = context.getResources();
            appName = resources.getString(app_name_resId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;

    }

    /**
     * get the app version name
     */
    public static String getAppVersionName(Context context) {
        // Returns an empty string when the version name is empty, and "versionUnknown" when the
        // package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "versionUnknown";
        }
        return versionName;
    }

    /**
     * A cached brand is returned without a query. If the cursor is null or has no row, sBrand
     * stays null and the next call queries again.
     */
    public static String getDeviceBrand(Context context) {
        if (sBrand != null) {
            return sBrand;
        }

        String model = Build.MODEL;
        String authority = "model";

        String path = "device_info";

        Uri uri = Uri.parse("content://" + authority + "/" + path);
        // The row is chosen by device model plus the two screen model properties that
        // getSupperField also reads.
        Cursor cursor = context.getContentResolver().query(uri, null, "device_model= ? and panel_model = ? and panel_class = ? ",
                new String[]{model,
                        SystemPropertyUtil.getSystemProperty("ro.product.screen.model"),
                        SystemPropertyUtil.getSystemProperty("ro.product.screen.artmodel")}, null);
        if (null == cursor) {
            return sBrand;
        }
        try {
            if (cursor.moveToFirst()) {
                sBrand = cursor.getString(cursor.getColumnIndex("brand"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sBrand;
    }

    public static String getModel() {
        // Spaces are removed after joining: brand "ABC" and model "X 1" give "ABC_X1".
        String model = Build.BRAND + "_" + Build.MODEL;
        return model.replaceAll(" ", "");
    }

    /**
     * Reads ui_version from the build_info path and caches it only once a row is found, as
     * getDeviceBrand does.
     */
    public static String getSystemVersion(Context context) {
        if (sSystemVersion != null) {
            return sSystemVersion;
        }

        String model = Build.MODEL;
        String authority = "model";

        String path = "build_info";

        Uri uri = Uri.parse("content://" + authority + "/" + path);
        Cursor cursor = context.getContentResolver().query(uri, null, "device_model=? and supper = ?",
            new String[]{model, getSupperField()}, null);
        if (null == cursor) {
            return sSystemVersion;
        }
        try {
            if (cursor.moveToFirst()) {
                sSystemVersion = cursor.getString(cursor.getColumnIndex("ui_version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sSystemVersion;
    }

    /**
     * Uses the same build_info query as getSystemVersion but reads display_name and caches it in
     * its own field.
     */
    public static String getDisplayName(Context context) {
        if (sDisplayName != null) {
            return sDisplayName;
        }

        String model = Build.MODEL;
        String authority = "model";

        String path = "build_info";

        Uri uri = Uri.parse("content://" + authority + "/" + path);
        Cursor cursor = context.getContentResolver().query(uri, null, "device_model=? and supper = ?",
            new String[]{model, getSupperField()}, null);

        if (null == cursor) {
            return sDisplayName;
        }

        try {
            if (cursor.moveToFirst()) {
                sDisplayName = cursor.getString(cursor.getColumnIndex("display_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sDisplayName;
    }

    /**
     * Joins the two screen properties with a dash, so "P1" and "A2" give "P1-A2"; this is the
     * value matched against the supper column.
     */
    public static String getSupperField() {
        return SystemPropertyUtil.getSystemProperty("ro.product.screen.model") + "-" + SystemPropertyUtil.getSystemProperty("ro.product.screen.artmodel");
    }


    /**
     * True only when the chip type property equals the string "338" exactly.
     */
    public static boolean is338() {
        return SystemPropertyUtil.getSystemProperty("persist.sys.chiptype").equals("338");
    }

    public static boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    /**
     * get sn
     */
    public static String getSn() {
        // Always returns an empty string.
        return "";
    }

    /**
     * get广告位
     */
    public static String getAdvertStatus() {
        // Returns the property value unchanged.
        return SystemPropertyUtil.getSystemProperty("service.appad.show");
    }

    public static boolean isWifiConnected(Context context) {
        // Returns false when the connectivity service is unavailable or when there is no connected
        // Wi-Fi network.
        boolean isWifiConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager == null) {
            Log.e(TAG, "Get is wifi connect error!");
        } else {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifiConnect = networkInfo != null && networkInfo.isConnected();
        }
        return isWifiConnect;
    }

    public static String getWifiMac(Context context) {
        // Returns null when the Wi-Fi service or its connection info is unavailable.
        String macAddress = null;
        WifiManager wm = (WifiManager) (context.getSystemService(Context.WIFI_SERVICE));
        if (wm == null) {
            Log.e(TAG, "Get wifi mac error!");
        } else {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                macAddress = wifiInfo.getMacAddress();
            }
        }
        return macAddress;
    }

    /**
     * Get Network Type: 1 wifi, 2 ethernet, 3 mobile, -1 otherwise
     */
    public static int getNetworkType() {
        // Starts at -1, so a missing, disconnected or unlisted network type returns -1.
        int networkType = -1;
        NetworkInfo networkInfo = DeviceUtil.getNetworkInfo(FunActivity.getInstance().getContext());
        if (networkInfo != null && networkInfo.isConnected()) {

            int type = networkInfo.getType();

            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = 1;
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    networkType = 3;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    networkType = 2;
                    break;
                default:
                    break;
            }
        }
        return networkType;
    }

    /**
     * Returns the active network, or null when the connectivity service is missing or the call
     * throws.
     */
    public static NetworkInfo getNetworkInfo(Context applicationContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
