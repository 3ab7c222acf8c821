package com.yunos.tv.player.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * Hashes with MD5, falling back to SHA-1, and renders the absolute value in base 36,
     * left-padded with "0" to an even length. Returns null if neither algorithm exists; a null text
     * throws.
     */
    public static String digest(String text) {
        String dst = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            try {
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e2) {
            }
        }

        if (md != null) {
            // getBytes() uses the platform default charset, so non-ASCII input hashes per device
            // encoding.
            md.update(text.getBytes());
            byte[] remoteUuid = md.digest();
            BigInteger bigInteger = new BigInteger(remoteUuid);

            // 绝对值，避免负号
            bigInteger = bigInteger.abs();

            dst = bigInteger.toString(36);
            if (dst.length() % 2 != 0) {
                dst = "0" + dst;
            }
        }

        return dst;
    }
}
