/*
 * Small helpers for building request queries and finding the device's own IP address. isBlank
 * decides whether a value counts as empty, and the three append methods use it to write key=value&
 * pairs into a caller's StringBuilder.
 */
package com.youku.ups.common;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

public class NetUtils {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * True for null, for an empty sequence, and for one made only of whitespace such as spaces and
	 * tabs.
	 */
	public static boolean isBlank(CharSequence cs) {
		int strLen;
		if (cs == null || (strLen = cs.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(cs.charAt(i))) {
				return false;
			}
		}
		return true;
	}

    /**
     * Returns the first non-loopback address of the requested family, in interface order. It
     * returns "" when none exists or when the lookup throws.
     */
    public static String getHostAddress(boolean useIPv4) {
        String addr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress inetAddr : addrs) {
                    if (!inetAddr.isLoopbackAddress()) {
                        String sAddr = inetAddr.getHostAddress().toUpperCase();
                        boolean isIPv4 = inetAddr instanceof Inet4Address;
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // IPv6 text can carry a zone after '%', which is cut off, so
                                // "FE80::1%WLAN0" becomes "FE80::1".
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr : sAddr.substring(0, delim);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return addr;
    }

	/**
	 * Always writes the key and the trailing '&', so a blank value still yields "key=&". A
	 * non-blank value is URL-encoded as UTF-8, so "a b" is written as "a+b".
	 */
	public static void appendParam(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
		sb.append(key).append("=");
		if (!isBlank(value)) {
			sb.append(URLEncoder.encode(value, "utf-8"));
		}
		sb.append("&");
	}

    /**
     * Unlike appendParam, a blank value here writes nothing at all, not even the key.
     */
    public static void appendParamEncoded(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if (isBlank(value)) {
            return;
        }

        sb.append(key)
          .append("=");

        sb.append(URLEncoder.encode(value, "utf-8"));
        sb.append("&");
    }

	/**
	 * Same layout as appendParam, but the value goes in unencoded, so it must already be valid in
	 * a query string.
	 */
	public static void appendRawParam(StringBuilder sb, String key, String value) {
		sb.append(key).append("=");
		if (!isBlank(value)) {
			sb.append(value);
		}
		sb.append("&");
	}

}
