// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.SnGenerator (the library is
// not here): a device serial derived from the device id.
package com.yunos.tv.common.utils;

import java.security.MessageDigest;

/**
 * Derives a device serial of a given length from a device id.
 */
public class SnGenerator {
    /**
     * @return the id's MD5 in hex, cut or repeated to length, upper case unless lowerCase.
     */
    public static String generate(String deviceId, int length, boolean lowerCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(deviceId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            StringBuilder sb = new StringBuilder();
            while (sb.length() < length) {
                sb.append(hex);
            }
            String sn = sb.substring(0, Math.max(0, length));
            return lowerCase ? sn : sn.toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
