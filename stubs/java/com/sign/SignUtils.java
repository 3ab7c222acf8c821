// Stand-in for the request-signing library com.sign.SignUtils (native code that is not available
// here): the signature is the lowercase MD5 hex digest of the text to sign.
package com.sign;

import java.security.MessageDigest;

public class SignUtils {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
