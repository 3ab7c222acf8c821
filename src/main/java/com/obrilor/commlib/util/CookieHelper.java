/*
 * Builds a Cookie header value for a URL from a static JSON array of cookie records and skips
 * hosts on an excluded list. A record matches when its domain, minus a leading dot, occurs
 * anywhere in the URL before its query string. Each match contributes name=value; the record's
 * tkkeyname field names both the cookie and the field that holds its value. The lookup runs under
 * the class lock.
 */
package com.obrilor.commlib.util;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookieHelper {

    private static ArrayList<String> excludedHosts = new ArrayList<>();
    /**
     * Each entry is a JSON object with domain, tkkeyname and a field named by tkkeyname; while the
     * array is empty, getCookies returns an empty result.
     */
    private static JSONArray cookies = new JSONArray();
    private static String placeholderA = "-";
    private static String placeholderB = "-";

    public static String getCookies(String url) {
        synchronized (CookieHelper.class) {
            String cookieString = "";
            if (!isExcluded(url)) {
                // Cutting the query off stops a domain that appears only in a parameter from
                // matching.
                int idx = url.indexOf("?");
                if (idx != -1) {
                    url = url.substring(0, idx);
                }
                try {
                    for (int i = 0; i < cookies.length(); ++i) {
                        JSONObject cookie = cookies.getJSONObject(i);
                        String domain = cookie.getString("domain");
                        // An empty domain throws here, and the catch ends the scan but keeps the
                        // pairs already found.
                        if (domain.substring(0, 1).equals(".")) {
                            domain = domain.substring(1, domain.length());
                        }

                        if (url.indexOf(domain) != -1) {
                            String keyName = cookie.getString("tkkeyname");
                            String keyCookie = cookie.getString(keyName);
                            cookieString += keyName + "=" + keyCookie + "; ";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Trims the trailing separator, e.g. 'a=1; b=2; ' becomes 'a=1; b=2'.
                int lastIndexOf = cookieString.lastIndexOf("; ");
                if (lastIndexOf != -1 && lastIndexOf == cookieString.length() - 2) {
                    cookieString = cookieString.substring(0, cookieString.length() - 2);
                }
            }
            return cookieString;
        }
    }

    private static boolean isExcluded(String url) {
        String host = extractHost(url);
        return excludedHosts.contains(host);
    }

    /**
     * A string that isn't a valid URL is returned whole and compared to the excluded hosts as it
     * is.
     */
    private static String extractHost(String url) {
        try {
            URL aURL = new URL(url);
            return aURL.getHost();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

}
