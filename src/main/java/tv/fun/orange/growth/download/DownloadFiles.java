/*
 * Static file helpers for the growth downloads. They report free space on a path's volume, build
 * and create the resource directory under GrowthUtils' growth directory, and delete files or whole
 * trees. Each helper absorbs failures into a return value instead of throwing.
 */
package tv.fun.orange.growth.download;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

import tv.fun.orange.growth.utils.GrowthUtils;

public class DownloadFiles {


    public static final String SUFFIX = ".tmp";
    public static final String APP_GROWTH_RESOURCE_DIR = "GrowthResources";

    /**
     * Any exception, such as a path that does not exist, yields 0, which makes a space check
     * against it fail for any positive size.
     */
    public static long getAvailableSpace(String path) {

        long size;
        try{
            StatFs fs = new StatFs(path);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                long blockSize = fs.getBlockSizeLong();
                long availableBlocks = fs.getAvailableBlocksLong();
                size = availableBlocks * blockSize;
            } else {
                int blockSize = fs.getBlockSize();
                int availableBlocks = fs.getAvailableBlocks();
                // Casting before the multiply keeps the product in long: 4096-byte blocks times
                // 1,000,000 blocks is about 4.1e9, past the int range.
                size = (long) blockSize * availableBlocks;
            }
        } catch(Exception e) {
            size = 0;
            e.printStackTrace();
        }

        return size;
    }

    public static String getResourceDir(){

        // Returns the path whether or not the directory could be created.
        String resDir = GrowthUtils.getGrowthDir() + File.separator + APP_GROWTH_RESOURCE_DIR;
        File dir = new File(resDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return resDir;
    }

    /**
     * An empty path or an exception gives false. A path with nothing there counts as already
     * deleted and gives true.
     */
    public static boolean deleteFile(String filePath) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    deleted = file.delete();
                } else {
                    deleted = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    /**
     * Deletes children depth-first, then the directory itself with deleteFile. Unlike deleteFile,
     * a missing path returns false.
     */
    public static boolean deleteRecursively(String filePath) {
        boolean deleted = false;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.isFile()) {
                    deleted = deleteFile(file.getAbsolutePath());
                } else if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // A null listing is treated like an empty directory, so the directory itself
                    // is still attempted.
                    if (files == null || files.length <= 0) {
                        deleted = true;
                    } else {
                        deleted = true;
                        for (File child : files) {
                            if (child.isDirectory()) {
                                deleted = deleteRecursively(child.getAbsolutePath());
                            } else if (child.isFile()) {
                                deleted = deleteFile(child.getAbsolutePath());
                            }

                            // The first child that fails stops the walk and leaves the remaining
                            // children and the parent in place.
                            if (!deleted) {
                                break;
                            }
                        }
                    }
                } else {
                    deleted = true;
                }

                if (deleted) {
                    deleted = deleteFile(filePath);
                }
            }
        }

        return deleted;
    }

}
