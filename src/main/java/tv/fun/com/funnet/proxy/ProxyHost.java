/*
 * Rewrites request URLs so that traffic for a known domain goes to an alternate base address, and
 * keeps the table of those addresses. requestProxyHost fetches a JSON host list on a background
 * thread with up to two attempts. parseHostJson merges that list into the static domain-to-hosts
 * map. getProxyConnection and getProxyPlayUrl then use getProxyHosts to take the first base for a
 * URL's domain, falling back to the default list. All state is static and shared by every caller
 * in the process.
 */
package tv.fun.com.funnet.proxy;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fun.com.funnet.util.HttpClient2;

public class ProxyHost {
    private static final String TAG = "ProxyHost";
    public static final String host_service_log = "service-log.tvportal-net.example";
    public static final String host_stat_fun    = "stat.tvportal-net.example";
    public static final String host_img_bestv   = "img.partner-tv.example";
    public static final String host_orange      = "orange.partner-tv.example";
    public static final String host_img_fun     = "img.tvportal.example";
    public static final String host_img4_fun    = "img4.tvportal.example";
    public static final String host_adm4_fun    = "adm4.tvportal.example";
    public static final String host_conf_fun    = "conf.tvportal.example";
    public static final String host_ja_fun      = "ja.partner-tv.example";
    public static final String host_jo_fun      = "jo.partner-tv.example";
    public static final String host_ota_fun     = "ota.partner-tv.example";
    public static final String host_jatv_fun    = "ja-tv.tvportal.example";
    public static final String host_activities  = "activities-tvapi.tvportal.example";
    public static final String host_at0_pub     = "at0.pub.tvportal.example";
    public static final String host_at1_pub     = "at1.pub.tvportal.example";
    public static final String host_yhds_admin  = "yhds-admin.tv.tvportal.example";
    public static final String host_points_tv   = "points-tv.tvportal.example";

    /**
     * Only stored and read back through setProxyEnabled and getProxyEnabled; the rewriting methods
     * below do not check it, so callers decide whether to use them.
     */
    private static boolean               proxyEnabled   = false;
    private static HashMap<String,ArrayList<String>> hostsByDomain = new HashMap<String, ArrayList<String>>();
    /**
     * Fallback bases used by getProxyHosts when a domain has no non-empty entry in hostsByDomain.
     */
    private static ArrayList<String>     defaultHosts   = new ArrayList<String>();

    /**
     * Set to 1 while a fetch thread runs and back to 0 once parsing is done; requestProxyHost
     * starts no new thread while it reads non-zero.
     */
    private static AtomicInteger         requestInProgress          = new AtomicInteger(0);

    public static void addDefaultHost(String hostname) {
        defaultHosts.add(hostname);
    }

    public static void setProxyEnabled(boolean enable) {
        proxyEnabled = enable;
    }

    public static boolean getProxyEnabled() {
        return proxyEnabled;
    }

    /**
     * Builds the rewritten URL from the first proxy base, path and query, then opens it. A
     * malformed input URL yields null; a malformed rewritten URL throws MalformedURLException,
     * which is an IOException.
     */
    public static HttpURLConnection getProxyConnection(String url) throws IOException {
        Log.d(TAG, "getProxyConnection old url:" + url);
        URL objUrl = null;
        try {
            objUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String host = objUrl.getHost();
        ArrayList<String> hosts = getProxyHosts(host);
        String proxyHost = hosts.get(0);
        String path = objUrl.getPath();
        String query = objUrl.getQuery();

        StringBuffer sb = new StringBuffer();
        sb.append(proxyHost).append(path);
        if (!TextUtils.isEmpty(query)) {
            sb.append("?").append(query);
        }
        String proxyUrl = sb.toString();
        Log.w(TAG, "getProxyConnection ProxyUrl:" + proxyUrl);

        URL objProxyUrl = new URL(proxyUrl);
        HttpURLConnection conn = (HttpURLConnection) objProxyUrl.openConnection();
        // The original domain goes in the Host header so the request still names its intended
        // virtual host while being sent to the proxy address.
        conn.setRequestProperty("Host", host);
        conn.setRequestProperty("TV_BACKUP", "PORTAL_TV");

        return conn;
    }

    /**
     * String form of the rewrite for playback URLs, where no header can be set, so the original
     * domain travels as a host= query parameter instead.
     */
    public static String getProxyPlayUrl(String url) {
        Log.d(TAG, "getProxyPlayUrl old url:" + url);
        // URLs that already contain "host=" or are relative paths are returned unchanged, so a
        // rewritten URL is not rewritten twice. Null enters this branch and returns null through
        // the catch.
        if (null == url || (!url.contains("host=") && !url.startsWith("/"))) {
            URL objUrl = null;
            try {
                objUrl = new URL(url);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            String host = objUrl.getHost();
            ArrayList<String> hosts = getProxyHosts(host);
            String proxyHost = hosts.get(0);
            String path = objUrl.getPath();
            String query = objUrl.getQuery();

            StringBuffer sb = new StringBuffer();
            sb.append(proxyHost).append(path);
            if (!TextUtils.isEmpty(query)) {
                sb.append("?").append(query).append("&host=").append(host);
            } else {
                sb.append("?host=").append(host);
            }
            String proxyUrl = sb.toString();
            Log.w(TAG, "getProxyPlayUrl ProxyUrl:" + proxyUrl);
            return proxyUrl;
        }
        return url;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it alter the shared
     * table.
     */
    public static ArrayList<String> getProxyHosts(String domain) {
        ArrayList<String> hosts = hostsByDomain.get(domain);
        if (hosts == null || hosts.size() <= 0) {
            hosts = defaultHosts;
        }
        return hosts;
    }

    public static boolean parseHostJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                String retcode = root.getString("retcode");
                if ("200".equals(retcode)) {
                    if (root.has("ips")) {
                        JSONObject objIps = root.getJSONObject("ips");
                        if (objIps != null) {
                            Iterator<String> domainkeys = objIps.keys();
                            while (domainkeys.hasNext()) {
                                String domain = domainkeys.next();
                                JSONArray objIpList = objIps.getJSONArray(domain);
                                // A domain with an empty array is skipped and keeps any list it
                                // had before.
                                if (objIpList != null && objIpList.length() > 0) {
                                    ArrayList<String> ipList = new ArrayList<String>();
                                    for (int i = 0; i < objIpList.length(); i++) {
                                        String ip = objIpList.getString(i);
                                        ipList.add(ip);
                                    }
                                    hostsByDomain.put(domain, ipList);
                                }
                            }
                            // True once retcode is "200" and "ips" is an object, even if no domain
                            // was added; any JSONException, such as a missing retcode, gives
                            // false.
                            return true;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static interface RequestHostCallback {
        void onRequestFinish(boolean success, String json);
    }

    /**
     * Returns true when a fetch thread was started and false when one is already marked in
     * progress.
     */
    public static boolean requestProxyHost(final String url, final RequestHostCallback callback) {
        Log.d(TAG, "requestProxyHost url:" + url);
        if (requestInProgress.get() == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestInProgress.set(1);

                    String josn = null;
                    boolean gotsucc = false;
                    // Two attempts at most: 3000 ms connect timeout, then 2000 ms, each with a
                    // 5000 ms socket timeout; the loop stops at the first non-empty body.
                    for (int i = 0; i < 2; i++) {
                        int timeoutConnection = 3000;
                        if (i == 1) {
                            timeoutConnection = 2000;
                        }
                        int timeoutSocket = 5000;

                        try {
                            josn = HttpClient2.getJsonWithTimeout(url, timeoutConnection,
                                    timeoutSocket);
                            if (!TextUtils.isEmpty(josn)) {
                                gotsucc = true;
                            } else {
                                Log.e(TAG, "requestProxyHost josn INVALID_JSON");
                                gotsucc = false;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "requestProxyHost josn error", e);
                            gotsucc = false;
                        }

                        if (gotsucc) {
                            break;
                        }
                    }
                    Log.d(TAG, "requestProxyHost json:" + josn);

                    // Runs even when both attempts failed; a null or empty body makes
                    // parseHostJson return false, which is passed on.
                    boolean parsesucc = ProxyHost.parseHostJson(josn);
                    requestInProgress.set(0);

                    // The callback runs on this worker thread, not the caller's thread, and
                    // receives the raw body even when parsing failed.
                    if (callback != null) {
                        callback.onRequestFinish(parsesucc, josn);
                    }
                }
            }).start();
            return true;
        }

        return false;
    }

}
