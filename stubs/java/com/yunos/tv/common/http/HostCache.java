// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.HostCache (the library is not
// here): the host names the player resolved itself.
package com.yunos.tv.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Host names the player resolved itself, by domain name.
 */
public class HostCache {
    public static Map<String, String> hostMap = new HashMap<String, String>();
}
