package com.calbetra.m3u8Proxy;

import java.io.IOException;
import java.util.Map;

/**
 * Exceptions of the proxy.
 */
public class ProxyException {

    /**
     * Reading a segment failed. It carries the report code and the details gathered so far.
     */
    public static class ProxyTsReadException extends IOException {
        public final String code;
        public final Map<String, String> info;

        public ProxyTsReadException(String message, String code, Map<String, String> info) {
            super(message);
            this.code = code;
            this.info = info;
        }

        public ProxyTsReadException(Throwable cause, String code, Map<String, String> info) {
            super(cause);
            this.code = code;
            this.info = info;
        }
    }
}
