/*
 * Declares request method names and two static request entry points; both return at once without
 * using their arguments or calling the handler.
 */
package com.calbetra.drm.irdeto.utility;

import com.calbetra.drm.irdeto.URLHandler;

public class URLRequest {

    public static final String POST = "post";
    public static final String GET = "get";
    
    public static void syncRequest(String url, Object[] headers, Object entity, URLHandler handler) {
    }
    
    public static void userLogin(String url, String message, URLHandler handler) {
    }

}
