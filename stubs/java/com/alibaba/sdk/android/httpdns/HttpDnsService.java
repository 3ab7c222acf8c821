// Stand-in for the cloud HTTP DNS SDK's com.alibaba.sdk.android.httpdns.HttpDnsService (the SDK and
// its service are not here): knows no addresses.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    public void setLogEnabled(boolean enabled) {
    }

    public String[] getIpsByHostAsync(String host) {
        return new String[0];
    }
}
