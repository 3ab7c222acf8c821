/*
 * Static helpers that report facts about the device and app: screen size, package label and
 * version, network state, and values read from system properties or from a content provider under
 * the authority model. Brand, system version and display name are kept in static fields after the
 * first non-null query result, so a null result is queried again on the next call. The low-memory
 * flag is set only by CheckMemory and reads false until that has run.
 */
package tv.fun.funactivity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import tv.fun.funactivity.FunActivity;

public class DeviceUtil {

    public static final String TAG = "DeviceUtil";
    private static String sChannelNumber = null;
    private static boolean isLowMemoryDevice = false;
    private static String sBrand = null;
    private static String sSystemVersion = null;
    private static String sDisplayName = null;

    /**
     * Judges memory by screen size alone: 1920 + 1080 = 3000 is not below 3000, so a full HD
     * screen does not count as low, while 1280 + 720 = 2000 does.
     */
    public static void CheckMemory(Context context) {
        final int width = getScreenWidthPixels(context);
        final int height = getScreenHeightPixels(context);

        isLowMemoryDevice = ((width + height) < 3000);
        Log.v(TAG, "isLowMemoryDevice:" + isLowMemoryDevice);
    }

    public static int getScreenWidthPixels(Context context) {

        DisplayMetrics metric = new DisplayMetrics();
        return context.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）

    }

    public static int getScreenHeightPixels(Context context) {

        DisplayMetrics metric = new DisplayMetrics();
        return context.getResources().getDisplayMetrics().heightPixels; // 屏幕高度（像素）

    }


    /**
     * Resolves this package's label resource to text; returns null when the package lookup or
     * getString throws.
     */
    public static synchronized String getAppName(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Gives an empty string when the version name is missing or empty, and versionUnknown when the
     * lookup throws.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.versionName)) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "versionUnknown";
        }

        return versionName;
    }


    /**
     * Looks up the row whose device model and two screen properties match this device and takes
     * its brand column. With no provider or no matching row it returns null, and the next call
     * queries again.
     */
    public static String getDeviceBrand(Context context) {
        if (sBrand != null) {
            return sBrand;
        }

        String deviceModel = android.os.Build.MODEL;

        String authority = "model";
        Uri uri = Uri.parse("content://" + authority + "/device_info");

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, "device_model= ? and panel_model = ? and panel_class = ? ", new String[]{deviceModel, SystemPropertyUtil.getSystemProperty("ro.product.screen.model"), SystemPropertyUtil.getSystemProperty("ro.product.screen.artmodel")}, null);
        if (cursor == null) {
            return sBrand;
        }

        try {
            if (cursor.moveToFirst()) {
                sBrand = cursor.getString(cursor.getColumnIndex("brand"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return sBrand;
    }


    /**
     * Joins brand and model with an underscore and strips every space, so brand A and model B C
     * give A_BC.
     */
    public static String getModel() {

        String model = Build.BRAND + "_" + Build.MODEL;
        model = model.replaceAll(" ", "");
        return model;
    }

    /**
     * Filters on the device model and getSupperField, the same filter getDisplayName uses, and
     * reads the ui_version column.
     */
    public static String getSystemVersion(Context context) {

        if (sSystemVersion != null) {
            return sSystemVersion;
        }

        String deviceModel = android.os.Build.MODEL;

        String authority = "model";
        Uri uri = Uri.parse("content://" + authority + "/build_info");

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, "device_model=? and supper = ?", new String[]{deviceModel, getSupperField()}, null);
        if (cursor == null) {
            return sSystemVersion;
        }

        try {
            if (cursor.moveToFirst()) {
                sSystemVersion = cursor.getString(cursor.getColumnIndex("ui_version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return sSystemVersion;
    }

    /**
     * Runs the same query as getSystemVersion but keeps display_name in its own cache, so each
     * value makes its own provider query.
     */
    public static String getDisplayName(Context context) {

        if (sDisplayName != null) {
            return sDisplayName;
        }

        String deviceModel = android.os.Build.MODEL;

        String authority = "model";
        Uri uri = Uri.parse("content://" + authority + "/build_info");

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(uri, null, "device_model=? and supper = ?", new String[]{deviceModel, getSupperField()}, null);

        if (cursor == null) {
            return sDisplayName;
        }

        try {
            if (cursor.moveToFirst()) {
                sDisplayName = cursor.getString(cursor.getColumnIndex("display_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        return sDisplayName;
    }

    /**
     * Forms the supper value from the two screen properties joined by a hyphen.
     */
    public static String getSupperField() {

        return SystemPropertyUtil.getSystemProperty("ro.product.screen.model") + "-" + SystemPropertyUtil.getSystemProperty("ro.product.screen.artmodel");
    }

    public static boolean is338() {
        return SystemPropertyUtil.getSystemProperty("persist.sys.chiptype").equals("338");
    }

    public static boolean isLowMemoryDevice() {
        return isLowMemoryDevice;
    }

    public static String getSn() {
        String sn = "";

        return sn;
    }

    public static String getAdvertStatus() {
        return SystemPropertyUtil.getSystemProperty("service.appad.show");
    }


    /**
     * Checks only the Wi-Fi network entry, so a device online through another link still gets
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(TAG, "Get is wifi connect error!");
            return false;
        }

        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            isConnect = true;
        }

        return isConnect;
    }


    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable or no address is
     * reported.
     */
    public static String getWifiMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            Log.e(TAG, "Get wifi mac error!");
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        }

        return null;
    }

    /**
     * Maps the active connected network to 1 for Wi-Fi, 2 for Ethernet and 3 for mobile; no
     * connection or any other type gives -1. FunActivity must already hold a context.
     */
    public static int getNetworkType() {
        int ret = -1;
        NetworkInfo info = DeviceUtil.getNetworkInfo(FunActivity.getInstance().getContext());
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    ret = 3;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    ret = 1;
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    ret = 2;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }


    /**
     * Returns the active network, or null when there is none, the service is missing or the call
     * throws.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo ninfo = connMgr.getActiveNetworkInfo();
                return ninfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
