package com.yunos.tv.common.utils;

public class SnGenerator {
    public static String generate(String str, int i, boolean b) {
        return null;
    }
}
