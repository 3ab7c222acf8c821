/*
 * Resolves playlist URLs for a list of ids, each optionally written as vid_quality_showType, and
 * reports them through an UpsLoadCallback as one vid-to-URL map. fetchM3U8List resets the shared
 * list, map, counter and definition, then issues one URL-provider request per id on the calling
 * thread, two seconds apart. Each request's success, failure or exception increments mCount and
 * calls sendCallback. The callback fires once mCount reaches the list size. If no non-empty id is
 * given, no request is made and the callback is never invoked.
 */
package com.calbetra.ottsdkwrapper;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.UpsLoadCallback;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.media.model.UrlProviderFactory;
import com.yunos.tv.player.util.NumberUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class UpsWrapper {

    /**
     * The three ccode values that isP2PCcode accepts.
     */
    private static final String P2P_CIBN_CCODE = "0103010216";
    private static final String P2P_HUASU_CCODE = "0103010217";
    private static final String P2P_DEFAULT_CCODE = "0103010215";

    private List<String> mVidList = new ArrayList<>();
    private UpsLoadCallback mUpsLoadCallback;
    /**
     * The callback receives this live map rather than a copy, so the next fetchM3U8List call
     * clears what the consumer holds.
     */
    private Map<String, String> mM3U8Map = new ConcurrentHashMap<String, String>();
    /**
     * Counts finished requests, whether they succeeded, failed or threw, so a round can still
     * complete when some ids fail.
     */
    private AtomicInteger mCount = new AtomicInteger(0);
    private int mDefinition = 2;
    private static String TAG = "pp2pcache_UpsWrapper";

    public void fetchM3U8List(List<String> vidList, UpsLoadCallback upsLoadCallback) { 
        fetchM3U8List(vidList, upsLoadCallback, false);
    }

    public void fetchM3U8List(List<String> vidList, UpsLoadCallback upsLoadCallback, boolean isP2P) {
        SLog.d(TAG, "fetchM3U8List enter vidList.size() : " + (vidList != null ? vidList.size() : 0));
        // Each call starts a new round: the earlier call's vids, results and count are dropped.
        mVidList.clear();
        mM3U8Map.clear();
        mCount.set(0);
        for (String vid : vidList) {
            if (!TextUtils.isEmpty(vid)) {
                mVidList.add(vid);
            }
        }
        mUpsLoadCallback = upsLoadCallback;
        mDefinition = CloudPlayerConfig.getInstance().getConfigIntValue("proxy.pp2p.cache.definition", 2);
        fetchUpsDataInfo(isP2P);
    }

    private void fetchUpsDataInfo(boolean isP2P) {
        for (String vidqua : mVidList) {
            SLog.d(TAG, "fetchUpsDataInfo vid_qua : " + vidqua);
            fetchUpsData(vidqua, isP2P);
            // The sleep runs after every id, including the last, so the caller blocks about two
            // seconds per id: three ids take about six seconds.
            synchronized (UpsWrapper.class) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void  sendCallback() {
        SLog.d(TAG, "sendCallback mCount : " + mCount.get() + "" + " ,mVidList.size() : " + mVidList.size());
        // The callback can only fire after the final request of the round has reported back.
        if ((mCount.get() >= mVidList.size()) && (mUpsLoadCallback != null)) {
            mUpsLoadCallback.upsLoad(mM3U8Map);
        }
    }

    private synchronized void fetchUpsData(String vid_qua, boolean isP2P) {
        try {
            String vid = "";
            String qua = "";
            String showType = "";
            // expected format: vid_quality_showType
            if (!TextUtils.isEmpty(vid_qua) && vid_qua.contains("_")) {
                // For example, "123_3_1" gives vid "123", quality "3" and showType "1". Input that
                // contains an underscore but does not split into exactly three parts leaves all
                // three fields empty.
                String[] vids = vid_qua.split("_");
                if (vids != null && vids.length == 3) {
                    vid = vids[0];
                    qua = vids[1];
                    showType = vids[2];
                }
            } else {
                vid = vid_qua;
            }

            if (!TextUtils.isEmpty(qua)) {
                int def = NumberUtils.parseInt(qua, 2);
                // A negative quality falls back to definition 2.
                mDefinition = (def >= 0 ? def : 2);
            }

            // A non-empty system property takes precedence over the cloud config. With value "2",
            // the showType from the id is kept. With "0" or "1", that value is forced. With "3",
            // the config default, the choice follows needH265(). Any other value leaves showType
            // unchanged.
            String proxy_cache_reqh265 = SystemProUtils.getSystemProperties("debug.proxy.pp2p.cache.reqh265", "");
            if (TextUtils.isEmpty(proxy_cache_reqh265)) {
                proxy_cache_reqh265 = CloudPlayerConfig.getInstance().getProperty("proxy.pp2p.cache.request.h265", "3");
            }
            if (!"2".equals(proxy_cache_reqh265)) {
                if ("0".equals(proxy_cache_reqh265)) {
                    showType = "0";
                } else if ("1".equals(proxy_cache_reqh265)) {
                    showType = "1";
                } else if ("3".equals(proxy_cache_reqh265)) {
                    showType = (OttAbilityManager.getInstance().needH265() ? "1" : "0");
                }
            }

            if ("1".equals(showType)) {
            }

            IUrlProvider urlProvider = UrlProviderFactory.createUrlProvider(OTTPlayer.getAppContext(), 7);
            final PlaybackInfo playbackInfo = new PlaybackInfo();
            playbackInfo.putValue("filed_id", vid);
            playbackInfo.putValue("stoken", OTTPlayer.getSToken());

            SLog.i(TAG, "fetchUpsData");
            final String vid_val = vid;
            urlProvider.loadVideoUrl(playbackInfo, new LoadUrlCallback() {
                @Override
                public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                    if (ottVideoInfo != null) {
                        if (ottVideoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                            // The URL is taken from the definition matching mDefinition. If it is
                            // empty, backup_url is used instead. Nothing is stored when both are
                            // empty.
                            Definition definition = ottVideoInfo.getDefinition(playbackInfo.getLanguage(), mDefinition);
                            String m3u8 = "";
                            if (definition != null) {
                                m3u8 = definition.getUrl();
                            }
                            if (TextUtils.isEmpty(m3u8)) {
                                if (definition != null) {
                                    m3u8 = definition.backup_url;
                                }
                            }
                            if (!TextUtils.isEmpty(m3u8)) {
                                // The key is the bare vid without the quality and showType
                                // suffixes, so two ids that share a vid overwrite each other.
                                mM3U8Map.put(vid_val, m3u8);
                            }
                        }
                    }
                    mCount.incrementAndGet();
                    sendCallback();

                }

                @Override
                public void onLoadUrlFail(int code, String retmsg) {
                    SLog.d(TAG, "fetchUpsData code : " + code + " ,msg : " + retmsg);
                    mCount.incrementAndGet();
                    sendCallback();
                }

                @Override
                public boolean isPreload() {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mCount.incrementAndGet();
            sendCallback();
        }
    }

    /**
     * The constants sit on the left of equals, so a null ccode returns false instead of throwing.
     */
    public static boolean isP2PCcode(String ccode) {
        return P2P_CIBN_CCODE.equals(ccode)
                || P2P_HUASU_CCODE.equals(ccode)
                || P2P_DEFAULT_CCODE.equals(ccode);
    }
}
