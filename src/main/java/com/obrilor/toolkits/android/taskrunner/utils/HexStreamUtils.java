/*
 * Turns bytes into lowercase hex text, two characters per byte, and closes streams while ignoring
 * IOException.
 */
package com.obrilor.toolkits.android.taskrunner.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 十六进制转换和流关闭。
 */
public final class HexStreamUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask drops the sign bits that the shift brings in: byte -1 (0xff) gives index 15
            // for both digits, so "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
