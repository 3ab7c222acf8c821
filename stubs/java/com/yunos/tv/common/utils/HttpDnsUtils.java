// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.HttpDnsUtils (the library and
// the cloud HTTP DNS service are not here): there is no HTTP DNS client, so callers resolve otherwise.
package com.yunos.tv.common.utils;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

public class HttpDnsUtils {

    public static HttpDnsService getHttpDnsService(Context context) {
        return null;
    }
}
