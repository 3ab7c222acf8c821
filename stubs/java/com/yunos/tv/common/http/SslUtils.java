// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.SslUtils (the library is not
// here): the platform's default TLS socket factory.
package com.yunos.tv.common.http;

import javax.net.ssl.SSLSocketFactory;

/**
 * The SSL socket factory the player's https clients use: the platform default.
 */
public class SslUtils {
    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
