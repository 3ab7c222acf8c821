/*
 * Fetches a picture over one HttpURLConnection with ten-second connect and read timeouts, and
 * returns the decoded Bitmap or null.
 */
package tv.fun.orange.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture over http and decodes it; blocking, so callers run it off the main thread.
 */
public class NetImageUtils {

    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Only status 200 is read; any other code returns null without touching the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                // BitmapFactory.decodeStream returns null when the bytes are not a decodable
                // picture, so null also covers that case.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.w("NetImageUtils", "downloadBitmap failed: " + url, e);
            return null;
        } finally {
            // The finally block runs on every return path, so the connection is released even
            // after an early null.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
