package tv.fun.com.funnet.aws;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import tv.fun.com.funnet.FunNetClient;
import tv.fun.com.funnet.util.HttpClient2;
import tv.fun.com.funnet.util.IpListUrls;

/**
 * Loads the backup host lists from the ip-list service, one request at a time: the plain http
 * address (Bj), the data-post address (Wh) or the https address (BjHttps). Each kind counts its
 * attempts so that BackUpHostUrl can give up on it; the answer goes to IpUpdateCallback.
 */
public class AwsIpLoader {
    private static final String TAG = "AwsIpLoader";
    private static volatile AwsIpLoader instance;

    private final AtomicInteger bjCount = new AtomicInteger(0);
    private final AtomicInteger whCount = new AtomicInteger(0);
    private final AtomicInteger bjHttpsCount = new AtomicInteger(0);
    private volatile boolean loading = false;
    private volatile Thread loadThread;

    public static AwsIpLoader getInstance() {
        if (instance == null) {
            synchronized (AwsIpLoader.class) {
                if (instance == null) {
                    instance = new AwsIpLoader();
                }
            }
        }
        return instance;
    }

    public int getBjCount() {
        return bjCount.get();
    }

    public int getWhCount() {
        return whCount.get();
    }

    public int getBjHttpsCount() {
        return bjHttpsCount.get();
    }

    public void requestBjHttp() {
        request(bjCount, IpListUrls.getStaticIpsHttpUrl(FunNetClient.getInstance().getMac()));
    }

    public void requestWh() {
        request(whCount, IpListUrls.getDataPostUrl(FunNetClient.getInstance().getMac()));
    }

    public void requestBjHttps() {
        request(bjHttpsCount, IpListUrls.getStaticIpsHttpsUrl(FunNetClient.getInstance().getMac()));
    }

    /**
     * Stops waiting for the request under way; its answer, if any, is still parsed.
     */
    public void cancel() {
        Thread t = loadThread;
        loadThread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public void resetLoading() {
        loading = false;
    }

    private synchronized void request(AtomicInteger counter, final String url) {
        if (loading) {
            return;
        }
        loading = true;
        counter.incrementAndGet();
        final IpUpdateCallback callback = new IpUpdateCallback(!FunNetClient.getInstance().isStunDisabled());
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    json = HttpClient2.getJson(url);
                } catch (Exception e) {
                    Log.w(TAG, "request failed: " + url, e);
                }
                if (!TextUtils.isEmpty(json)) {
                    callback.parseIpResponse(url, json);
                } else {
                    callback.onRequestFailed(url);
                }
            }
        }, TAG);
        loadThread.start();
    }
}
