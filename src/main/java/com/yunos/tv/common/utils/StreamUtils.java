package com.yunos.tv.common.utils;

import java.io.FileInputStream;

public class StreamUtils {
    public static String readString(FileInputStream fileInputStream) {
        return null;
    }
}
