// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.HttpDns (the library is not
// here): no HTTP DNS service here: hosts the player pins resolve to their pinned address, all
// others through the system resolver.
package com.yunos.tv.common.http;

public class HttpDns implements okhttp3.Dns {
    public static void putHost(String host, String ip) {
        if (host != null && host.length() > 0 && ip != null && ip.length() > 0) {
            HostCache.hostMap.put(host, ip);
        }
    }

    public HttpDns() {
    }

    public HttpDns(boolean b, boolean b2) {
    }

    public HttpDns(android.content.Context context, boolean useHttpDns) {
    }

    @Override
    public java.util.List<java.net.InetAddress> lookup(String hostname) throws java.net.UnknownHostException {
        String ip = HostCache.hostMap.get(hostname);
        if (ip != null) {
            return java.util.Collections.singletonList(java.net.InetAddress.getByName(ip));
        }
        return okhttp3.Dns.SYSTEM.lookup(hostname);
    }
}
