package com.yunos.tv.player.tools;

public class ResUtils {
    public static int getDimensionPixelSize(int i) {
        return 0;
    }

    public static String getString(int i) {
        return null;
    }
}
