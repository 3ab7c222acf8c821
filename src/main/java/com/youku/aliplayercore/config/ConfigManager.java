/*
 * Config store per player type: init with a context, read values by key, update from a string
 * (which may throw), then release.
 */
package com.youku.aliplayercore.config;

import com.youku.aliplayercore.AliPlayerType;
import android.content.Context;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

public interface ConfigManager {
    String getConfig(String config);

    AliPlayerType getAliPlayerType();

    void init(Context context);

    void release();

    int updateConfig(String config) throws ConfigManagerException;
}
