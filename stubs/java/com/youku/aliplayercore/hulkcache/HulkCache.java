package com.youku.aliplayercore.hulkcache;


/*
 * Stand-in for com.youku.aliplayercore.hulkcache.HulkCache,
 * the native merge-url cache (libhulkcache), which is not in this build: no url is merged and getErrorCode says so.
 */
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

    /** The native merge cache is not in this build: every merge fails with this code. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public int getErrorCode() {
        return ERROR_NOT_AVAILABLE;
    }

    public String getErrorMessage() {
        return "merge url cache not available";
    }

    public void setOption(int option) {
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
