/*
 * Static helpers for the upgrade flow: network state queries, file existence, rename and delete,
 * MD5 checks of downloaded files, dotted version comparison, package version lookup, reading the
 * eth0 MAC address, free and total storage size, cache directory selection and running a command.
 * Most helpers catch exceptions and return a fallback such as null, -1, false, 0 or an empty
 * string instead of throwing. getAvailableSize and getTotalSize do not catch, and compareVersion
 * throws on non-numeric fields.
 */
package tv.fun.appupgrade.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 常用工具类
 */
public class SystemUtils {

    /**
     * Returns null when there is no connectivity service, no active network, or the lookup throws.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the ConnectivityManager type constant of a connected network, or -1 when none is
     * connected.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info != null && info.isConnected()) {
            return info.getType();
        }

        return -1;
    }

    /**
     * Tests isAvailable, not isConnected as getNetworkType does, so it can return true for a
     * network that is not yet connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return (info != null) && info.isAvailable();
    }

    public static boolean fileExists(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 重命名文件
     *
     * @param originFilePath 原文件
     * @param newFilePath    新名字
     * @return true if operate success, false if operate failed.
     */
    public static boolean renameFile(String originFilePath, String newFilePath) {
        // An empty origin path returns false without touching the filesystem. A null new path
        // throws inside the try and also ends in false.
        try {
            if (!TextUtils.isEmpty(originFilePath)) {
                File originFile = new File(originFilePath);
                File newFile = new File(newFilePath);
                return originFile.renameTo(newFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The result of delete is not checked, so a file that could not be removed goes unnoticed.
     */
    public static void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e("Utils", "deleteFile path null!");
        } else {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty expected md5 passes the check and returns true. An empty path, a missing file, a
     * hash mismatch or a read error returns false. The comparison ignores case, so an upper-case
     * server hash matches a lower-case file hash.
     */
    public static boolean checkMd5(String md5, String filePath) {
        boolean checkResult = true;

        Log.d("Utils", "checkMD5 md5=" + md5);
        if (TextUtils.isEmpty(md5)) {
            Log.e("Utils", "checkMD5 server md5 invalid!!!");
        } else if (TextUtils.isEmpty(filePath)) {
            Log.e("Utils", "checkMD5 path invalid!!!");
            checkResult = false;
        } else {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    checkResult = false;
                } else {
                    String fileMd5 = Md5Utils.getFileMd5(file);
                    Log.d("Utils", "checkMD5 fileMd5=" + fileMd5);
                    if (!md5.equalsIgnoreCase(fileMd5)) {
                        checkResult = false;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                checkResult = false;
            }
        }

        return checkResult;
    }

    /**
     * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
     *
     * @param version1 const String
     * @param version2 const String
     * @return int 1:version1 > version2; -1:version1 < version2; 0:version1 = version2
     */
    public static int compareVersion(String version1, String version2) {
        // Empty input is handled before parsing. An empty version1 returns -1 even when version2
        // is empty too.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        // Everything from the first underscore is dropped, so "5.1.7_beta" compares as "5.1.7".
        if (version1.contains("_")) {
            version1 = version1.substring(0, version1.indexOf("_"));
        }
        if (version2.contains("_")) {
            version2 = version2.substring(0, version2.indexOf("_"));
        }
        String[] versionArray1 = version1.split("\\.");
        String[] versionArray2 = version2.split("\\.");
        int index = 0;
        // 逐位比较共同长度内的版本号字段
        for (; index < versionArray1.length && index < versionArray2.length; index++) {
            // A non-numeric field such as "5.a" throws NumberFormatException to the caller.
            int value1 = Integer.valueOf(versionArray1[index]);
            int value2 = Integer.valueOf(versionArray2[index]);
            if (value1 > value2) {
                return 1;
            }
            if (value1 < value2) {
                return -1;
            }
        }
        // Both arrays were used up with equal fields, so the versions are equal.
        if (index == versionArray1.length && index == versionArray2.length) {
            return 0;
        }
        // 前面各位都相等时，字段多的版本较大
        return versionArray1.length > versionArray2.length ? 1 : -1;
    }

    /**
     * Returns an empty string when the package has no version name, and "versionUnknown" when the
     * lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null && !TextUtils.isEmpty(pkgInfo.versionName)) {
                version = pkgInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = "versionUnknown";
        }
        return version;
    }

    /**
     * Returns 0 when the lookup fails or the version code is not positive, so callers comparing
     * against a stored code see the lowest value.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo != null && pkgInfo.versionCode > 0) {
                version = pkgInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Reads the eth0 address file in 24-char chunks until read returns -1, then trims the trailing
     * newline. Returns an empty string if the file cannot be read.
     */
    public static String getMacAddress() {
        StringBuilder sb = new StringBuilder(12);
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/sys/class/net/eth0/address"));
            char[] buf = new char[24];
            int read = 0;
            while ((read = in.read(buf)) > 0) {
                sb.append(buf, 0, read);
            }
        } catch (Exception e) {
            Log.e("Utils", "Couldn't read mac address", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString().trim();
    }

    /**
     * Uses the long getters from API 18 (JELLY_BEAN_MR2) and the int getters before that. The
     * product is taken in long, so 4096-byte blocks × 1,000,000 blocks gives 4,096,000,000 bytes
     * without overflow. A bad path makes StatFs throw to the caller.
     */
    public static long getAvailableSize(String savePath) {
        StatFs sf = new StatFs(savePath);
        long blockSize = 0;
        long blockCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getAvailableBlocksLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getAvailableBlocks();
        }

        return blockCount * blockSize;
    }

    public static long getTotalSize(String savePath) {
        StatFs sf = new StatFs(savePath);
        long blockSize = 0;
        long blockCount = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
        } else {
            blockSize = sf.getBlockSize();
            blockCount = sf.getBlockCount();
        }

        return blockCount * blockSize;
    }

    /**
     * Tries the external cache when storage is mounted and write permission is granted, then the
     * internal cache, then a fixed path built from the package name. The result is therefore never
     * null.
     */
    public static File getCacheDir(Context ctx) {
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (Exception e) {
            // 无法获取外部存储状态时按未挂载处理
            externalStorageState = "";
        }
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState) && hasExternalStoragePermission(ctx)) {
            appCacheDir = ctx.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = ctx.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + ctx.getPackageName() + "/cache/";
            Log.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    private static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs the command directly, not through a shell, and collects standard output line by line,
     * each ending in "\n". Standard error is not read. On failure it returns whatever was read up
     * to that point.
     */
    public static String execCommand(String command) {
        StringBuilder resultBuilder = new StringBuilder();
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                resultBuilder.append(line).append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            destroyProcess(process);
        }
        return resultBuilder.toString();
    }

    /**
     * 进程仍在运行时将其销毁
     *
     * @param process 进程
     */
    private static void destroyProcess(Process process) {
        // exitValue throws IllegalThreadStateException while the process is still running. That
        // exception is the signal to destroy it, and an already exited process is left alone.
        if (process != null) {
            try {
                process.exitValue();
            } catch (IllegalThreadStateException e) {
                try {
                    process.destroy();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

}
