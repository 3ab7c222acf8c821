package tv.fun.com.funnet;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import tv.fun.com.funnet.imageload.ImageCacheKey;
import tv.fun.com.funnet.proxy.ProxyHost;
import tv.fun.com.funnet.util.HttpClient2;
import tv.fun.com.funnet.util.StreamUtil;

/**
 * The network client of the funnet package: remembers the caller's package and version (sent
 * with every ip-list request), keeps the image disk cache, and fetches text over http directly
 * or through the proxy hosts. A request with a body is posted, one without is a GET.
 */
public class FunNetClient {
    private static final String TAG = "FunNetClient";
    private static volatile FunNetClient instance;

    private String packageName;
    private String version;
    private String mac;
    private DiskCache cache;
    private boolean backupBlocked;
    private boolean directBlocked;
    private boolean stunDisabled;

    public static FunNetClient getInstance() {
        if (instance == null) {
            synchronized (FunNetClient.class) {
                if (instance == null) {
                    instance = new FunNetClient();
                }
            }
        }
        return instance;
    }

    public void init(String packageName, String version, String mac, File cacheDir, long diskCacheSize) {
        this.packageName = packageName;
        this.version = version;
        this.mac = mac;
        if (cacheDir != null) {
            cache = DiskLruCacheWrapper.create(new File(cacheDir, "funnet_image_cache"), diskCacheSize);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMac() {
        return mac;
    }

    public String getVersion() {
        return version;
    }

    public DiskCache getCache() {
        return cache;
    }

    /**
     * The cached file of an image url, under the same key that ImageUtil stores it with; null
     * when there is no cache or no entry.
     */
    public File getCacheFile(String url) {
        if (cache == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return cache.get(new ImageCacheKey(new ObjectKey(url), EmptySignature.obtain()));
    }

    /**
     * The three switches below have no setting or reply field that sets them, so they stay false
     * (README, "Settings the code leaves empty").
     */
    public boolean isBackupBlocked() {
        return backupBlocked;
    }

    public boolean isDirectBlocked() {
        return directBlocked;
    }

    public boolean isStunDisabled() {
        return stunDisabled;
    }

    public String get(String url, String reqParams) {
        return fetch(url, reqParams);
    }

    public String request(String url, String reqParams) {
        return fetch(url, reqParams);
    }

    /**
     * Fetches the url directly; null on any failure.
     */
    public String fetch(String url, String reqParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return reqParams == null ? HttpClient2.getJson(url) : HttpClient2.postJson(url, reqParams);
        } catch (Exception e) {
            Log.w(TAG, "fetch failed: " + url, e);
            return null;
        }
    }

    /**
     * Fetches the url through the first proxy host of its domain; null on any failure.
     */
    public String fetchViaProxy(String url, String reqParams) {
        InputStream is = null;
        try {
            HttpURLConnection conn = ProxyHost.getProxyConnection(url);
            if (conn == null) {
                return null;
            }
            conn.setConnectTimeout(HttpClient2.CONNECTION_TIMEOUT);
            conn.setReadTimeout(HttpClient2.READ_TIMEOUT);
            if (reqParams != null) {
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.getOutputStream().write(reqParams.getBytes());
                conn.getOutputStream().close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            return StreamUtil.readStreamToString(is);
        } catch (Exception e) {
            Log.w(TAG, "fetchViaProxy failed: " + url, e);
            return null;
        }
    }
}
