package com.yunos.tv.common.network;

import com.yunos.tv.player.error_detect.PlayerErrorDetectActivity;

public class NetworkManager {
    public static boolean isNetworkAvailable(PlayerErrorDetectActivity playerErrorDetectActivity) {
        return false;
    }

    public static int getNetworkType(boolean b) {
        return 0;
    }
}
