package com.calbetra.m3u8Proxy;

/**
 * Keeps the history-load directory within its size, as the preload directory is kept.
 */
public class HistoryCacheMgr extends PreloadCacheMgr {
    private static final HistoryCacheMgr INSTANCE = new HistoryCacheMgr();

    public static HistoryCacheMgr getInstance() {
        return INSTANCE;
    }
}
