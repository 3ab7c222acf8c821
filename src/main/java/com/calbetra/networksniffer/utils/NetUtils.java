package com.calbetra.networksniffer.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.List;
import java.util.Map;

/**
 * Network facts the diagnosis reads from the system.
 */
public class NetUtils {
    private static final String ROUTE_FILE = "/proc/net/route";

    /**
     * The ipv4 netmask of the interface, e.g. "255.255.255.0", or null.
     */
    public static String getNetmask(String ifName) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(ifName);
            if (nif == null) {
                return null;
            }
            for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                if (address.getAddress() instanceof java.net.Inet4Address) {
                    int prefix = address.getNetworkPrefixLength();
                    int mask = prefix == 0 ? 0 : 0xffffffff << (32 - prefix);
                    return ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff) + "." + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The kernel's routing lines of the interface (from /proc/net/route), one per line.
     */
    public static String getRouteInfo(String ifName, String ip) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(ROUTE_FILE))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(ifName)) {
                    sb.append(line).append('\n');
                }
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /**
     * The gateway of the default route (destination 00000000) in routing lines, or null. The
     * kernel writes addresses as little-endian hex.
     */
    public static String parseGateway(String routeInfo) {
        if (routeInfo == null) {
            return null;
        }
        for (String line : routeInfo.split("\n")) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length > 2 && "00000000".equals(fields[1])) {
                long gw = Long.parseLong(fields[2], 16);
                return (gw & 0xff) + "." + ((gw >> 8) & 0xff) + "." + ((gw >> 16) & 0xff) + "." + ((gw >> 24) & 0xff);
            }
        }
        return null;
    }

    /**
     * The path requested on each host by the http check: the host's root.
     */
    public static String getTestPath() {
        return "";
    }

    public static String formatHeaders(Map<String, List<String>> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey() == null ? "" : entry.getKey() + ": ";
                sb.append(key).append(entry.getValue() == null ? "" : String.join(",", entry.getValue())).append('\n');
            }
        }
        return sb.toString();
    }
}
