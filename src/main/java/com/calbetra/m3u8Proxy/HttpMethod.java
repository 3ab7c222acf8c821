package com.calbetra.m3u8Proxy;

/***
 * Enum of HTTP methods we support.
 */
public enum HttpMethod {

    GET, PUT, POST, DELETE, HEAD;

    /***
     * Convert a HTTP method enum name value into a {@link HttpMethod}.
     * @param pName the name to check.
     * @return an Enum value for the given HTTP method name, or null if bad argument.
     */
    public static HttpMethod lookup(String pName) {
        // Case-insensitive match against the constant names; any unknown name or null gives null.
        for (HttpMethod method : values()) {
            if (method.toString().equalsIgnoreCase(pName)) {
                return method;
            }
        }
        return null;
    }

}
