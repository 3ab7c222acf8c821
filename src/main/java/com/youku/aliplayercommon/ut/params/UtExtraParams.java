/*
 * Mutable string map of extra tracking parameters.
 */
package com.youku.aliplayercommon.ut.params;

import java.util.HashMap;
import java.util.Map;

/**
 * UT 打点额外参数
 */
public class UtExtraParams {

    private Map<String, String> params = new HashMap<>();

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Keeps the given map itself, so putParam writes into it; with null, putParam throws.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
