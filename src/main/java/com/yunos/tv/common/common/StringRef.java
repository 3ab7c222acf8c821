package com.yunos.tv.common.common;

public class StringRef {
    public static Object obtain() {
        return null;
    }
    public Object append(String str) {
        return null;
    }
}
