/*
 * String helpers: random alphanumeric strings, UTF-8 URL encoding with an empty-string default,
 * and half-up decimal rounding used by DeviceInfo for screen sizes.
 */
package com.zalmefen.ad.util;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Random;

public class StringUtils {

    private static Random random = new Random();
    private static char[] alphanumericChars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static char[] digitChars = "0123456789".toCharArray();

    /**
     * Returns null for lengths below 1; digits appear twice in the table, so a digit is drawn more
     * often than a given letter.
     */
    public static final String randomString(int length) {
        if (length < 1) {
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = alphanumericChars[random.nextInt(71)];
        }
        return new String(randBuffer);
    }

    /**
     * Encodes as form data, so "a b&c" becomes a+b%26c; on an encoding error the input is returned
     * unchanged.
     */
    public static String urlEncode(String url) {
        if (url == null || "".equals(url)) {
            return "";
        }
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return url;
    }
    
    /**
     * new BigDecimal(v) keeps the exact binary value, so 5.05, stored just below, rounds to 5.0 at
     * scale 1; NaN or infinity throws.
     */
    public static double roundDouble(double v, int scale) throws Exception {
        BigDecimal b = new BigDecimal(v);
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
}
