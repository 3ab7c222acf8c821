package com.yunos.tv.player.data;

public class SessionTagHelper {
    public static long getSessionTag(boolean b, Object obj) {
        return 0L;
    }
}
