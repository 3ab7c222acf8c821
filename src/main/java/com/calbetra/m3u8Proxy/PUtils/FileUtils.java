/*
 * Creates and deletes files and directory trees, and adds, reads, hashes and removes a tagged
 * header on ts files. insertContentToFile overwrites the first PROXY_P2P_MD5_LENGTH bytes with the
 * shuttle key plus a content string and appends the overwritten bytes to the end.
 * checkTsFileIsMD5File and the two header readers recognise and read that header.
 * getMD5FromMD5FileProcess hashes the file's bytes in their order before tagging, and
 * getMD5ValueFromMD5FileAndMakeOriginFile moves the saved bytes back and truncates, undoing the
 * insert. No state is shared, so each call relies only on the file's current layout.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.security.MessageDigest;

public class FileUtils {
    private static final String TAG = "pp2pcache_FileUtils";

    /**
     * Deletes any existing entry first so the caller gets an empty file; returns null when
     * creation fails or throws, for example when the name is taken by a directory that delete
     * could not remove.
     */
    public static File createNewFile(String dir, String fileName) {
        File file = null;
        try {
            file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * The delete result is ignored and exceptions are only printed, so callers cannot tell whether
     * the file is gone.
     */
    public static void delFile(String filePath) {
        try {
            File myFile = new File(filePath);
            myFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean makesureMkdir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        return makesureMakeDir(file);
    }

    /**
     * Returns true for an existing directory without touching it; if the path exists as a plain
     * file, mkdirs fails and false is returned.
     */
    public static boolean makesureMakeDir(File file) {
        if (null == file) {
            return false;
        }

        if (file.exists() && file.isDirectory()) {
            return true;
        }

        return file.mkdirs();
    }

    /**
     * 删除一个文件夹与以下的文件
     *
     * @param folderPath
     */
    public static void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            File myFilePath = new File(folderPath);
            // Silently leaves the folder in place if delAllFile could not empty it.
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除目录中全部文件
     *
     * @param path
     */
    public static void delAllFile(String path) {
        try {
            if (TextUtils.isEmpty(path))
                return;
            File file = new File(path);
            // A missing path or a plain file is left alone; only directory contents are removed,
            // never the directory itself.
            if(file.exists() && file.isDirectory()) {
                String[] tempList = file.list();
                File temp = null;
                if(tempList == null || tempList.length <= 0) {
                    return;
                }
                for (int i = 0; i < tempList.length; i++) {
                    // Avoids a doubled separator when the caller's path already ends with one.
                    if (path.endsWith(File.separator)) {
                        temp = new File(path + tempList[i]);
                    } else {
                        temp = new File(path + File.separator + tempList[i]);
                    }
                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {
                        // Recurses depth first; delFolder then runs delAllFile once more on the
                        // emptied child before removing it.
                        delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                        delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取md5文件里面的md5值，同时生成真实的ts文件
     * @param tsFile
     * @return
     */
    public static String getMD5ValueFromMD5FileAndMakeOriginFile(File tsFile) {
        if (tsFile == null || !tsFile.exists()) {
            return "";
        }

        RandomAccessFile mmr = null;
        long fileLength;
        // 获取md5
        String md5 = "";
        try {
            fileLength =tsFile.length();
            mmr = new RandomAccessFile(tsFile,"rw");
            mmr.seek(0);

            //判断特殊标识
            byte[] buffKey = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];

            // Header layout: the key occupies the first key-length bytes and the md5 text fills
            // the rest of the first PROXY_P2P_MD5_LENGTH bytes.
            byte[] buff = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH - P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            mmr.read(buffKey, 0, buffKey.length);

            mmr.read(buff,0,buff.length);
            md5 = new String(buff, Charset.defaultCharset());

            String shuttleKey = new String(buffKey, Charset.defaultCharset());
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i("FileUtils", "shuttleKey : " + shuttleKey);
            }
            // An untagged file is returned as "" and left unchanged.
            if (!P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.equals(shuttleKey)) {
                return "";
            }

            //移动指针到md5尾部,截取真是的视频大小
            buff = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH];
            // The last PROXY_P2P_MD5_LENGTH bytes hold the original head that insertContentToFile
            // moved there.
            mmr.seek(fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH);
            mmr.read(buff, 0, buff.length);

            mmr.seek(fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH);
            // Truncating first and then writing the saved bytes at offset 0 restores the untagged
            // file at its former length.
            mmr.setLength(fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH );

            mmr.seek(0);
            mmr.write(buff);

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (mmr != null) {
                    mmr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If an exception occurs after the header was read, the md5 read so far is still returned
        // even though the file may not be restored.
        return md5;
    }

    /**
     * 从文件头部读取md5值用来校验
     * @param tsFile
     * @return
     */
    public static String getMD5ValueFromMD5File4Check(File tsFile) {
        if (tsFile == null || !tsFile.exists()) {
            return "";
        }

        RandomAccessFile mmr = null;
        // 获取md5
        String md5 = "";
        try {
            // Reads the header without checking the key and without modifying the file, so an
            // untagged file yields its first bytes as text.
            mmr = new RandomAccessFile(tsFile,"rw");
            mmr.seek(0);

            //判断特殊标识
            byte[] buffKey = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];

            byte[] buff = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH - P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            mmr.read(buffKey, 0, buffKey.length);

            mmr.read(buff,0,buff.length);
            md5 = new String(buff, Charset.defaultCharset());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (mmr != null) {
                    mmr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * Null-checks and swallows exceptions around getMD5FromMD5FileProcess, which returns "" on
     * failure.
     */
    public static String getMD5FromMD5File(File file) {
        String md5 = "";
        try {
            if (file == null) {
                return md5;
            }
            md5 = getMD5FromMD5FileProcess(file);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return md5;
    }

    /**
     * Hashes the tagged file in its untagged byte order: first the saved head from the tail, then
     * the unchanged middle, skipping the header at the front.
     */
    public static String getMD5FromMD5FileProcess(File file) {
        RandomAccessFile mmr = null;
        String md5 = null;
        if (file == null) {
            return "";
        }
        try {
            byte[] buff = new byte[1024];
            mmr = new RandomAccessFile(file,"r");
            MessageDigest md = MessageDigest.getInstance("MD5");
            long fileLength =  file.length();
            long size = 0;
            int readLen = 0;
            // Too short to hold a header, so no hash is computed.
            if (fileLength < P2PConstant.PROXY_P2P_MD5_LENGTH) {
                return "";
            }

            //先读取尾部md5长度的数据,再从该长度处读取其余内容
            while (readLen != -1) {
                // Phase one reads the tail region, resuming at tail start plus size if a read
                // returned fewer bytes than asked.
                if (size < P2PConstant.PROXY_P2P_MD5_LENGTH) {
                    mmr.seek(fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH + size);
                    readLen = mmr.read(buff, 0, (int)(P2PConstant.PROXY_P2P_MD5_LENGTH - size));
                } else {
                    if (size == P2PConstant.PROXY_P2P_MD5_LENGTH) {
                        // Jumps past the header exactly once, when the tail region is fully
                        // consumed.
                        mmr.seek(P2PConstant.PROXY_P2P_MD5_LENGTH);
                    }
                    // Caps each read at the bytes left before the tail. With header length L and
                    // file length N, the body spans offsets L to N−L.
                    readLen = mmr.read(buff, 0, (int)(Math.min(Math.max(0, (fileLength - P2PConstant.PROXY_P2P_MD5_LENGTH - size)), 1024)));
                }

                if (readLen > 0) {
                    size += readLen;
                    md.update(buff, 0, readLen);
                    // Stops once size reaches N−L, the untagged length. For example, with L=4 and
                    // N=10, 4 tail bytes and then 2 body bytes are hashed, and 6+4≥10 ends the
                    // loop.
                    if (size + P2PConstant.PROXY_P2P_MD5_LENGTH >= fileLength) {
                        break;
                    }
                }
            }
            // The hex string comes from IOUtils.byteArray2HexString; any exception gives ""
            // instead.
            md5 = IOUtils.byteArray2HexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (mmr != null) {
                    mmr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5;
    }

    /**
     * 检查是否是一个ts文件可能带psss内容
     */
    public static boolean checkTsFileIsMD5File(File tsFile) {
        RandomAccessFile fis = null;
        try {
            // Only the key-length prefix is examined; the md5 text and tail are not checked.
            fis = new RandomAccessFile(tsFile, "r");
            fis.seek(0);

            byte[] buffKey = new byte[P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.length()];
            fis.read(buffKey, 0, buffKey.length);
            String shuttleMD5Key = new String(buffKey, Charset.defaultCharset());
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkTsFileIsMD5File shuttleMD5Key " + shuttleMD5Key + " ,PROXY_KEY_SHUTTLE_MD5_KEY : " + P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY);
            }
            // An empty key constant or empty prefix counts as untagged.
            if (TextUtils.isEmpty(P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY) || TextUtils.isEmpty(shuttleMD5Key)) {
                return false;
            }
            //如果是ts判断MD5文件,直接返回可使用
            if (P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY.equals(shuttleMD5Key)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "checkTsFileIsMD5File exception", e);
            }
            // 读取异常时仍按md5文件处理
            return true;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在文件头部插入一段内容
     * @param fileName 文件路劲
     * @param pos
     * @param insertContent 插入的内容
     * @return
     */
    public static boolean insertContentToFile(File fileName, int pos, String insertContent) {
        RandomAccessFile mmr = null;
        long fileLength = 0;
        try {
            if (fileName == null || !fileName.exists()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "insertContentToFile fileName is null.");
                }
                return false;
            }

            if (insertContent == null || insertContent.length() <= 0) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "insertContentToFile insertContent is null.");
                }
                return false;
            }

            // Saves the head bytes that the header will overwrite so they can be appended to the
            // end.
            byte[] buff = new byte[P2PConstant.PROXY_P2P_MD5_LENGTH];
            fileLength =  fileName.length();
            mmr = new RandomAccessFile(fileName,"rw");
            mmr.seek(0);
            mmr.read(buff, 0, buff.length);

            mmr.seek(0);
            String insertMd5Info = P2PConstant.PROXY_KEY_SHUTTLE_MD5_KEY + insertContent;
            // The length passed is the string's character count.
            mmr.write(insertMd5Info.getBytes(Charset.defaultCharset()), 0, insertMd5Info.length());
            // Appending at the old length grows the file by exactly PROXY_P2P_MD5_LENGTH bytes.
            mmr.seek(fileLength);
            mmr.write(buff);
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "insertContentToFile exception", e);
            }
            return false;
        } finally {
            try {
                if (mmr != null) {
                    mmr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Checks run after the file is closed so the length reflects all writes.
        if (fileName == null || !fileName.exists()
                || fileLength <= 0 || fileName.length() <= 0
                || P2PConstant.PROXY_P2P_MD5_LENGTH < 0) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "insertContentToFile make new file no exist.");
            }
            return false;
        }

        // Success means the file grew by exactly one header length. With L=4 and a 6-byte file, 10
        // bytes are expected.
        return fileLength + P2PConstant.PROXY_P2P_MD5_LENGTH == fileName.length();
    }
}
