/*
 * Delegates hostname checks for TLS sessions to the platform's default HttpsURLConnection
 * verifier, adding no rules of its own.
 */
package com.youku.ups.request.ssl;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class HostnameMatchVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
