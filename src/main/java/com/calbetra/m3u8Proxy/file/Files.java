package com.calbetra.m3u8Proxy.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File listing and sizes for the disk-usage checks.
 */
public class Files {

    /**
     * The files of a directory, an empty list when it has none or is no directory.
     */
    public static List<File> getListFiles(File directory) {
        List<File> result = new ArrayList<File>();
        if (directory != null) {
            File[] files = directory.listFiles();
            if (files != null) {
                result.addAll(Arrays.asList(files));
            }
        }
        return result;
    }

    /**
     * The total size of the files, counting the contents of directories.
     */
    public static long countTotalSizeDir(List<File> files) {
        long totalSize = 0;
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            totalSize += file.isDirectory() ? countTotalSizeDir(getListFiles(file)) : file.length();
        }
        return totalSize;
    }
}
