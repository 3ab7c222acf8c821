package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.file.LruDiskUsage;
import com.calbetra.m3u8Proxy.file.PreloadTotalSizeLruDiskUsage;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

/**
 * Keeps the preload directory within its size: each finished preload file trims the directory.
 */
public class PreloadCacheMgr {
    private static final String TAG = "PreloadCacheMgr";
    private static final PreloadCacheMgr INSTANCE = new PreloadCacheMgr();
    private final LruDiskUsage mDiskUsage;

    PreloadCacheMgr() {
        mDiskUsage = new PreloadTotalSizeLruDiskUsage(
                CloudConfigWrapper.getConfigLongValue("sysplayer.proxy.preload.cache.size", 100L * 1024 * 1024));
    }

    public static PreloadCacheMgr getInstance() {
        return INSTANCE;
    }

    /**
     * A preload file was written; a file given up (null or deleted) changes nothing.
     */
    public void onComplete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            mDiskUsage.touch(file);
        } catch (Throwable t) {
            if (ShuttleLog.isPrintE()) PLg.e(TAG, "trim failed", t);
        }
    }
}
