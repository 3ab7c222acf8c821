package com.yunos.tv.common.common;

public class Logger {
    public static void debug(String str, String str2) {
    }

    public static void log(String str, String str2) {
    }

    public static void info(String str, String str2) {
    }

    public static void error(String str, String str2, Exception exception) {
    }

    public static void error(String str, String str2) {
    }

    public static void warn(String str, String str2) {
    }
}
