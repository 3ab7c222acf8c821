/*
 * Small helpers: a check for blank or "null" text, and a reader that collects a whole InputStream
 * into a UTF-8 String.
 */
package tv.fun.com.funnet.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtil {


    /**
     * True for null, empty or whitespace-only text and for exactly "null"; " null " with
     * surrounding spaces returns false, because the "null" comparison does not trim.
     */
    public static boolean isEmptyOrNull(String text){
        return TextUtils.isEmpty(text) ||
                (text != null && "".equals(text.trim())) ||
                (text != null && "null".equals(text));
    }

    /**
     * Null input returns null, which is how HttpClient2 reports a non-200 response. The stream is
     * read in 4 KiB chunks until read returns -1. It is closed in finally, also when reading fails
     * and the exception is rethrown.
     */
    public static String readStreamToString(InputStream is) throws Exception {
        if (is == null) {
            return null;
        }
        String ret;
        try {
            byte[] buffer = new byte[4096];
            int count = 0;
            int result = -1;

            ByteArrayOutputStream os = new ByteArrayOutputStream();

            while (-1 != (result = is.read(buffer))) {
                count += result;
                os.write(buffer, 0, result);
            }

            ret = new String(os.toByteArray(), "utf-8");
            os.close();

        } catch (Exception e) {
            throw e;

        } finally {
            if (is != null) {
                is.close();
            }
        }

        return ret;
    }
}
