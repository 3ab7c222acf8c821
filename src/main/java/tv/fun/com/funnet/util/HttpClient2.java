/*
 * Sends small JSON GET and POST requests over HttpURLConnection and returns the response body as a
 * UTF-8 string, or null when the status is not 200 OK. The backup variants open the connection to
 * a different base URL. They set the Host header to the host of the intended URL and add a
 * TV_BACKUP header, so the request reaches the backup endpoint while naming the original host.
 * Every method passes the response stream to StreamUtil.readStreamToString, which closes it.
 */
package tv.fun.com.funnet.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient2 {

    /**
     * All timeout values are in milliseconds.
     */
    public static final int CONNECTION_TIMEOUT = 10 * 1000;
    public static final int CONNECTION_TIMEOUT_SHORT = 5 * 1000;
    public static final int READ_TIMEOUT = 5 * 1000;

    private static final String LOG_TAG = HttpClient2.class.getSimpleName();

    /**
     * Uses the 10-second connect timeout and a literal 5-second read timeout.
     */
    public static String postJson(final String urlString, final String postBody) throws Exception {
        return postJsonWithTimeout(urlString, postBody, CONNECTION_TIMEOUT, 5000);
    }

    /**
     * The body is encoded with getBytes() in the platform default charset, and the output stream
     * is closed in finally even if writing throws. Any exception from opening or setting up the
     * connection propagates after that block. The status is read only after the body has been
     * written, and a non-200 status yields null rather than an exception.
     */
    public static String postJsonWithTimeout(final String urlString, final String postBody, final int connectTimeout, final int readTimeout) throws Exception {
        InputStream is = null;
        OutputStream out = null;

        Log.d(LOG_TAG, "requestJsonPost:" + urlString);

        URL url = new URL(urlString);
        HttpURLConnection conn;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.connect();

            out = conn.getOutputStream();
            out.write(postBody.getBytes());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
        }
        return StreamUtil.readStreamToString(is);
    }

    public static String getJson(final String urlString) throws Exception {
        return getJsonWithTimeout(urlString, CONNECTION_TIMEOUT, 5000);
    }

    /**
     * Uses the default GET method; the Content-Type header is sent even though there is no body,
     * and any status other than 200 returns null.
     */
    public static String getJsonWithTimeout(final String urlString, final int connectTimeout, final int readTimeout) throws Exception {
        InputStream is = null;

        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.connect();

        int responseCode = conn.getResponseCode();

        Log.d(LOG_TAG, "requestJsonGet,  ResponseCode:" + responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
        }

        return StreamUtil.readStreamToString(is);
    }

    /**
     * currentBackupHost must be a full URL, since the connection is opened to it. Only the host
     * part of staticIpsHttpsUrl is used, for the Host header, so its path and query are not sent.
     * No explicit connect() is needed because getResponseCode connects. A malformed URL in either
     * argument throws before any connection is opened.
     */
    public static String getJsonViaBackupUrl(String staticIpsHttpsUrl, String currentBackupHost, int connectTimeout, int readTimeout) throws Exception {
        InputStream is = null;
        URL url = new URL(staticIpsHttpsUrl);
        URL backupUrl = new URL(currentBackupHost);
        HttpURLConnection conn = (HttpURLConnection) backupUrl.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Host", url.getHost());
        conn.setRequestProperty("TV_BACKUP", "TV_APP");
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
        }

        return StreamUtil.readStreamToString(is);
    }

    /**
     * POST counterpart of getJsonViaBackupUrl: the request goes to currentBackupHost with the Host
     * header taken from apiUrl. The body is written and its stream closed before the status is
     * read.
     */
    public static String postJsonViaBackupUrl(String apiUrl,String currentBackupHost, String postBody, int connectTimeout, int readTimeout) throws Exception {
        InputStream is = null;
        OutputStream out = null;

        Log.d(LOG_TAG, "requestJsonPostByBackupUrl:" + currentBackupHost);

        HttpURLConnection conn;
        try {
            URL backupUrl = new URL(currentBackupHost);
            URL url = new URL(apiUrl);

            conn = (HttpURLConnection) backupUrl.openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Host", url.getHost());
            conn.setRequestProperty("TV_BACKUP", "TV_APP");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.connect();

            out = conn.getOutputStream();
            out.write(postBody.getBytes());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            is = conn.getInputStream();
        }
        return StreamUtil.readStreamToString(is);
    }
}
