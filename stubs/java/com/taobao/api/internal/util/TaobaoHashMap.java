package com.taobao.api.internal.util;

/*
 * Stand-in for com.taobao.api.internal.util.TaobaoHashMap from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class TaobaoHashMap {
    public void put(String str, String str2) {
    }
}
