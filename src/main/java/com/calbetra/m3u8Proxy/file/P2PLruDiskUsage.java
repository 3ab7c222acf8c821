package com.calbetra.m3u8Proxy.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The disk-usage policy of the p2p segment cache, whose root holds one directory per video. On
 * top of trimming, it decides before each write whether the download must stop, and reports
 * what it deleted.
 */
public abstract class P2PLruDiskUsage extends LruDiskUsage {

    /**
     * The size of the whole p2p cache as last counted.
     */
    public static volatile long TOTAL_SIZE = 0;

    /**
     * Whether appending appendSize bytes to file must stop the download; rootDirs are the
     * video directories of the cache root.
     */
    public boolean checkStopDownload(File file, long appendSize) {
        File videoDir = file.getParentFile();
        File root = videoDir == null ? null : videoDir.getParentFile();
        List<File> rootDirs = Files.getListFiles(root);
        long totalSize = countTotalSize(rootDirs);
        TOTAL_SIZE = totalSize;
        init(file);
        return isStopDownload(rootDirs, totalSize, appendSize, rootDirs.size());
    }

    protected abstract boolean isStopDownload(List<File> fileList, long totalSize, long appendSize, int totalCount);

    protected abstract void notify(ArrayList<String> deleteList, boolean isStopDownload);
}
