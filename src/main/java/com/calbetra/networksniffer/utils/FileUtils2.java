package com.calbetra.networksniffer.utils;

import java.io.File;

/**
 * The report directory of the diagnosis.
 */
public class FileUtils2 {

    public static boolean createDir(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Deletes the files directly inside dir.
     */
    public static void cleanDir(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
