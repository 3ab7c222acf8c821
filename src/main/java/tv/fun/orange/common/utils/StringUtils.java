package tv.fun.orange.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The transport encoding of request parameters and response bodies: AES (ECB, PKCS5) with the
 * MD5 of the key text as the key, carried as URL-safe Base64; an empty key means Base64 alone.
 * A body that cannot be decoded (for example plain JSON) is returned unchanged.
 */
public class StringUtils {

    public static String encrypt(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] data = plain.getBytes("UTF-8");
            if (key != null && key.length() > 0) {
                data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
            }
            return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return text;
        }
        try {
            byte[] data = Base64.decode(text.trim(), Base64.URL_SAFE | Base64.NO_WRAP);
            if (key != null && key.length() > 0) {
                data = cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
            }
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static String decrypt(StringBuffer text, String key) {
        return decrypt(text == null ? null : text.toString(), key);
    }

    public static String decode(StringBuffer text, String key) {
        return decrypt(text, key);
    }

    public static String decodeData(StringBuffer text, String key) {
        return decrypt(text, key);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"));
        return cipher;
    }
}
