package com.youku.aliplayercore.config;
import android.content.Context;
import com.youku.aliplayercore.AliPlayerType;

public interface ConfigManager {
    Object getConfig(Object obj);
    Object updateConfig(String str);
    AliPlayerType getAliPlayerType();
    Object init(Context context);
}
