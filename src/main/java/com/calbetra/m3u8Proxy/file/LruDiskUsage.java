package com.calbetra.m3u8Proxy.file;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a cache directory within a policy: when a file is used, the directory's entries are
 * checked oldest first and each one the policy does not accept is deleted.
 */
public abstract class LruDiskUsage {

    private final ExecutorService workerThread = Executors.newSingleThreadExecutor();

    /**
     * Marks file as just used and trims its directory off the caller's thread.
     */
    public void touch(final File file) throws IOException {
        workerThread.submit(() -> {
            touchInBackground(file);
            return null;
        });
    }

    private void touchInBackground(File file) {
        init(file);
        file.setLastModified(System.currentTimeMillis());
        List<File> files = Files.getListFiles(file.getParentFile());
        Collections.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        trim(files);
    }

    private void trim(List<File> files) {
        long totalSize = Files.countTotalSizeDir(files);
        int totalCount = files.size();
        for (File file : files) {
            boolean accepted = accept(file, totalSize, totalCount);
            if (!accepted) {
                long fileSize = countTotalSize(Collections.singletonList(file));
                if (delete(file)) {
                    totalCount--;
                    totalSize -= fileSize;
                }
            }
        }
    }

    private static boolean delete(File file) {
        List<File> children = Files.getListFiles(file);
        for (File child : children) {
            delete(child);
        }
        return file.delete();
    }

    protected long countTotalSize(List<File> files) {
        return Files.countTotalSizeDir(files);
    }

    /**
     * Whether file may stay, given the directory's total size and file count so far.
     */
    protected abstract boolean accept(File file, long totalSize, int totalCount);

    /**
     * Told the file that is being used before the directory is checked.
     */
    protected void init(File file) {
    }
}
