package com.calbetra.p2p;

import android.content.Context;

/**
 * Starts the p2p engine and runs a task once it is bound.
 */
public class P2PInitializer {
    private static final P2PInitializer INSTANCE = new P2PInitializer();

    public static P2PInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Runnable onReady) {
        P2pBridge.getInstance().init(context, onReady);
    }
}
