package com.youku.aliplayer.mergeurl.params;

import java.util.HashMap;
import java.util.Map;

/**
 * The url that plays the ads and the video in one, the headers it needs and the merge's error
 * code (0 when it worked).
 */
public class MergedUrl {
    private final String url;
    private final Map<String, String> headers;
    private final int errorCode;

    public MergedUrl(String url, Map<String, String> headers, int errorCode) {
        this.url = url;
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        this.errorCode = errorCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
