package com.calbetra.m3u8Proxy.videocache;

/**
 * A cache file could not be read or written.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
