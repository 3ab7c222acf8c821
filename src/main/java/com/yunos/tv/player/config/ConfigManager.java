package com.yunos.tv.player.config;

/**
 * The player's system settings. No setting is given on this device, so each answer is the
 * caller's default.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getIntValue(String str, int i) {
        return i;
    }

    public boolean isEnabled(String str, int i) {
        return i != 0;
    }

    public boolean getBooleanValue(String str, String str2) {
        return Boolean.parseBoolean(str2);
    }

    public long getLongValue(String str, long l) {
        return l;
    }

    public String getStringValue(String str, String str2) {
        return str2;
    }
}
