package com.obrilor.proxy;

import android.util.Log;

/**
 * Logging and reply extraction for the local proxy client.
 */
public class ProxyResponses {
    private static final String TAG = "LocalProxyClient";

    public static void initInfo(String info) {
        Log.i(TAG, info);
    }

    /**
     * The proxy's reply body is the JSON answer itself.
     */
    public static String extractResp(StringBuilder sb) {
        return sb.toString();
    }
}
