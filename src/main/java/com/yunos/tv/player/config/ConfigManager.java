package com.yunos.tv.player.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public int getIntValue(String str, int i) {
        return 0;
    }

    public boolean isEnabled(String str, int i) {
        return false;
    }

    public boolean getBooleanValue(String str, String str2) {
        return false;
    }

    public long getLongValue(String str, long l) {
        return 0L;
    }

    public String getStringValue(String str, String str2) {
        return null;
    }
}
