package com.yunos.tv.player.config;

/**
 * The player's settings, read from the cloud configuration (CloudPlayerConfig); a key it does not
 * hold answers the caller's default.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getIntValue(String str, int i) {
        return CloudPlayerConfig.getInstance().getConfigIntValue2(str, i);
    }

    public boolean isEnabled(String str, int i) {
        return CloudPlayerConfig.getInstance().isEnabledByIntConfig(str, i);
    }

    public boolean getBooleanValue(String str, String str2) {
        return CloudPlayerConfig.getInstance().getConfigBooleanValue(str, Boolean.parseBoolean(str2));
    }

    public long getLongValue(String str, long l) {
        return CloudPlayerConfig.getInstance().getConfigLongValue(str, l);
    }

    public String getStringValue(String str, String str2) {
        return CloudPlayerConfig.getInstance().getProperty(str, str2);
    }
}
