package com.youku.aliplayercore.config;

import com.youku.aliplayercore.AliPlayerType;
import android.content.Context;
import com.youku.aliplayercore.config.exception.ConfigManagerException;

public interface ConfigManager {
    String getConfig(Object obj);

    void updateConfig(String str);

    AliPlayerType getAliPlayerType();

    void init(Context context);

    void release();

    int updateConfig(String config) throws ConfigManagerException;

    String getConfig(String config);

    int updateConfig(String config) throws ConfigManagerException;

    int updateConfig(String config) throws ConfigManagerException;

    int updateConfig(String config) throws ConfigManagerException;
}
