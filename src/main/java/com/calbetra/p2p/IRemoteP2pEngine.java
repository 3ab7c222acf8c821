/*
 * Operations of the bound remote P2P engine: creating its peer manager, starting it, registering
 * callbacks, and reading or writing its string settings by key.
 */
package com.calbetra.p2p;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * The P2P engine of the remote P2P service, once bound.
 */
public interface IRemoteP2pEngine {

    IP2p createPeerMgr();

    int start(Context context, String logTag);

    void setMonitorCallback(IP2p.IMonitorCallback callback);

    void setConfigs(HashMap<String, String> configs);

    String getValue(String key);

    void setAppInfoCallback(IP2p.IAppInfoCallback callback);

    void setValue(String key, String value);
}
