/*
 * Turns native crash dump files into named log files and records that a crash happened. handleLog
 * lists the ".dmp" files in the log folder on external storage and builds a new name for each
 * through logFileName, from the version name, a device address and a timestamp. It then renames
 * the dump, or deletes it if that name is taken, and sets a flag in shared preferences. The
 * address comes from Wi-Fi, else from a preference cache, else from a hashed timestamp, and
 * mMacAddress keeps the last address found as a fallback for later calls.
 */
package com.milavia.player.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NativeCrashHandler {
    public final static String CRASH_TYPE = "crash_aphone_";
    private static final String MAK_KEK = "mac_key";
    private static final String MAK_VALUE = "mac_value";
    public static final String TAG = "NativeCrashHandler";
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_PATH + "/obrilor";
    private final String LOG_SDCARD_PATH = SAVE_FILE_PATH_DIRECTORY + "/log";
    public static final String UNKNOWN_VERSION = "versionUnknown";
    /**
     * Last address found by getMacAddress; stays null until a call succeeds and is the fallback
     * when every other source fails.
     */
    private String mMacAddress;
    private Context mContext;

    public NativeCrashHandler(Context context) {
        this.mContext = context;
    }

    /**
     * Returns -1 only when listing the folder gave null; an empty list still returns 0 and still
     * sets the "error" flag.
     */
    public int handleLog() {
        int result = 0;

        LogHelper.e(TAG, "native crash !");
        String[] fileNames = searchForDumpFiles();
        int length = fileNames == null ? 0 : fileNames.length;
        for (int i = 0; i < length; i++) {
            LogHelper.e(TAG, "path" + fileNames[i]);
        }

        if (fileNames == null) {
            result = -1;
        } else {
            int i = 0;
            // The index i rises once per dump, so dumps handled in the same second still get
            // distinct names, e.g. "..._0.log" and "..._1.log".
            for (String fileName : fileNames) {
                String newFileName = logFileName(CRASH_TYPE, i);
                File newFile = new File(LOG_SDCARD_PATH + "/" + newFileName);
                i++;
                if (!newFile.exists()) {
                    File oldFile = new File(LOG_SDCARD_PATH + "/" + fileName);
                    LogHelper.e(TAG, "newfile :" + newFile.getPath() + "oldfile :" + oldFile.getPath());
                    oldFile.renameTo(newFile);
                } else {
                    File deleteFile = new File(LOG_SDCARD_PATH + "/" + fileName);
                    LogHelper.e(TAG, "delete old dmp file :" + fileName);
                    if (deleteFile.isFile()) {
                        deleteFile.delete();
                    }
                }
            }
            // The flag is written with commit, which finishes the write before handleLog returns.
            SharedPreferences mySharedPreferences = mContext.getSharedPreferences("reported_error", Context.MODE_PRIVATE);
            LogHelper.e(TAG, "flag==" + mySharedPreferences.getBoolean("error", false));
            LogHelper.e(TAG, "fileName==" + fileNames);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putBoolean("error", true);
            editor.commit();
            LogHelper.e(TAG, "ok==");
        }

        return result;
    }

    /**
     * Builds type + version + "_" + address + "_" + yyyyMMddHHmmss + "_" + index + ".log".
     * CRASH_TYPE already ends in "_", so the version follows it directly. A null address appears
     * in the name as "null".
     */
    public String logFileName(String type, int statsFlag) {
        String macAddress = getMacAddress(mContext);
        if (macAddress != null) {
            macAddress = macAddress.replace(":", "");
        }

        String dateTime = getDateByType(type);
        LogHelper.e(TAG, "适用于崩溃日志的日期-----------" + dateTime);

        String fileName = type + getAppVersionName(mContext) + "_" + macAddress + "_" + dateTime + "_" + statsFlag
                + ".log";
        return fileName;
    }

    /**
     * Reads the version from the handler's own mContext, not from the argument, and returns
     * UNKNOWN_VERSION when the lookup throws or the name is empty.
     */
    public String getAppVersionName(Context context) {
        String versionName = UNKNOWN_VERSION;
        try {
            PackageInfo info =
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (null != info && !TextUtils.isEmpty(info.versionName)) {
                versionName = info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void setCacheMacAddress(Context context, String mac) {
        if (context == null || TextUtils.isEmpty(mac)) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(MAK_KEK, Context.MODE_PRIVATE).edit();
        editor.putString(MAK_VALUE, mac);
        editor.commit();
    }

    private String getCacheMacAddress(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(MAK_KEK,
                    Context.MODE_PRIVATE);
            String mac = preferences.getString(MAK_VALUE, null);
            return mac;
        }
        return null;
    }

    /**
     * Order of sources: the Wi-Fi address, which is cached; else the cached value; else a
     * generated one, which is cached. A failure at any step returns mMacAddress from an earlier
     * call, which may be null.
     */
    public String getMacAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
                setCacheMacAddress(context, wifiInfo.getMacAddress());
                macAddress = wifiInfo.getMacAddress();
                mMacAddress = macAddress;
            } else {
                macAddress = getCacheMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    mMacAddress = macAddress;
                } else {
                    // 无可用地址时生成伪地址并缓存
                    macAddress = substringAndAddPrefix(
                            getMD5Str(String.valueOf(System.currentTimeMillis())), 10, "AF");
                    if (!TextUtils.isEmpty(macAddress)) {
                        setCacheMacAddress(context, macAddress);
                    } else {
                        macAddress = mMacAddress;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            macAddress = mMacAddress;
        }
        return macAddress;
    }

    /**
     * MD5摘要，取中间16位并转为大写
     */
    public String getMD5Str(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            LogHelper.e(TAG, e.toString());
            return null;
        } catch (UnsupportedEncodingException e) {
            LogHelper.e(TAG, e.toString());
            return null;
        }
        // Each byte is padded to two hex digits, so the 16-byte digest always gives 32 characters
        // and indices 8 to 24 always cover bytes 4 to 11.
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.substring(8, 24).toString().toUpperCase();
    }

    /**
     * Keeps characters until their summed byte length, in the platform default charset, reaches
     * count. The prefix is added only when the sum lands on count or one past it. With 16 hex
     * characters and count 10, it keeps 10 characters, the sum is 10, and it returns prefix +
     * those 10. A 5-character text returns 5 characters with no prefix. Null returns "".
     */
    public String substringAndAddPrefix(String text, int count, String prefix) {
        if (null == text) {
            return "";
        }

        int realCount = 0;// 真实长度
        String rsString = "";// 真实字符串
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (count <= realCount) {
                break;
            }
            realCount += String.valueOf(chars[i]).getBytes().length;
            rsString += chars[i];
        }
        if (count == realCount || count == realCount - 1) {
            rsString = prefix + rsString;
        }

        return rsString;
    }

    /**
     * The type argument is not used. Any failure, or output that is not all digits, gives the
     * fixed fallback string.
     */
    private String getDateByType(String type) {
        String dateTime = "20130731000000";
        try {
            dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            if (!isStartWithNum(dateTime)) {
                dateTime = "20130731000000";
            }
        } catch (Exception e) {
            dateTime = "20130731000000";
            e.printStackTrace();
        }

        return dateTime;
    }

    private static boolean isStartWithNum(String text) {
        boolean bo = false;
        try {
            // This tests the whole string, not only its start. By default \d matches only ASCII
            // digits, so a formatted date with any other character fails.
            bo = text.matches("\\d*");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bo;
    }

    private String[] searchForDumpFiles() {
        String[] fileNames = {};
        if (LOG_SDCARD_PATH != null) {
            File dir = new File(LOG_SDCARD_PATH + "/");
            // mkdir returns false when the folder already exists, so the check below also tests
            // exists() before giving up with an empty array.
            boolean successCreated = dir.mkdir();
            LogHelper.e(TAG, "created  " + successCreated);

            if (!successCreated && !dir.exists()) {
                return fileNames;
            }

            // File.list returns null when the folder cannot be read, which is the case handleLog
            // reports as -1.
            fileNames = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".dmp");
                }
            });
        } else {
            LogHelper.e(TAG, "Can't search for exception as file path is null.");
        }
        return fileNames;
    }
}
