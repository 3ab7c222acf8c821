package com.yunos.tv.common.utils;

public class DebugUtils {
    public static void setDebugMode(boolean b) {
    }
}
