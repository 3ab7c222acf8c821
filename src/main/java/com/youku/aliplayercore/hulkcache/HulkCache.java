package com.youku.aliplayercore.hulkcache;

import com.calbetra.m3u8Proxy.ErrorCode;

public class HulkCache {
    private static final HulkCache INSTANCE = new HulkCache();

    public static HulkCache getInstance() {
        return INSTANCE;
    }

    public static boolean initNative(String str) {
        return false;
    }

    public int getMergeTimeout() {
        return 0;
    }

    public void prepare() {
    }

    public String mergeUrl(String[] strings, String[] strings2) {
        return null;
    }

    public ErrorCode getErrorCode() {
        return null;
    }

    public String getErrorMessage() {
        return null;
    }

    public void setOption(boolean b) {
    }

    public void setConfig(int i, Object obj) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void release() {
    }

    public String getVersion() {
        return null;
    }
}
