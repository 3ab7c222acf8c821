package com.yunos.tv.common.utils;
import java.io.FileInputStream;

public class StreamUtils {
    public static Object readString(FileInputStream fileInputStream) {
        return null;
    }
}
