package com.youku.aliplayercore.config.impl;

import android.content.Context;

import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.config.ConfigManager;
import com.youku.aliplayercore.config.exception.ConfigManagerException;
import com.youku.aliplayercore.utils.Logger;

public class MockConfigManager implements ConfigManager {
    /**
     * The tag is built from `ConfigManagerImpl`'s name, so this class's logs appear under the same
     * tag as the real manager.
     */
    private static final String LOG_TAG = "Ap_Core_" + ConfigManagerImpl.class.getSimpleName();

    /**
     * `system_media_player_type` is 0 here, which matches the default that
     * `ConfigManagerImpl.getAliPlayerType` falls back to.
     */
    private static String MOCK_CONFIG = "{\"hw_video_dec_h264\":\"enable:1,width:1920,height:1080\",\"system_media_player_type\": 0,"
            + "\"system_media_format_h265_m5v\": 0,\"system_media_format_h265_hls\": 0,\"system_device_type\": \"UNKNOWN\",\"undefined\":\"undefined\"}";

    @Override
    public void init(Context context) {
        Logger.info(LOG_TAG, "init mock config");
    }

    @Override
    public void release() {
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        // The constant is returned without reading `MOCK_CONFIG`.
        return AliPlayerType.AliPlayerType_Android;
    }

    @Override
    public int updateConfig(String config) throws ConfigManagerException {
        return 0;
    }

    @Override
    public String getConfig(String config) {
        Logger.info(LOG_TAG, "get mock config");
        return MOCK_CONFIG;
    }
}
