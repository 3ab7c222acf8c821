package com.youku.aliplayercore.hulkcache;

public class HulkCache {
    public static HulkCache getInstance() {
        return null;
    }
    public static Object initNative(String str) {
        return null;
    }
}
