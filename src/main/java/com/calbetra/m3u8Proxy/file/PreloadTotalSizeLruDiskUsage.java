/*
 * Rules which cached playlist and segment files accept approves for a preload cache by comparing
 * each one with the file last given to init. The vid= and ups_ts= values of both paths are read
 * with ProxyUtils.findParam. For the same video, entries at least as new as the current one are
 * approved. A playlist of another video is approved only while its ups_ts is younger than
 * ProxyConfig.PROXY_M3U8_VALID_TIME seconds. Until init sets a file, accept refuses every
 * candidate.
 */
package com.calbetra.m3u8Proxy.file;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

public class PreloadTotalSizeLruDiskUsage extends LruDiskUsage {
    private static String TAG = "PreloadTotalSizeLruDiskUsage";
    private File mCurrentFile;
    private final long maxSize;
    public PreloadTotalSizeLruDiskUsage(long maxStorageSize) {
        // A negative cap becomes 0, so any positive totalSize is refused.
        maxSize = maxStorageSize < 0 ? 0 : maxStorageSize;
    }

    @Override
    protected boolean accept(File newFile, long totalSize, int totalCount) {
        boolean result = false;
        // Only a total above the cap is refused; a total equal to it goes on to the path
        // comparisons.
        if (totalSize > maxSize) {
            return false;
        }
        if (newFile == null) {
            return false;
        }
        String newFilePath = newFile.getAbsolutePath();
        if (TextUtils.isEmpty(newFilePath)) {
            return false;
        }
        if (mCurrentFile == null) {
            return false;
        }
        String currentFilePath = mCurrentFile.getAbsolutePath();
        if (TextUtils.isEmpty(currentFilePath)) {
            return false;
        }
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "accept filePath : " + newFilePath + " current filePath:" + currentFilePath);
        }
        try {
            if (newFilePath.endsWith(".m3u8") && currentFilePath.endsWith(".m3u8")) {
                String currentVid = ProxyUtils.findParam(currentFilePath, "vid=", "|", true);
                long currentUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(currentFilePath, "ups_ts=", "|", true), 0);

                String newFileVid = ProxyUtils.findParam(newFilePath, "vid=", "|", true);
                long newFileUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(newFilePath, "ups_ts=", "|", true), 0);
                // Both timestamps must parse to positive values here; otherwise a same-vid
                // playlist goes to the other-vid branch or to the default false.
                if (!TextUtils.isEmpty(currentVid) && currentVid.equals(newFileVid) && currentUpsTs > 0 && newFileUpsTs > 0) {
                    //M3u8相同vid
                    if (newFileUpsTs < currentUpsTs) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 false, same vid");
                        }
                        return false;
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 true, same vid");
                        }
                        return true;
                    }
                } else if(!TextUtils.isEmpty(currentVid) && newFileUpsTs > 0){
                    //M3u8不同vid
                    long interval = System.currentTimeMillis() / 1000 - newFileUpsTs;
                    //判断m3u8超过有效期
                    if (interval > 0 && interval < ProxyConfig.PROXY_M3U8_VALID_TIME && ProxyConfig.PROXY_M3U8_VALID_TIME > 0 && ProxyConfig.PROXY_M3U8_VALID_TIME < 21600) {
                        // Reached when the playlist's age in seconds is above 0 and below a
                        // validity window that itself lies between 0 and 21600. Example: window
                        // 3600 and ups_ts 600 s in the past gives true, and 7200 s gives false.
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 true, not same vid");
                        }
                        return true;
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept m3u8 false, not same vid");
                        }
                        return false;
                    }
                }
            } else if (newFilePath.endsWith(".ts") && currentFilePath.endsWith(".ts")) {
                // Segments skip the positivity check, so when neither ups_ts parses, both are 0
                // and a same-vid segment is approved.
                String currentVid = ProxyUtils.findParam(mCurrentFile.getAbsolutePath(), "vid=", "|", true);
                long currentUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(mCurrentFile.getAbsolutePath(), "ups_ts=", "|", true), 0);

                String newFileVid = ProxyUtils.findParam(newFilePath, "vid=", "|", true);
                long newFileUpsTs = ProxyUtils.strToLong(ProxyUtils.findParam(newFilePath, "ups_ts=", "|", true), 0);

                // A segment of another video is approved whenever the current vid is known; with
                // no current vid the method falls to the default false.
                if (!TextUtils.isEmpty(currentVid) && currentVid.equals(newFileVid)) {
                    //新缓存文件比当前文件旧，直接拒绝
                    if (newFileUpsTs < currentUpsTs) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept ts false, same vid");
                        }
                        return false;
                    } else {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "accept ts true, same vid");
                        }
                        return true;
                    }
                } else if (!TextUtils.isEmpty(currentVid)) {
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "accept ts true, not same vid");
                    }
                    return true;
                }
            } else {
                // A mix of types, or files that are neither .m3u8 nor .ts, are approved.
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "accept ts true, not same type file");
                }
                return true;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error", e);
            }
        }
        // Reached after an exception, with no current vid, or for a playlist whose ups_ts does not
        // parse to a positive value.
        return result;
    }

    @Override
    protected void init(File file) {
        // Replaces the reference file that accept compares against; a null file makes accept
        // refuse every candidate.
        if (mCurrentFile != null) {
            mCurrentFile = null;
        }
        mCurrentFile = file;
    }

}
