package com.yunos.tv.player.manager;
import com.youku.aliplayer.ups.params.RequestParams2;

import android.content.Context;

import com.youku.aliplayer.ups.params.a;

/**
 * ups配置管理类
 */
public class UpsManager {
    /**
     * Only a holder for the config. The context passed to setUpsConfig is not stored or used.
     */
    private a upsConfig;

    private UpsManager() {
    }

    /**
     * Holder-class singleton. The config is null until setUpsConfig is called.
     */
    public static final UpsManager getInstance() {
        return UpsManagerHolder.INSTANCE;
    }

    public void setUpsConfig(Context context, a config) {
        upsConfig = config;
    }

    public a getUpsConfig(){
        return upsConfig;
    }

    private static class UpsManagerHolder {
        private static final UpsManager INSTANCE = new UpsManager();
    }
    public RequestParams2 getRequestParams() {
        return null;
    }
}
