package com.calbetra.p2p;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * Joins the proxy's P2pManager to the remote P2P engine that P2pManager of this package binds.
 */
public class P2pBridge {
    private static final String TAG = "P2pBridge";
    private static final P2pBridge sInstance = new P2pBridge();

    public static P2pBridge getInstance() {
        return sInstance;
    }

    /**
     * Runs onReady once the remote engine is bound; starts the remote service if it is not.
     */
    public void init(Context context, Runnable onReady) {
        P2pManager.getInstance().runOrEnqueue(context, onReady);
    }

    public IP2p getP2pImpl() {
        return P2pManager.getInstance().getPeerMgr();
    }

    public int start(Context appContext, String appKey) {
        return P2pManager.getInstance().startEngine(appContext, TAG);
    }

    public void setMonitorCallback(IP2p.IMonitorCallback cb) {
        P2pManager.getInstance().setMonitorCallback(cb);
    }

    public void setConfigs(HashMap<String, String> keyValues) {
        P2pManager.getInstance().setConfigs(keyValues);
    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback cb) {
        P2pManager.getInstance().setAppInfoCallback(cb);
    }

    public String getValue(String key) {
        return P2pManager.getInstance().getValue(key);
    }

    public void setValue(String key, String value) {
        P2pManager.getInstance().setValue(key, value);
    }
}
