package com.yunos.tv.common.http;

public class HttpDns implements okhttp3.Dns {
    public static void putHost(String str, String str2) {
    }

    public HttpDns() {
    }

    public HttpDns(boolean b, boolean b2) {
    }

    public HttpDns(android.content.Context context, boolean useHttpDns) {
    }

    @Override
    public java.util.List<java.net.InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
        return okhttp3.Dns.SYSTEM.lookup(hostname);
    }
}
