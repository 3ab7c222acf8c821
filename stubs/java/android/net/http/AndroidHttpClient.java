package android.net.http;

/**
 * Stand-in for the platform's android.net.http.AndroidHttpClient, which android-all 15 no longer
 * has: an Apache HttpClient with the given User-Agent. Only newInstance is called (Volley's
 * HttpClientStack path for SDK levels below 9).
 */

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public final class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
