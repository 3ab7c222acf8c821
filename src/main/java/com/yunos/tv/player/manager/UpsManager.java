/*
 * Singleton holding the most recently set RequestParams2; both getters return that same reference,
 * or null until setUpsConfig is called.
 */
package com.yunos.tv.player.manager;
import com.youku.aliplayer.ups.params.RequestParams2;

import android.content.Context;

import com.youku.aliplayer.ups.params.RequestParams2;

/**
 * ups配置管理类
 */
public class UpsManager {
    private RequestParams2 upsConfig;

    private UpsManager() {
    }

    public static final UpsManager getInstance() {
        return UpsManagerHolder.INSTANCE;
    }

    /**
     * The context argument is not used; only the config reference is stored, replacing any earlier
     * one.
     */
    public void setUpsConfig(Context context, RequestParams2 config) {
        upsConfig = config;
    }

    public RequestParams2 getUpsConfig(){
        return upsConfig;
    }

    private static class UpsManagerHolder {
        private static final UpsManager INSTANCE = new UpsManager();
    }
    /**
     * Returns the same value as getUpsConfig.
     */
    public RequestParams2 getRequestParams() {
        return upsConfig;
    }
}
