/*
 * Copies the second map into the first in place, shared keys taking its values, and returns the
 * first.
 */
package com.youku.aliplayercommon.utils;

import java.util.Map;

public class MapUtils {
    public static Map<String, String> merge(Map<String, String> originParams, Map<String, String> extendParams) {
        originParams.putAll(extendParams);
        return originParams;
    }
}
