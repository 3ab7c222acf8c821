package com.taobao.tlog.adapter;

/*
 * Stand-in for com.taobao.tlog.adapter.AdapterForTLog from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AdapterForTLog {
    public static Object logv(String str, String[] strings) {
        return null;
    }
    public static Object logi(String str, String[] strings) {
        return null;
    }
    public static Object logw(String str, String[] strings) {
        return null;
    }
    public static Object loge(String str, String[] strings) {
        return null;
    }
    public static Object logw(String str, String str2, Throwable throwable) {
        return null;
    }
    public static Object loge(String str, String str2, Throwable throwable) {
        return null;
    }
    public static Object logd(String str, String[] strings) {
        return null;
    }
}
