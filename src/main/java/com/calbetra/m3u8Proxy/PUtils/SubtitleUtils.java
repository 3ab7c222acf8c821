/*
 * Reversibly scrambles text with XOR. encode pairs each input byte with a cycling byte from a
 * fixed derived key, XORs the doubled buffer again with bytes derived from the caller's key
 * through encode_key, and Base64-encodes the result. decode undoes these steps in reverse order.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class SubtitleUtils {


    public static String DEFAULT_KEY = "";
    public static String TEST_STR = "";

    public static String DECODE_STR = "";

    public static void main(String[] args) {
        String encoded = encode("");
        System.out.println(" test result : " + encoded);

        String decoded = decode(encoded);
        System.out.println(" decode result : " + decoded);
    }

    public static String decode(String encoded) {
        return decode(encoded, DEFAULT_KEY);
    }

    public static String encode(String text) {
        return encode(text, DEFAULT_KEY);
    }

    public static String encode(String text, String key) {
        String result = "";
        try {
            // The fixed key only fills the pairs. decode never recomputes it, because every pair
            // carries its own key byte.
            byte[] kkey = MD5Utils.crypt("" + 25677, "UTF-8").getBytes();
            // getBytes and the new String in decode both use the platform default charset, so
            // round trips hold when both sides share that charset.
            byte[] origin = text.getBytes();
            byte[] b1 = new byte[origin.length * 2];
            // each input byte becomes a pair: the key byte, then input XOR key
            for (int i = 0, j = 0, k = 0; i < origin.length; i++, j++, k++) {
                if (j == kkey.length) {
                    j = 0;
                }
                b1[k++] = kkey[j];
                b1[k] = (byte) (origin[i] ^ kkey[j]);
            }
            result = Base64.encodeBase64String(encode_key(b1, key));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decode(String encoded, String key) {
        String result = "";
        if (TextUtils.isEmpty(encoded)) {
            return result;
        }
        try {
            // XOR with the same key is its own inverse, so encode_key here strips the outer layer.
            // An odd length cannot hold pairs and returns an empty string.
            byte[] b1 = encode_key(Base64.decodeBase64(encoded), key);
            byte[] b2 = new byte[b1.length / 2];
            if (b1.length % 2 != 0) {
                return result;
            }
            // Each pair XORs back to the input byte, e.g. 0x10 ^ 0x51 = 0x41, and i advances by
            // two per step.
            for (int i = 0, j = 0; i < b1.length; i++, j++) {
                b2[j] = (byte) (b1[i++] ^ b1[i]);
            }
            result = new String(b2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Key bytes repeat from the start once exhausted, so a three-byte key applies bytes 0, 1, 2,
     * 0, 1, and so on. Calling this twice with the same key returns the original array.
     */
    public static byte[] encode_key(byte[] b1, String encryptKey) {
        byte[] kkey = MD5Utils.crypt(encryptKey, "UTF-8").getBytes();
        byte[] b2 = new byte[b1.length];
        for (int i = 0, j = 0; i < b1.length; i++, j++) {
            if (j == kkey.length) {
                j = 0;
            }
            b2[i] = (byte) (b1[i] ^ kkey[j]);
        }
        return b2;
    }

}
