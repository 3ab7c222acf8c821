/*
 * Reports the device's RAM and storage sizes. Total RAM comes from ActivityManager on API levels
 * above 15, or from parsing /proc/meminfo on older ones. Storage figures come from StatFs on the
 * external storage directory and on the data directory. RAM in gigabytes is cached in memsize by
 * whichever memory-mode check runs first, so both checks classify against the same figure. Each
 * method catches its own failures and returns 0 or false rather than throwing.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 硬件信息工具类
 */
public class HardwardInfoUtil {
    private static final String TAG = HardwardInfoUtil.class.getSimpleName();

    /**
     * Cached RAM size in gigabytes. The value -1 means it has not been measured yet; both
     * memory-mode methods fill it on first use and reuse it afterwards.
     */
    static float memsize = -1;
    private static boolean isLowMemory = false;
    private static float lowMemLimit = 0;
    
    /**
     * 获取全部物理内存
     * 
     * @return 全部内存（KiB）
     */
    public static double getTotalMemoryFromFile() {
        // Returns the MemTotal value in KiB, or 0 if the file cannot be read or the line cannot be
        // parsed.
        FileReader fr = null;
        BufferedReader br = null;
        double totalMemSize = 0;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Lowercasing lets the match find "MemTotal" and cut at "kB" whatever their case.
                // For example, "MemTotal:  2048000 kB" becomes "memtotal:  2048000 kb", which
                // yields 2048000.0.
                line = line.trim().toLowerCase();
                if (line.contains("memtotal")) {
                    String memTotalString = line.substring(line.indexOf(":") + 1,
                            line.indexOf("kb")).trim();
                    totalMemSize = Double.valueOf(memTotalString);
                    // Only the first matching line is used; the rest of the file is skipped.
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return totalMemSize;
    }

    /**
     * 大内存模式
     * 
     * @param context
     * @return true 大内存 false 小内存
     */
    public static boolean LargerMemoryMode(Context context) {
        // The first call measures and caches the size, and later calls skip the system query.
        if (memsize == -1) {
            memsize = getMemeorySize(context);
            if (ShuttleLog.isPrintD()) {
                PLg.i("memory", "LargerMemoryMode size = "+memsize);
            }
        }
        // The 1.4 GB cutoff leaves a gap with smallMemoryMode's 0.7 GB cutoff. A 1.0 GB device is
        // in neither mode, so the two methods are not opposites.
        return memsize >= 1.4F;
    }

    /**
     * 小内存模式
     * 
     * @param context
     * @return true 小内存 false 大内存
     */
    public static boolean smallMemoryMode(Context context) {
        if (memsize == -1) {
            memsize = getMemeorySize(context);
            if (ShuttleLog.isPrintD()) {
                PLg.i("memory", "smallMemoryMode size = "+memsize);
            }
        }
        // Sizes up to and including 0.7 GB count as small.
        return memsize <= 0.7F;
    }

    /**
     * 获取内存大小
     * 
     * @param context
     * @return 物理内存大小 单位为（G）
     */
    public static float getMemeorySize(Context context) {
        float size = 0;
        // MemoryInfo.totalMem exists only from API 16, so older systems fall back to reading
        // /proc/meminfo.
        if (Build.VERSION.SDK_INT > 15) {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // Converts bytes to GiB; for example, 2147483648 bytes gives 2.0.
            float gb = mi.totalMem / ((float) 1024 * 1024 * 1024);
            size = gb;
        } else {
            size = getTotalRAM();
        }
        return size;
    }

    /**
     * 获取物理内存大小
     * 
     * @return 单位为G
     */
    private static float getTotalRAM() {
        // Stays 0 if reading or parsing fails.
        float size = 0;
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String line = "";
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line of the file is read, which is taken to hold the total memory.
            line = reader.readLine();
            Matcher matcher = Pattern.compile("(\\d+)").matcher(line);
            String memsize = "";
            // Keeps the last run of digits on the line. For "MemTotal: 2048000 kB" that is
            // "2048000".
            while (matcher.find()) {
                memsize = matcher.group(1);
            }
            // If the line held no digits, memsize is empty and parseDouble throws. The catch below
            // then leaves size at 0.
            double temp = Double.parseDouble(memsize);// /proc/meminfo 以KB为单位
            float mbSize = (float) (temp / 1024);// 转为M
            // KiB divided by 1024*1024 gives GiB; for example, 2048000 gives about 1.95.
            size = (float) (temp / (1024 * 1024));// 转为G
            float tbSize = (float) (temp / (1024 * 1024 * 1024));// 转为T
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Throwable e) {
            }
        }
        return size;
    }

    /**
     * 获取外部存储可用空间
     */
    public static float getAvailaleExternalStorageSize() {
        // Returns free space in GiB on the external storage directory, or 0 on any failure.
        float ret = 0.0f;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // The product of block size and block count is computed as a long before the float
            // division. For example, 4096-byte blocks × 262144 blocks = 1073741824 bytes, which is
            // 1.0.
            ret = blockSize * availableBlocks / ((float) 1024 * 1024 * 1024);
        } catch (Exception e) {
            // Logging happens only when ShuttleLog allows error output; otherwise the failure is
            // silent and 0 is returned.
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailaleExternalStorageSize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailaleExternalStorageSize Error", e);
            }
        }
        return ret;
    }

    /**
     * 获取外部存储空间
     */
    public static float getAllExternalStorageSize() {
        float ret = 0.0f;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            // Despite its name, this variable holds the total block count, so the result is the
            // whole volume size rather than the free space.
            long availableBlocks = statFs.getBlockCount();
            ret = blockSize * availableBlocks / ((float) 1024 * 1024 * 1024);
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAllExternalStorageSize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAllExternalStorageSize Error", e);
            }
        }
        return ret;
    }

    /**
     * 外部存储空间是否可用
     */
    public static boolean externalMemoryAvailable() {
        boolean state = false;
        try {
            // Only the MEDIA_MOUNTED state counts as available; any other state, or a thrown
            // error, gives false.
            state = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 获取当前可用内部存储空间
     */
    public static float getAvailableInternalMemorySize() {
        float ret = 0f;
        try {
            // The data directory is measured here, in place of external storage.
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            ret = availableBlocks * blockSize / ((float) 1024 * 1024 * 1024);
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailableInternalMemorySize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getAvailableInternalMemorySize Error", e);
            }
        }
        return ret;
    }

    /**
     * 获取内部存储空间大小
     */
    public static float getTotalInternalMemorySize() {
        float ret = 0f;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getBlockCount();
            // The total block count times the block size, converted to GiB.
            ret = availableBlocks * blockSize / ((float) 1024 * 1024 * 1024);
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getTotalInternalMemorySize Exception", e);
            }
        } catch (Error e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getTotalInternalMemorySize Error", e);
            }
        }
        return ret;
    }

    /**
     * return free space of external storage if available, otherwise 0
     * 
     * @return 单位是G
     */
    public static float freeUsedSize() {
        float size = 0;
        // The mount check runs first, so StatFs is queried only when external storage is mounted;
        // otherwise 0 is returned.
        if (externalMemoryAvailable()) {
            size = getAvailaleExternalStorageSize();
        }
        return size;
    }
}
