/*
 * Derives cache names from strings: the MD5 digest of a string's UTF-8 bytes, written as
 * lower-case hex.
 */
package com.calbetra.m3u8Proxy.videocache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the file cache.
 */
public class ProxyCacheUtils {

    /**
     * The md5 of a string as lower-case hex.
     */
    public static String computeMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestBytes = messageDigest.digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                // %02x keeps each byte's leading zero and prints negative bytes unsigned, so the
                // result is always 32 characters; e.g. 0x0a gives "0a", and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
