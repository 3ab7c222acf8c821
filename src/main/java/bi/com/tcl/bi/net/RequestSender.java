/*
 * Shares one static Volley RequestQueue across all instances; the first Context constructor builds
 * it and clears its disk cache, and sends use a fixed retry policy.
 */
package bi.com.tcl.bi.net;

import android.content.Context;

import bi.com.tcl.bi.cust.volley.DefaultRetryPolicy;
import bi.com.tcl.bi.cust.volley.RequestQueue;
import bi.com.tcl.bi.cust.volley.toolbox.ClearCacheRequest;
import bi.com.tcl.bi.cust.volley.toolbox.DiskBasedCache;
import bi.com.tcl.bi.cust.volley.toolbox.StringRequest;
import bi.com.tcl.bi.cust.volley.toolbox.Volley;

import java.io.File;

/**
 * 共享同一个请求队列的请求发送类
 */
public class RequestSender {
    /**
     * 请求超时时间（毫秒）。
     */
    private static final int CUS_VOLLEY_TIMEOUT = 30 * 1000;

    public static RequestQueue sRequestQueue;

    public Context mContext;

    public RequestSender() {

    }

    public RequestSender(Context context) {
        mContext = context;
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
            File diskCache = new File(mContext.getCacheDir(), "volley");
            DiskBasedCache diskBasedCache = new DiskBasedCache(diskCache);

            sRequestQueue.start();
            // This cache points at the same cacheDir/volley folder Volley.newRequestQueue uses, so
            // the queue's disk cache is cleared at creation.
            sRequestQueue.add(new ClearCacheRequest(diskBasedCache, null));
        }

    }

    /**
     * 发送单项 任务。
     *
     * @param request
     */
    public void sendRequest(StringRequest request) {
        // Replaces any earlier policy: 30 s timeout, one retry, multiplier 1 keeps the retry
        // timeout unchanged.
        request.setRetryPolicy(new DefaultRetryPolicy(CUS_VOLLEY_TIMEOUT, 1, 1f));
        sRequestQueue.add(request);
    }
}
