/*
 * Contract for a cookie store: read or set cookies as one string, and remove expired, session or
 * all cookies.
 */
package com.zalmefen.ad.net.cookie;

public interface IXYDAndroidCookieStore {

    public boolean hasCookies();

    public String getCookie();

    public void setCookie(String cookies);

    public void removeExpiredCookie();

    public void removeSessionCookie();

    public void removeAllCookie();
}
