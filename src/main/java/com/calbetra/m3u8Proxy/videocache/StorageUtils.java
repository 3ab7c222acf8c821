package com.calbetra.m3u8Proxy.videocache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;

import java.io.File;

/**
 * Where the segment caches live and how much room is left there.
 */
public class StorageUtils {
    private static final String INDIVIDUAL_DIR_NAME = "video-cache";
    private static volatile File sCacheRoot;

    /**
     * The app's cache directory, on external storage when preferExternal and it is mounted.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = context.getExternalCacheDir();
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * The directory of the p2p segment cache, created when missing.
     */
    public static File getIndividualCacheDirectory(Context context) {
        if (context == null) {
            return sCacheRoot;
        }
        File cacheDir = new File(getCacheDirectory(context, true), INDIVIDUAL_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        sCacheRoot = cacheDir;
        return cacheDir;
    }

    /**
     * Whether the segment cache is on the device's internal storage.
     */
    public static boolean isInternalStorage() {
        File root = sCacheRoot;
        return root == null || !root.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * Free room where the segment cache lives, in units of P2PConstant.P2P_DISK_BYTE.
     */
    public static float freeUsedSize() {
        File root = sCacheRoot;
        if (root == null || !root.exists()) {
            return 0;
        }
        try {
            StatFs statFs = new StatFs(root.getAbsolutePath());
            return statFs.getAvailableBytes() / P2PConstant.P2P_DISK_BYTE;
        } catch (Throwable t) {
            return 0;
        }
    }
}
