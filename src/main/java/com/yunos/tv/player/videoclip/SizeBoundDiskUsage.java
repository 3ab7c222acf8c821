/*
 * LRU disk-usage policy that bounds the cache by a count and accepts files only after a cache file
 * has been set.
 */
package com.yunos.tv.player.videoclip;

import android.text.TextUtils;

import java.io.File;

class SizeBoundDiskUsage extends LruDiskUsage {

    private final long maxCount;
    private static String TAG = "ClipLruDiskUsage";
    private File cacheFile;


    /**
     * Rejects zero or negative limits.
     */
    public SizeBoundDiskUsage(final long maxCount) {
        if (maxCount <= 0L) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
    }

    @Override
    protected boolean isCacheable(final File file, final long usedCount, final int curCacheFileCount) {
        // True only when usedCount is below maxCount and both file and cacheFile have non-empty
        // paths; curCacheFileCount is not consulted.
        return usedCount <= maxCount && file != null && !TextUtils.isEmpty(file.getAbsolutePath())
                && cacheFile != null && !TextUtils.isEmpty(cacheFile.getAbsolutePath()) && usedCount < this.maxCount;
    }

    @Override
    protected void setCacheFile(File clipFile) {
        if (null != cacheFile) {
            cacheFile = null;
        }
        cacheFile = clipFile;
    }
}
