// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.HostIpLookup (the library is
// not here): host address lookups through the system resolver.
package com.yunos.tv.common.utils;

import com.yunos.tv.player.tools.SystemProUtils;

import java.net.InetAddress;

/**
 * Host address lookups and the system properties they use.
 */
public class HostIpLookup {
    public static String getSystemProperty(String key) {
        return SystemProUtils.getSystemProperties(key);
    }

    /** @return the first address of the host, or null when it cannot be resolved. */
    public static String lookup(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
