/*
 * Wraps android.util.Base64 with NO_WRAP; the encoded text is pure ASCII, and malformed input
 * makes decodeBase64 throw IllegalArgumentException.
 */
package com.calbetra.m3u8Proxy.PUtils;

import java.io.UnsupportedEncodingException;

/**
 * Base64 in the standard alphabet, without line breaks.
 */
public class Base64 {

    public static String encodeBase64String(byte[] data) throws UnsupportedEncodingException {
        return new String(android.util.Base64.encode(data, android.util.Base64.NO_WRAP), "US-ASCII");
    }

    public static byte[] decodeBase64(String encoded) {
        return android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP);
    }
}
