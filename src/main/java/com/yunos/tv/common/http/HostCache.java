package com.yunos.tv.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Host names the player resolved itself, by domain name.
 */
public class HostCache {
    public static Map<String, String> hostMap = new HashMap<String, String>();
}
