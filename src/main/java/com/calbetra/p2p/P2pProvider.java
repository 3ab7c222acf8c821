package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;

/**
 * Hands out the p2p engine to the background cache.
 */
public class P2pProvider {
    private static final P2pProvider INSTANCE = new P2pProvider();

    public static P2pProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The proxy's p2p manager, which does nothing until the remote engine is bound.
     */
    public IP2p createP2p() {
        return com.calbetra.m3u8Proxy.P2pManager.getInstance();
    }
}
