package anet.channel.strategy;

/*
 * Stand-in for anet.channel.strategy.b, the network library's host lookup (the short name is the
 * one the project's files use); the library is not available here, so the system resolver is
 * asked instead.
 */

import java.net.InetAddress;

public class b {
    /** @return the first address of the host, or null when it cannot be resolved. */
    public static String b(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
