/*
 * Applies a size-only cache policy. `accept` admits a pending entry while its size is below
 * `maxSize`, and `isStopDownload` asks for a stop once the current size plus the incoming bytes
 * reach `maxSize`. `init` records the current file and the vid parsed from its name, and `notify`
 * forwards a deletion list to the callback together with that vid.
 */
package com.calbetra.m3u8Proxy.file;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class P2PPlayDestroyLruDiskUsage extends P2PLruDiskUsage{

    private static String TAG = "pp2pcache_P2PPlayDestroyLruDiskUsage";

    private final long maxSize;

    private DiskUsageCallback mDiskUsageCallback;

    private File mCurrentFile;

    private String mCurrentVid;

    /**
     * A negative limit is clamped to 0, and with a limit of 0 no non-negative size can pass the
     * strict less-than checks below, so nothing is accepted and every download stops.
     */
    public P2PPlayDestroyLruDiskUsage(DiskUsageCallback diskUsageCallback, long maxSize) {
        if (maxSize < 0) {
            maxSize = 0;
        }
        this.maxSize = maxSize;
        mDiskUsageCallback = diskUsageCallback;
    }

    /**
     * @return when return false, the new file will not be cached
     */
    @Override
    protected boolean accept(File pendingFile, long pendingSize, int fileCount) {
        try {
            // The comparison is strict: with `maxSize` 100, a `pendingSize` of 99 is accepted but
            // exactly 100 is refused.
            if (pendingSize < maxSize) {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "accept(true) totalSize < maxSize totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
                return true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "accept exception", e);
        }
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
            PLg.i(TAG, " default accept(false), totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
        return false;
    }

    /**
     *
     * @param pendingSize current size, not including appendSize yet.
     * @return true to stop downloading.
     */
    @Override
    protected boolean isStopDownload(List<File> fileList, long pendingSize, long appendSize, int fileCount) {
        // The incoming bytes are counted before comparing; with `maxSize` 100, `pendingSize` 90
        // and `appendSize` 20 give 110, which is not below 100, so this returns true.
        long totalSize = pendingSize + appendSize;
        try {
            if (totalSize < maxSize) {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                    PLg.i(TAG, "isStopDownload(false) totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
                return false;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "isStopDownload exception", e);
        }
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) PLg.i(TAG, "default isStopDownload(true), totalSize  : " + pendingSize + " ,maxSize : " + maxSize);
        return true;
    }

    @Override
    protected void init(File file) {
        // The lock is the class object, so it is shared by every instance of this class.
        synchronized (P2PPlayDestroyLruDiskUsage.class) {
            if (mCurrentFile != null) {
                mCurrentFile = null;
            }
            mCurrentFile = file;
        }
        // The vid is only refreshed for a non-null file; `init(null)` clears `mCurrentFile` but
        // leaves the previous vid in place for later `notify` calls.
        if (file != null) {
            mCurrentVid = P2PProxyCacheUtils.getTypeFromFileName(1, "vid", file.getName());
        }
    }

    @Override
    protected void notify(ArrayList<String> delList, boolean isStopDownload) {
        // With no callback the deletion list is dropped silently.
        if(null != mDiskUsageCallback) {
            mDiskUsageCallback.notify(delList, mCurrentVid, isStopDownload);
        }
    }
}
