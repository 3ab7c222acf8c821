package com.calbetra.m3u8Proxy;

import java.util.Map;

/**
 * Receives the playlist urls fetched for a list of videos, keyed by video.
 */
public interface UpsLoadCallback {
    void upsLoad(Map<String, String> m3u8List);
}
