/*
 * Encodes the text in the named charset, digests it with MD5 and returns 32 hex characters; an
 * unknown charset name throws from Charset.forName, and a null text throws NullPointerException.
 */
package com.calbetra.m3u8Proxy.PUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string, as lower-case hex.
 */
public class MD5Utils {

    public static String crypt(String text, String charsetName) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return IOUtils.byteArray2HexString(md.digest(text.getBytes(Charset.forName(charsetName))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
