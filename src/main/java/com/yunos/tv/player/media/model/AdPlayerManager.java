package com.yunos.tv.player.media.model;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.net.response.ResponseKeys;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.mergeurl.AliPlayerMergeUrl;
import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.youku.aliplayer.mergeurl.params.MergedUrl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.ad.AdState;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.AdDataParams;
import com.yunos.tv.player.data.AdPlayNotifyState;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IAdPlaybackInfo;
import com.yunos.tv.player.data.IPlaybackInfo;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.data.VideoTimeRange;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideoLimit;
import com.yunos.tv.player.media.IVideoVipLimited;
import com.yunos.tv.player.media.presenter.AdPresenter;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.top.IAdInfoWrapper;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtUploadManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/***********************************************
 * 广告播放管理类。主要负责广告数据请求，广告播放流程。
 **********************************************/
public class AdPlayerManager implements IAdPlayer {
    /**
     * Message codes handled by dispatchMessage. SUCCESS is posted by onGetInfoResult. FAIL is
     * posted by the player error listener or by checkNetwork. COUNTDOWN and POLL re-post
     * themselves every 500 ms until removed. The two MID codes are public so that outside code can
     * post and cancel them through sendMidAdMessage and removeMidAdMessage.
     */
    private static final int MSG_PLAY_AD_SUCCESS = 0x1001;
    public static final int MSG_PLAY_AD_FAIL = 0x1002;
    public static final int MSG_PLAY_AD_COUNTDOWN = 0x1003;
    private static final int MSG_PLAY_AD_POLL = 0x1004;
    public static final int MSG_PLAY_MID_AD_SUCCESS = 0x1005;
    public static final int MSG_PLAY_MID_AD_FAIL = 0x1006;

    private int midAdCount;
    private int preAdCount;
    private int adTypeCode;
    private int adPlayState;
    private boolean ready; // 广告可以播放时，会置为true
    /**
     * Set to ResponseKeys.msg when a preload request succeeds. playPreAd later passes it as the
     * message argument to onGetInfoResult. resetPreloadState clears it.
     */
    private Object preloadToken;
    /**
     * True once a preload response has arrived. It is checked together with preloadWrapper before
     * preloading starts and is cleared by resetPreloadState.
     */
    private boolean preloadReady;
    /**
     * The error handed to each callback's onAdError. It is filled by the player error listener, by
     * checkNetwork, or by the mid-ad failure branch, and only read in onAdError.
     */
    private IMediaError lastError;

    private ISDKAdControl adControl;

    private Context context;

    private IVideoLimit videoLimit;
    private SurfaceView surfaceView;

    private IBaseVideo.OnFirstFrameListener firstFrameListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IBaseVideo.OnAdRemainTimeListener remainTimeListener;

    private AdHandler handler;
    private IAdActionListener adActionListener;
    /**
     * Rebuilt in playPreAd and playPreAdFromUps from the query info's string form. It supplies
     * play_type, the ts proxy flags and the buffer and timeout settings that go into the player's
     * video info and preload headers.
     */
    private AdPlaybackInfo playbackInfo;

    /**
     * The wrapper that mergeAdUrlList actually plays. It holds the pre-roll set by
     * onGetInfoResult, or the mid-roll copied in by playMidAdConfirm.
     */
    private IAdInfoWrapper preAdWrapper;
    private IAdInfoWrapper midAdWrapper;
    /**
     * Ad data fetched ahead of time by requestPreAd. When it is non-null, playPreAd plays it
     * instead of issuing a new request.
     */
    private IAdInfoWrapper preloadWrapper;
    /**
     * Site code of the ad being handled. Every pre-roll path assigns 7 and setMidAdUrl assigns 8.
     * Statistics and progress code branch on these two values.
     */
    private int currentAdType;
    private AdState adState = null;
    /**
     * Stamped each time a success or failure message is handled.
     */
    private long lastTimestamp = 0;
    /**
     * Last remaining-time value pushed to the remain-time listener. It is clamped to zero or more
     * and reset to 0 on stop and release.
     */
    private int adRemainTime;
    private YkAdPlayInfo adPlayInfo = null;
    /**
     * The merged URL currently given to the ad player. It is emptied at the start of each pre-roll
     * and on failure, and mirrored into VpmLogManager.
     */
    private String adVideoUrl = "";

    /**
     * Two independent merge helpers, each bound to its own callback. Results for playback go to
     * mergeCallback and results for preloading go to preloadCallback, so a preload cannot be
     * mistaken for the URL to play. Both are created lazily by createMergeUrl and then reused.
     */
    private AliPlayerMergeUrl mergeUrlHelper;
    private AliPlayerMergeUrl preloadMergeUrlHelper;

    private IVideoView videoView;
    private IMediaAdPlayer adPlayer;

    private List<IVideoAdPlayerCallback> callbacks;
    /**
     * Merge switches. useRemoteMerge and preloadEnabled come from the PlaybackInfo. useLocalMerge
     * is re-read from cloud config before each merge. disableMergeUrl comes from the query info
     * and feeds createMergeUrl.
     */
    private boolean useRemoteMerge = true;
    private boolean useLocalMerge = true;
    private boolean preloadEnabled = true;
    private boolean disableMergeUrl = false;
    private IMediaAdPlayer.OnAdChangeListener adChangeListener = null;
    /**
     * tsProxyPending is set when playback falls back to the rsAll URL, and addPlaybackParams
     * consumes it once to copy the ts proxy flags. rsAllFallback does the same job for preload
     * headers but is never cleared.
     */
    private boolean tsProxyPending = false;
    private boolean rsAllFallback = false;


    /**
     * These two flags record what has been attached to the ad player. stopAd and releasePlayer
     * only detach listeners or stop or release the player when the matching flag is true, and both
     * reset the flags afterwards.
     */
    private boolean listenerSet = false;
    private boolean videoInfoSet = false;

    IVideoListener videoListener = null;

    /**
     * Captures the view's surface and ad player once, so later calls use these references even if
     * the view's player changes. It also resets the shared ad site to the pre-roll value and the
     * playing index to 0.
     */
    public AdPlayerManager(Context context, IVideoView videoView, int playerType, boolean isFromTopApp) {
        this.adState = AdState.IDLE;
        this.context = context;
        this.surfaceView =  videoView.getSurfaceView();
        // AdHandler calls the no-argument Handler constructor, so it binds to the Looper of the
        // thread that constructs this manager, and all posted work runs there.
        this.handler = new AdHandler(this);

        this.callbacks = new ArrayList<>();
        this.adPlayInfo = new YkAdPlayInfo();
        this.videoView = videoView;
        this.adPlayer = videoView.getAdPlayer();

        TopAdDataManager.getInstance().setCurrentAdSites(7);
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
    }

    /**
     * Registers adListener with the SDK control, so skip and click events and mid-roll data flow
     * back into this manager. Passing null only clears the field; nothing is unregistered.
     */
    @Override
    public void setAdControl(ISDKAdControl adControl) {
        this.adControl = adControl;
        if (adControl != null) {
            adControl.setAdListener(adListener);
        }
    }

    @Override
    public void setAdActionListener(IAdActionListener l) {
        adActionListener = l;
    }

    public void setVideoListener(IVideoListener l) {
        videoListener = l;
    }

    @Override
    public int getCurrentAdType() {
        return currentAdType;
    }

    public void setVideoLimit(IVideoLimit limit) {
        videoLimit = limit;
    }

    /**
     * Returns null when no limit object was set. reportVipLimit then skips reporting.
     */
    @Override
    public IVideoVipLimited getVipLimitedListener() {
        if (videoLimit != null) {
            return videoLimit.getOnVipLimited();
        }
        return null;
    }

    public String getAdVideoUrl() {
        return adVideoUrl;
    }

    /**
     * Called on each readyToPlay, so the listeners are re-created and re-attached for each ad.
     * listenerSet records this so that stopAd and releasePlayer later detach them.
     */
    private void initPlayerListeners() {
        if (adPlayer == null) {
            SLog.w(TAG, "initVideoView mAdVideoImpl is null");
            return;
        }
        listenerSet = true;
        // Marks the shared surface view as showing an ad, so other code reading this tag can tell
        // ad surfaces from content surfaces.
        surfaceView.setTag(R.integer.video_view_ad_tag_type, true);

        firstFrameListener = new IBaseVideo.OnFirstFrameListener() {

            @Override
            public void onFirstFrame() {

                onFirstFrame2();
            }
        };

        adPlayer.setOnFirstFrameListener(firstFrameListener);

        // Completion means the whole merged ad stream has ended. The notify state is set to END
        // before onAdEnded resets the play info.
        completionListener = new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(Object mp) {
                // 到这里广告结束
                if (adPlayInfo != null) {
                    adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_END);
                }

                // The countdown is stopped first and the listener is given a final 0, so the
                // displayed remaining time reaches zero even if the last 500 ms tick was missed.
                stopRemainTimer();
                if (remainTimeListener != null) {
                    remainTimeListener.onAdRemainTime(0);
                }

                onAdEnded();
            }
        };
        adPlayer.setOnCompletionListener(completionListener);

        preparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(Object mp) {
                SLog.d(TAG, "onPrepared");
                VpmLogManager.getInstance().setAdPrepareDone(true);
                // The ad's CDN flag is set to "3" only if nothing set it earlier. mergeCallback's
                // onMergeOk may already have set it to "4".
                if (!VpmLogManager.getInstance().hasCdnFlag()) {
                    VpmLogManager.getInstance().putAdParam("isCDN", (Object) "3");
                }
                adState = AdState.PREPARED;
                if (!isListEmpty(callbacks)) {
                    for (IVideoAdPlayerCallback item : callbacks) {
                        if (item != null) {
                            item.onAdPrepared(mp);
                        }
                    }
                } else {
                    SLog.w(TAG, "onPrepared callback list is null");
                }
            }
        };
        adPlayer.setOnPreparedListener(preparedListener);

        // Returns true for any non-null error, even when the network is down. In that case
        // checkNetwork has already stored a network error and posted MSG_PLAY_AD_FAIL, so exactly
        // one failure message is posted either way.
        errorListener = new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaError error) {
                VpmLogManager.getInstance().setAdPrepareDone(true);
                if (error != null) {
                    if (checkNetwork()) {
                        lastError = error;
                        handler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
                    }
                    return true;
                }
                return false;
            }
        };

        adPlayer.setOnErrorListener(errorListener);

        // An anonymous listener forwards to the infoListener field, so calling setOnInfoListener
        // later still takes effect without re-registering with the player.
        adPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(Object mp, int what, int extra) {
                if (infoListener != null) {
                    return infoListener.onInfo(mp, what, extra);
                }
                return false;
            }
        });
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    //从mAdInfoWrapper中追加广告url列表
    private void appendAdUrlParams(IAdInfoWrapper ykAdWrapper, Map<String, String> header) {
        if (ykAdWrapper != null) {
            JSONArray array = new JSONArray();
            StringBuilder adUrlKey = new StringBuilder();

            try {
                for (AdUrlItem item : ykAdWrapper.getAdUrlList()) {
                    if (item != null) {
                        JSONObject jsonObject = new JSONObject();
                        adUrlKey.append(item.getResId());
                        jsonObject.put("ad_url", item.getUrl());
                        jsonObject.put("ad_res_id", item.getResId());
                        jsonObject.put("ad_duration_ms", item.getDuration());
                        jsonObject.put("ad_extra_info", item.getExtraInfo());
                        array.put(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (header != null) {
                header.put("ad_list", array.toString());
                header.put("media_preload_key", adUrlKey.toString());
            }
        }
    }

    /**
     * Flattens the header map into one JSON object string for the "player_header_params" property.
     * A null or empty map yields "{}", because both branches serialize the same empty object.
     */
    private String buildHeaderParams(Map<String, String> header) {
        JsonObject headerJson = new JsonObject();
        String result;
        if (header != null && !header.isEmpty()) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                headerJson.addProperty(entry.getKey(), entry.getValue());
            }
            result = headerJson.toString();
        } else {
            result = headerJson.toString();
        }
        return result;
    }

    /**
     * Asks the ad player to prefetch the merged ad stream before playback. It returns without
     * doing anything when preloading is disabled by the PlaybackInfo or when there is no ad
     * player.
     */
    public void preloadAd(Context context, Uri uri, Map<String, String> header) throws IOException,
    IllegalArgumentException, SecurityException, IllegalStateException,
    AliPlayerException {
        if (!preloadEnabled || videoView == null || videoView.getAdPlayer() == null) {
            return;
        }

        // Only one of the two config keys is used, chosen by player type. Each key's default is
        // "true" in exactly the case where it is read, so preloading data is allowed unless cloud
        // config turns the matching key off.
        AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
        boolean dnaPreload = CloudPlayerConfig.getInstance().getBooleanValue("dna.player.preload.ad",
                String.valueOf(aliPlayerType != AliPlayerType.AliPlayerType_Android));
        boolean sysPreload = CloudPlayerConfig.getInstance().getBooleanValue("sys.player.preload.ad",
                String.valueOf(aliPlayerType == AliPlayerType.AliPlayerType_Android));
        boolean enablePreload = aliPlayerType != AliPlayerType.AliPlayerType_Android ? dnaPreload : sysPreload;
        header.put("preload_data_can", enablePreload ? "true" : "false");
        header.put("preload_type", "ad");
        header.put("system_player_use_ts_proxy", "false");
        // The ts proxy flags keep their "false" default unless a preload has fallen back to the
        // rsAll URL. Only then are the PlaybackInfo's ad values copied in.
        if (playbackInfo != null) {
            if (rsAllFallback) {
               header.put("system_player_use_ts_proxy", String.valueOf(playbackInfo.getSystemPlayerUseTsProxyAd()));
            }
        }
        header.put("dna_player_use_ts_proxy", "false");

        if (playbackInfo != null) {
            if (rsAllFallback) {
                header.put("dna_player_use_ts_proxy", String.valueOf(playbackInfo.getDnaPlayerUseTsProxyAd()));
            }
        }
        if (playbackInfo != null) {
            header.put("play_type", String.valueOf(playbackInfo.getVideoType()));
        }
        // Any earlier prefetch is cancelled first, so only the newest merged URL is downloaded.
        videoView.getAdPlayer().cancelPreLoadDataSource();
        videoView.getAdPlayer().preLoadDataSource(context, uri, header);
        SLog.d(TAG, "preloadMergeUrlCallback call player = " + (videoView == null? "null" :videoView.getAdPlayer()));
    }

    /**
     * Called from playAd once the player reports a playback state. It marks the ad PLAYING and
     * drops preload data, since that ad is now in use.
     */
    private void onAdStart() {
        SLog.d(TAG, "onAdStart called");
        cancelAdPoll();
        if (adPlayer != null) {
            adState = AdState.PLAYING;
            resetPreloadState();
            // Callbacks and the countdown start only if the player really is in playback. The site
            // and index reset below run either way.
            if (adPlayer.isInPlaybackState()) {
                startRemainTimer();
                lastTimestamp = System.currentTimeMillis();

                if (!isListEmpty(callbacks)) {
                    for (IVideoAdPlayerCallback item : callbacks) {
                        if (item != null) {
                            item.onAdStart();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdStart callback list is null");
                }
            } else {
                SLog.d(TAG, "onAdStart called not inPlaybackState");
            }

            // Publishes the current site (7 or 8) and resets the playing index to 0, so
            // getProgress starts counting from the first ad of the merged stream.
            TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);
            TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);

            if (adPlayInfo != null) {
                adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_START);
            }
            resetPlayInfoIndex();

            scheduleAdPoll();
        }
    }

    /**
     * State becomes PAUSED even if the player was not playing. Callbacks are told, and the
     * countdown stops, only when an actual pause happened.
     */
    private void onAdPause() {
        SLog.d(TAG, "onAdPause");
        if (adPlayer != null) {
            adState = AdState.PAUSED;
            if (adPlayer.isPlaying()) {
                adPlayer.pause();
                stopRemainTimer();
                if (!isListEmpty(callbacks)) {
                    for (IVideoAdPlayerCallback item : callbacks) {
                        if (item != null) {
                            item.onAdPause();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdPause callback list is empty");
                }
            }
        }
    }

    /**
     * Reached by completion, skip, a failed load or merge (posted through the handler), or
     * playPreAd when no request could be sent. Nothing happens when there is no ad player.
     */
    private void onAdEnded() {
        SLog.d(TAG, "onAdEnded");
        if (adPlayer != null) {
            // releasePlayer overwrites this with CONTENT right after. Both states make isFinished
            // true, so late merge or success messages are ignored.
            adState = AdState.FINISHED;
            resetPreloadState();
            stopRemainTimer();
            releasePlayer();
            if (!isListEmpty(callbacks)) {
                for (IVideoAdPlayerCallback item : callbacks) {
                    if (item != null) {
                        item.onAdEnded();
                    }
                }
            } else {
                SLog.w(TAG, "onAdEnded callback list is empty");
            }
            cancelAdPoll();
            resetPlayInfoIndex();
            ready = false;

            // The preloaded merged URL belongs to the ad that just ended, so it is cleared and the
            // next ad cannot reuse it.
            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
        }
    }

    /**
     * Callbacks hear about the first frame only while the player reports playing. The play info
     * index is reset in either case.
     */
    private void onFirstFrame2() {
        if (adPlayer != null) {
            if (adPlayer.isPlaying()) {
                if (!isListEmpty(callbacks)) {
                    for (IVideoAdPlayerCallback item : callbacks) {
                        if (item != null) {
                            item.onAdFirstFrame();
                        }
                    }
                } else {
                    SLog.w(TAG, "onAdFirstFrame callback list is empty");
                }
            }
            resetPlayInfoIndex();
        }
    }

    /**
     * Resets the shared playing-ad index and this manager's play info. It runs at start, first
     * frame, end, error and stop, so each ad counts its progress from zero.
     */
    private void resetPlayInfoIndex() {
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
        if (adPlayInfo != null) {
            adPlayInfo.resetYkAdPlayInfo();
        }
    }

    private boolean isListEmpty(List list) {
        return (list == null || list.size() == 0);
    }

    /**
     * A do-while(false) block used as a single pass that can break early. When the network is down
     * it stores a network error and posts MSG_PLAY_AD_FAIL itself, and returns false so the caller
     * posts nothing more.
     */
    private boolean checkNetwork() {
        boolean result = true;
        do {
            if (!NetworkManager.isNetworkAvailable(context)) {
                SLog.w(TAG, "taoTvVideoPlay network error! NetworkManager.isNetworkAvailable() is false!");
                lastError = MediaErrorFactory.create(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0);
                handler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
                result = false;
                break;
            } else {
                result = true;
            }
        } while (false);

        return result;
    }

    /**
     * Duplicates are rejected through List.contains, so a callback registered twice is notified
     * once.
     */
    @Override
    public void addAdPlayCallback(IVideoAdPlayerCallback callback) {
        if (callbacks == null) {
            SLog.w(TAG, "addVideoAdPlayerCallback mCallbackList is null");
            return;
        }

        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        } else {
            SLog.w(TAG, "addVideoAdPlayerCallback callback is exist");
        }
    }

    /**
     * Fetches pre-roll ad data ahead of playback. A successful, non-empty result is kept in
     * preloadWrapper and fed to preloadAdInfo. It is only passed on to adView when the data is
     * empty. Nothing is requested when the PlaybackInfo yields no request parameters.
     */
    public void requestPreAd(final OttVideoInfo ottVideoInfo, final IPlaybackInfo playInfo, final IVideoAdContract.AdView adView, String userId, final String playRequestId) {
        if (playInfo instanceof PlaybackInfo) {
            useRemoteMerge = ((PlaybackInfo) playInfo).getRemoteSystemPlayerMergeLocal();
            preloadEnabled = ((PlaybackInfo) playInfo).getPreloadAdDataVideo();
        }

        String params = getAdRequestParams2(playInfo, 7);
        if (!TextUtils.isEmpty(params)) {

            // Wraps adView so that a success is intercepted for preloading. Failures, isPreload
            // and presenter attachment are forwarded to adView when it is non-null.
            IVideoAdContract.AdView wrapper = new IVideoAdContract.AdView() {
                @Override
                public void setPresenter(IBasePresenter iBasePresenter) {
                    attachPresenter(((IVideoAdContract.AdvertPresenter) iBasePresenter));
                }

                @Override
                public void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException {
                    try {
                        preloadReady = true;
                        preloadToken = ResponseKeys.msg;
                        if (adResult != null) {
                            if (adResult.data != null) {
                                preloadWrapper = adResult.data;
                            } else {
                                preloadWrapper = null;
                            }
                        } else {
                            preloadWrapper = null;
                        }

                        // preloadReady was set just above, so this branch depends only on whether
                        // the wrapper has ad URLs.
                        if (preloadReady && !isWrapperEmpty(preloadWrapper)) {
                            // The play request id is tagged onto the preloaded data before merging
                            // starts.
                            preloadWrapper.setPsid(playRequestId);
                            preloadAdInfo(preloadWrapper); // 内部有下载广告动作
                        } else if (adView != null) {
                            adView.onSuccess(adResult);
                        }
                    } catch (Exception e) {
                        SLog.w(TAG, "preloadYkAdList caused exception, e=" + e.toString());
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    if (adView != null) {
                        adView.onFail(throwable);
                    }
                }

                @Override
                public boolean isPreload() {
                    if (adView != null) {
                        return adView.isPreload();
                    }
                    return false;
                }

                public void attachPresenter(IVideoAdContract.AdvertPresenter presenter) {
                    if (adView != null) {
                        adView.setPresenter(presenter);
                    }
                }
            };

            // With UPS ad info enabled, the data comes from the video info already fetched, and no
            // request is made. A missing video info is reported as a failure through the same
            // wrapper.
            if (CloudPlayerConfig.getInstance().isUseUpsAdInfo()) {
                if (ottVideoInfo != null) {
                    try {
                        AdInfoWrapper ykAdWrapper = new AdInfoWrapper(ottVideoInfo.getAdInfo());
                        wrapper.onSuccess(new IAdData.AdResult<>(ykAdWrapper, 3));
                    } catch (IOException e) {
                        wrapper.onFail(e);
                    }
                } else {
                    wrapper.onFail(new NullPointerException("videoInfo empty"));
                }
            } else {
                // Otherwise the request goes through the AdPresenter singleton, with the play
                // request id attached as extra info.
                AdDataParams data = new AdDataParams(params);
                data.setExtraInfo(playRequestId);
                AdPresenter.getInstance().getAdInfo(data, wrapper);
            }
        }
    }

    /**
     * Plays a pre-roll whose ad info came with the video info. A null ykAdInfo only sets up state
     * and plays nothing; it does not end the ad.
     */
    public void playPreAdFromUps(final PlaybackInfo ykAdQueryInfo, AdInfo ykAdInfo) {
        // ups 广告方案
        SLog.d(TAG, "playPreAd use ups ad");

        stopRemainTimer();
        adVideoUrl = "";
        VpmLogManager.getInstance().setAdUrl(adVideoUrl);

        currentAdType = 7;
        if (ykAdQueryInfo instanceof PlaybackInfo) {
            useRemoteMerge = ykAdQueryInfo.getRemoteSystemPlayerMergeLocal();
            preloadEnabled = ykAdQueryInfo.getPreloadAdDataVideo();
        }
        // Read from the query info, so a null ykAdQueryInfo is not accepted here.
        disableMergeUrl = ykAdQueryInfo.getDisableMergeUrl();

        TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);

        try {
            // If parsing fails, the exception is only logged and playbackInfo keeps whatever it
            // held before.
            playbackInfo = new AdPlaybackInfo(ykAdQueryInfo.toString());
        } catch (Exception e) {
            SLog.d(TAG, SLog.getStackTraceString(e));
        }

        if (ykAdInfo != null) {
            SLog.i(TAG, "playPreAd from ups preload");
            VpmLogManager.getInstance().setUsePreloadAd(true);
            AdInfoWrapper wrapper = new AdInfoWrapper(ykAdInfo);
            // The AdInfo is compared by reference. A preloaded merged URL is kept only when this
            // is the exact object that was preloaded; otherwise it is cleared so a stale stream is
            // not played.
            if (preloadWrapper == null || preloadWrapper.getAdInfo() != ykAdInfo) {
                TopAdDataManager.getInstance().setPreloadMergeUrl(null);
            }
            onGetInfoResult(true, "usp_ad", wrapper);
            VpmLogManager.getInstance().putExtra("ad_pre_use", "1"); //use preload
        }
    }

    @Override
    public void playPreAd(final PlaybackInfo ykAdQueryInfo) {
        SLog.d(TAG, "playPreAd");

        stopRemainTimer();
        adVideoUrl = "";
        VpmLogManager.getInstance().setAdUrl(adVideoUrl);

        currentAdType = 7;
        if (ykAdQueryInfo instanceof PlaybackInfo) {
            useRemoteMerge = ykAdQueryInfo.getRemoteSystemPlayerMergeLocal();
            preloadEnabled = ykAdQueryInfo.getPreloadAdDataVideo();
        }
        disableMergeUrl = ykAdQueryInfo.getDisableMergeUrl();
        TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);

        try {
            playbackInfo = new AdPlaybackInfo(ykAdQueryInfo.toString());
        } catch (Exception e) {
            SLog.d(TAG, SLog.getStackTraceString(e));
        }

        // Any earlier preload result is reused as is, including a null token, and no new request
        // is sent.
        if (preloadWrapper != null) {
            SLog.i(TAG, "playPreAd has preloaded");
            // 上次预加载广告已经成功
            VpmLogManager.getInstance().setUsePreloadAd(true);
            onGetInfoResult(preloadReady, preloadToken, preloadWrapper);
            VpmLogManager.getInstance().putExtra("ad_pre_use", "1"); //use preload
        } else {
            // Clears the preload fields that remain, so onGetInfoResult does not count this run as
            // a preload hit.
            resetPreloadState();
            boolean isRequested = false;
            // 1、load广告
            if (adControl != null) {
                SLog.d(TAG, "loadPreAd");
                String params = getAdRequestParams2(ykAdQueryInfo, 7);

                if (!TextUtils.isEmpty(params)) {
                    isRequested = true;
                    AdDataParams data = new AdDataParams(params);
                    // The request carries the VpmLogManager psid as extra info, which links it to
                    // the current playback session.
                    data.setExtraInfo(VpmLogManager.getInstance().getPsid());
                    data.setAdControl(adControl);
                    AdPresenter.getInstance().getAdInfo(data, new IVideoAdContract.AdView() {
                        @Override
                        public void setPresenter(IBasePresenter iBasePresenter) {
                            attachPresenter(((IVideoAdContract.AdvertPresenter) iBasePresenter));
                        }

                        @Override
                        public void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException {
                            AdInfoWrapper wrapper;

                            if (adResult == null) {
                                wrapper = null;
                            } else {
                                wrapper = adResult.data;
                            }
                            if (DebugConfig.debugEnabled) {
                                SLog.d(TAG, "playPreAd onSuccess ykAdWrapper="
                                        + (wrapper == null ? "" : wrapper.toString()));
                            }

                            // The new wrapper is compared by reference with the one played last
                            // time. Any other object invalidates the preloaded merged URL, since
                            // that URL was built from different data.
                            if (wrapper != preAdWrapper) {
                                TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                                SLog.d(TAG, "playPreAd onSuccess AdWrapper diff");
                            } else {
                                SLog.d(TAG, "playPreAd onSuccess AdWrapper sample");
                            }

                            // A null or URL-less wrapper is reported as a failure with a fixed
                            // message. onGetInfoResult then ends the ad rather than waiting.
                            if (wrapper != null) {
                                currentAdType = 7;

                                if (!isWrapperEmpty(wrapper)) {
                                    onGetInfoResult(true, "", wrapper);
                                } else {
                                    onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", wrapper);
                                }
                            } else {
                                onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", wrapper);
                                SLog.d(TAG, "site PROGRAM_PRE is empty.");
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            String errInfo = "YK_PRE_ROLE_AD_ERROR";
                            // When the error wraps another Throwable, that Throwable's stack trace
                            // replaces the generic message, so the failure log shows the real
                            // cause.
                            if (throwable instanceof IAdData.AdError) {
                                Object source = ((IAdData.AdError) throwable).getSource();
                                if (source instanceof Throwable) {
                                    errInfo = SLog.getStackTraceString((Throwable) source);
                                }
                            }
                            onGetInfoResult(false, errInfo, null);
                        }

                        @Override
                        public boolean isPreload() {
                            return false;
                        }

                        public void attachPresenter(IVideoAdContract.AdvertPresenter presenter) {
                        }
                    });
                }
            }

            // No request was sent, either because there is no SDK control or because the
            // parameters were empty. onAdEnded is posted rather than called, so it runs after
            // playPreAd returns.
            if (!isRequested) {
                SLog.e(TAG, "playPreAd mAdControl==null");

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdEnded();
                    }
                });
            }
        }
    }

    /**
     * True for null, for a null URL list, or for an empty one. Every play and preload path uses
     * this to decide between merging and failing.
     */
    private boolean isWrapperEmpty(IAdInfoWrapper wrapper) {
        if (wrapper == null || wrapper.getAdUrlList() == null || wrapper.getAdUrlList().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取广告信息的回调
     */
    private void onGetInfoResult(boolean isSuccess, Object msg, IAdInfoWrapper ykAdWrapper) {
        try {
            // This is assigned before the isFinished check, so even a late result replaces the
            // wrapper that mergeAdUrlList would use next.
            preAdWrapper = ykAdWrapper;
            // A non-null preloadWrapper at this point means the data came from a preload, which is
            // logged as a preload hit.
            if (preloadWrapper != null) {
                VpmLogManager.getInstance().setPreloadAdHit(true);
            }
            stopRemainTimer();
            if (isFinished()) {
                SLog.d(TAG, "onGetInfoResult: ad isFinished, return.");
                return;
            }
            reportVipLimit(ykAdWrapper);
            currentAdType = 7;
            TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);
            TopAdDataManager.getInstance().setPreAdData(preAdWrapper);
            updateVpmAdType();


            // Both conditions are needed. A successful request with no ad URLs still goes to the
            // failure path.
            if (isSuccess && !isWrapperEmpty(ykAdWrapper)){
                SLog.d(TAG, "onGetInfoResult isSuccess true");
                if (adControl != null) {
                    adControl.setPreAdInfo(ykAdWrapper.getAdInfo());
                    SLog.d(TAG, "onGetInfoResult setPreAdInfo count : " + ykAdWrapper.getAdCount());
                }

                handler.sendEmptyMessage(MSG_PLAY_AD_SUCCESS);
            } else {
                // Preload data is dropped on failure, so the next playPreAd requests fresh data
                // instead of replaying the same empty result.
                resetPreloadState();
                onAdInfoFailed(isSuccess, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SLog.w(TAG, "loadYkAdList caused exception, e=" + e.toString());
            TopAdDataManager.getInstance().setPreAdData(null);
            onAdInfoFailed(isSuccess, e);
        }
    }

    /**
     * Reports the ad type for the pre-roll site only: "trueView" or the video label when there is
     * at least one ad, and the no-ad label when the count is 0.
     */
    private void updateVpmAdType() {
        try {
            if (preAdWrapper != null && currentAdType == 7) {
                int adCount = preAdWrapper.getAdCount();
                if (adCount > 0) {
                    VpmLogManager.getInstance().putAdParam("ad_type", (Object) (preAdWrapper.isTrueView() ? "trueView" : "视频"));
                } else {
                    VpmLogManager.getInstance().putAdParam("ad_type", (Object) "无广告");
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "updateVpmAdType: ", e);
        }
    }

    /**
     * Clears all three preload fields together, so playPreAd's check of preloadWrapper and the
     * stored token stay consistent.
     */
    public void resetPreloadState() {
        preloadReady = false;
        preloadToken = null;
        preloadWrapper = null;
    }

    /**
     * Marks the pre-roll as having no ad, clears the URL, sets the ERROR notify state and posts
     * onAdEnded. Posting means callers inside merge callbacks or the handler return first, and the
     * end is handled on the handler's thread.
     */
    private void onAdInfoFailed(boolean isSuccess, Object msg) {
        SLog.d(TAG, "getAdInfoFailedSkipAd skip ad playing. isSuccess=" + isSuccess + ",msg=" + msg);

        if (currentAdType == 7) {
            VpmLogManager.getInstance().putAdParam("ad_type", (Object) "无广告");
        }
        adVideoUrl = "";
        VpmLogManager.getInstance().setAdUrl(adVideoUrl);
        if (handler != null) {

            if (adPlayInfo != null) {
                adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_ERROR);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdEnded();
                }
            });
        }
    }

    /**
     * Passes the wrapper's VIP-limit flag to the VIP listener. Nothing is reported when there is
     * no listener or no wrapper.
     */
    private void reportVipLimit(IAdInfoWrapper ykAdWrapper) {
        SLog.d(TAG, "reportVipLimit listener=" + getVipLimitedListener() + ", adWrapper=" + ykAdWrapper);

        if (getVipLimitedListener() != null && ykAdWrapper != null) {
            getVipLimitedListener().onVipLimited(ykAdWrapper.isVipLimit());
        }
    }

    /**
     * Drops any pending mid-ad start or failure message and stops the countdown. The ad player
     * itself is left untouched.
     */
    public void cancelMidAd() {
        removeMidAdMessage(MSG_PLAY_MID_AD_SUCCESS);
        removeMidAdMessage(MSG_PLAY_MID_AD_FAIL);

        stopRemainTimer();
    }

    public void removeMidAdMessage(int msg) {
        if (handler != null) {
            SLog.d(TAG, " InsertAd removeMidAdPlayMessage() called with: msg = [" + msg + "]");
            handler.removeMessages(msg);
        }
    }

    /**
     * time is a delay in milliseconds passed to sendEmptyMessageDelayed. The message is dispatched
     * through dispatchMessage when it fires.
     */
    public void sendMidAdMessage(int msg, int time) {
        if (handler != null) {
            SLog.d(TAG, " InsertAd sendMidAdPlayMessage() called with: msg = [" +
                    msg + "], delay = [" + time + "]");
            handler.sendEmptyMessageDelayed(msg, time);
        } else {
            SLog.e(TAG, "sendMidAdPlayMessage error handler null");
        }
    }

    private static final String TAG = "AdPlayerManager";

    /***********************************************
     * 定义内部Handler类，避免内存泄露
     **********************************************/
    protected static class AdHandler extends Handler {
        protected WeakReference<AdPlayerManager> manager;

        public AdHandler(AdPlayerManager manager) {
            this.manager = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdPlayerManager adPresenter = manager.get();
            if (adPresenter != null) {
                adPresenter.dispatchMessage(msg);
            }

        }
    }


    /***********************************************
     * request ad信息 IPlaybackInfo 中的 AdRequestParams
     **********************************************/
    private String getAdRequestParams2(IPlaybackInfo ykAdQueryInfo, int site) {
        String adRequestParams = null;
        if (ykAdQueryInfo instanceof IAdPlaybackInfo) {
            adRequestParams = ((IAdPlaybackInfo)ykAdQueryInfo).getAdRequestParams(site);
        }

        return adRequestParams;
    }

    /**
     * Handles all messages on the handler's thread. Success and mid-success are ignored once
     * isFinished is true, so a stop that comes before the message prevents playback.
     */
    private void dispatchMessage(Message msg) {
        if (null == msg) {
            SLog.w(TAG, "message is null.");
            return;
        }
        SLog.d(TAG, "message.what=" + msg.what);
        switch (msg.what) {
            case MSG_PLAY_AD_SUCCESS:
                if (isFinished()) {
                    SLog.d(TAG, "MSG_PLAY_AD_SUCCESS: ad isFinished, return.");
                    return;
                }

                lastTimestamp = System.currentTimeMillis();
                readyToPlay();
                TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);
                break;

            // Failure notifies every callback with lastError, stops polling and clears ready. The
            // player is not released here.
            case MSG_PLAY_AD_FAIL:
                lastTimestamp = System.currentTimeMillis();
                onAdError();
                ready = false;
                break;

            // The poll message only re-posts itself every 500 ms. It runs from onAdStart until
            // cancelAdPoll removes it.
            case MSG_PLAY_AD_POLL: {
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(msg.what, 500);
                }
                break;
            }

            // Callbacks get onInsertAdPlay before readyToPlay starts merging, so they can prepare
            // for the mid-roll first. Exceptions are only logged.
            case MSG_PLAY_MID_AD_SUCCESS:
                if (isFinished()) {
                    SLog.d(TAG, "MSG_PLAY_MID_AD_SUCCESS: ad isFinished, return.");
                    return;
                }

                lastTimestamp = System.currentTimeMillis();
                try {
                    SLog.d(TAG, " InsertAd handleMessage() called with: message = [ "
                            + "MSG_PLAY_MID_AD_SUCCESS" + " ]");

                    if (!isListEmpty(callbacks)) {
                        for (IVideoAdPlayerCallback item : callbacks) {
                            if (item != null) {
                                item.onInsertAdPlay();
                            }
                        }
                    }

                    readyToPlay();
                    TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);
                } catch (Exception e) {
                    SLog.d(TAG, " Exception = " + SLog.getStackTraceString(e));
                }
                break;

            // The countdown keeps re-posting itself every 500 ms whatever the listener state,
            // until stopRemainTimer removes it. When a listener is set, the remaining time is
            // taken from getProgress's range duration and clamped at 0.
            case MSG_PLAY_AD_COUNTDOWN:
                SLog.i(TAG, " AdRem: " + adPlayer.getCurrentPosition());
                if (remainTimeListener != null) {
                    int lastRemainTime;
                    VideoTimeRange vTimeRange = getProgress();
                    if (vTimeRange != null) {
                        lastRemainTime = adRemainTime;
                        adRemainTime = (int)vTimeRange.getDuration();
                        SLog.d(TAG, "mAdRemainTime = " + adRemainTime
                                + " duration: " + vTimeRange.getDuration()
                                + " current time: " + vTimeRange.getStartSeconds());
                        if (adRemainTime < 0) {
                            adRemainTime = 0;
                        }
                        remainTimeListener.onAdRemainTime(adRemainTime);
                    }
                }
                handler.sendEmptyMessageDelayed(MSG_PLAY_AD_COUNTDOWN, 500);
                break;

            // A failed mid-roll gets a fixed data error, stored in lastError before onAdError
            // passes it to callbacks.
            case MSG_PLAY_MID_AD_FAIL: {
                lastTimestamp = System.currentTimeMillis();
                lastError = MediaErrorFactory.create(MediaType.FROM_YOUKU,
                        ErrorType.DATA_ERROR, 90000101, 0);
                onAdError();
                ready = false;
                break;
            }
        }
    }

    public YkAdPlayInfo getAdPlayInfo() {
        return adPlayInfo;
    }

    /**
     * Passes lastError to every callback, then stops polling, resets the index and drops any
     * preloaded merged URL, so a retry starts clean.
     */
    private void onAdError() {
        if (!isListEmpty(callbacks)) {
            for (IVideoAdPlayerCallback item : callbacks) {
                if (item != null) {
                    item.onAdError(lastError);
                }
            }
        } else {
            SLog.w(TAG, "onAdError callback list is null");
        }

        cancelAdPoll();
        resetPlayInfoIndex();
        TopAdDataManager.getInstance().setPreloadMergeUrl(null);
    }

    /**
     * Removing first and then sending keeps exactly one countdown chain alive, however often this
     * is called. The first tick runs at once.
     */
    public void startRemainTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
            handler.sendEmptyMessage(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    public void stopRemainTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    /***********************************************
     * 准备播放广告
     **********************************************/
    protected void readyToPlay() {
        SLog.d(TAG, "readyToPlay");
        // 准备播放广告
        ready = true;
        initPlayerListeners();

        setAdInfo(preAdWrapper);
    }

    /**
     * The countdown is stopped here as well as in onAdPause, because onAdPause only stops it when
     * the player was actually playing.
     */
    @Override
    public void pauseAd() {
        SLog.d(TAG, "pauseAd() called");
        stopRemainTimer();
        onAdPause();
    }

    /**
     * An empty wrapper ends the ad through onAdInfoFailed. Otherwise the state becomes PREPARING
     * and merging starts. The merge callback later sets the video info on the player.
     */
    public void setAdInfo(IAdInfoWrapper ykAdWrapper) {
        SLog.d(TAG, "setAdInfo");

        if (isWrapperEmpty(ykAdWrapper)) {
            SLog.w(TAG, "setAdInfo data empty");
            onAdInfoFailed(false, "setAdInfo info=" + ykAdWrapper);
        } else {
            SLog.d(TAG, "setAdInfo preparing");
            adState = AdState.PREPARING;
            mergeAdUrlList();
        }
    }

    /**
     * Creates the two merge helpers if they do not exist, unless local merging is disabled by
     * player config, cloud config or the query info. An empty rsAll overrides that switch, because
     * without rsAll there is no fallback URL, so merging must stay available.
     */
    private void createMergeUrl(boolean isCallForPreload) {
        boolean disableLocalMergeUrl = OTTPlayer.getPlayerConfig().isDisableMergeUrl
                || CloudPlayerConfig.getInstance().isDisableMergeUrl() || disableMergeUrl;

        IAdInfoWrapper wrapper;
        if (isCallForPreload) {
            wrapper = preloadWrapper;
        } else {
            wrapper = preAdWrapper;
        }

        // Example: with merging disabled and rsAll non-empty, no helper is created here. If none
        // existed before, mergeAdUrlList then takes its no-helper branch and falls back to a
        // preloaded merged URL or to rsAll through onMergeFailed.
        if (wrapper != null && TextUtils.isEmpty(wrapper.getRsAll())) {
            disableLocalMergeUrl = false;
            SLog.e(TAG, "createMergeUrl rsAll empty, enable localMergeUrl");
        }

        if (disableLocalMergeUrl) {
            SLog.e(TAG, "createMergeUrl disable local merge url");
        } else {
            // The helper is created once and reused for later ads. A failed creation is reported
            // as an error and leaves the field null for the caller to handle.
            if (mergeUrlHelper == null) {
                OTTPlayer.initMergeUrlModule();
                try {
                        mergeUrlHelper = AliPlayerFactory.createAliPlayerMergeUrl(
                                OTTPlayer.getAppContext(), this.mergeCallback);
                } catch (AliPlayerException e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                    UtUploadManager.getInstance().uploadError("DNA_MERGE_URL_ERROR",
                            "" + e.getErrorCode(), "" + e.getSubErrorCode(), e.getErrorInfo());
                } catch (Throwable e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                    UtUploadManager.getInstance().uploadError("DNA_MERGE_URL_ERROR",
                            "" + ErrorCodes.DNA_MERGE_URL_ERR_90000103.getCode(),"-1", ErrorCodes.DNA_MERGE_URL_ERR_90000103.getMessage());
                }
            }

            if (preloadMergeUrlHelper == null) {
                try {
                    preloadMergeUrlHelper = AliPlayerFactory.createAliPlayerMergeUrl(
                            OTTPlayer.getAppContext(), this.preloadCallback);
                } catch (AliPlayerException e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                } catch (Throwable e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                }
            }
        }
    }

    /**
     * Receives the merged URL for a preload and starts a prefetch with it. It does not start
     * playback.
     */
    private AliPlayerMergeUrl.Callback preloadCallback = new AliPlayerMergeUrl.Callback() {

        @Override
        public void onMergeOk(MergedUrl mergedUrl) {
            SLog.d(TAG, "preloadMergeUrlCallback onMergeOk : "
                    + (mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) + " videoUrl = " + (mergedUrl == null ? "null" : mergedUrl.getUrl()));
            // An empty result is dropped, so nothing is stored or prefetched.
            if (mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) {
                return;
            }
            // The merged URL is stored so that mergeAdUrlList can play it later without merging
            // again. It is cleared whenever the ad data changes or an ad ends.
            TopAdDataManager.getInstance().setPreloadMergeUrl(mergedUrl);
            SLog.d(TAG, "preloadMergeUrlCallback player = " + (adPlayer == null ? "null" :"not null"));
            try {
                Map<String, String> headers = mergedUrl.getHeaders();
                if (headers == null) {
                    // A concurrent map is used when the merge gave no headers, so
                    // appendAdUrlParams and preloadAd always get a map they can write into.
                    headers = new ConcurrentHashMap<String, String>();
                }
                appendAdUrlParams(preloadWrapper, headers);
                preloadAd(OTTPlayer.getAppContext(), Uri.parse(mergedUrl.getUrl()), headers);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onMergeFailed(int code, String msg) {
            SLog.d(TAG, "preloadMergeUrlCallback onMergeFailed = " + msg);
            // Falls back to prefetching the wrapper's rsAll URL. It gives up quietly when there is
            // no preload data or no rsAll.
            if (preloadWrapper == null) {
                return;
            }
            String rsAll = preloadWrapper.getRsAll();
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "preload mergeListUrl rsAll=" + rsAll);
            }

            if (!TextUtils.isEmpty(rsAll)) {
                // Marks the fallback so that preloadAd copies the ts proxy flags into the headers.
                rsAllFallback = true;
                MergedUrl url = new MergedUrl(rsAll, null, 0);
                try {
                    Map<String, String> headers = url.getHeaders();
                    if (headers == null) {
                        headers = new ConcurrentHashMap<String, String>();
                    }
                    appendAdUrlParams(preloadWrapper, headers);
                    preloadAd(OTTPlayer.getAppContext(), Uri.parse(url.getUrl()), headers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Starts merging the preload URL list. Depending on player type and merge switches it may take
     * the rsAll shortcut, and it reports helper creation failure through preloadCallback's
     * fallback.
     */
    private void preloadAdInfo(IAdInfoWrapper mWrapper) {
        if (isWrapperEmpty(mWrapper)) {
            onAdInfoFailed(false, "setAdInfo info=" + (mWrapper != null ? mWrapper : "null"));
        } else {
            SLog.d(TAG, "preloadAdInfo");
            try {
                createMergeUrl(true);
                if (preloadMergeUrlHelper != null) {
                    SLog.d(TAG, "preloadAdInfo called");
                    if (preloadWrapper != null) {
                        AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
                        boolean isDebug = DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false);
                        boolean isSysPlayerType = aliPlayerType == AliPlayerType.AliPlayerType_Android || isDebug;
                        // The merge method flag is re-read from cloud config on each call, so a
                        // config change applies to the next merge.
                        useLocalMerge = CloudPlayerConfig.getInstance().getIntFlag("dna.player.merge.method", 0);
                        // The rsAll shortcut is taken when the system player has remote merging
                        // off, or when another player has local merging off. For example, a
                        // non-Android player with useLocalMerge false and a non-empty rsAll skips
                        // merging and prefetches rsAll directly.
                        if ((isSysPlayerType && !useRemoteMerge) || (!isSysPlayerType && !useLocalMerge)) {
                            String rsAll = preloadWrapper.getRsAll();
                            if (OTTPlayer.isDebug()) {
                                SLog.d(TAG, "preloadAdInfo rsAll=" + rsAll);
                            }
                            if (!TextUtils.isEmpty(rsAll)) {
                                rsAllFallback = true;
                                MergedUrl url = new MergedUrl(rsAll, null, 0);
                                SLog.d(TAG, "preloadAdInfo called 1");
                                preloadCallback.onMergeOk(url);
                            } else {
                                SLog.d(TAG, "preloadAdInfo called 2");
                                preloadMergeUrlHelper.mergeListUrl(preloadWrapper.getAdUrlList());
                            }
                        } else {
                            SLog.d(TAG, "preloadAdInfo called 3");
                            preloadMergeUrlHelper.mergeListUrl(preloadWrapper.getAdUrlList());
                        }
                    }
                } else {
                    // With no preload helper, the failure path is reused, so the rsAll fallback
                    // can still prefetch something.
                    preloadCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail.");
                }
            } catch (Exception e) {
                SLog.w(TAG, "mergeUriList2Url failed: ", e);
            }
        }
    }

    /**
     * Receives the merged URL for playback. It builds the player's video info JSON and headers and
     * calls setVideoInfo. Empty results and exceptions end the ad through onAdInfoFailed.
     */
    private AliPlayerMergeUrl.Callback mergeCallback = new AliPlayerMergeUrl.Callback() {

        @Override
        public void onMergeOk(MergedUrl mergedUrl) {
            SLog.d(TAG, "onMergeOk: mergedUrl=" + mergedUrl);
            try {
                // The end of the merge is logged before any check, so every merge start has a
                // matching end.
                VpmLogManager.getInstance().onMergeUrlEnd(currentAdType);

                if (mergedUrl == null || TextUtils.isEmpty(mergedUrl.getUrl())) { // 发送失败消息
                    SLog.d(TAG, "onMergeOk: mergedUrl is null.");
                    onAdInfoFailed(true, "onMergeOk mergeurl=null.mergedUrl=" + mergedUrl);
                    return;
                }
                //广告地址替换后的统计
                if (currentAdType == 7) {
                    TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager
                            .getInstance().getPreAdListSize());
                } else if (currentAdType == 8) {
                    TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager
                            .getInstance().getMidAdListSize());
                }

                // The CDN flag is set to "4" only if none is set yet, and the prepared listener
                // does not overwrite it.
                if (!VpmLogManager.getInstance().hasCdnFlag()) {
                    VpmLogManager.getInstance().putAdParam("isCDN", (Object) "4");
                }

                //如果完成合并时广告已经不存在在播放了
                if (isFinished()) {
                    SLog.d(TAG, "onMergeOk: ad isFinished, return.");
                    return;
                }

                adVideoUrl = mergedUrl.getUrl();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("uri", adVideoUrl);
                jsonObject.addProperty("is_ad", 1);
                VpmLogManager.getInstance().setAdUrl(adVideoUrl);

                if (playbackInfo != null) {
                    jsonObject.addProperty("play_type", playbackInfo.getVideoType());
                }

                // The player gets the same header map both as a JSON string inside the video info
                // and as the separate headers argument.
                Map<String, String> headers = mergedUrl.getHeaders();
                if (headers == null) {
                    headers = new ConcurrentHashMap<String, String>();
                }
                // The site code is added to the headers so the player can tell pre-roll from
                // mid-roll.
                headers.put("ad_type", String.valueOf(currentAdType));
                appendAdUrlParams(preAdWrapper, headers);
                jsonObject.addProperty("player_header_params", buildHeaderParams(headers));
                // Must come after the headers: addPlaybackParams consumes tsProxyPending, which
                // the rsAll paths set before calling onMergeOk.
                addPlaybackParams(jsonObject, playbackInfo);

                VpmLogManager.getInstance().onAdSetVideoInfo(true, false);

                // Set before setVideoInfo, so stopAd and releasePlayer stop or release the player
                // even if the call below throws.
                videoInfoSet = true;
                adPlayer.setVideoInfo(jsonObject.toString(), headers);
            } catch (Exception e) {
                SLog.w(TAG, "onMergeOk: mergeUrl exception ", e);
                onAdInfoFailed(true, "onMergeOk exception.mergedUrl=" + mergedUrl);
            }
        }

        // Falls back to playing the wrapper's rsAll URL through onMergeOk, with tsProxyPending
        // set. Only when there is no rsAll does it log the merge end and end the ad.
        @Override
        public void onMergeFailed(int code, String msg) {
            SLog.d(TAG, "onMergeFailed: " + msg);
            if (preAdWrapper != null) {
                String rsAll = preAdWrapper.getRsAll();
                if (OTTPlayer.isDebug()) {
                    SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                }

                if (!TextUtils.isEmpty(rsAll)) {
                    tsProxyPending = true;
                    MergedUrl url = new MergedUrl(rsAll, null, 0);
                    mergeCallback.onMergeOk(url);
                    return;
                }
            }
            VpmLogManager.getInstance().onMergeUrlEnd(getCurrentAdType());
            onAdInfoFailed(true, "onMergeFailed + i=" + code + ",s=" + msg);
        }
    };


    /**
     * SDK event listener. Most events are only logged. It forwards clicks, turns skips into
     * skipAd, toggles pause-ad visibility for type 10, and receives mid-roll data.
     */
    IAdListener adListener = new IAdListener() {
        @Override
        public void onAdRequestSuccessed(int adType, List<Object> adInfos) {
            SLog.d("IAdListener", "onAdRequestSuccessed adType " + adType);
        }

        @Override
        public void onAdRequestFailed(int adType, int code, String msg) {
            SLog.d("IAdListener", "onAdRequestFailed adType " + adType + " code=" + code + " msg=" + msg);
        }

        @Override
        public boolean onAdWantToRender(int adType, int adIndex) {
            SLog.d("IAdListener", "onAdWantToRender adType " + adType + " adIndex" + adIndex);
            return false;
        }

        @Override
        public void onAdRenderSucessed(int adType, int adIndex) {
            // The video listener is told about shows and hides only when adType is 10. Other types
            // are only logged.
            if (videoListener != null && 10 == adType) {
                videoListener.onPauseAdShow();
            }
            SLog.d("IAdListener", "onAdRenderSucessed adType " + adType + " adIndex" + adIndex);
        }

        @Override
        public void onAdRenderFailed(int adType, int adIndex) {
            SLog.d("IAdListener", "onAdRenderFailed adType " + adType + " adIndex" + adIndex);
        }

        @Override
        public void onAdClick(int adType, String url, int cuf, int adIndex) {
            SLog.d("IAdListener", "onAdClick adType " + adType + " adIndex" + adIndex + " cuf" + cuf + " url=" + url);
            if (null != adActionListener) {
                adActionListener.onAdClick(adType, url, cuf, adIndex);
            }
        }

        @Override
        public void onSkipClick(int adType, int adIndex) {
            SLog.d("IAdListener", "onSkipClick adType " + adType + " adIndex" + adIndex);
            // A skip click ends the ad at once through skipAd, with the CLOSE notify state.
            skipAd();
        }

        @Override
        public void onBuyVipClick() {

        }

        @Override
        public void onAdDismissed(int adType, int adIndex) {
            if (videoListener != null && 10 == adType) {
                videoListener.onPauseAdHide();
            }
            SLog.d("IAdListener", "onAdDismissed adType " + adType + " adIndex" + adIndex);
        }

        @Override
        public void onAdShowComplete(int adType, int adIndex) {
            SLog.d("IAdListener", "onAdShowComplete adType " + adType + " adIndex" + adIndex);
        }

        // Stores mid-roll data for position 8 only. Valid data switches the site to 8, publishes
        // it, resets the state to IDLE so isFinished stops blocking the success message, and warns
        // callbacks. Empty or null data clears the stored mid-roll.
        @Override
        public void setMidAdUrl(int position, AdInfo adInfo) {
            SLog.d("IAdListener", "setMidAdUrl adType " + position);
            if (position == 8) {
                if (adInfo != null) {
                    midAdWrapper = new AdInfoWrapper(adInfo);
                    if (!isWrapperEmpty(midAdWrapper)) {
                        reportVipLimit(midAdWrapper);
                        currentAdType = 8;
                        TopAdDataManager.getInstance().setCurrentAdSites(currentAdType);
                        TopAdDataManager.getInstance().setMidAdData(midAdWrapper);
                        resetAdState();
                        if (!isListEmpty(callbacks)) {
                            for (IVideoAdPlayerCallback item : callbacks) {
                                if (item != null) {
                                    item.onInsertAdWillPlay();
                                }
                            }
                        }
                        // Cleared so that the mid-roll is not treated as playable until
                        // readyToPlay runs for it.
                        ready = false;
                    } else {
                        SLog.e("IAdListener", "setMidAdUrl data empty");
                        midAdWrapper = null;
                        TopAdDataManager.getInstance().setMidAdData(midAdWrapper);
                    }
                } else {
                    SLog.e("IAdListener", "setMidAdUrl adInfo==null");
                    midAdWrapper = null;
                    TopAdDataManager.getInstance().setMidAdData(midAdWrapper);
                }
            }
        }

        // Confirms the mid-roll at position 8 by making it the playback wrapper and telling
        // callbacks it is loaded. The play itself waits for MSG_PLAY_MID_AD_SUCCESS.
        @Override
        public void playMidAdConfirm(int position) {
            SLog.d("IAdListener", "playMidAdConfirm adType " + position);
            if (position == 8) {
                if (isWrapperEmpty(midAdWrapper)) {
                    SLog.e("IAdListener", "playMidAdConfirm data empty");
                    return;
                }

                // The shared preAdWrapper field is reused, so readyToPlay and mergeAdUrlList
                // handle mid-rolls with the same code as pre-rolls.
                preAdWrapper = midAdWrapper;
                if (!isListEmpty(callbacks)) {
                    for (IVideoAdPlayerCallback item : callbacks) {
                        if (item != null) {
                            item.onAdLoaded(true, preAdWrapper, position);
                        }
                    }
                }
            }
        }
    };

    /**
     * Copies buffering, timeout and proxy settings from the PlaybackInfo into the player's video
     * info. Numeric settings are only added when positive, and strings and arrays only when
     * non-empty.
     */
    private void addPlaybackParams(JsonObject jsonObject, PlaybackInfo playbackInfo) {
        if (null == jsonObject || null == playbackInfo) {
            return;
        }

        jsonObject.addProperty("video-name", playbackInfo.getVideoName());
        jsonObject.addProperty("video-id", playbackInfo.getFiledId());
        jsonObject.addProperty("m3u8_timeout", playbackInfo.getM3u8Timeout());
        jsonObject.addProperty("cdn_timeout", playbackInfo.getCdnTimeout());
        if (playbackInfo.getBufferTimeout() > 0) {
            jsonObject.addProperty("datasource_bufferstart_timeout_ms", playbackInfo.getBufferTimeout());
        }

        if (playbackInfo.getSysBufferTimeout() > 0) {
            jsonObject.addProperty("datasource_sys_bufferstart_timeout_ms", playbackInfo.getSysBufferTimeout());
        }

        if (playbackInfo.getTsBufferForwardTime() > 0) {
            jsonObject.addProperty("ts_buffer_forward_time", playbackInfo.getTsBufferForwardTime());
        }

        if (playbackInfo.getDataSourceBufferHighBytes() > 0) {
            jsonObject.addProperty("datasource_buffer_high_bytes", playbackInfo.getDataSourceBufferHighBytes());
        }

        if (!TextUtils.isEmpty(playbackInfo.getPacketBufferEndRange())) {
            jsonObject.addProperty("packet_buffer_end_range", playbackInfo.getPacketBufferEndRange());
        }

        if (playbackInfo.getTsNetworkDetectTimeout() > 0) {
            jsonObject.addProperty("ts_network_detect_timeout", playbackInfo.getTsNetworkDetectTimeout());
        }

        if (playbackInfo.getTsConnectTimeoutArray() != null && !playbackInfo.getTsConnectTimeoutArray().isEmpty()) {
            jsonObject.addProperty("ts_connect_timeout_array", playbackInfo.getTsConnectTimeoutArray());
        }

        if (playbackInfo.getTsReadTimeoutArray() != null && !playbackInfo.getTsReadTimeoutArray().isEmpty()) {
            jsonObject.addProperty("ts_read_timeout_array", playbackInfo.getTsReadTimeoutArray());
        }

        // Both proxy flags default to false. The PlaybackInfo's ad values are used only right
        // after an rsAll fallback, and the pending flag is cleared so the next ad starts from
        // false again.
        jsonObject.addProperty("system_player_use_ts_proxy", false);
        jsonObject.addProperty("dna_player_use_ts_proxy", false);
        if (tsProxyPending) {
            jsonObject.addProperty("system_player_use_ts_proxy", playbackInfo.getSystemPlayerUseTsProxyAd());
            jsonObject.addProperty("dna_player_use_ts_proxy", playbackInfo.getDnaPlayerUseTsProxyAd());
            tsProxyPending = false;
        }

        // The cache flag is read from the general getter, but the value written is the ad-specific
        // one.
        if (playbackInfo.getSystemPlayerUseTsProxyCache()) {
            jsonObject.addProperty("system_player_use_ts_proxy_cache", playbackInfo.getSystemPlayerUseTsProxyCacheAd());
        }

        if (playbackInfo.getM3u8ReadTimeoutArray() != null && !playbackInfo.getM3u8ReadTimeoutArray().isEmpty()) {
            jsonObject.addProperty("m3u8_read_timeout_array", playbackInfo.getM3u8ReadTimeoutArray());
        }

        if (playbackInfo.getM3u8ConnectTimeoutArray() != null && !playbackInfo.getM3u8ConnectTimeoutArray().isEmpty()) {
            jsonObject.addProperty("m3u8_connect_timeout_array", playbackInfo.getM3u8ConnectTimeoutArray());
        }

        if (playbackInfo.getM3u8totalTimeout() != null && !playbackInfo.getM3u8totalTimeout().isEmpty()) {
            jsonObject.addProperty("m3u8_total_timeout", playbackInfo.getM3u8totalTimeout());
        }

        // The PlaybackInfo value wins. The cloud config switch writes "1" only when the
        // PlaybackInfo gives nothing.
        if (playbackInfo.getPlayDomainToIp() != null && !playbackInfo.getPlayDomainToIp().isEmpty()) {
            // 播放域名转换成IP
            jsonObject.addProperty("play_domain_convert_to_ip", playbackInfo.getPlayDomainToIp());
        } else if (CloudPlayerConfig.getInstance().isPlayDomainToIp()) {
            jsonObject.addProperty("play_domain_convert_to_ip", "1");
        }
    }

    /**
     * Picks the playable URL for preAdWrapper. Depending on the helper, player type and merge
     * switches, it uses rsAll directly, reuses a preloaded merged URL (clearing it after use),
     * merges the URL list, or reports failure. Every outcome ends in mergeCallback, either
     * directly or from the helper.
     */
    private void mergeAdUrlList() {
        SLog.d(TAG, "mergeUriList2Url");

        try {
            createMergeUrl(false);
            int adCount = 0;
            List<AdUrlItem> adUrlItemList = null;
            if (preAdWrapper != null) {
                adUrlItemList = preAdWrapper.getAdUrlList();
                if (adUrlItemList != null && adUrlItemList.size() > 0) {
                    adCount = adUrlItemList.size();
                    SLog.d(TAG, "mergeUriList2Url: adCount=" + adCount);
                    // Ad statistics are filled only when the list has at least one entry.
                    UtManager.getInstance().adStat.adCount = adCount;
                    UtManager.getInstance().adStat.hasAd = true;
                } else {
                    SLog.d(TAG, "mergeUriList2Url: adCount=0");
                }
            }

            // Paired with onMergeUrlEnd, which mergeCallback logs on both success and failure.
            VpmLogManager.getInstance().onMergeUrlStart(currentAdType);

            if (preAdWrapper != null && mergeUrlHelper != null) {
                AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
                boolean isDebug = DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false);
                boolean isSysPlayerType = aliPlayerType == AliPlayerType.AliPlayerType_Android || isDebug;
                useLocalMerge = CloudPlayerConfig.getInstance().getIntFlag("dna.player.merge.method", 0);
                // Same shortcut rule as preloadAdInfo. For example, the system player with
                // useRemoteMerge false and an empty rsAll still reuses a preloaded URL or merges
                // the list.
                if ((isSysPlayerType && !useRemoteMerge) || (!isSysPlayerType && !useLocalMerge)) {
                    String rsAll = preAdWrapper.getRsAll();
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                    }

                    if (!TextUtils.isEmpty(rsAll)) {
                        tsProxyPending = true;
                        MergedUrl url = new MergedUrl(rsAll, null, 0);
                        mergeCallback.onMergeOk(url);
                    } else {
                        // A preloaded merged URL is used once and then cleared, so the next ad
                        // cannot replay it.
                        if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                            mergeCallback.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                        } else {
                            mergeUrlHelper.mergeListUrl(adUrlItemList);
                        }
                    }
                } else {
                    // When the system player is not taking the shortcut, the failure path is used
                    // deliberately, so playback falls back to rsAll or the ad ends.
                    if (isSysPlayerType) {
                        mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 2.");
                    } else {
                        if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                            mergeCallback.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                        } else {
                            mergeUrlHelper.mergeListUrl(adUrlItemList);
                        }
                    }
                }
            } else {
                // With no helper or no wrapper, only a preloaded URL can still be played.
                // Otherwise the failure path decides between rsAll and ending the ad.
                if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                    mergeCallback.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                    TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                } else {
                    mergeCallback.onMergeFailed(0, "AliPlayerMergeUrl create fail 3.");
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "mergeUriList2Url failed: ", e);
            onAdInfoFailed(true, "mergeUriList2Url exception");
        }
    }

    /**
     * Starts the ad player and the countdown. onAdStart, which sets PLAYING and notifies
     * callbacks, runs only if the player reports a playback state immediately.
     */
    @Override
    public void playAd() {
        if (adPlayer != null) {
            adPlayer.start();

            startRemainTimer();

            VpmLogManager.getInstance().onAdPlay();
            if (adPlayer.isInPlaybackState()) {
                onAdStart();
            } else {
                SLog.d(TAG, "onAdStart playAd called not inPlaybackState");
            }
        }
    }

    /**
     * Only callbacks found in the list are removed. Unknown ones are ignored.
     */
    @Override
    public void removeCallback(IVideoAdPlayerCallback callback) {
        if (callbacks != null && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * Restarts the player and the countdown, but does not change adState from PAUSED or notify
     * callbacks.
     */
    @Override
    public void resumeAd() {
        if (adPlayer != null) {
            adPlayer.start();
            startRemainTimer();
        }
    }

    /**
     * Stops the ad but keeps the player. Listeners are cleared and playback is stopped only for
     * what was actually attached, the state becomes STOPPED, and the change listener and remaining
     * time are reset.
     */
    @Override
    public void stopAd() {
        SLog.d(TAG, "stopAd... mHasSetListener=" + listenerSet + " mHasSetVideoInfo=" + videoInfoSet);

        stopRemainTimer();
        resetTsProxyState();

        adState = AdState.STOPPED;
        if (adPlayer != null) {
            if (listenerSet) {
                surfaceView.setOnClickListener(null);
                adPlayer.setOnPreparedListener(null);
                adPlayer.setOnCompletionListener(null);
                adPlayer.setOnFirstFrameListener(null);
            }

            if (videoInfoSet) {
                adPlayer.stopPlayback();
            }
        }

        adRemainTime = 0;
        adChangeListener = null;
        resetPlayInfoIndex();
        listenerSet = false;
        videoInfoSet = false;
    }

    /**
     * Passes mid-roll points to the SDK control. It does nothing without a control or a list.
     */
    public void setMidPoints(List<MidPoint> midPoints) {
        if (adControl != null && midPoints != null) {
            adControl.setMidAdInfo(midPoints);
        }
    }

    public void setMidAdCount(int midAdCount) {
        this.midAdCount = midAdCount;
    }

    public void setPreAdCount(int preAdCount) {
        this.preAdCount = preAdCount;
    }

    public void setAdTypeCode(int adTypeCode) {
        this.adTypeCode = adTypeCode;
    }

    public void setAdPlayState(int adPlayState) {
        this.adPlayState = adPlayState;
    }

    /**
     * Reports the ad player's own playing flag, not adState.
     */
    @Override
    public boolean isPlaying() {
        if (adPlayer == null) {
            return false;
        }

        return adPlayer.isPlaying();
    }

    /**
     * Passes buffering completion straight to every callback.
     */
    @Override
    public void onBufferedComplete() {
        if (!isListEmpty(callbacks)) {
            for(IVideoAdPlayerCallback item : callbacks) {
                if (item != null) {
                    item.onAdBufferedComplete();
                }
            }
        } else {
            SLog.w(TAG, "onBufferedComplete callback list is empty");
        }
    }

    /**
     * Works out ad progress in seconds across the merged stream of several ads. It updates the
     * play info's stored play time and monitor time, keeps the stored time from going backwards,
     * and returns a range built from the stored time and the total ad duration. When not playing
     * it returns VIDEO_TIME_NOT_READY, and after the ad has finished it returns a zero range.
     */
    @Override
    public VideoTimeRange getProgress() {
        if(isFinished()) {
            SLog.d(TAG, "getProgress: ad is finished, return.");
            return new VideoTimeRange(0L, 0L);
        }

        VideoTimeRange videoTimeRange;
        if(adPlayer != null && adPlayer.isPlaying() && adPlayInfo != null) {
            int duration = adPlayer.getDuration();
            SLog.i(TAG, "  mAdRemainTime dureation: " + duration);
            // The total is the larger of the player's duration and the listed total minus one.
            // Example: a player duration of 15000 ms and a listed total of 30 give max(15, 29) =
            // 29 seconds.
            int adDuration = TopAdDataManager.getInstance().getTotalAdDurationTime() - 1;
            adDuration = Math.max(duration / 1000, adDuration);
            // Only negative when both sources are missing, for example a player duration of 0 and
            // a listed total of 0, which gives max(0, -1) = -1.
            if(adDuration < 0) {
                SLog.w(TAG, "getProgress " + " return null. video source duration is zero");
                videoTimeRange = VideoTimeRange.VIDEO_TIME_NOT_READY;
            } else {
                int currentTimeMils = adPlayer.getCurrentPosition();

                int currentTimeSeconds = currentTimeMils / 1000;

                videoTimeRange = new VideoTimeRange();
                // The range is set from the previous stored time first. If the checks below reject
                // the update, the caller still gets that earlier, stable value.
                videoTimeRange.setRange(adPlayInfo.getmCurrenAdPlayTime() * 1000, adDuration * 1000);
                if (currentTimeSeconds < 0) {
                    SLog.w(TAG, "getProgress return null. currentTimeSeconds<0");
                } else if(currentTimeMils < 0) {
                    SLog.w(TAG, "getProgress return null. currentTimeMils<0");
                } else {
                    int tempCurrenAdPlayTime = adPlayInfo.getmCurrenAdPlayTime();
                    SLog.d(TAG, "getProgress currentTimeMils=" + currentTimeMils +
                            "ms,currentTimeSeconds=" + currentTimeSeconds +
                            "s,tempCurrenAdPlayTime=" + tempCurrenAdPlayTime + "s, duration=" +
                            adDuration + "s,videoDuration=" + duration);
                    // Advances the shared playing-ad index to whichever is further along: the
                    // player position or the stored play time in milliseconds.
                    TopAdDataManager.getInstance().updateCurrentPlayAdIndex(
                            Math.max(currentTimeMils, tempCurrenAdPlayTime * 1000), false,
                            0, 0, false, adChangeListener);

                    // 上个广告的里程
                    int lastAdDuration = 0;
                    // Sums the durations of the ads before the current one, for the site being
                    // played. This lets a position that counts from the current ad be shifted to
                    // stream time.
                    if (currentAdType == 7) {
                        lastAdDuration = TopAdDataManager.getInstance().getPreAdDurationUtilNthAd(
                                TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
                    } else {
                        lastAdDuration = TopAdDataManager.getInstance().getMidAdDurationUtilNthAd(
                                TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
                    }
                    SLog.d(TAG, "getProgress lastAdDuration=" + lastAdDuration);

                    int tempCurrentTime = 0, tempYoukuMonitorAdPlayingTime = 0;
                    tempYoukuMonitorAdPlayingTime = adPlayInfo.getYoukuMonitorAdPlayingTime();
                    // When the player position is at or past the stored time, it is already stream
                    // time. Example: stored 4 s and position 6000 ms give a current time of 6 and
                    // a monitor time of 6 minus the earlier ads' durations.
                    if (currentTimeSeconds >= tempCurrenAdPlayTime) {
                        tempCurrentTime = currentTimeSeconds;

                        // Within 100 ms of the player's end, the time snaps to the full ad
                        // duration, so the last second is not lost to rounding.
                        if (currentTimeMils + 100 >= duration && duration > 0) {
                            tempCurrentTime = adDuration;
                        }

                        tempYoukuMonitorAdPlayingTime = currentTimeSeconds - lastAdDuration;
                    } else {

                        // Otherwise the position is treated as counting from the current ad.
                        // Example: stored 16 s, position 2 s and earlier ads of 15 s give 17 ≤ 17,
                        // so the time becomes 17. A position of 3 s would give 18 > 17, so the
                        // time stays at max(3, 16) = 16.
                        if (currentTimeSeconds + lastAdDuration <= tempCurrenAdPlayTime + 1) {
                            tempCurrentTime = currentTimeSeconds + lastAdDuration;
                        } else {
                            tempCurrentTime = Math.max(currentTimeSeconds, tempCurrenAdPlayTime);
                        }

                        tempYoukuMonitorAdPlayingTime = currentTimeSeconds;
                    }
                    // The stored play time only moves forward. A smaller value is logged and
                    // discarded.
                    if (tempCurrentTime < adPlayInfo.getmCurrenAdPlayTime()) {
                        SLog.d(TAG, "getProgress "
                                + " return null. AdPlayTime decrease, do not update." +
                                " tempCurrenAdPlayTime=" + tempCurrentTime
                                + "<lastAdPlayTotalTime");
                    } else {

                        // The monitor time is clamped to the range 0 to the ad duration before
                        // being stored.
                        if (tempYoukuMonitorAdPlayingTime >= 0) {
                            if (tempYoukuMonitorAdPlayingTime > adDuration) {
                                tempYoukuMonitorAdPlayingTime = adDuration;
                            }
                        } else {
                            tempYoukuMonitorAdPlayingTime = 0;
                        }
                        adPlayInfo.setmCurrenAdPlayTime(tempCurrentTime);
                        adPlayInfo.setYoukuMonitorAdPlayingTime(tempYoukuMonitorAdPlayingTime);
                        SLog.d(TAG, "getProgress currentTime=" + currentTimeSeconds + ",adIndex="
                                + TopAdDataManager.getInstance().getCurrentPlayingAdIndex()
                                + ",adPlayTotalTime="
                                + adPlayInfo.getmCurrenAdPlayTime() + "s,lastAdDuration="
                                + lastAdDuration + "s,duration=" + adDuration + "ms,currentTime="
                                + currentTimeSeconds + "ms,tempYoukuMonitorAdPlayingTime="
                                + tempYoukuMonitorAdPlayingTime);

                        videoTimeRange.setRange(adPlayInfo.getmCurrenAdPlayTime() * 1000, adDuration * 1000);
                        SLog.i(TAG, "getProgress currentTimeMils: " + videoTimeRange.getDuration());
                    }
                }
            }
        } else {
            SLog.d(TAG, "getProgress " + " return null. ad is not playing");
            videoTimeRange = VideoTimeRange.VIDEO_TIME_NOT_READY;
        }

        return videoTimeRange;
    }

    /**
     * Returns the raw player position in milliseconds, or 0 without a player.
     */
    @Override
    public int getCurrentPos() {
        return adPlayer == null ? 0 : adPlayer.getCurrentPosition();
    }

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {
        this.remainTimeListener = listener;
    }

    /**
     * True from PREPARING onwards, including PAUSED and the finished states, as long as a player
     * exists. Only ERROR, IDLE and INITIALIZED count as not in playback.
     */
    @Override
    public boolean isInPlaybackState() {

        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "isInPlaybackState mAdState=" + adState);
        }
        return adPlayer != null && adState != AdState.ERROR && adState != AdState.IDLE && adState != AdState.INITIALIZED;
    }

    /**
     * FINISHED, STOPPED and CONTENT all count as finished. Success messages, merge results and
     * getProgress check this, so work that arrives late is dropped once the ad is over.
     */
    @Override
    public boolean isFinished() {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "isFinished mAdState=" + adState);
        }
        return adState == AdState.FINISHED || adState == AdState.STOPPED || adState == AdState.CONTENT;
    }

    @Override
    public boolean isPause() {
        return adState == AdState.PAUSED;
    }

    /**
     * Releases the ad player so content can take over. The state becomes CONTENT, and listeners
     * are detached and the player released only if they were set, after which both flags reset.
     * Unlike stopAd, it also clears the buffering listener and keeps the change listener.
     */
    @Override
    public void releasePlayer() {
        SLog.d(TAG, "releasePlayer mHasSetListener=" + listenerSet + " mHasSetVideoInfo=" + videoInfoSet);

        stopRemainTimer();
        resetTsProxyState();
        adState = AdState.CONTENT;
        if(adPlayer != null) {
            if (listenerSet) {
                surfaceView.setOnClickListener(null);
                adPlayer.setOnBufferingUpdateListener(null);
                adPlayer.setOnPreparedListener(null);
                adPlayer.setOnCompletionListener(null);
            }

            if (videoInfoSet) {
                adPlayer.release();
            }
        }

        adRemainTime = 0;

        listenerSet = false;
        videoInfoSet = false;
    }

    public IMediaError getMediaError() {
        return lastError;
    }

    @Override
    public int getAdRemainTime() {
        return adRemainTime;
    }

    /**
     * Marks the ad as closed by the user before onAdEnded resets the play info.
     */
    public void skipAd() {
        if (adPlayInfo != null) {
            adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_CLOSE);
        }
        onAdEnded();
    }

    /**
     * Clears the pending proxy flag and stops polling. stopAd and releasePlayer call it, so the
     * next ad starts without proxy overrides.
     */
    public void resetTsProxyState() {
        tsProxyPending = false;
        cancelAdPoll();
    }

    /**
     * Keeps exactly one poll chain alive: pending polls are removed before a new one is sent.
     */
    private void scheduleAdPoll() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_POLL);
            handler.sendEmptyMessage(MSG_PLAY_AD_POLL);
        }
    }

    private void cancelAdPoll() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_POLL);
        }
    }

    /**
     * Setting IDLE makes isFinished false again, which re-enables the success messages after an
     * earlier ad ended.
     */
    public void resetAdState() {
        SLog.d(TAG, "resetAdPlayState");
        adState = AdState.IDLE;
    }

    public void setOnAdChangedListener(IMediaAdPlayer.OnAdChangeListener listener) {
        adChangeListener = listener;
    }
}
