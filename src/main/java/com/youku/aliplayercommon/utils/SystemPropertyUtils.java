/*
 * Both methods read a system property by passing the key to SystemProUtils.getSystemProperties;
 * they differ only in name.
 */
package com.youku.aliplayercommon.utils;

import com.yunos.tv.player.tools.SystemProUtils;

/**
 * Reads system properties.
 */
public class SystemPropertyUtils {
    public static String getSystemProperty(String key) {
        return SystemProUtils.getSystemProperties(key);
    }

    public static String get(String key) {
        return SystemProUtils.getSystemProperties(key);
    }
}
