package com.yunos.tv.common.common;

public class Logger {
    public static Object debug(String str, String str2) {
        return null;
    }
    public static Object log(String str, String str2) {
        return null;
    }
    public static Object info(String str, String str2) {
        return null;
    }
    public static Object error(String str, String str2, Exception exception) {
        return null;
    }
    public static Object error(String str, String str2) {
        return null;
    }
    public static Object warn(String str, String str2) {
        return null;
    }
}
