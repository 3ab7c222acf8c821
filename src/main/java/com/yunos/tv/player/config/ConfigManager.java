package com.yunos.tv.player.config;

public class ConfigManager {
    public static ConfigManager getInstance() {
        return null;
    }
}
