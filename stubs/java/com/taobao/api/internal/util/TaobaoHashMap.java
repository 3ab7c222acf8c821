package com.taobao.api.internal.util;

/*
 * Stand-in for com.taobao.api.internal.util.TaobaoHashMap from the Taobao open platform (TOP) SDK,
 * which is not available here: a parameter map that skips null values and keeps others as text.
 */

import java.util.HashMap;

public class TaobaoHashMap extends HashMap<String, String> {

    public String put(String key, Object value) {
        if (value == null) {
            return null;
        }
        return super.put(key, String.valueOf(value));
    }

    @Override
    public String put(String key, String value) {
        return put(key, (Object) value);
    }
}
