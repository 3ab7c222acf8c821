/*
 * Fetches a background advertisement for a position, then its image, and reports view impressions
 * once the image is delivered. loadAdResource runs on the online data manager's executor, reads
 * the user's VIP flag and the ad config, and passes them to loadAdItem. loadAdItem builds the
 * delivery URL, requests JSON and picks the first entry with non-empty material in a supported
 * format; that item, possibly null, goes to the callback. A caller then hands the item to
 * loadAdImage, which uses a preloaded file if it decodes and otherwise the image loader, and calls
 * reportBackgroundAdShow with the item's monitor data after a bitmap reaches the callback.
 */
package tv.fun.orange.media.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.advert.bean.MonitorViewBean;
import tv.fun.orange.OrangeApplication;
import tv.fun.orange.bean.AdConfigBean;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.HomeBackgroundLoader;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.media.bean.DeliverBean;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.bean.PayLevelBean;
import tv.fun.orange.player.advert.AdFormat;

public class BackgroundAdLoader
{
    public static final int AD_LOAD_STATE_NONE = 0;

    public static final int AD_LOAD_STATE_START = 1;

    public static final int AD_LOAD_STATE_SUCCESS = 2;

    public static final int AD_LOAD_STATE_FAIL = 3;

    /**
     * Receives the chosen ad item, or null when the config, request or parse produced no usable
     * item.
     */
    public interface AdLoadCallback
    {
        void OnLoadResult(AdItemBean ad);
    }

    /**
     * The callback may be null; the lookup still runs and its result is then dropped.
     */
    public static void loadAdResource(final String position, final AdLoadCallback callback)
    {
        OrangeApplication.instance().getOnlineDataManager().execute(new Runnable() {

            @Override
            public void run() {
                Log.d("BackgroundAdLoader", "loadAdResource ap:" + position);
                PayLevelBean bean = AccountManager.getInstance().getPayLevel();
                // An absent pay level yields an empty VIP flag, which is passed on into the feed
                // query.
                final String vipFlag = (bean == null) ? "" : bean.getData().getIsvip();
                final AdConfigBean configBean = AdFormat.getAdConfig();
                Log.d("BackgroundAdLoader", "loadAdResource isVip:" + vipFlag + ", adConfig:" + configBean);

                // When the config is not yet available, the lookup is deferred to a work task that
                // reads the config again; if it is still null there, loadAdItem returns null and
                // the callback receives null.
                if (configBean == null)
                {
                    // Config not ready yet: retry fetching it on a worker thread
                    GlobalApplication.getInstance().postWorkTask(new Runnable() {

                        @Override
                        public void run() {
                            AdConfigBean configBean = AdFormat.getAdConfig();
                            AdItemBean target = loadAdItem(configBean, vipFlag, position);
                            if (callback != null)
                            {
                                callback.OnLoadResult(target);
                            }
                        }
                    });
                }
                else
                {
                    AdItemBean target = loadAdItem(configBean, vipFlag, position);
                    if (callback != null)
                    {
                        callback.OnLoadResult(target);
                    }
                }
            }
        });
    }

    public static AdItemBean loadAdItem(AdConfigBean configBean, String vipFlag, String position)
    {
        if (configBean != null)
        {
            // The URL is the config's page prefix with the position concatenated directly after
            // it, then "&" and the feed query built with the VIP flag.
            String adDeliverUrl = configBean.getFtv_page_lp()+position+ "&"+ AdFormat.buildFeedQuery(GlobalApplication.getApplication(), null, null, null, vipFlag);
            Log.i("BackgroundAdLoader", "loadAdItem adDeliverUrl:" + adDeliverUrl);
            String deliverJson = AdFormat.requestJson(adDeliverUrl);
            if (!TextUtils.isEmpty(deliverJson))
            {
                DeliverBean deliverBean = null;
                try
                {
                    // The body must be a JSON array, and only its first element is parsed into a
                    // DeliverBean; an empty array returns null without reporting an event.
                    JSONArray deliverData = new JSONArray(deliverJson);
                    if (deliverData.length() > 0)
                    {
                        deliverBean = JSON.parseObject(deliverData.get(0).toString(), DeliverBean.class);
                    }
                    else
                    {
                        Log.e("BackgroundAdLoader", "loadAdItem deliverData size is:" + String.valueOf(deliverData.length()));
                        return null;
                    }
                }
                catch (Exception e)
                {
                    // Any parse failure, including a body that is not an array, is reported as an
                    // ad event for this position before returning null.
                    Log.e("BackgroundAdLoader", "loadAdItem parseJson error:" + e);
                    AdFormat.reportAdEvent(position, null, null, "", "");
                    return null;
                }
                // Entries are scanned in order and the first with material and a supported format
                // wins; if none qualifies, the loop ends and the method falls through to the final
                // null.
                if ((deliverBean != null) && (deliverBean.getAd_list() != null) && (deliverBean.getAd_list().size() != 0))
                {
                    for (int i = 0; i < deliverBean.getAd_list().size(); i++)
                    {
                        AdItemBean cur = deliverBean.getAd_list().get(i);
                        if (!TextUtils.isEmpty(cur.getMaterial()))
                        {
                            if (AdFormat.isSupportedFormat(cur.getFormat()))
                            {
                                return cur;
                            }
                        }
                    }
                }
                else
                {
                    Log.e("BackgroundAdLoader", "loadAdItem list size == 0");
                    return null;
                }
            }
            else
            {
                Log.e("BackgroundAdLoader", "loadAdItem deliverJson is empty");
                return null;
            }
        }
        return null;
    }

    /**
     * The item must not be null. imgUrl and bgColor are captured so that every callback path
     * returns the same URL. Failure and cancellation pass a null bitmap and color 0, and
     * impressions are reported only on the paths that deliver a bitmap.
     */
    public static void loadAdImage(final AdItemBean item, final HomeBackgroundLoader.LoadBackgroudCallback callback)
    {
        final String imgUrl = item.getMaterial();
        final int bgColor = HomeBackgroundLoader.parseColor(item.getBgcolor());
        Log.d("BackgroundAdLoader", "loadAdImage imgUrl:" + imgUrl + ", bgColor:" + bgColor);

        // A preloaded file is tried first; if decoding it gives null, control falls through to the
        // image loader instead of failing.
        if (AdFormat.isPreloaded(imgUrl, "", 0))
        {
            Log.d("BackgroundAdLoader", "loadAdImage image is preload");
            Bitmap bitmap = BitMapUtil.decodeSampled(AdFormat.getPreloadFile(imgUrl), false);
            if (bitmap != null)
            {
                if (callback != null)
                {
                    callback.onLoadResult(imgUrl, bitmap, bgColor);
                }
                reportBackgroundAdShow(item.getMonitor());
                return;
            }
        }

        // Disk caching lets a later load of the same URL avoid fetching it again.
        com.nostra13.imageloader.core.DisplayImageOptions options = new com.nostra13.imageloader.core.DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .build();
        com.nostra13.imageloader.core.ImageLoader.getInstance().loadImage(imgUrl, options, new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String uri, View view)
            {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason)
            {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingFailed failReason:" + failReason.getType() + "  " + failReason.getCause());
                if (callback != null)
                {
                    callback.onLoadResult(imgUrl, null, 0);
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage)
            {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingComplete");
                if (callback != null)
                {
                    callback.onLoadResult(imgUrl, loadedImage, bgColor);
                }
                reportBackgroundAdShow(item.getMonitor());
            }

            @Override
            public void onLoadingCancelled(String uri, View view)
            {
                Log.d("BackgroundAdLoader", "loadAdImage onLoadingFailed");
                if (callback != null)
                {
                    callback.onLoadResult(imgUrl, null, 0);
                }
            }
        });
    }

    /**
     * Only view entries with point 0 and a non-empty provider and URL are sent; other entries are
     * skipped, and a null monitor or view array sends nothing.
     */
    public static void reportBackgroundAdShow(MonitorBean monitor)
    {
        Log.d("BackgroundAdLoader", "reportBackgroundAdShow");
        if ((monitor == null) || (monitor.getView() == null))
        {
            return;
        }
        for (int index=0; index < monitor.getView().length; index++)
        {
            MonitorViewBean cur = monitor.getView()[index];
            int point = cur.getPoint();
            String provider, url;
            if (point == 0)
            {
                provider = cur.getProvider();
                url = cur.getUrl();
                if (TextUtils.isEmpty(provider) || TextUtils.isEmpty(url))
                {
                    continue;
                }
                if ("obrilor".equals(provider))
                {
                    url = url + "";
                }

                AdFormat.reportMonitor(GlobalApplication.getApplication(), provider, url);
            }
        }
    }
}
