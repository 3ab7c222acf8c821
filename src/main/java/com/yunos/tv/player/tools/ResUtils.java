package com.yunos.tv.player.tools;

import com.yunos.tv.player.OTTPlayer;

public class ResUtils {
    public static int getDimensionPixelSize(int i) {
        return OTTPlayer.getAppContext().getResources().getDimensionPixelSize(i);
    }

    public static String getString(int i) {
        return OTTPlayer.getAppContext().getResources().getString(i);
    }
}
