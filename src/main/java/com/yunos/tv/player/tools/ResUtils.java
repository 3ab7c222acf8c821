/*
 * Reads dimension pixel sizes and strings from the app context's resources. Both methods throw a
 * NullPointerException if OTTPlayer.getAppContext() returns null.
 */
package com.yunos.tv.player.tools;

import com.yunos.tv.player.OTTPlayer;

public class ResUtils {
    public static int getDimensionPixelSize(int resId) {
        return OTTPlayer.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return OTTPlayer.getAppContext().getResources().getString(resId);
    }
}
