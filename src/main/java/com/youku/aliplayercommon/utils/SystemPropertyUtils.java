package com.youku.aliplayercommon.utils;

import com.youku.aliplayer.mergeurl.params.AdUrlItem;

public class SystemPropertyUtils {
    public static String getSystemProperty(String str) {
        return null;
    }

    public static AdUrlItem get(String str) {
        return null;
    }
}
