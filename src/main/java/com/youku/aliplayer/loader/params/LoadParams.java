/*
 * Plain holder for the context, app credentials, anti-theft chain settings, P2P config and merge
 * URL config that DefaultAliPlayerLoader reads during load. It has only setters and getters and
 * performs no validation.
 */
package com.youku.aliplayer.loader.params;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;

/**
 * Carries everything load hands to each module. The caller sets each field before load; a field
 * not set stays null.
 */
public class LoadParams {

    /**
     * Passed to every setup step in load, so each of the four modules receives this context.
     */
    private Context context;
    /**
     * appId and appKey go only to the pre-init step.
     */
    private String appId;
    private String appKey;
    /**
     * With antiTheftChainKey, fed to the anti-theft chain init step.
     */
    private AntiTheftChainClientType antiTheftChainClientType;
    private String antiTheftChainKey;
    /**
     * p2pConfig is handed to the P2P start step.
     */
    private com.youku.aliplayer.p2p.params.P2pConfig p2pConfig;
    /**
     * mergeUrlConfig is handed to the merge URL module init.
     */
    private com.youku.aliplayer.mergeurl.params.MergeUrlConfig mergeUrlConfig;

    /**
     * Setters simply overwrite; calling one twice keeps the last value.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType antiTheftChainClientType) {
        this.antiTheftChainClientType = antiTheftChainClientType;
    }

    public void setAntiTheftChainKey(String antiTheftChainKey) {
        this.antiTheftChainKey = antiTheftChainKey;
    }

    public void setP2pConfig(com.youku.aliplayer.p2p.params.P2pConfig p2pConfig) {
        this.p2pConfig = p2pConfig;
    }

    public void setMergeUrlConfig(com.youku.aliplayer.mergeurl.params.MergeUrlConfig mergeUrlConfig) {
        this.mergeUrlConfig = mergeUrlConfig;
    }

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
