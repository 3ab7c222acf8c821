package com.yunos.tv.common.utils;

public class DebugLog {
    public static void d(String str, String str2) {
    }

    public static void info(String str, String str2) {
    }

    public static void log(String str, String str2) {
    }

    public static void printDetail(String str, String str2) {
    }

    public static void print(String str, String str2) {
    }
}
