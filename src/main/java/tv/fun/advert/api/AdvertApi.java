/*
 * Shows a boot advert from a delivery the ad server sent earlier. The delivery JSON is stored in
 * shared preferences under one key, and every getter re-reads and re-parses that stored text to
 * find the ad valid now. getCacheAdvertImgUrl answers from the stored delivery first and only then
 * refreshes it, so a newly fetched delivery is first shown on a later start. Show and click
 * reports send the monitor urls of the ad valid at report time. request makes every network call
 * synchronously.
 */
package tv.fun.advert.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.advert.util.AdRequestHelper;
import tv.fun.advert.util.LogUtils;
import tv.fun.advert.util.RequestParams;
import tv.fun.advert.util.SharePreferenceUtil;

/**
 * Boot (open screen) advert: the delivery fetched from the ad server is kept for the next start,
 * its image is downloaded ahead, and its view and click monitors are sent when it is shown.
 */
public class AdvertApi {
    private static final String BOOT_DELIVER_URL = "https://ads.example/deliver/ftv_orange_open?";
    private static final String KEY_BOOT_DELIVER = "boot_advert_deliver";
    /**
     * Connect and read timeout in ms, used for the delivery fetch and for every monitor call.
     */
    private static final int TIMEOUT = 5000;

    /**
     * The image address of the saved boot advert valid at time (ms), or null when there is none.
     * Each call also fetches the delivery for the next start, on the calling thread.
     */
    public static String getCacheAdvertImgUrl(Context context, long time) {
        AdItemBean item = getBootAdItem(context, time);
        // Runs after the lookup, so the ad returned is the one saved before, not the one just
        // fetched. The network call blocks this thread until it ends or times out.
        refreshBootDeliver(context);
        return item == null ? null : item.getMaterial();
    }

    /** Seconds the saved boot advert shows for; 0 when there is none to show now. */
    public static int getAdTime(Context context) {
        AdItemBean item = getBootAdItem(context, System.currentTimeMillis());
        return item == null ? 0 : item.getTime();
    }

    public static void sendBootAdShowReport(Context context, View view) {
        // Looks the ad up again by the current time, so if the saved delivery changed since the
        // image was shown, the report goes to the monitors of whichever ad is valid now.
        AdItemBean item = getBootAdItem(context, System.currentTimeMillis());
        MonitorBean monitor = item == null ? null : item.getMonitor();
        if (monitor != null) {
            sendMonitors(monitor.getView());
        }
    }

    public static void sendBootAdClickReport(Context context) {
        AdItemBean item = getBootAdItem(context, System.currentTimeMillis());
        MonitorBean monitor = item == null ? null : item.getMonitor();
        if (monitor != null) {
            sendMonitors(monitor.getClick());
        }
    }

    /** The first ad of the saved delivery whose start and end dates (ms, 0 = open) hold time and that can show. */
    private static AdItemBean getBootAdItem(Context context, long time) {
        String json = SharePreferenceUtil.getInstance(context).getShareString(KEY_BOOT_DELIVER);
        // Empty covers two cases: no saved delivery, since getShareString defaults to "", and the
        // "" written when the server sent a delivery without ads.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        DeliverBean deliver;
        try {
            deliver = JSON.parseObject(json, DeliverBean.class);
        } catch (Exception e) {
            LogUtils.e("boot advert parse error: " + e.getMessage());
            return null;
        }
        if (deliver == null || !deliver.isNotNull()) {
            return null;
        }
        // Example with time 1000: an item with startDate 0 and endDate 500 is skipped, while one
        // with startDate 900 and endDate 0 is returned. Among several valid items, ad_list order
        // decides.
        for (AdItemBean item : deliver.getAd_list()) {
            if (item != null && item.isAdItemAvailable()
                    && (item.getStartDate() <= 0 || item.getStartDate() <= time)
                    && (item.getEndDate() <= 0 || time <= item.getEndDate())) {
                return item;
            }
        }
        return null;
    }

    private static void refreshBootDeliver(Context context) {
        RequestParams params = new RequestParams();
        params.appVer = getVersionName(context);
        params.screen = context.getResources().getDisplayMetrics().widthPixels + "*"
                + context.getResources().getDisplayMetrics().heightPixels;
        String json = request(BOOT_DELIVER_URL + AdRequestHelper.buildDeliverQuery(params));
        // A failed request leaves the saved delivery untouched.
        if (json == null) {
            return;
        }
        DeliverBean deliver;
        try {
            deliver = JSON.parseObject(json, DeliverBean.class);
        } catch (Exception e) {
            LogUtils.e("boot advert parse error: " + e.getMessage());
            return;
        }
        if (deliver == null || !deliver.isNotNull()) {
            // A delivery without ads clears the saved one, so no boot ad shows next time. An
            // unparsable answer returns above and keeps the old one.
            SharePreferenceUtil.getInstance(context).saveShareString(KEY_BOOT_DELIVER, "");
            return;
        }
        // The raw response text is saved, not the parsed bean, and it is parsed again on every
        // lookup.
        SharePreferenceUtil.getInstance(context).saveShareString(KEY_BOOT_DELIVER, json);
        for (AdItemBean item : deliver.getAd_list()) {
            if (item != null && !TextUtils.isEmpty(item.getMaterial())) {
                try {
                    // submit only queues the download into Glide's cache and its result is not
                    // awaited, so the image can already be cached when its saved url is used
                    // later.
                    Glide.with(context.getApplicationContext()).downloadOnly().load(item.getMaterial()).submit();
                } catch (Exception e) {
                    LogUtils.e("boot advert image download error: " + e.getMessage());
                }
            }
        }
    }

    private static void sendMonitors(MonitorViewBean[] monitors) {
        if (monitors == null) {
            return;
        }
        for (MonitorViewBean monitor : monitors) {
            if (monitor != null && !TextUtils.isEmpty(monitor.getUrl())) {
                LogUtils.d("boot advert monitor " + monitor.getProvider() + ": " + monitor.getUrl());
                // The returned body is discarded.
                request(monitor.getUrl());
            }
        }
    }

    /** GET with the ad User-Agent; the body, or null on failure. */
    private static String request(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("User-Agent", AdRequestHelper.buildUserAgent());
            // Any status other than 200 yields null, which callers treat the same as a network
            // error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("advert request failed " + conn.getResponseCode() + ": " + url);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e("advert request error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A lookup failure leaves appVer null.
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
