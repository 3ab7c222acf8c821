package tv.fun.funactivity.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string as 32 lower-case hex digits, used to name cached files after their URL.
 */
public class MD5Util {

    public static String md5Hisense(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
