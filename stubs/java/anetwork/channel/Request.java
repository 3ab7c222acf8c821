/*
 * Holds the request as plain fields: connect and read timeouts default to 10000 ms, retries to 0
 * and redirects to followed; headers keep insertion order, and a repeated name replaces the
 * earlier value.
 */
package anetwork.channel;

/*
 * Stand-in for anetwork.channel.Request from an outside SDK that is not available here:
 * only the members this project calls, with plain behaviour.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private List<Param> params = new ArrayList<>();
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryTime = 0;
    private boolean followRedirects = true;

    public Request() {
        this(null);
    }

    protected Request(String url) {
        this.url = url;
    }

    public String getUrlString() {
        return url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public List<Param> getParams() {
        return params;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }
}
