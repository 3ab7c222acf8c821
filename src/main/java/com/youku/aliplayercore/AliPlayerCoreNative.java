package com.youku.aliplayercore;

public class AliPlayerCoreNative {
    public static String getVersion() {
        return null;
    }
    public static Object addNetcachePreloadTask(String str, String str2) {
        return null;
    }
}
