package com.zalmefen.ad.http;

/**
 * Sends the exposure tracking and mlog step urls of ExposureTracker; no answer is read.
 */
public class TrackingHttpClient {
    private static TrackingHttpClient instance;

    public static synchronized TrackingHttpClient getInstance() {
        if (instance == null) {
            instance = new TrackingHttpClient();
        }
        return instance;
    }

    public void sendTracking(String url) {
        HttpClient2.getInstance().send(url);
    }

    /** post is true for a POST; every caller sends GET (false). */
    public void sendRequest(String url, boolean post) {
        HttpClient2.getInstance().send(url);
    }
}
