package com.taobao.tlog.adapter;

/*
 * Stand-in for com.taobao.tlog.adapter.AdapterForTLog from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class AdapterForTLog {
    public static void logv(String str, String[] strings) {
    }

    public static void logi(String str, String[] strings) {
    }

    public static void logw(String str, String[] strings) {
    }

    public static void loge(String str, String[] strings) {
    }

    public static void logw(String str, String str2, Throwable throwable) {
    }

    public static void loge(String str, String str2, Throwable throwable) {
    }

    public static void logd(String str, String[] strings) {
    }
}
