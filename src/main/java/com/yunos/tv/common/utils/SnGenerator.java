package com.yunos.tv.common.utils;

public class SnGenerator {
    public static Object generate(String str, int i, boolean b) {
        return null;
    }
}
