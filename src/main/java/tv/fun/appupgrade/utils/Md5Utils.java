/*
 * Reads the file in 8 KB chunks into an MD5 digest and formats the 16 digest bytes as two hex
 * digits each. A missing algorithm and read errors both surface as IOException.
 */
package tv.fun.appupgrade.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a downloaded upgrade package, as 32 lower-case hex digits.
 */
public class Md5Utils {

    public static String getFileMd5(File file) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            // Closed in finally so the file handle is released even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            // b & 0xff maps the signed byte to 0..255. For example, byte -1 becomes 255 and prints
            // as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
