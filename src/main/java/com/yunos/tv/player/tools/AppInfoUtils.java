package com.yunos.tv.player.tools;

public class AppInfoUtils {
    public static Object versionNameToCode(String str) {
        return null;
    }
}
