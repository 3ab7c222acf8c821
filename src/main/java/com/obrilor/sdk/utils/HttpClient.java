/*
 * Makes the SDK's HTTP requests. sendGet and sendPost both go through send, and the only
 * difference between them is the body: null means GET, while any string, even an empty one, means
 * a JSON POST. A reply is read fully and decoded as UTF-8 only on HTTP 200. Any other status or
 * exception yields null, which BaseTask reports as -1000. getImageInputStream follows the same
 * status and exception handling for bitmaps, and every path disconnects in finally.
 */
package com.obrilor.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plain HTTP calls of the account SDK: GET and JSON POST returning the reply text, and an image
 * download.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * 10,000 ms is used both for connecting and for each read, so a slow server delays a call by
     * at least ten seconds before it fails.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Returns the reply text, or null when the request fails.
     */
    public static String sendGet(String url) {
        return send(url, null);
    }

    /**
     * Posts body as JSON; returns the reply text, or null when the request fails.
     */
    public static String sendPost(String url, String body) {
        // A null body becomes "" so send still posts; passing null through would turn the call
        // into a GET.
        return send(url, body == null ? "" : body);
    }

    /**
     * Downloads an image; null when it cannot be had.
     */
    public static Bitmap getImageInputStream(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status but 200, e.g. 204 or 404, returns null without reading a body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, so null also covers a reply
            // that is not an image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "getImageInputStream " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String send(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // With no body the connection keeps its default method, GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Written as UTF-8 to match the charset declared in the content type.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // The status is read only after the body has been written and closed, since asking for
            // it starts the exchange.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len;
            // Reads in 4096-byte chunks until end of stream, so the whole reply is held in memory.
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "send " + url + " " + e);
            return null;
        } finally {
            // Runs on success, error and early return alike, so no connection is left open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
