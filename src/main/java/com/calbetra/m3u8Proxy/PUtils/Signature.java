/*
 * Hashes strings, byte arrays, files, streams and downloaded TS segments with
 * java.security.MessageDigest, and returns the digest as hex or Base64 text. The String and File
 * overloads hand off to the byte-array and InputStream versions. The stream versions close the
 * stream they are given whether hashing succeeds or not. saveContentMD5Check reads a TsMemoryFile
 * until read returns 0, digests it, compares the result with whichever header value the file
 * carries, then resets its byte offset. The helpers catch their checked failures, print the stack
 * trace and return an empty string or false.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.TsMemoryFile;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Signature {
    private static final String TAG = Signature.class.getSimpleName();

    /**
     * Null gives an empty string. Otherwise the text is hashed from String.getBytes(), which uses
     * the platform default charset, so non-ASCII text can hash differently on devices with a
     * different default.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        return getMD5(text.getBytes());
    }

    //verify the downloaded ts content against its Content-MD5 or ETag value
    public static boolean saveContentMD5Check(TsMemoryFile tsFile) {
        // Starts true, so when the header-info flag is off or tsFile is null the method reports
        // success without reading or comparing anything.
        boolean allCheckSuccess = true;
        if (RuntimeConfig.PROXY_PP2P_USED_REQUEST_TS_HEADER_INFO && tsFile != null) {
            int bytesRead;
            int totalBytesRead = 0;
            byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
            MessageDigest digester;
            try {
                digester = MessageDigest.getInstance("");

                // Reads buffer-sized chunks until read returns 0. A negative count is skipped
                // rather than digested, and totalBytesRead sums only the bytes that went into the
                // digest.
                while ((bytesRead = tsFile.read(buffer, 0, buffer.length)) != 0) {
                    if (bytesRead > 0) {
                        digester.update(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                    }
                }
                String tsContentMD5 = "";
                String contentMD5 = "";

                // A byte count that differs from mDownloadedSize, or a file not marked downloaded,
                // fails before any digest is compared. For example, reading 188000 bytes of a
                // 376000-byte download fails here.
                if ((totalBytesRead != tsFile.mDownloadedSize) || (!tsFile.isDownloaded())) {
                    allCheckSuccess = false;
                } else {
                    // The Content-MD5 value takes precedence and is compared case-sensitively as
                    // Base64 of the raw digest. The ETag value is used only when that one is null
                    // or empty, and is compared as hex text ignoring case. With neither value
                    // present, the check fails.
                    if (!TextUtils.isEmpty(tsFile.tsContentMD5Value)) {
                        tsContentMD5 = Base64.encodeBase64String(digester.digest());
                        allCheckSuccess = tsFile.tsContentMD5Value.equals(tsContentMD5);
                    } else if (!TextUtils.isEmpty(tsFile.tsETagMD5Value)) {
                        contentMD5 = IOUtils.byteArray2HexString(digester.digest());
                        allCheckSuccess = tsFile.tsETagMD5Value.equalsIgnoreCase(contentMD5);
                    } else {
                        allCheckSuccess = false;
                    }
                }

                //for debug
                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("md5Check : ");
                    builder.append(allCheckSuccess);
                    builder.append(" ,tsContentMD5Value: ");
                    builder.append(tsFile.tsContentMD5Value);
                    builder.append(tsFile.tsETagMD5Value);
                    builder.append(" ,contentMD5: ");
                    builder.append(tsContentMD5);
                    builder.append(" ,md5Value : ");
                    builder.append(contentMD5);
                    builder.append(" ,totalBytes: ");
                    builder.append(totalBytesRead);
                    builder.append(" ,mDownloadedSize : ");
                    builder.append(tsFile.mDownloadedSize);
                    PLg.i(TAG, builder.toString());
                }

                // Reached only when no exception is thrown. On the exception path, the offset is
                // left where reading stopped.
                tsFile.resetByteOffset();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as an unavailable digest algorithm or a read failure, fails
                // the check.
                allCheckSuccess = false;
            }
        }
        return allCheckSuccess;
    }

    /**
     * Null gives an empty string. Otherwise the whole array is digested in one update and rendered
     * through IOUtils.byteArray2HexString; any exception also yields an empty string.
     */
    public static String getMD5(byte[] source) {
        if (source == null) {
            return "";
        }

        String rtnStr = "";
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("");
            md.update(source);
            byte[] temp = md.digest();
            rtnStr = IOUtils.byteArray2HexString(temp);
        } catch (Exception e) {
            e.printStackTrace();
            rtnStr = "";
        }
        return rtnStr;
    }

    /**
     * A null file gives an empty string, and a missing file prints the trace and gives an empty
     * string. The opened stream is handed to getMD5(InputStream), which closes it.
     */
    public static String getMD5(File file) {
        String rtnStr = "";
        try {
            if (file != null) {
                rtnStr = getMD5(new FileInputStream(file));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * Takes ownership of the stream: it is closed in the finally block even when hashing fails, so
     * callers must not read from it afterwards.
     */
    public static String getMD5(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        String rtnStr = "";
        try {
            int readCount = 0;
            byte[] buffer = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("");

            // readCount starts at 0 so the loop body runs at least once. The loop ends when read
            // returns -1, and zero-length reads add nothing to the digest.
            while (readCount != -1)
            {
                readCount = inputStream.read(buffer);

                if (readCount > 0)
                    md.update(buffer, 0, readCount);
            }

            byte[] temp = md.digest();
            rtnStr = IOUtils.byteArray2HexString(temp);
        } catch (Exception e) {
            e.printStackTrace();
            rtnStr = "";
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtnStr;
    }

    /**
     * Same null and missing-file handling as getMD5(File), but the digest comes back as Base64 of
     * the raw bytes. That is the same encoding saveContentMD5Check compares against
     * tsContentMD5Value.
     */
    public static String getMD5Base64(File file) {
        String rtnStr = "";
        try {
            if (file != null) {
                rtnStr = getMD5Base64(new FileInputStream(file));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * Same read loop and stream closing as getMD5(InputStream); only the final encoding differs.
     */
    public static String getMD5Base64(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }

        String rtnStr = "";
        try {
            int readCount = 0;
            byte[] buffer = new byte[1024];
            MessageDigest md = MessageDigest.getInstance("");

            while (readCount != -1)
            {
                readCount = inputStream.read(buffer);

                if (readCount > 0)
                    md.update(buffer, 0, readCount);
            }

            rtnStr = Base64.encodeBase64String(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
            rtnStr = "";
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rtnStr;
    }
}
