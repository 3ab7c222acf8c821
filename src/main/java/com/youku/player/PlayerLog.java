package com.youku.player;

public class PlayerLog {
    public static void log(String str, String str2) {
    }
}
