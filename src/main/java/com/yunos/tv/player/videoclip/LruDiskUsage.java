package com.yunos.tv.player.videoclip;

import java.io.File;

public class LruDiskUsage {
    public boolean isCacheable(File file, long usedCount, int curCacheFileCount) {
        return false;
    }

    public void setCacheFile(File clipFile) {
    }
}
