/*
 * Static file helpers. streamToFile copies an InputStream into a file in BUF_SIZE chunks, and
 * copyTo feeds a source file through it. getFileMD5 streams a file into an MD5 digest and renders
 * it with bytesToHexString, and getPropString reads an Android system property by reflection.
 * Failures come back as return values (FAILED, null or an empty string) rather than exceptions.
 */
package com.pelronex.pcdn;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class FileUtil
{
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    private static final int BUF_SIZE = 1024;

    /**
     * Returns SUCCESS after writing all input and flushing, and FAILED on any exception; with
     * append false the file is truncated first, so a failed copy can leave a partial file.
     */
    public static int streamToFile(File dstFile, InputStream inputFile, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstFile, append);
            byte buf[] = new byte[BUF_SIZE];
            int ch = -1;
            while ((ch = inputFile.read(buf)) != -1) {
                out.write(buf, 0, ch);
            }
            out.flush();
            return FileUtil.SUCCESS;
        } catch (Exception e) {

        } finally {
            try {
                out.close();
            } catch (Exception e) {

            }
        }
        return FileUtil.FAILED;
    }

    public static int copyTo(File dstFile, File srcFile) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(srcFile);
            // streamToFile never closes its input, so copyTo closes the source stream in finally,
            // whichever result it returns.
            return streamToFile(dstFile, in, false);

        } catch (Exception e) {
            e.printStackTrace();
            PcdnLog.e("copyTo,failed:" + FAILED + ",srcFile:["
                    + srcFile.getAbsolutePath() + "]dstFile:["
                    + dstFile.getAbsolutePath() + "],exception:" + e.toString());
        } finally {
            try {
                in.close();
            } catch (Exception e) {

            }
        }
        return FileUtil.FAILED;
    }


    /**
     * 获取指定文件的MD5值
     * @param file 该文件对象
     * @return 该文件的MD5值，如果返回null则调用出错
     */
    public static String getFileMD5( File file)
    {
        String md5Value = null;
        // A missing path or a directory skips hashing and returns null.
        if (file.isFile())
        {
            // 读取文件
            byte[] buffer = new byte[BUF_SIZE];
            FileInputStream fis;
            int numRead = 0;
            MessageDigest msgDigest = null;
            try
            {
                msgDigest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(file);
                //使用MessageDigest数字签名的方法,update方法为按段处理
                while ((numRead = fis.read(buffer, 0, buffer.length)) != -1)
                {
                    msgDigest.update(buffer, 0, numRead);
                }
                fis.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any open, read or digest failure also returns null, the same result as for a
                // non-file.
                return md5Value;
            }
            //获取最终的MessageDigest
            byte[] digestByte =  msgDigest.digest();
            md5Value = bytesToHexString(digestByte);
        }
        return md5Value;
    }

    /**
     * 将字节数组转为小写十六进制字符串, 每字节两位
     * @param src
     * @return 十六进制字符串, 数组为空时返回null
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255: byte -1 becomes 255 and prints
            // as ff instead of ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 give a single digit, so a leading 0 is added: 10 becomes 0a.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }

    /**
     * 反射获取系统属性
     * @param strKey 属性名
     * @return 属性值, 获取失败为 ""
     */
    public static String getPropString(Context contex, String strKey) {
        String strRet = "";
        Class<?> c = null;
        try {
            // SystemProperties is loaded through the context's class loader and its static
            // get(String) is invoked; for a static method invoke ignores the object argument.
            c = contex.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            strRet = (String) get.invoke(c, new String(strKey));
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
            strRet = "";
        } catch (Exception E) {
            strRet = "";
            E.printStackTrace();
        }
        return strRet;
    }
}
