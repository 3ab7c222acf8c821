package com.yunos.tv.player.error;

public class ErrorMessages {
    public static String getMessage(int i, int i2) {
        return null;
    }
}
