/*
 * Turns byte arrays into hex text; a null array gives null.
 */
package com.calbetra.m3u8Proxy.PUtils;

/**
 * Byte helpers of the proxy.
 */
public class IOUtils {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two characters per byte.
     */
    public static String byteArray2HexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that >> copies from a negative byte: 0xAB is -85, >> 4
            // gives -6, and & 0x0f gives 10, so 'a'.
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
