package com.calbetra.m3u8Proxy.file;

import com.calbetra.m3u8Proxy.videocache.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One cached segment being written: bytes go to a ".download" file that complete() renames to
 * its final name. When the content md5 is known it is written at the end of the file.
 */
public class P2PFileCache {
    private static final String TEMP_POSTFIX = ".download";

    private final P2PLruDiskUsage diskUsage;
    private File file;
    private RandomAccessFile dataFile;
    private String contentMD5;
    private String eTagMD5;
    private boolean isStatic;

    public P2PFileCache(File file, P2PLruDiskUsage diskUsage) throws ProxyCacheException {
        if (diskUsage == null) {
            throw new NullPointerException();
        }
        this.diskUsage = diskUsage;
        try {
            File directory = file.getParentFile();
            if (directory != null && !directory.exists()) {
                directory.mkdirs();
            }
            boolean completed = file.exists();
            this.file = completed ? file : new File(file.getParentFile(), file.getName() + TEMP_POSTFIX);
            this.dataFile = new RandomAccessFile(this.file, completed ? "r" : "rw");
        } catch (IOException e) {
            throw new ProxyCacheException("Error using file " + file + " as disc cache", e);
        }
    }

    /**
     * The md5 values of the segment; for a segment of a static host the one from its ETag is
     * kept, else the one computed from its content.
     */
    public void setMD5Value(String contentMD5, String eTagMD5, boolean isStatic) {
        this.contentMD5 = contentMD5;
        this.eTagMD5 = eTagMD5;
        this.isStatic = isStatic;
    }

    /**
     * Whether writing appendSize more bytes must stop the download for lack of room.
     */
    public boolean isStopDownload(long appendSize) {
        return diskUsage.checkStopDownload(file, appendSize);
    }

    public synchronized long available() throws ProxyCacheException {
        try {
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading length of file " + file, e);
        }
    }

    public synchronized void append(byte[] data, int length) throws ProxyCacheException {
        try {
            if (isCompleted()) {
                throw new ProxyCacheException("Error append cache: cache file " + file + " is completed!");
            }
            dataFile.seek(available());
            dataFile.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException("Error writing " + length + " bytes to " + dataFile, e);
        }
    }

    /**
     * Closes the file; a failure to close leaves nothing to undo, so it is not reported.
     */
    public synchronized void close() {
        try {
            dataFile.close();
            diskUsage.touch(file);
        } catch (IOException ignored) {
        }
    }

    /**
     * Ends the segment: writes its md5 (when known) and gives the file its final name.
     */
    public synchronized void complete() throws ProxyCacheException {
        if (isCompleted()) {
            return;
        }
        String md5 = isStatic && eTagMD5 != null ? eTagMD5 : contentMD5;
        try {
            if (md5 != null) {
                dataFile.seek(dataFile.length());
                dataFile.write(md5.getBytes("UTF-8"));
            }
            close();
            String fileName = file.getName().substring(0, file.getName().length() - TEMP_POSTFIX.length());
            File completedFile = new File(file.getParentFile(), fileName);
            if (!file.renameTo(completedFile)) {
                throw new ProxyCacheException("Error renaming file " + file + " to " + completedFile + " for completion!");
            }
            file = completedFile;
            dataFile = new RandomAccessFile(file, "r");
            diskUsage.touch(file);
        } catch (IOException e) {
            throw new ProxyCacheException("Error opening " + file + " as disc cache", e);
        }
    }

    /**
     * Moves a segment already downloaded to source into the cache in place of the bytes written
     * so far; false when the move fails.
     */
    public synchronized boolean rename(File source) {
        try {
            dataFile.close();
            file.delete();
            boolean renamed = source.renameTo(file);
            dataFile = new RandomAccessFile(file, "rw");
            return renamed;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized boolean isCompleted() {
        return !file.getName().endsWith(TEMP_POSTFIX);
    }

    public synchronized void delete() {
        try {
            dataFile.close();
        } catch (IOException ignored) {
        }
        file.delete();
    }

    public File getFile() {
        return file;
    }
}
