package com.youku.aliplayer.loader.params;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

/**
 * Carries everything load hands to each module. Only getters are declared here, so any field not
 * assigned stays null.
 */
public class LoadParams {

    private Context context;
    private String appId;
    private String appKey;
    private AntiTheftChainClientType antiTheftChainClientType;
    private String antiTheftChainKey;
    private com.youku.aliplayer.p2p.params.P2pConfig p2pConfig;
    private com.youku.aliplayer.mergeurl.params.MergeUrlConfig mergeUrlConfig;

    public com.youku.aliplayer.mergeurl.params.MergeUrlConfig getMergeUrlConfig() {
        return mergeUrlConfig;
    }

    public com.youku.aliplayer.p2p.params.P2pConfig getP2pConfig() {
        return p2pConfig;
    }

    public Context getContext() {
        return context;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return antiTheftChainClientType;
    }

    public String getAntiTheftChainKey() {
        return antiTheftChainKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
