/*
 * Singleton that takes the app context once through setNetworkContext. From then on, each
 * connectivity broadcast except the sticky one delivered at registration triggers an HttpDns
 * request tagged as a network change. getNetworkInformation uses the same context to read the
 * active connection and build an "nt=" argument. Until a context is set, no receiver is registered
 * and getNetworkInformation returns null.
 */
package com.zenrelin.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks for fresh answers when the device's network changes.
 */
public class NetworkManager {
    private static final NetworkManager sInstance = new NetworkManager();
    private Context mContext;

    public static NetworkManager getInstance() {
        return sInstance;
    }

    /**
     * The active network's type as a request argument, or null when there is none.
     */
    public String getNetworkInformation() {
        if (mContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected counts the same as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        // Example: a connected Wi-Fi network, whose type name is "WIFI", yields "nt=wifi".
        return "nt=" + info.getTypeName().toLowerCase();
    }

    public synchronized void setNetworkContext(Context context) {
        // Only the first non-null context is kept, so the receiver is registered once; later calls
        // do nothing.
        if (mContext != null || context == null) {
            return;
        }
        // The application context is kept, so the receiver is not tied to a shorter-lived context
        // passed in.
        mContext = context.getApplicationContext();
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at
                // once. Skipping that first intent avoids a request that no actual change caused.
                if (!isInitialStickyBroadcast()) {
                    HttpDns.getInstance().httpDnsRequest(ThreadType.HTTPDNSREQUEST_NETWORKCHANGE);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
