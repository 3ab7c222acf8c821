package com.calbetra.m3u8Proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * What the local server answers with: its status lines and the content types of what it serves.
 */
public class ClientSocketHttpResponse {

    public static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put("m3u8", "application/vnd.apple.mpegurl");
        MIME_TYPES.put("ts", "video/mp2t");
        MIME_TYPES.put("txt", "text/plain");
    }

    public enum Status {
        OK(200, "OK"),
        PARTIAL_CONTENT(206, "Partial Content"),
        BAD_REQUEST(400, "Bad Request"),
        NOT_FOUND(404, "Not Found"),
        INTERNAL_ERROR(500, "Internal Server Error"),
        BAD_GATEWAY(502, "Bad Gateway");

        private final int requestStatus;
        private final String description;

        Status(int requestStatus, String description) {
            this.requestStatus = requestStatus;
            this.description = description;
        }

        public int getRequestStatus() {
            return requestStatus;
        }

        /**
         * The status as it stands in a status line, e.g. "200 OK".
         */
        public String getDescription() {
            return requestStatus + " " + description;
        }
    }

    /**
     * The segment number of the last segment served, -1 before a new playback serves one.
     */
    static volatile int sLastServedTsNo = -1;

    /**
     * Called when a new playback starts.
     */
    public static void resetInitParams() {
        sLastServedTsNo = -1;
    }
}
