package com.alibaba.sdk.android.httpdns.c;

/*
 * Stand-in for com.alibaba.sdk.android.httpdns.c.a, the network detector inside the cloud HTTP DNS
 * SDK, which is not available here (the short name is the one the project's files use). It has no
 * view of the network, so it reports the code 0 (unknown) and an empty description.
 */
public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    /** The network description. */
    public String d() {
        return "";
    }

    /** The network code: 0 unknown, 1 wifi, 2 2g, 3 3g, 4 4g. */
    public int e() {
        return 0;
    }
}
