// Stand-in for the YunOS TV common library's com.yunos.tv.common.utils.NetworkUtils (the library is
// not here): the device's own addresses.
package com.yunos.tv.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own addresses.
 */
public class NetworkUtils {
    /** @return the first IPv4 address of an up, non-loopback interface, or "" when there is none. */
    public static String getLocalIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return "";
    }

    /** The intranet address is the local one. */
    public static String getIntranetIp() {
        return getLocalIp();
    }
}
