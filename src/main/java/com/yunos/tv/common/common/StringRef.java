package com.yunos.tv.common.common;

public class StringRef {
    public static StringRef obtain() {
        return null;
    }

    public StringBuilder append(String str) {
    
        return null;}
}
