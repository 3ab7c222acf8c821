package tv.fun.orange.player.advert;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nostra13.imageloader.core.ImageLoader;
import com.zalmefen.ad.http.HttpClient2;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.DeliverBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.bean.AdConfigBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.event.RequestAdConfigEvent;
import tv.fun.orange.utils.PlayUtil;

/**
 * Advert helpers of the player: the ad configuration, material format checks, ad delivery
 * requests and the view/click monitors of an ad.
 */
public class AdFormat {
    private static final String TAG = "AdFormat";

    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    /**
     * Address of the ad configuration. The code names none (no constant, builder or caller gives
     * it), so it stays empty: no configuration is fetched until an address is given here.
     */
    static String adConfigUrl = "";

    /** The configuration last fetched; a failed fetch leaves it null, so the next call tries again. */
    static volatile AdConfigBean sAdConfig;

    /**
     * The ad positions' delivery addresses: the cached configuration, else fetched now on the
     * calling (worker) thread. On the main thread the fetch is started on a worker and null is
     * returned (not ready yet). Each fetch posts a RequestAdConfigEvent with its outcome.
     */
    public static AdConfigBean getAdConfig() {
        AdConfigBean config = sAdConfig;
        if (config != null) {
            return config;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            GlobalApplication.getInstance().postWorkTask(new Runnable() {
                @Override
                public void run() {
                    requestAdConfig();
                }
            });
            return null;
        }
        return requestAdConfig();
    }

    private static synchronized AdConfigBean requestAdConfig() {
        if (sAdConfig != null) {
            return sAdConfig;
        }
        AdConfigBean config = null;
        String json = requestJson(adConfigUrl);
        if (!TextUtils.isEmpty(json)) {
            try {
                config = JSON.parseObject(json, AdConfigBean.class);
            } catch (Exception e) {
                Log.e(TAG, "ad config parse error: " + e.getMessage());
            }
        }
        sAdConfig = config;
        EventBus.getDefault().post(new RequestAdConfigEvent(config != null, config));
        return config;
    }

    public static boolean isImageFormat(String format) {
        return "jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format)
                || "png".equalsIgnoreCase(format) || "gif".equalsIgnoreCase(format)
                || "webp".equalsIgnoreCase(format);
    }

    /** A still image: any image format but gif. */
    public static boolean isStaticImage(String format) {
        return isImageFormat(format) && !"gif".equalsIgnoreCase(format);
    }

    public static boolean isVideoFormat(String format) {
        return "mp4".equalsIgnoreCase(format);
    }

    public static boolean isInteractiveFormat(String format) {
        return "h5".equalsIgnoreCase(format);
    }

    public static boolean isSupportedFormat(String format) {
        return isImageFormat(format) || isVideoFormat(format) || isInteractiveFormat(format);
    }

    /** An ad opens its link only when its material is an h5 page with an address. */
    public static boolean canOpenLink(String materialType, String link) {
        return "h5".equalsIgnoreCase(materialType) && !TextUtils.isEmpty(link);
    }

    /** The index-th ad of a delivery, or null when there is none. */
    public static AdItemBean getAdItem(DeliverBean deliver, int index) {
        if (deliver == null || deliver.getAd_list() == null || index < 0 || index >= deliver.getAd_list().length) {
            return null;
        }
        return deliver.getAd_list()[index];
    }

    /**
     * Query of an ad delivery request: each non-empty value as key=value, joined by '&'. The
     * extra parameter is appended as given.
     */
    public static String buildAdQuery(Context context, String channelId, String mediaId, String videoId,
                                      String lvideoId, String isVip, String episodeId, String vEpisodeId,
                                      String adfree, String sourcePage, String extraParam) {
        StringBuilder sb = new StringBuilder();
        append(sb, "pkg", context == null ? null : context.getPackageName());
        append(sb, "cid", channelId);
        append(sb, "mid", mediaId);
        append(sb, "vid", videoId);
        append(sb, "lvid", lvideoId);
        append(sb, "isvip", isVip);
        append(sb, "eid", episodeId);
        append(sb, "veid", vEpisodeId);
        append(sb, "adfree", adfree);
        append(sb, "source_page", sourcePage);
        if (!TextUtils.isEmpty(extraParam)) {
            sb.append(sb.length() > 0 ? "&" : "").append(extraParam);
        }
        return sb.toString();
    }

    /** Query of an information-flow (feed) ad request. */
    public static String buildFeedQuery(Context context, String sourceId, String sourceTitle,
                                        String episodeTitle, String isVip) {
        StringBuilder sb = new StringBuilder();
        append(sb, "pkg", context == null ? null : context.getPackageName());
        append(sb, "sid", sourceId);
        append(sb, "stitle", sourceTitle);
        append(sb, "etitle", episodeTitle);
        append(sb, "isvip", isVip);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (sb.length() > 0) {
            sb.append('&');
        }
        sb.append(key).append('=').append(android.net.Uri.encode(value));
    }

    /**
     * The brand ad shown after a video, built from the brand configuration: brandType 1 is its
     * image, 2 its video (see PlayUtil.getEprBrandType); 0 gives no delivery.
     */
    public static DeliverBean buildBrandDeliver(int videoType, int brandType) {
        String url = PlayUtil.getEprBrandUrl(brandType);
        if (brandType == 0 || TextUtils.isEmpty(url)) {
            return null;
        }
        AdItemBean item = new AdItemBean();
        item.setFormat(brandType == 2 ? "mp4" : "jpg");
        item.setMaterial(url);
        item.setTime(PlayUtil.getEprBrandDuration(brandType));
        DeliverBean deliver = new DeliverBean();
        deliver.setAd_list(new AdItemBean[]{item});
        return deliver;
    }

    /** The game ad delivery of an egg (epr) position, or null without an ad configuration. */
    public static DeliverBean buildGameDeliver(String channelId, String sourceId, int videoType) {
        AdConfigBean config = getAdConfig();
        if (config == null || TextUtils.isEmpty(config.getFtv_orange_epr())) {
            return null;
        }
        return fetchDeliver(config.getFtv_orange_epr() + "&" + buildAdQuery(null, channelId, null, sourceId,
                null, null, null, null, null, null, "video_type=" + videoType));
    }

    /** The guide ad delivery of an egg (epr) id, or null without an ad configuration. */
    public static DeliverBean buildGuideDeliver(String eprId) {
        AdConfigBean config = getAdConfig();
        if (config == null || TextUtils.isEmpty(config.getFtv_orange_epr())) {
            return null;
        }
        return fetchDeliver(config.getFtv_orange_epr() + "&epr_id=" + android.net.Uri.encode(eprId));
    }

    private static DeliverBean fetchDeliver(String url) {
        String json = requestJson(url);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, DeliverBean.class);
        } catch (Exception e) {
            Log.e(TAG, "fetchDeliver parse error: " + e.getMessage());
            return null;
        }
    }

    /** GETs an ad delivery address; null when it fails. Runs on the caller's (worker) thread. */
    public static String requestJson(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try (Response response = sClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                Log.e(TAG, "requestJson failed: " + response.code());
                return null;
            }
            return response.body().string();
        } catch (Exception e) {
            Log.e(TAG, "requestJson error: " + e.getMessage());
            return null;
        }
    }

    /** Sends the view monitors of an ad shown in the given view. */
    public static void reportViewMonitors(MonitorViewBean[] views, View view) {
        if (views == null) {
            return;
        }
        for (MonitorViewBean bean : views) {
            if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                reportMonitor(view == null ? null : view.getContext(), bean.getProvider(), bean.getUrl());
            }
        }
    }

    /** Sends the click monitors of an ad. */
    public static void reportClickMonitors(MonitorViewBean[] clicks) {
        reportViewMonitors(clicks, null);
    }

    /** One monitor hit: its url is called on the ad SDK's http threads. */
    public static void reportMonitor(Context context, String provider, String url) {
        Log.d(TAG, "monitor provider:" + provider + ", url:" + url);
        if (!TextUtils.isEmpty(url)) {
            HttpClient2.getInstance().send(url);
        }
    }

    /**
     * An ad event (31 skip, 32 play error, empty for an unreadable delivery), sent to the
     * configuration's ad error log under the names its caller (PlayerAdvertManagerImpl) gives the
     * values: pv, pici, adid.
     */
    public static void reportAdEvent(String ap, String adId, String matId, String extra, String event) {
        Log.d(TAG, "ad event ap:" + ap + ", adId:" + adId + ", matId:" + matId + ", extra:" + extra + ", event:" + event);
        AdConfigBean config = getAdConfig();
        if (config == null || TextUtils.isEmpty(config.getFtv_ad_errorlog())) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        append(sb, "pv", ap);
        append(sb, "pici", adId);
        append(sb, "adid", matId);
        append(sb, "extra", extra);
        append(sb, "event", event);
        String url = config.getFtv_ad_errorlog();
        HttpClient2.getInstance().send(url + (url.contains("?") ? "&" : "?") + sb);
    }

    /** A skipped ad's skip monitor (its nskip url). */
    public static void reportSkip(String skipKey) {
        Log.d(TAG, "ad skip:" + skipKey);
        reportMonitor(null, null, skipKey);
    }

    /**
     * Whether an ad material was downloaded before into the image loader's disk cache (and, when an
     * md5 is given, has that digest).
     */
    public static boolean isPreloaded(String url, String md5, int type) {
        String path = getPreloadFile(url);
        try {
            return path != null && (TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Md5Util.md5File(new File(path))));
        } catch (Exception e) {
            return false;
        }
    }

    /** The local file of a material in the image loader's disk cache, or null. */
    public static String getPreloadFile(String url) {
        File file = TextUtils.isEmpty(url) ? null : ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }
}
