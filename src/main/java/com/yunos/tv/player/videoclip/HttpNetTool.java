/*
 * Sends GET or HEAD requests for M3U8 playlists and TS segments through OkHttp, rewriting the
 * target across up to three attempts and falling back to the anetwork channel when an OkHttp
 * attempt fails. sendWithFallback drives each attempt. changeIpAddress swaps the host for an IP
 * from HttpDns or OkHttp's resolver and sets a Host header, changeHostAddress swaps in an
 * alternate host name, and sendOkHttpRequest makes the call. Timings of successful first attempts
 * go into ipSpeedMap, which getFastestIp reads on later attempts. ipSpeedMap, resolvedIp, lastHost
 * and http302Header are static, shared by every caller with no locking.
 */
package com.yunos.tv.player.videoclip;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.Param;

import com.calbetra.ottsdkwrapper.PLg;
import com.zenrelin.httpdns.HttpDns;
import com.zenrelin.httpdns.HttpDnsTools;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpNetTool {
    public static final int GET = 0x01;
    public static final int HEAD = 0x02;

    /**
     * Keys a caller may put in the header map. sendOkHttpRequest parses the first two as
     * millisecond timeouts, and the third is the literal prefix Http302Interceptor writes at the
     * start of http302Header.
     */
    public static final String HTTP_CONN_TIME = "http_conn_timeout";
    public static final String HTTP_READ_TIME = "http_read_timeout";
    public static final String HTTP_302_HEADER = "http_302_header_str";
    /**
     * putIpSpeed clears the whole map only once it holds more than this many entries, so it can
     * reach eleven before being reset.
     */
    public static final int IP_COUNT = 10;
    /**
     * Maps an IP literal to the elapsed milliseconds of a successful first attempt. A TreeMap
     * keeps keys in string order, not speed order, which is why getFastestIp copies the entries
     * and sorts them by value.
     */
    public static TreeMap<String, Float> ipSpeedMap = new TreeMap<String, Float>();
    /**
     * Text describing the latest redirect seen by Http302Interceptor. sendOkHttpRequest and
     * closeResponseBody empty it, and CommonUtils.headersToString appends it. One static value
     * serves all requests, so the last writer wins.
     */
    public static String http302Header = "";
    /**
     * Last IP chosen by changeIpAddress or resolveHostIp. getResponseIp reports it for OkHttp
     * results, because the OkHttp response is never asked for its address.
     */
    private static String resolvedIp;
    /**
     * Read once when the class loads. When the system property equals "1", changeIpAddress leaves
     * URLs and headers untouched.
     */
    private static final boolean debugHttpDns = "1".equals(SystemProUtils.getSystemProperties("debug.proxy.httpdns", "0"));

    public static void putIpSpeed(String ip, float speed) {
        PLg.d("HttpNetTool", "putHttpSpeedIP ip : " + ip + " ,speed : " + speed);
        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0") || ip.startsWith("0.0")) {
            return;
        }

        if (!isLogicIp(ip)) {
            return;
        }

        // The reset happens before the insert. With 10 entries a new IP makes 11, and the next new
        // call empties the map and leaves only its own entry.
        if (ipSpeedMap.size() > IP_COUNT) {
            ipSpeedMap.clear();
        }

        ipSpeedMap.put(ip, speed);
        PLg.d("HttpNetTool", "putHttpSpeedIP  " + ipSpeedMap);
    }

    /**
     * Returns the entry with the smallest recorded value, or the given ip itself when that ip has
     * never been recorded. Any sorting error also falls back to the given ip.
     */
    public static String getFastestIp(String ip) {
        String findSpeedIP = ip;

        if (!ipSpeedMap.containsKey(ip)) {
            PLg.d("HttpNetTool", "getHttpSpeedIP no Contains.");
            return findSpeedIP;
        }

        try {
            // The entries are copied into a list because a TreeMap cannot be reordered by value.
            List<Map.Entry<String, Float>> infoIds = new ArrayList<Map.Entry<String, Float>>(ipSpeedMap.entrySet());
            Collections.sort(infoIds, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    final Map.Entry<String, Float> entryOne = (Map.Entry<String, Float>) lhs;
                    final Map.Entry<String, Float> entryTwo = (Map.Entry<String, Float>) rhs;
                    return compareEntries(entryOne, entryTwo);
                }

                public int compareEntries(final Map.Entry<String, Float> entryOne, final Map.Entry<String, Float> entryTwo) {
                    // The comparison is ascending by value. Since values are elapsed
                    // milliseconds, index 0 holds the smallest recorded time.
                    return entryOne.getValue().compareTo(entryTwo.getValue());
                }
            });
            for (Map.Entry<String, Float> entry : infoIds) {
                PLg.d("HttpNetTool","getHttpSpeedIP entry key : " + entry.getKey() + " ,value : " + entry.getValue());
            }

            Map.Entry<String, Float> entry = null;
            // The given ip was found in the map, so the list holds at least that entry, and after
            // sorting index 0 has the smallest time.
            if (infoIds != null && infoIds.size() > 0) {
                entry = infoIds.get(0);
            }
            // An entry with an empty key is not used, and the given ip is returned instead.
            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                findSpeedIP = entry.getKey();
            }
            PLg.d("HttpNetTool", "getHttpSpeedIP  findSpeedIP : " + findSpeedIP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return findSpeedIP;
    }

    /**
     * Plain GET entry point. anet fallback is on and the request is not treated as M3U8, so a
     * successful first attempt records its timing for IP speed.
     */
    public static HttpResult sendRequest(String requestURL, Map<String, String> reqheads) {
        HttpResult result = sendWithFallback(requestURL, reqheads, true, Method.GET, false);
        return result;
    }

    public enum Method {
        GET, HEAD;
    }

    /**
     * Tries up to three times, or once for a loopback proxy URL, each time with a differently
     * rewritten URL. Attempt 0 resolves the host to an IP, attempt 1 tries an alternate host name,
     * and attempt 2 resolves again and may switch to the fastest timed IP. reqheads is changed in
     * place as Host is added and removed, so the caller sees those changes.
     */
    public static HttpResult sendWithFallback(String requestURL, Map<String, String> reqheads, boolean isUseANet, Method method, boolean isM3U8Request) {
        boolean isLocalProxy = requestURL != null && requestURL.startsWith("http://127.0.0.1:");
        int tryCount = 3;
        if (isLocalProxy) tryCount = 1;

        HttpResult result = null;
        boolean isTryChangeIP = false;
        for (int i = 0; i < tryCount; i++) {
            // Releases the previous attempt's OkHttp body before the next call. On the first pass
            // result is null, and this only clears http302Header.
            closeResponseBody(result);

            String reqURL = "";
            // isTryChangeIP is false only on attempt 0, so only attempt 2 can swap in a faster
            // timed IP. Attempt 1 passes the M3U8 flag so changeHostAddress picks playlist or
            // segment hosts.
            if (isM3U8Request) {
                if (i == 1) {
                    reqURL = changeHostAddress(requestURL, reqheads, isM3U8Request);
                } else {
                    reqURL = changeIpAddress(requestURL, reqheads, isTryChangeIP);
                }
            } else {
                if (i == 1) {
                    reqURL = changeHostAddress(requestURL, reqheads, isM3U8Request);
                } else {
                    reqURL = changeIpAddress(requestURL, reqheads, isTryChangeIP);
                }
            }

            // Attempt 0 left a Host header naming the original host. It is dropped so attempt 1
            // goes out with the alternate host, which OkHttp then takes from the URL. Attempt 2
            // writes it again.
            if (i == 1 && reqheads != null) reqheads.remove("Host");
            long startTime = System.currentTimeMillis();
            result = sendOkHttpRequest(reqURL, reqheads, method, isM3U8Request);
            // The anet fallback goes to the caller's original URL rather than the rewritten one,
            // and uses reqheads as they stand after this attempt's changes. It is skipped for
            // loopback URLs.
            if (!isResponseSuccessful(result) && isUseANet && !isLocalProxy) {
                closeResponseBody(result);
                result = AnetRequester.sendAnetGet(requestURL, reqheads);
            }
            long endTime = System.currentTimeMillis();
            // The timing covers the OkHttp call plus any anet fallback. It is stored only for
            // non-M3U8 requests that succeed on attempt 0. For example, a start at 1000 ms and an
            // end at 1180 ms stores 180.0 for the IP from getResponseIp.
            if (!isM3U8Request && isResponseSuccessful(result)) {
                if (!isTryChangeIP) {
                    float speed = endTime - startTime;
                    putIpSpeed(getResponseIp(result), speed);
                }
            }

            // result is never null here, because sendOkHttpRequest and sendAnetGet always build an
            // object. Its url is reset to the caller's URL whatever was actually requested.
            result.setUrl(requestURL);
            if (isResponseSuccessful(result)) {
                break;
            }
            isTryChangeIP = true;
        }
        return result;
    }

    /**
     * Returns the URL with its host replaced by an alternate name when the cloud config flag
     * ottsdk_retry_change_host is on. When the flag is off, or for a loopback URL, the URL comes
     * back unchanged. reqheads is neither read nor written.
     */
    public static String changeHostAddress(String originURl, Map<String, String> reqheads, boolean isM3U8Request) {
        if (!TextUtils.isEmpty(originURl) && originURl.startsWith("http://127.0.0.1")) {
            return originURl;
        }

        //是否开启HOST 更换功能
        boolean retryChangeHost = CloudPlayerConfig.getInstance().getConfigBooleanValue("ottsdk_retry_change_host", false);
        PLg.d("HttpNetTool", "changeHostAddress  retryChangeHost : " + retryChangeHost + " ,reqUrl : " + originURl);

        String changeHostURL = originURl;

        if (!retryChangeHost) {
            return originURl;
        }

        // For playlists the swap depends on OTTPlayer.getLicense(). With 7 or 0,
        // playlist.host-b.example or playlist.host-c.example becomes playlist.host-a.example. With
        // 1, playlist.host-a.example becomes playlist.host-b.example. Any other value or host
        // keeps the URL, and so does a parse failure.
        if (isM3U8Request) {
            try {
                URL url = new URL(originURl);

                //按 license 切换 M3U8 主机
                if (OTTPlayer.getLicense() == 7 || OTTPlayer.getLicense() == 0) {
                    if ("playlist.host-b.example".equals(url.getHost())
                            || "playlist.host-c.example".equals(url.getHost())) {
                        changeHostURL = originURl.replaceFirst(url.getHost(), "playlist.host-a.example");
                    }
                } else if (OTTPlayer.getLicense() == 1) {
                    if ("playlist.host-a.example".equals(url.getHost())) {
                        changeHostURL = originURl.replaceFirst(url.getHost(), "playlist.host-b.example");
                    }
                }

                PLg.d("HttpNetTool", "changeHostAddress  M3U8 changeHostURL : " + changeHostURL);
            } catch (Exception e) {
                e.printStackTrace();
                PLg.d("HttpNetTool", "changeHostAddress  M3U8 changeHostURL originURl: " + originURl);
            }
        } else {
            try {
                URL url = new URL(originURl);
                // Segment URLs are rewritten only when their host is an IP literal. License 7
                // picks segment.host-a.example, and 1 or 0 picks segment.host-b.example. Any other
                // license, a named host or a parse failure falls through and returns the URL
                // unchanged.
                if (isLogicIp(url.getHost())) {
                    //按 license 将 IP 换成 TS 主机
                    if (OTTPlayer.getLicense() == 7) {
                        changeHostURL = originURl.replaceFirst(url.getHost(), "segment.host-a.example");
                    } else if (OTTPlayer.getLicense() == 1) {
                        changeHostURL = originURl.replaceFirst(url.getHost(), "segment.host-b.example");
                    } else if (OTTPlayer.getLicense() == 0) {
                        changeHostURL = originURl.replaceFirst(url.getHost(), "segment.host-b.example");
                    }
                    PLg.d("HttpNetTool", "changeHostAddress  TS changeHostURL: " + changeHostURL);
                    return changeHostURL;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PLg.d("HttpNetTool", "changeHostAddress  TS changeHostURL originURl: " + originURl);
        }

        return changeHostURL;
    }

    public static String changeIpAddress(String originURl, Map<String, String> reqheads, boolean isChangeSpeedIP) {
        if (!TextUtils.isEmpty(originURl) && originURl.startsWith("http://127.0.0.1")) {
            return originURl;
        }

        if (debugHttpDns) {
            PLg.d("HttpNetTool", "changeIPAddress debug httpdns");
        } else {
            PLg.d("HttpNetTool", "changeIPAddress origin : "+originURl);
            URL url = null;
            try {
                String changeIpUrl = originURl;
                //是否已经是IP
                url = new URL(originURl);
                // When the host is already an IP, it is kept or swapped for a faster one.
                // resolvedIp follows the choice so the timing taken after the request is filed
                // under the address actually used.
                if (isLogicIp(url.getHost())) {
                    resolvedIp = url.getHost();
                    if (isChangeSpeedIP) {
                        String changeSpeedIP = getFastestIp(url.getHost());
                        if (!url.getHost().equals(changeSpeedIP) && !TextUtils.isEmpty(changeSpeedIP)) {
                            PLg.d("HttpNetTool", "changeIPAddress changeSpeedIP : " + changeSpeedIP);
                            changeIpUrl = originURl.replaceFirst(url.getHost(), changeSpeedIP);
                            resolvedIp = changeSpeedIP;
                        }
                    }
                } else {
                    // If resolution yields nothing, the URL keeps its host name but the Host
                    // header below is still written. resolvedIp may have been set empty by
                    // resolveHostIp, so getResponseIp would then report 0.0.0.0.
                    String aip = resolveHostIp(url.getHost());
                    PLg.d("HttpNetTool", "changeIPAddress changeIpUrl " + aip);

                    if (!TextUtils.isEmpty(aip)) {
                        resolvedIp = aip;
                        if (isChangeSpeedIP) {
                            String changeSpeedIP = getFastestIp(aip);
                            if (!aip.equals(changeSpeedIP) && !TextUtils.isEmpty(changeSpeedIP)) {
                                PLg.d("HttpNetTool", "changeIPAddress changeSpeedIP : " + changeSpeedIP);
                                changeIpUrl = originURl.replaceFirst(url.getHost(), changeSpeedIP);
                                resolvedIp = changeSpeedIP;
                            } else {
                                changeIpUrl = originURl.replaceFirst(url.getHost(), aip);
                            }
                        } else {
                            changeIpUrl = originURl.replaceFirst(url.getHost(), aip);
                        }
                    }
                }
                // On any parse or rewrite error this assignment is skipped and the caller's URL is
                // returned as given.
                originURl = changeIpUrl;
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            PLg.d("HttpNetTool", "changeIPAddress changeIpUrl " + originURl);
            // url is non-null whenever parsing succeeded, so Host is written even when no
            // replacement happened. For an IP host that was swapped for a faster one, Host carries
            // the original IP.
            if (url != null && reqheads != null) {
                reqheads.put("Host", url.getHost());
            }
        }

        return originURl;
    }

    /**
     * Outcome of one attempt from either client. type tells which of okResponse or anetResponse is
     * filled, and code and description hold the HTTP status or one of the error constants at the
     * end of the class. An OkHttp result keeps an open body until closeResponseBody runs.
     */
    public static class HttpResult {
        public static final int OKHTTP_TYPE = 1;
        public static final int ANET_TYPE = 2;
        int type;
        String url;
        Response okResponse;
        anetwork.channel.Response anetResponse;
        int code;
        String description;

        public HttpResult(final int type, final String url, final Response okResponse, final anetwork.channel.Response anetResponse, final int code, final String description) {
            super();
            this.type = type;
            this.url = url;
            this.okResponse = okResponse;
            this.anetResponse = anetResponse;
            this.code = code;
            this.description = description;
        }

        public Response getOkResponse() {
            return okResponse;
        }

        public anetwork.channel.Response getAnetResponse() {
            return anetResponse;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Runs one blocking OkHttp call with per-call timeouts and the redirect-recording interceptor.
     * No exception escapes: each kind maps to an error constant in the result, with the stack
     * trace in description. The result keeps the live Response, whose body the caller must close.
     */
    public static HttpResult sendOkHttpRequest(final String newRequestURL, Map<String, String> reqheads, final Method requestMethod, boolean isM3U8Request) {
        Response response = null;

        try {
            HttpResult resultMap;
            // Cleared first so that, after the call, it holds only a redirect seen during this
            // request.
            http302Header = "";
            //连接超时
            int connectTime = isM3U8Request ? ProxyConfig2.m3u8ConnectTimeout : ProxyConfig2.defaultConnectTimeout;
            int readTimeout = isM3U8Request ? ProxyConfig2.m3u8ReadTimeout : ProxyConfig2.defaultReadTimeout;
            PLg.d("HttpNetTool", "sendHttpRequestIP connTimeout " + connectTime + " ,readTimeout : " + readTimeout + " ,isM3U8Request : " + isM3U8Request);

            // Per-request overrides in milliseconds. For example, http_conn_timeout=3000 gives a 3
            // second connect timeout, while a non-numeric value keeps the ProxyConfig2 default
            // (6000 ms connect, 10000 ms read). These entries stay in the map and are also sent as
            // headers.
            if (!(reqheads == null || !reqheads.containsKey(HTTP_CONN_TIME))) {
                connectTime = CommonUtils.parseIntOrDefault(reqheads.get(HTTP_CONN_TIME), connectTime);
                PLg.d("HttpNetTool", "sendHttpRequestIP custom connTimeout " + connectTime);
            }

            if (!(reqheads == null || !reqheads.containsKey(HTTP_READ_TIME))){
                readTimeout = CommonUtils.parseIntOrDefault(reqheads.get(HTTP_READ_TIME), readTimeout);
                PLg.d("HttpNetTool", "sendHttpRequestIP custom readTimeout : " + readTimeout);
            }

            //超时时间等
            OkHttpClient.Builder builder = HttpRequestManager.getOkHttpClient().newBuilder().connectTimeout(connectTime, TimeUnit.MILLISECONDS);
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            // As a network interceptor it runs for each hop, so every redirect response reaches
            // Http302Interceptor before OkHttp follows it.
            builder.addNetworkInterceptor(new Http302Interceptor());

            OkHttpClient client = builder.build();
            Request.Builder httpRequestBuilder = new Request.Builder();

            if (reqheads != null) {
                // Every map entry becomes a header. Headers.of throws on null or malformed names
                // and values, and that throw lands in the final catch below.
                httpRequestBuilder.headers(Headers.of(reqheads));
            }
            httpRequestBuilder.url(newRequestURL);
            if (requestMethod == Method.HEAD) {
                httpRequestBuilder.head();
            } else if (requestMethod == Method.GET) {
                httpRequestBuilder.get();
            }

            response = client.newCall(httpRequestBuilder.build()).execute();
            if (response != null) {
                PLg.d("HttpNetTool", "sendHttpRequestIP response_code : " + response.code() + " ,message : " + response.message());
                resultMap = new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, response.code(), "response_" + response.message());
            } else {
                PLg.e("HttpNetTool", "sendHttpRequestIP failed");
                resultMap = new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_OPEN_CONNECTION_NULL, "response_failed");
            }

            return resultMap;
        } catch (ConnectException e2) {
            PLg.e("HttpNetTool", "sendHttpRequestIP ConnectException response_code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + " ,msg : " + PLg.getStackTraceString(e2));
            return new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_OPEN_CONNECTION_EXP, "res code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_EXP) + "msg:" + PLg.getStackTraceString(e2));
        } catch (SocketException e2) {
            PLg.e("HttpNetTool", "sendHttpRequestIP SocketException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + " ,msg : " + PLg.getStackTraceString(e2));
            return new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_OPEN_SOCKET_EXP, "res code:" + (response != null ? response.code() : ERROR_OPEN_SOCKET_EXP) + "msg:" + PLg.getStackTraceString(e2));
        } catch (SocketTimeoutException e2) {
            PLg.e("HttpNetTool", "sendHttpRequestIP SocketTimeoutException response_code: " + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e2));
            return new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_OPEN_SOCKET_TIMEOUT, "res code:" + (response != null ? response.code() : ERROR_OPEN_SOCKET_TIMEOUT) + "msg:" + PLg.getStackTraceString(e2));
        } catch (ConnectTimeoutException e2) {
            PLg.e("HttpNetTool", "sendHttpRequestIP ConnectTimeoutException response_code: " + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + " ,msg : " + PLg.getStackTraceString(e2));
            return new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_OPEN_CONNECTION_TIMEOUT, "res code:" + (response != null ? response.code() : ERROR_OPEN_CONNECTION_TIMEOUT) + "msg:" + PLg.getStackTraceString(e2));
        } catch (Exception e3) {
            e3.printStackTrace();
            PLg.e("HttpNetTool", "sendHttpRequestIP IOException response_code: " + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + " ,msg : " + PLg.getStackTraceString(e3));
            return new HttpResult(HttpResult.OKHTTP_TYPE, newRequestURL, response, null, ERROR_CONN_IO_EXCEPTION, "res code:" + (response != null ? response.code() : ERROR_CONN_IO_EXCEPTION) + "msg:" + PLg.getStackTraceString(e3));
        }
    }

    /**
     * Fallback path through the anetwork channel, with fixed 5000 ms connect and read timeouts and
     * one retry.
     */
    static class AnetRequester {
        public static final int NET_WORK_RETRY_COUNT = 1;
        public static final int NET_WORK_CONNECT_TIME = 5000;
        public static final int ERROR_ANET_CONNECTION_NULL = -507;

        /**
         * Each caller header is attached as a StringParam through setParams. Only the three cache
         * headers from sendAnetGet go through addHeader. Any Throwable while building or sending
         * ends in a null return.
         */
        public static anetwork.channel.Response sendAnetRequest(anetwork.channel.Request httpRequest, Map<String, String> reqheads) {
            anetwork.channel.Response resultMap = null;

            if (httpRequest == null) {
                return resultMap;
            }

            try {
                List<Param> ps = new ArrayList<Param>();
                if (reqheads != null && reqheads.size() > 0) {
                    Set<String> keys = reqheads.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ps.add(new anetwork.channel.entity.StringParam(key, reqheads.get(key)));
                    }
                }
                httpRequest.setParams(ps);
                //写HttpRequest的公共参数
                httpRequest.setConnectTimeout(NET_WORK_CONNECT_TIME);
                httpRequest.setReadTimeout(NET_WORK_CONNECT_TIME);
                httpRequest.setRetryTime(NET_WORK_RETRY_COUNT);
                anetwork.channel.degrade.DegradableNetwork networkPolicy = new anetwork.channel.degrade.DegradableNetwork(OTTPlayer.getAppContext());
                resultMap = networkPolicy.syncSend(httpRequest, null);
            } catch (Throwable e) {
                e.printStackTrace();
                PLg.e("NetworkSDKUtils", "sendHttpRequestANet Throwable :" + e.getMessage());
            }

            return resultMap;
        }

        /**
         * Builds a GET with caching disabled and a closed connection. A null response from
         * sendAnetRequest becomes code -507, so callers always receive a result object.
         */
        public static HttpResult sendAnetGet(String requestURL, Map<String, String> reqheads) {
            PLg.d("NetworkSDKUtils", "sendHttpRequestANet enter");
            anetwork.channel.Request httpRequest = new anetwork.channel.entity.RequestImpl(requestURL);
            httpRequest.addHeader("Cache-Control", "no-cache,no-store");
            httpRequest.addHeader("Pragma", "no-cache");
            httpRequest.addHeader("Connection", "close");

            HttpResult resultMap;
            anetwork.channel.Response response = sendAnetRequest(httpRequest, reqheads);
            if (response != null) {
                resultMap = new HttpResult(HttpResult.ANET_TYPE, requestURL, null, response, response.getStatusCode(), response.getDesc());
            } else {
                resultMap = new HttpResult(HttpResult.ANET_TYPE, requestURL, null, response, ERROR_ANET_CONNECTION_NULL, "ERROR_ANET_CONNECTION_NULL");
            }
            return resultMap;
        }
    }

    public static String cleanUserAgent(String userAgent) {
        StringBuilder sb = new StringBuilder();
        final int length = userAgent.length();
        for (int offset = 0; offset < length; ) {
            // charAt yields one UTF-16 unit, so charCount is 1 for every value and the loop steps
            // one char at a time. Both halves of a surrogate pair are above 0x7e and are dropped.
            final int codePoint = userAgent.charAt(offset);
            if ((codePoint > 0x001f || codePoint == '\t') && codePoint < 0x007f) {
                sb.append((char) codePoint);
            }

            offset += Character.charCount(codePoint);
        }

        final int sbLength = sb.length();
        if (sbLength <= 0) {
            return Version.userAgent();
        }

        return sb.toString();
    }

    /**
     * Static tuning values. sendOkHttpRequest reads the four timeout fields as milliseconds. The
     * non-final fields can be changed at runtime and affect every later request that reads them.
     */
    static class ProxyConfig2 {
        public static final int TS_ALI_DRM_PACKAGE_SIZE = 288768;
        public static final int TS_PACKAGE_SIZE = 8 * 512;
        public static final int PROXY_SOCKET_TIMEOUT = 50000;
        public static final long PROXY_M3U8_VALID_TIME_CHECK = 6 * 3600;
        public static int readBufferSize = 51200;
        public static int maxChunkLength = 8191;
        public static int defaultConnectTimeout = 6 * 1000;
        public static int defaultReadTimeout = 10 * 1000;
        public static int m3u8ConnectTimeout = 6000;
        public static int m3u8ReadTimeout = 10000;
        public static boolean useProxyCache = false;
        public static boolean enableRetryHost = false;
        public static boolean enableKeepAlive = false;
        public static boolean enableVerify = true;
        public static boolean enableCompression = false;
        public static String appKey = "YOUR_APP_KEY";
        public static String customHeader = "";
        public static boolean enableDebugLog = false;
        public static int retryDelayMs = 1000;
        public static int retryCount = 3;
        public static int maxConnections = 10;
        public static int maxCacheSize = 50 * 1024 * 1024;
        public static int maxCacheFiles = 20;
        public static boolean enableStrictMode = false;
        public static int threadPoolSize = 2;
        public static boolean enableReuse = true;
        public static long validTimeCheck = 5 * 3600;
        public static int maxMemoryCache = 20 * 1024 * 1024;
        public static int maxDiskCache = 20 * 1024 * 1024;
    }

    public static class CommonUtils {

        /**
         * Returns cacheDir/proxy_video, creating it if missing. If it cannot be made, or anything
         * throws, the app cache directory itself is used. exists() alone decides, so an existing
         * plain file of that name is also returned.
         */
        public static String getProxyCacheDir(Context context) {
            String proxyDir;
            try {
                proxyDir = context.getCacheDir().getAbsoluteFile() + File.separator + "proxy_video";
                File dir = new File(proxyDir);

                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        proxyDir = context.getCacheDir().getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                proxyDir = context.getCacheDir().getAbsolutePath();
            }

            return proxyDir;
        }

        public static String headersToString(Map<String, List<String>> headers) {
            StringBuilder result = new StringBuilder();
            try {
                if (headers != null && headers.size() > 0) {
                    for (String mapKey : headers.keySet()) {
                        if (!TextUtils.isEmpty(mapKey)) {
                            StringBuilder temp = new StringBuilder();
                            List<String> values = headers.get(mapKey);
                            for (String value : values) {
                                if (!TextUtils.isEmpty(value)) {
                                    temp.append(value).append(" ");
                                }
                            }
                            result.append(mapKey).append("=").append(temp.toString()).append(",");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result.toString() + HttpNetTool.http302Header;
        }

        /**
         * Returns s parsed after trimming, or x when s is empty or not an integer. For example, "
         * 2500 " gives 2500 and "2.5" gives x.
         */
        public static int parseIntOrDefault(String s, int x) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    x = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    // No such integer.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return x;
        }

        /**
         * Null is ignored and only IOException is swallowed. An object of none of the three types
         * raises IllegalArgumentException to the caller.
         */
        public static final void closeQuietly(Object closeable) {
            try {
                if (closeable != null) {
                    if (closeable instanceof Closeable) {
                        ((Closeable) closeable).close();
                    } else if (closeable instanceof Socket) {
                        ((Socket) closeable).close();
                    } else if (closeable instanceof ServerSocket) {
                        ((ServerSocket) closeable).close();
                    } else {
                        throw new IllegalArgumentException("Unknown object to close");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Same as md5Hex, but returns an empty string instead of throwing when MD5 is unavailable.
         */
        public static String md5Safe(String key) {
            String cacheKey;
            try {
                cacheKey = md5Hex(key);
            } catch (Exception e) {
                e.printStackTrace();
                cacheKey = "";
            }
            return cacheKey;
        }

        /**
         * Hashes the key's bytes in the platform default charset and returns 32 lowercase hex
         * digits. An empty or null key gives "" without hashing.
         */
        public static String md5Hex(String key) {
            if (TextUtils.isEmpty(key)) {
                return "";
            }

            MessageDigest mDigest;
            try {
                mDigest = MessageDigest.getInstance("MD5");
                byte[] digest = mDigest.digest(key.getBytes());
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String bytesToHex(byte[] bytes) {
            StringBuffer md5str = new StringBuffer();
            //把数组每一字节换成16进制连成md5字符串
            for (int i = 0; i < bytes.length; i++) {
                // %02x formats a negative Byte as unsigned, so -1 becomes "ff" and 10 becomes
                // "0a". Every byte adds exactly two characters.
                String format = String.format("%02x", bytes[i]);
                md5str.append(format);
            }

            return md5str.toString();
        }

        /**
         * The boolean from delete is ignored, so a failed delete goes unreported.
         */
        public static void deleteQuietly(File file) {
            try {
                if (file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class FileUtils2 {

        /**
         * False for an empty or null path; otherwise the result of ensureDirectory.
         */
        public static boolean ensureDirectoryPath(String dirPath) {
            return !TextUtils.isEmpty(dirPath) && ensureDirectory(new File(dirPath));
        }

        /**
         * True when the path already is a directory or mkdirs creates it along with any missing
         * parents. A path held by a plain file gives false because mkdirs fails there.
         */
        public static boolean ensureDirectory(File dirPtr) {
            if (dirPtr == null) {
                return false;
            }

            if (dirPtr.exists() && dirPtr.isDirectory()) {
                return true;
            }

            return dirPtr.mkdirs();
        }

        /**
         * Changes last modification date of file to current.
         */
        public static void touchFile(File file) throws IOException {
            // A missing file is left alone. When setLastModified is refused, rewriting the last
            // byte makes the file system record a fresh write time instead.
            if (file.exists()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (!file.setLastModified(currentTimeMillis)) {
                    rewriteLastByte(file);
                    boolean isSuccess = file.lastModified() >= currentTimeMillis;
                }
            }
        }

        /**
         * Reads the final byte and writes the same value back, so the content is unchanged but the
         * file counts as modified. "rwd" mode pushes the write to storage as it happens. A
         * zero-length file has no byte to rewrite, so it is recreated empty instead.
         */
        static void rewriteLastByte(File file) throws IOException {
            RandomAccessFile accessFile;
            long length = file.length();
            if (length == 0) {
                recreateEmptyFile(file);
            } else {
                accessFile = new RandomAccessFile(file, "rwd");
                accessFile.seek(length - 1);
                byte lastByte = accessFile.readByte();
                accessFile.seek(length - 1);
                accessFile.write(lastByte);
                accessFile.close();
            }
        }

        /**
         * The file is deleted and created again. If delete fails, createNewFile is not attempted
         * and an IOException reports the failure.
         */
        private static void recreateEmptyFile(File file) throws IOException {
            boolean fileDeleted = file.delete();
            if (!fileDeleted || !file.createNewFile()) {
                throw new IOException("Error recreate zero-size file " + file);
            }
        }

    /**
     * Orders files oldest first by lastModified. Equal times compare as 0, so their relative order
     * is kept by the stable sort.
     */
    private static final class ModifiedTimeComparator implements Comparator<File> {

            @Override
            public int compare(File f1, File f2) {
                return compareModified(f1, f2);
            }

            public int compareModified(File f1, File f2) {
                return compareLong(f1.lastModified(), f2.lastModified());
            }

            private int compareLong(long x, long y) {
                return (x < y) ? -1 : ((x == y) ? 0 : 1);
            }
        }

        /**
         * Returns the directory's entries oldest first. When listFiles gives null (not a
         * directory, or an I/O error), an empty LinkedList is returned. Otherwise the list wraps
         * the array through Arrays.asList and cannot grow or shrink.
         */
        static List<File> listFilesSorted(File dir) {
            List<File> files = new LinkedList<File>();
            File[] items = dir.listFiles();
            if (items != null) {
                files = Arrays.asList(items);
                Collections.sort(files, new ModifiedTimeComparator());
            }
            return files;
        }

    }

    /**
     * OkHttp results count as successful for any 2xx status, anet results only for exactly 200.
     * Null results, missing responses and unknown types give false.
     */
    public static boolean isResponseSuccessful(final HttpResult result) {
        boolean isSuccess = false;
        try {
            if (result != null) {
                if (result.getType() == HttpResult.OKHTTP_TYPE) {
                    if (result != null && result.getOkResponse() != null) {
                        isSuccess = result.getOkResponse().isSuccessful();
                    }
                } else if (result.getType() == HttpResult.ANET_TYPE) {
                    if (result != null && result.getAnetResponse() != null) {
                        isSuccess = result.getAnetResponse().getStatusCode() == 200;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * For OkHttp the stream comes from HttpRequestManager over the live body. For anet the whole
     * body is already in memory and is wrapped in a byte stream. Returns null for null input or on
     * failure.
     */
    public static InputStream getResponseStream(final HttpResult result) {
        InputStream stream = null;
        try {
            if (result != null) {
                if (result.getType() == HttpResult.OKHTTP_TYPE) {
                    if (result != null && result.getOkResponse() != null) {
                        stream = HttpRequestManager.getResponseInputStream(result.getOkResponse(), "UTF-8");
                    }
                } else if (result.getType() == HttpResult.ANET_TYPE) {
                    if (result != null && result.getAnetResponse() != null) {
                        stream = new BufferedInputStream(new ByteArrayInputStream(result.getAnetResponse().getBytedata()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Always clears http302Header, even for null input. Only OkHttp bodies are closed, and the
     * anet branch does nothing.
     */
    public static void closeResponseBody(final HttpResult result) {
        http302Header = "";
        try {
            if (result != null) {
                if (result.getType() == HttpResult.OKHTTP_TYPE) {
                    if (result != null && result.getOkResponse() != null) {
                        CommonUtils.closeQuietly(result.getOkResponse().body());
                    }
                } else if (result.getType() == HttpResult.ANET_TYPE) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getResponseIp(final HttpResult result) {
        String ip = "0.0.0.0";

        if (result != null) {
            if (result.getType() == HttpResult.OKHTTP_TYPE) {
                if (!TextUtils.isEmpty(HttpNetTool.resolvedIp)) {
                    ip = HttpNetTool.resolvedIp;
                }
            } else if (result.getType() == HttpResult.ANET_TYPE) {
                if (result != null && result.getAnetResponse() != null && result.getAnetResponse().getStatisticData() != null) {
                    ip = result.getAnetResponse().getStatisticData().ip_port;
                    if (!isLogicIp(ip)) {
                        String host = result.getAnetResponse().getStatisticData().host;
                        if (isLogicIp(host)) {
                            ip = host;
                        } else {
                            ip = "0.0.0.0";
                        }
                    }
                }
            }
        }

        return ip;
    }

    /**
     * Host last handed to HttpDns.setHosts. A repeat call for the same host skips reconfiguring
     * HttpDns.
     */
    private static String lastHost;
    /**
     * 根据域名解析IP(需要网络支持，并且为非主线程)，HttpDns 无结果时回退到 DNS 查询。
     */
    public static String resolveHostIp(String redirectUrl) {
        String ip = "";
        try {
            // The parameter holds a host name. Empty input returns null, while a failed lookup
            // returns the empty string from lookupHostIp.
            if (TextUtils.isEmpty(redirectUrl)) {
                return null;
            }

            String hostAddress;
            if (redirectUrl.equals(lastHost)) {
                //Keep last resolve ip address.
            } else {
                // A new host replaces the HttpDns host list with this single host before the
                // lookup below.
                lastHost = redirectUrl;
                HttpDns.getInstance().setHttpDnsContext(OTTPlayer.getAppContext());
                // 设置允许上次打开的IP可以持久存在重启APP读取ip缓存数据，即时ip过期，访问失败，也能拿到备用的IP重试
                HttpDns.getInstance().turnOnPersistenceStorage();
                String[] sourceHosts = {redirectUrl};
                ArrayList<String> hosts = new ArrayList<String>();
                hosts.addAll(Arrays.asList(sourceHosts));
                HttpDns.getInstance().setHosts(hosts);
            }

            // HttpDns is queried on every call, including repeats of lastHost.
            hostAddress = HttpDns.getInstance().getIpByHttpDns(redirectUrl);
            PLg.d("HttpNetTool", "getIpFromDomainName IP:" + hostAddress);

            if (TextUtils.isEmpty(hostAddress)) {
                hostAddress = lookupHostIp(redirectUrl);
            }

            ip = hostAddress;
            // resolvedIp is updated even when both lookups came back empty.
            resolvedIp = hostAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * Asks the shared OkHttp client's resolver and returns the first non-empty address string.
     * Returns "" when lookup throws or finds nothing. lookup is invoked again for each check and
     * each element.
     */
    public static String lookupHostIp(String host) {
        String ip;
        try {
            Dns dns = HttpRequestManager.getOkHttpClient().dns();
            if (dns != null && dns.lookup(host) != null
                    && dns.lookup(host).size() > 0) {
                int size = dns.lookup(host).size();
                for (int i = 0; i < size; i++) {
                    String dnsIp = dns.lookup(host).get(i).getHostAddress();
                    if (!TextUtils.isEmpty(dnsIp)) {
                        PLg.d("HttpNetTool", "getIpFromHttpDnsLookup dnsIp:"
                                + dnsIp);
                        return dnsIp;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    public static boolean isLogicIp(String host) {
        return HttpDnsTools.IsLogicIP(host);
    }

    /**
     * Records redirect responses into the static http302Header and returns each response
     * unchanged, so callers can read afterwards what the last redirect said.
     */
    public static class Http302Interceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            if (chain == null) {
                return null;
            }

            Request request = chain.request();
            Response response = chain.proceed(request);

            if (response != null) {
                try {
                    //307临时重定向
                    //308永久重定向
                    if (response.code() == 307 || response.code() == 308
                            || response.code() == 300 || response.code() == 301
                            || response.code() == 302 || response.code() == 303) {
                        // Covers statuses 300 to 303, 307 and 308. The text starts with the
                        // HTTP_302_HEADER key, followed by protocol, code and message, the
                        // response summary and its headers. Any earlier value is overwritten
                        // first.
                        HttpNetTool.http302Header = HTTP_302_HEADER;
                        HttpNetTool.http302Header += response.protocol() + " " + response.code() + " " + response.message();
                        HttpNetTool.http302Header += response.toString();
                        HttpNetTool.http302Header += CommonUtils.headersToString(response.headers().toMultimap());
                        PLg.e("Http302OKHttPInterceptor", "response : " + response.toString() + " ,HTTP302Header : " + HttpNetTool.http302Header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return response;
        }
    }

    /**
     * response code.
     */
    public static final int ERROR_OPEN_CONNECTION_EXP = 930;
    /**
     * Codes stored in HttpResult.code by sendOkHttpRequest. 930 is a ConnectException, 932 any
     * other SocketException, 923 a SocketTimeoutException, 922 a ConnectTimeoutException and -504
     * any other exception. -506 marks a null response.
     */
    public static final int ERROR_OPEN_SOCKET_EXP = 932;
    public static final int ERROR_OPEN_CONNECTION_TIMEOUT = 922;
    public static final int ERROR_OPEN_SOCKET_TIMEOUT = 923;
    public static final int ERROR_CONN_WRAPPER_IS_NULL = -505;
    public static final int ERROR_CONN_IO_EXCEPTION = -504;
    public static final int ERROR_OPEN_CONNECTION_NULL = -506;
}
