package com.taobao.api.internal.util;

/*
 * Stand-in for com.taobao.api.internal.util.RequestCheckUtils from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class RequestCheckUtils {
    public static boolean checkNotEmpty(String str, String str2) {
        return false;
    }

    public static boolean checkMaxListSize(String str, int i, String str2) {
        return false;
    }
}
