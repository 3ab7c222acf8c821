package com.calbetra.m3u8Proxy.PUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbetra.m3u8Proxy.ProxyConfig;

/**
 * The device's network as the proxy needs it.
 */
public class NetworkStateUtils {

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI 1, TYPE_ETHERNET 9, ...),
     * or -1 when none is connected.
     */
    public static int getNetWorkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * P2P is used only on wifi and wired networks, never on metered mobile data.
     */
    public static boolean getPP2PNetEnable() {
        int type = getNetWorkType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        if (ProxyConfig.sContext == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ProxyConfig.sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
