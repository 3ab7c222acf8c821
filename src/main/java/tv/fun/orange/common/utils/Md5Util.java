/*
 * Computes MD5 digests of a string's UTF-8 bytes or of a file's content, both formatted by one
 * shared toHex. The string form turns every failure into an empty result. The file form returns
 * null for a path that is not a file and passes read errors to the caller as IOException.
 */
package tv.fun.orange.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Util {

    public static String md5String(String text) {
        if (text == null) {
            // A null input gives the same "" as a failed digest, so callers cannot tell the two
            // apart.
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Digest of the file's content; null when it is no file. A read error is thrown to the caller. */
    public static String md5File(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8 KB chunks, so even a large file never has to fit in memory.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The missing-algorithm case is wrapped so the method declares only IOException.
            throw new IOException(e);
        } finally {
            FileUtil.closeInputStream(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte positive: byte -1 becomes 255 and prints
            // "ff", and %02x pads 10 to "0a", so every digest has exactly 32 digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
