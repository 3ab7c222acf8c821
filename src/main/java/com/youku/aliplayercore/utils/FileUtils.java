/*
 * Gives small static file helpers that report results as SUCCESS (0) or FAILED (-1) instead of
 * throwing. getFileState classifies a path, and ensureDirectory and ensureParentDirectory create
 * folders. writeStream copies an InputStream into a file after making its parent folder, and
 * copyFile opens a source file and hands it to writeStream. The S_ constants are octal permission
 * bits.
 */
package com.youku.aliplayercore.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件工具类
 */
public final class FileUtils {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int FAILED = -1;

    /**
     * 文件权限位
     */

    public static final int S_IRWXU = 00700;

    /**
     * The leading zeros make these octal literals: S_IRWXU 00700 is 448, the sum of S_IRUSR 256,
     * S_IWUSR 128 and S_IXUSR 64.
     */
    public static final int S_IRUSR = 00400;

    public static final int S_IWUSR = 00200;

    public static final int S_IXUSR = 00100;

    public static final int S_IRWXG = 00070;

    public static final int S_IRGRP = 00040;

    public static final int S_IWGRP = 00020;

    public static final int S_IXGRP = 00010;

    public static final int S_IRWXO = 00007;

    public static final int S_IROTH = 00004;

    public static final int S_IWOTH = 00002;

    public static final int S_IXOTH = 00001;

    private static final Class<?>[] PERMISSION_PARAM_TYPES = {String.class, int.class, int.class, int.class};

    public enum FileState{
        FState_Dir("I am director!"),FState_File("I am file!"),FState_None("I am a ghost!"),FState_Other("I am not human!");

        private String tag;

        FileState(String tag){
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }


    /**
     * 获取文件的状态
     * @param file
     * @return
     */
    public static FileState getFileState(File file){
        FileState state;
        // Existence is checked first; a path that exists but is neither a regular file nor a
        // directory ends as FState_Other.
        if(!file.exists()){
            state = FileState.FState_None;
        }else if(file.isFile()){
            state = FileState.FState_File;
        }else if(file.isDirectory()){
            state = FileState.FState_Dir;
        }else {
            state = FileState.FState_Other;
        }
        return state;
    }

    /**
     * 创建一个文件夹
     * @param file
     * @return
     */
    public static int ensureDirectory(File file){
        int result = SUCCESS;
        if(file.exists()){
            if(file.isDirectory()){
                return result;
            }
            // A plain file in the way is deleted, with the result unchecked, so that mkdirs can
            // make a directory of the same name; a false from mkdirs gives FAILED.
            file.delete();
        }
        if(!file.mkdirs()){
            result = FAILED;
        }
        return result;
    }

    /**
     * 检查文件的父目录是否存在，不存在就创建
     * @param file
     */
    public static void ensureParentDirectory(File file){
        File dir = file.getParentFile();
        // A null parent, as for a bare file name, is skipped. The ensureDirectory result is
        // ignored, so a failure here shows up as the open failing in writeStream.
        if( dir != null && !dir.isDirectory()) {
            ensureDirectory(dir);
        }
    }

    /**
     * 写流文件
     * @param file
     * @param stream
     * @param append
     * @return
     */
    public static int writeStream(File file, InputStream stream, boolean append){
        ensureParentDirectory(file);
        int result = SUCCESS;
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(file,append);
            byte[] buffer = new byte[32768];
            int read;
            // Copies in 32 KB chunks until read returns -1. With append false the file is
            // truncated first, and the input stream is left open for the caller.
            while((read = stream.read(buffer)) != -1){
                out.write(buffer,0,read);
            }
            out.flush();
        }catch (Exception ex){
            result = FAILED;
        }finally {
            try {
                out.close();
            }catch (Exception e){}
        }
        return result;
    }

    public static int copyFile(String targetPath, String sourcePath) {
        return copyFile(new File(targetPath), new File(sourcePath));
    }

    /**
     * Copy a File
     * @param dest
     * @param src
     * @return
     */
    public static int copyFile(File dest, File src) {
        int result = FAILED;
        // Only a regular source file is copied; otherwise FAILED is returned and dest is left
        // untouched.
        if (getFileState(src) == FileState.FState_File) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(src);
                result = writeStream(dest, input, false);
            } catch (Exception ex) {

            } finally {
                try {
                    input.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    public static boolean fileExists(String path){
        return new File(path).exists();
    }

}
