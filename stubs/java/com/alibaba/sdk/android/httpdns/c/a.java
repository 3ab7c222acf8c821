package com.alibaba.sdk.android.httpdns.c;

/*
 * Stand-in for com.alibaba.sdk.android.httpdns.c.a from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */
public class a {
    public static Object a() {
        return null;
    }
}
