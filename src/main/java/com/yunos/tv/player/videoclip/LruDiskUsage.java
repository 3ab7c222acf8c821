package com.yunos.tv.player.videoclip;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the clip cache directory within a limit: a file that is used becomes the newest, then the
 * directory's files are walked newest first with the size and count used so far, and each file the
 * subclass does not accept any more is deleted.
 */
abstract class LruDiskUsage implements DiskUsage {

    @Override
    public synchronized void touch(File file) throws IOException {
        if (file == null) {
            return;
        }
        setCacheFile(file);
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("cannot touch " + file);
        }
        File dir = file.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> list = new ArrayList<File>(Arrays.asList(files));
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long used = 0;
        int count = 0;
        for (File f : list) {
            used += f.length();
            count++;
            if (!isCacheable(f, used, count)) {
                f.delete();
            }
        }
    }

    protected abstract boolean isCacheable(File file, long usedCount, int curCacheFileCount);

    protected abstract void setCacheFile(File clipFile);
}
