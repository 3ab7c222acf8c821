/*
 * Gathers stateless helpers for display size, installed-package checks, text from assets and raw
 * resources, cache and version lookups, random numbers, URL encoding and date parsing. Each method
 * catches its own exceptions and returns a fallback value instead, so callers check for empty
 * strings or zero rather than catching anything. Only the platform check keeps state, caching its
 * answer in two static flags after the first call.
 */
package tv.fun.funactivity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Random;

public class Utils {

    /**
     * Becomes true after the first platform check; from then on sIsFuntv is returned as is.
     */
    private static boolean sFuntvChecked;

    private static boolean sIsFuntv;

    /**
     * 获取屏幕宽度（px）
     *
     * @param context 上下文
     */
    public static int getScreenWidthPixels(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度（px）
     *
     * @param context 上下文
     */
    public static int getScreenHeightPixels(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns true as soon as any listed package is found, and false for a null or empty list.
     */
    public static boolean checkPackageListInstalled(Context context,
            String[] packageList) {
        boolean isInstalled = false;
        if (packageList != null && packageList.length > 0) {
            for (String packageName : packageList) {
                if (checkPackageInstalled(context, packageName)) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * 检测包是否已安装
     *
     * @param context     上下文
     */
    private static boolean checkPackageInstalled(Context context,
            String packageName) {
        boolean installedStatu = false;

        // Null or empty names count as not installed, without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return installedStatu;
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were removed with their data kept,
            // so such packages count as installed.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installedStatu = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // 其他异常时仍视为已安装
            installedStatu = true;
        }
        return installedStatu;
    }

    /**
     * 是否为目标电视平台（检测平台系统应用是否已安装）
     */
    public static boolean isFunTVPlatform(Context context) {

        // Checked only once per process; the result stays fixed even if the three packages are
        // installed or removed later.
        if (!sFuntvChecked) {
            sIsFuntv = checkPackageListInstalled(
                    context,
                    new String[] { "tv.fun.settings", "com.lanvezo.ott",
                            "tv.fun.children" });
            sFuntvChecked = true;
        }
        return sIsFuntv;
    }

    public static String getFromAssets(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(context
                    .getResources().getAssets().open(fileName));
            BufferedReader br = new BufferedReader(inputStreamReader);
            String line;
            // Lines are joined without separators, so a multi-line asset comes back as one line;
            // on failure, whatever was read so far is returned.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getFromRaw(Context context, int id) {
        StringBuffer result = new StringBuffer();
        try {
            InputStream inputStream = context.getResources().openRawResource(id);

            InputStreamReader inputReader = new InputStreamReader(inputStream);

            BufferedReader bufReader = new BufferedReader(inputReader);

            String line = "";

            while ((line = bufReader.readLine()) != null) {
                // Unlike getFromAssets, each line keeps a trailing newline, and any failure
                // returns an empty string rather than partial text.
                result.append(line).append("\n");
            }

        } catch (Exception e) {

            e.printStackTrace();
            return "";
        }

        return result.toString();
    }

    /**
     * 获取图片缓存目录，外部存储已挂载时优先使用外部缓存目录
     */
    public static File getDiskCacheDir(Context context) {
        File cacheDir;
        // Falls back to the internal cache when external storage is not mounted; the images
        // subdirectory is only named here, not created.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, "images");
    }

    /**
     * 获取已安装app的版本名
     */
    public static String getAppVersionName(Context context, String packageName) {
        // Stays empty when the package has no version name; a lookup failure, such as the package
        // not being installed, yields "versionUnknown".
        String version = "";
        try {
            PackageInfo pi;
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                version = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = "versionUnknown";
        }
        return version;
    }

    public static int getNum(int sNum, int eNum) {
        int num = 0;
        // The result lies in [sNum, eNum): getNum(3, 7) gives nextInt(4) + 3, so 3 to 6. If eNum
        // is not greater than sNum the answer is 0.
        if (eNum > sNum) {
            Random random = new Random();

            num = random.nextInt(eNum - sNum) + sNum;
        }

        return num;
    }

    public static String getUTF8EncodeString(String originalString) {
        String encodedString = "";
        try {
            // Null or empty input returns an empty string; URLEncoder turns spaces into '+', so "a
            // b" becomes "a+b".
            if (!TextUtils.isEmpty(originalString)) {
                encodedString = URLEncoder.encode(originalString, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedString;
    }

    public static long DateStringToLong(String date_str) {
        long times = 0;
        if (date_str != null) {
            // "HH" is the 24-hour field, so hours 00-23 are read directly and no AM/PM marker is
            // expected.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The result is whole seconds since the epoch, read in the device's default time
                // zone; null or unparsable input leaves it at 0.
                times = sdf.parse(date_str).getTime() / 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return times;

    }

}
