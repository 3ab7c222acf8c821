package com.obrilor.proxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers shared by the local proxy clients.
 */
public class FsProxyCommon {

    /**
     * Splits a "key=value&key=value" body into its pairs; values stay encoded.
     */
    public static Map<String, String> parseParam(String body) {
        Map<String, String> params = new HashMap<String, String>();
        if (body == null) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (!pair.isEmpty()) {
                params.put(pair, "");
            }
        }
        return params;
    }
}
