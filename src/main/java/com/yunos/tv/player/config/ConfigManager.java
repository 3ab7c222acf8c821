/*
 * A singleton facade whose getters each delegate one to one to CloudPlayerConfig, looking up that
 * instance afresh on every call; nothing is cached or combined here.
 */
package com.yunos.tv.player.config;

/**
 * The player's settings, read from the cloud configuration (CloudPlayerConfig); a key it does not
 * hold answers the caller's default.
 */
public class ConfigManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getIntValue(String key, int defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigIntValue(key, defaultValue);
    }

    /**
     * The default is an int, which CloudPlayerConfig turns into the on or off answer.
     */
    public boolean isEnabled(String key, int defaultValue) {
        return CloudPlayerConfig.getInstance().isEnabledByIntConfig(key, defaultValue);
    }

    /**
     * The default arrives as text: Boolean.parseBoolean turns "true" (in any letter case) into
     * true, and anything else, null included, into false.
     */
    public boolean getBooleanValue(String key, String defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigBooleanValue(key, Boolean.parseBoolean(defaultValue));
    }

    public long getLongValue(String key, long defaultValue) {
        return CloudPlayerConfig.getInstance().getConfigLongValue(key, defaultValue);
    }

    public String getStringValue(String key, String defaultValue) {
        return CloudPlayerConfig.getInstance().getProperty(key, defaultValue);
    }
}
