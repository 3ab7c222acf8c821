// Stand-in for the YunOS TV common library's com.yunos.tv.common.http.SslSocketFactoryHelper (the
// library is not here): the platform's default TLS socket factory.
package com.yunos.tv.common.http;

import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactoryHelper {

    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
