package com.yunos.tv.common.common;

public class StringRef {
    public static StringRef obtain() {
        return null;
    }

    public void append(String str) {
    }
}
