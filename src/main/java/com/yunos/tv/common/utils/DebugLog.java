package com.yunos.tv.common.utils;

public class DebugLog {
    public static Object d(String str, String str2) {
        return null;
    }
    public static Object info(String str, String str2) {
        return null;
    }
    public static Object log(String str, String str2) {
        return null;
    }
    public static Object printDetail(String str, String str2) {
        return null;
    }
    public static Object print(String str, String str2) {
        return null;
    }
}
