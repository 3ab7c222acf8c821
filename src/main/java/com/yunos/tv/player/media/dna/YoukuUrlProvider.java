/*
 * Turns a playback request into a playable video description. loadVideoUrl stores the request and
 * its position, then requestUpsFull assembles UpsParams from tokens, device data, ad parameters,
 * codec, HDR and channel settings. It sends them through the TopAdDataManager presenter and wraps
 * the caller's UpsView to add step timing. On success, onVideoInfoReady delivers a YoukuVideoInfo
 * built elsewhere or by createVideoInfo, whose url map comes from buildUrlMap per audio language
 * and definition, sometimes with an extra adaptive HLS entry. State shared across calls: the
 * instance fields playbackInfo, lastTimestamp and costTimes, and the static lastPosition, which
 * loadVideoUrl writes and the static buildUrlMap reads as the master-playlist start time.
 */
package com.yunos.tv.player.media.dna;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.Gson;
import com.ut.device.UTDevice;
import com.zalmefen.ad.api.ExternalAdRequester;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.util.DeviceIdUtil;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.ups.params.RequestError;
import com.youku.aliplayer.ups.params.UpsInfo;
import com.youku.aliplayer.upsinfo.UpsInfoHelper;
import com.youku.aliplayercommon.ut.interfaces.AliPlayerUtSdkHelper;
import com.youku.aliplayercommon.ut.params.UtConfig;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.response.DvdInfo;
import com.youku.ups.response.MasterInfo;
import com.youku.ups.response.StreamInfo;
import com.youku.ups.response.TrialInfo;
import com.youku.ups.response.VideoInfo;
import com.youku.ups.response.WarnInfo;
import com.youku.ups.response.WaterMarkInfo;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.model.TimeCost;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.common.StringRef;
import com.yunos.tv.common.http.HttpDns;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.http.SslUtils;
import com.yunos.tv.common.utils.DebugLog;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.StreamUtils;
import com.yunos.tv.common.utils.TimeUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.DeviceInfoCollector;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.DvdInfoPointType;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.UpsRequestData;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.retry.RetryInterceptor;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtUploadManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.util.NumberUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

/**
 * One instance keeps the latest request and timing baseline in fields, so overlapping loads on the
 * same instance share and overwrite that state.
 */
public class YoukuUrlProvider implements IUrlProvider {
    private final static String TAG = "YoukuUrlProvider";
    /**
     * Read only in requestUpsFull to obtain the MAC address; when it is null, the application
     * context from OTTPlayer is used instead.
     */
    Context context;
    
    public YoukuUrlProvider(final Context context) {
        this.context = context;
    }
    
    /**
     * Request most recently passed to loadVideoUrl. requestUpsFull reads its UPS source from here
     * and applyChannelParams reads its channel id, rather than from their own parameter, so a
     * direct requestUps call made before any loadVideoUrl sends neither.
     */
    PlaybackInfo playbackInfo = null;
    /**
     * Step name mapped to elapsed milliseconds. recordStepCost returns this same map, so
     * sendUpsLoadTime receives every step recorded so far, and a repeated step name overwrites its
     * earlier value.
     */
    private HashMap<String, String> costTimes = new HashMap<>();
    /**
     * Uptime baseline for step timing; set at the start of loadVideoUrl, again just before the UPS
     * load, and after every recordStepCost call.
     */
    private long lastTimestamp = 0;

    @Override
    public void loadVideoUrl(final PlaybackInfo playbackInfo, final LoadUrlCallback callback) {
        if (playbackInfo == null) {
            throw new NullPointerException("playbackInfo is null");
        }
        lastTimestamp = SystemClock.uptimeMillis();
        this.playbackInfo = playbackInfo;
        // lastPosition is static, so the position of the latest load on any instance becomes the
        // START_TIME of server master playlists built by buildUrlMap.
        lastPosition = playbackInfo.getPosition();
        final String filedId = playbackInfo.getFiledId();
        initSdkUtParam(filedId);
        // channelId stays null unless a yktk token is present; requestUpsFull turns a null into an
        // empty string.
        String channelId = null;
        if (!TextUtils.isEmpty(playbackInfo.getYktk())) {
            channelId = playbackInfo.getYktk() + "";
        }

        if (!VpmLogManager.getInstance().isStarted()) {
            VpmLogManager.getInstance().putValue("", (Object) "5");
        }

        // Without an ADI, the file id takes its place, so the value passed as ups_ckey is the ADI
        // or else the file id.
        boolean isAdI = false;
        String adi = playbackInfo.getADI();
        if (!TextUtils.isEmpty(adi)) {
            isAdI = true;
        } else {
            adi = filedId;
        }
        // Arguments are positional. The show id fills pid, adi fills ups_ckey, channelId fills
        // appkey, the P token fills source, the S token fills ccode, the client id fills stoken,
        // the A token fills cookie, the two retry counts fill screenWidth and screenHeight, and
        // isAdI fills isPreview. A non-empty ADI therefore sends the request down the
        // preview-server branch.
        requestUpsWithToken(playbackInfo, playbackInfo.getShowID(), adi, channelId, playbackInfo.getPToken(), playbackInfo.getSToken(),
                playbackInfo.getClientId(), playbackInfo.getAToken(), playbackInfo.getRetryCount(), playbackInfo.getUpsRetryCount(), new IVideoAdContract.UpsView() {
                    @Override
                    public void setPresenter(IBasePresenter presenter) {
                        IVideoAdContract.UpsPresenter upsPresenter = (IVideoAdContract.UpsPresenter) presenter;
                        bindPresenter(upsPresenter);
                    }

                    @Override
                    public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> videoResult) throws IOException {
                        if (!isPreload()) {
                            VpmLogManager.getInstance().onUpsEnd(false);
                        }
                        SLog.d(TAG, "" + Thread.currentThread().getId());
                        onVideoInfoReady(playbackInfo, videoResult.data, callback, videoResult.source);
                    }

                    @Override
                    public void onUpsFail(Throwable cause) {
                        if (!isPreload()) {
                            VpmLogManager.getInstance().onUpsEnd(false);
                        }
                        SLog.w(TAG, "preparePlayYkVideo: play failed.");
                        if (cause instanceof IVideoData.VideoError) {
                            IVideoData.VideoError videoError = (IVideoData.VideoError) cause;
                            Object error = videoError.getSource();
                            if (error instanceof AliPlayerException) {
                                AliPlayerException apException = (AliPlayerException) error;
                                UtUploadManager.getInstance().uploadError("" , "" + apException.getErrorCode(), "" + apException.getSubErrorCode(), apException.getErrorInfo());
                                callback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());
                                return;
                            } else if (error instanceof RequestError) {
                                RequestError requestError = (RequestError) error;
                                try {
                                    final UpsInfoHelper helper = requestError.source;
                                    // Error -3006 with a non-empty stream list still carries
                                    // playable streams, so the response is built into a video info
                                    // and delivered as a success with cacheLevel -1.
                                    // createVideoInfo then flags it as VIP-share limited because
                                    // of the same error code.
                                    if (helper != null && helper.getUpsInfoDelegate() != null &&
                                            (getErrorCode(helper.getUpsInfoDelegate()) == -3006) &&
                                             helper.getUpsInfoDelegate().getStreamInfo() != null &&
                                             helper.getUpsInfoDelegate().getStreamInfo().size() > 0) {
                                        SLog.d(TAG, "201003006 vip not allowed to share.");
                                        YoukuVideoInfo videoInfo = createVideoInfo(requestError.source);
                                        onVideoInfoReady(playbackInfo, videoInfo, callback, -1);
                                        return ;
                                    }
                                } catch (Throwable t) {
                                    SLog.w(TAG, " handle onUpsFailed exception ", t);
                                }
                                callback.onLoadUrlFail(requestError.errorCode, requestError.errorInfo);
                                return;
                            }
                        }
                        UtUploadManager.getInstance().uploadError("", ErrorCodes.DNA_UPS_ERR_90000103.getCode() + "", "-1", ErrorCodes.DNA_UPS_ERR_90000103.getMessage());
                        callback.onLoadUrlFail(ErrorCodes.LOAD_URL_ERR_RETRY.getCode(), ErrorCodes.LOAD_URL_ERR_RETRY.getMessage());
                    }

                    // Reached through setPresenter when the presenter attaches. It starts the VPM
                    // UPS timer for non-preload loads, and onUpsOk or onUpsFail end that timer.
                    public void bindPresenter(IVideoAdContract.UpsPresenter presenter) {
                        if (!isPreload()&&presenter != null) {
                            VpmLogManager.getInstance().onUpsStart(false);
                        }
                    }

                    @Override
                    public boolean isPreload() {
                        return callback.isPreload();
                    }

                    @Override
                    public boolean isNeedUpdate() {
                        return callback.isPreload();
                    }
                }, isAdI);
    }

    /**
     * Gives the player SDK's UT config a new session id and the file id on every load. Any
     * exception is logged and swallowed so that loading still proceeds.
     */
    private void initSdkUtParam(final String filedId) {
        try {
            UtConfig config = AliPlayerUtSdkHelper.getInstance().getUtConfig();
            if (config != null) {
                config.setSessionId(UtManager.generateSessionId());
                config.setVid(filedId);
            }
        } catch (Exception e) {
            SLog.w(TAG, "initSDKUtParam: ", e);
        }
    }

    /**
     * 对ud的播放信息地址进行处理
     */

    private void onVideoInfoReady(PlaybackInfo playbackInfo, YoukuVideoInfo videoInfo, LoadUrlCallback callback, int cacheLevel) {
        SLog.d(TAG, Thread.currentThread() + " videoInfo : " + videoInfo);
        if (videoInfo != null
                && videoInfo.getVideoMeta() != null) {
            UpsInfoDelegate delegate=videoInfo.getVideoMeta().getUpsInfoDelegate();
            if (!callback.isPreload()) {
                TimeCost timeCost = delegate!=null?delegate.getUpsTimeCosts():null;
                if (timeCost != null) {
                    VpmLogManager.getInstance().setUpsTimeCosts(timeCost.upsCostTs, timeCost.netCostTs, timeCost.serverCostTs, timeCost.jsonParserCostTs);
                    SLog.d(TAG, "" + timeCost.upsCostTs + "] netCostTs = [" + timeCost.netCostTs + "] serverCostTs = [" + timeCost.serverCostTs + "] jsonParserCostTs = [" + timeCost.jsonParserCostTs + "]");
                }
            }
            if (delegate != null && delegate.getVideoInfo() != null) {
                VideoInfo videoInfo1 = delegate.getVideoInfo();
                if (videoInfo1 != null) {
                    VpmLogManager.getInstance().setVideoInfo(videoInfo1.vid, videoInfo1.videoName);
                    SLog.i(TAG, " current stream type: " + videoInfo1.streamType);
                }
            }
            // Only cacheLevel 0 counts as from memory; the -1 passed on the -3006 path and any
            // other source value give false.
            videoInfo.setDataFromMemory(cacheLevel == 0);
            // 关联请求广告参数（定帧广告等用到）
            if (playbackInfo != null) {
                videoInfo.setPauseParams(playbackInfo.getPauseAdParams());
            }
            
            // Runs before setPlaybackInfo and onLoadUrlSuccess, so the listener is only notified
            // after playbackInfo's language and file id have been reconciled with the response's
            // audio language list.
            correctVidAndLanguage(playbackInfo, delegate.getDvdInfo());
            videoInfo.setPlaybackInfo(playbackInfo);
            callback.onLoadUrlSuccess(videoInfo);
            {
                // Every result that reaches this branch records pk_condition in VPM as the JSON
                // form of a one-entry map, m3u8_url_preload set to 1.
                final HashMap<String, String> maps = new HashMap<>();
                maps.put("m3u8_url_preload", "1");
                VpmLogManager.getInstance().putCondition("pk_condition", SceneUtil.mapToJson(maps).toString());
            }

            // Reads the file id after correctVidAndLanguage, so the heartbeat uses the possibly
            // corrected vid.
            if (AccsConfig.needUploadUpsBeatHeart()) {
                AccsParams.setVid(playbackInfo.getFiledId());
                AccsParams.updateFromUps(delegate);
            }
        } else {
            // A missing video meta is reported as success with null, not as a failure, so
            // callbacks must accept a null video info.
            callback.onLoadUrlSuccess(null);
        }
    }

    /**
     * Builds a YoukuVideoInfo straight from a UPS helper; with a null helper or delegate it
     * returns a bare instance. It fills ad info, psid, show and user data, watermark texts, head
     * and tail times, trial state, an extra-info block, the url map from buildUrlMap, mid-roll
     * points and the token-expired flag. It is also used on the -3006 failure path.
     */
    public static YoukuVideoInfo createVideoInfo(UpsInfoHelper upsInfoHelper) {
        YoukuVideoInfo videoInfo = new YoukuVideoInfo();
        // parse ad info from Ups
        if (upsInfoHelper != null && upsInfoHelper.getUpsInfoDelegate() != null) {
            if (upsInfoHelper.getUpsInfoDelegate().getAd() != null) {
                // The ad object is turned back into text and parsed by ExternalAdRequester; the
                // delegate's own object is stored later in VideoExtraInfo.
                AdInfo adInfo = ExternalAdRequester.parseAdInfo(upsInfoHelper.getUpsInfoDelegate().getAd().toString());
                SLog.i(TAG, " parse ad info from ups ");
                videoInfo.setAdInfo(adInfo);
            }

            UpsInfoDelegate delegate = upsInfoHelper.getUpsInfoDelegate();
            if (delegate.getUpsCkeyInfo() != null) {
                videoInfo.setPsid(delegate.getUpsCkeyInfo().getPsid());
            }
            // The helper itself is kept as the extra; updateAdRequestParams later casts getExtra()
            // back to UpsInfoHelper, so this must remain that type.
            videoInfo.setExtra(upsInfoHelper);

            if (delegate.getShowInfo() != null) {
                String encodeId = delegate.getShowInfo().getEncodeId();
                SLog.d(TAG, "createFromVideoMeta encodeId=" + encodeId);
                videoInfo.setShowId(encodeId);
                // A pay type of 0 is the only value treated as free.
                videoInfo.setFree(delegate.getShowInfo().getPayType() == 0);
            } else {
                SLog.d(TAG, "ups showInfo==null");
            }

            if (delegate.getUserInfo() != null) {
                videoInfo.setUserId(delegate.getUserInfo().getUid());
                videoInfo.setVip(delegate.getUserInfo().isVip());
                videoInfo.setResultCode(delegate.getUserInfo().getResultCode());
                videoInfo.setNote(delegate.getUserInfo().getNote());
                VpmLogManager.getInstance().setVip(videoInfo.isVip());
            }

            SLog.d(TAG, "getwatermark");
            // Type 2 entries write the register number and duration directly. Type 3 entries go to
            // locals and, when their text is non-empty, replace the type 2 values after the loop.
            // Only the first item's duration of an entry is used, and a later entry of the same
            // type overwrites an earlier one.
            int numsShowTime = -1;
            String authTips = "";
            List<WaterMarkInfo> waterMarkInfoList = delegate.getWaterMarkInfo();
            if (waterMarkInfoList != null && !waterMarkInfoList.isEmpty()) {
                for (WaterMarkInfo info : waterMarkInfoList) {
                    SLog.d(TAG, "watermark type: " + info.type + ", " + info.text);
                    if (info.type == 2) {
                        if (info.items != null && !info.items.isEmpty()) {
                            videoInfo.registerNumShowDuration = info.getItems().get(0).duration;
                            videoInfo.registerNum = info.text;
                            SLog.i(TAG, " register num show time: " +
                                    videoInfo.registerNumShowDuration + " text: " + videoInfo.registerNum);
                        }
                    } else if (info.type == 3) {
                        if (info.items != null && !info.items.isEmpty()) {
                            numsShowTime = info.getItems().get(0).duration;
                            authTips = info.text;
                            SLog.i(TAG, " license num show time: " + numsShowTime + ", text: " + authTips);
                        }
                    }
                }
            }
            // 显示时间不足5000时使用5000
            if (!TextUtils.isEmpty(authTips)) {
                videoInfo.registerNum = authTips;
                videoInfo.registerNumShowDuration = numsShowTime;
                if (videoInfo.registerNumShowDuration < 5000) {
                    videoInfo.registerNumShowDuration = 5000;
                }
            }
            SLog.d(TAG, "createFromVideoMeta registerNum time: " +
                    videoInfo.registerNumShowDuration + ", " + videoInfo.registerNum);
            DvdInfo dvdInfo = delegate.getDvdInfo();
            // 影视剧片头片尾
            if (dvdInfo != null) {
                // Only all-digit strings are parsed. A value too large for an int, such as eleven
                // nines, throws in parseInt and is ignored, which leaves the head or tail time at
                // its default.
                if (!TextUtils.isEmpty(dvdInfo.getHeadTime())
                        && TextUtils.isDigitsOnly(dvdInfo.getHeadTime())) {
                    try {
                        videoInfo.setHeadTime(Integer.parseInt(dvdInfo.getHeadTime()));
                    } catch (Exception e) {}
                }
                if (!TextUtils.isEmpty(dvdInfo.getTailTime())
                        && TextUtils.isDigitsOnly(dvdInfo.getTailTime())) {
                    try {
                        videoInfo.setTailTime(Integer.parseInt(dvdInfo.getTailTime()));
                    } catch (Exception e) {}
                }
                videoInfo.setAudiolangs(dvdInfo.getAudioLangs());
            }
            // 是否试看这一块
            TrialInfo trialInfo = delegate.getTrialInfo();
            // Empty trial type means normal playback: preview false, time 0. "cannot" gives
            // preview true with time 0. Any other type gives preview true with the parsed time, so
            // type with time "360" yields 360; an unparseable time leaves the preview time unset.
            // With no trial info nothing is set here.
            if (trialInfo != null) {
                String trialType = trialInfo.getType();
                String trialTime = trialInfo.getTime();
                SLog.d(TAG, "updateTrailInfo trialType=" + trialType + " time=" + trialTime);
                // 正常播放，需要调用set接口来进行初始化为false
                if (TextUtils.isEmpty(trialType)) {
                    videoInfo.setPreview(false);
                    videoInfo.setPreviewTime(0);
                } else if ("cannot".equals(trialType)) {
                    videoInfo.setPreview(true);
                    videoInfo.setPreviewTime(0);
                } else {// 试看
                    videoInfo.setPreview(true);
                    try {
                        videoInfo.setPreviewTime(Integer.parseInt(trialTime));
                    } catch (Exception e) {
                    }
                }
            }
            // VIP-share limited is true for error -3006. Otherwise it is true when the VIP note
            // contains the localized device-limit string. A failed resource lookup is logged and
            // leaves false.
            VideoExtraInfo videoExtraInfo = new VideoExtraInfo();
            videoExtraInfo.setVipShareLimited(false);
            if (getErrorCode(delegate) == -3006) {
                videoExtraInfo.setVipShareLimited(true);
            } else if (!TextUtils.isEmpty(getVipInfoText(delegate))) {
                try {
                    String limited = ResUtils.getString(R.string.ups_vip_device_limited);
                    videoExtraInfo.setVipShareLimited(getVipInfoText(delegate).contains(limited));
                } catch (Exception e) {
                    SLog.w(TAG, "setVipShareLimited e=", e);
                }
            }

            // 试看逻辑，鉴定用户是否可以播放改视频
            if (delegate.getPayInfo() != null) {
                videoExtraInfo.setCanPlay(delegate.getPayInfo().canPlay);
            }

            // The ad JSON and the DVD info are stored together, and only when the response carries
            // an ad block.
            if (delegate.getAd() != null) {
                videoExtraInfo.setAdJSONObject(delegate.getAd());
                videoExtraInfo.setBfDvdInfo(delegate.getDvdInfo());
            }

            videoInfo.setVideoExtraInfo(videoExtraInfo);
            // buildUrlMap returns null as soon as any language ends with no usable definition
            // entries, so the url map can be null here.
            videoInfo.setUrlMap(buildUrlMap(upsInfoHelper));

            // getMidPoints never returns null; an empty list means no standard points were usable.
            List<MidPoint> midPoints = getMidPoints(delegate);

            videoInfo.setMidPointsList(midPoints);

            // Debug-only logging of mid points; a start of 125000 is also printed through
            // formatSeconds(125), as start is divided by 1000 first.
            if (OTTPlayer.isDebug()) {
                if (midPoints != null && midPoints.size() > 0) {
                    int size = midPoints.size();
                    SLog.d(TAG, "InsertAd points size=" + size);
                    for (int i = 0; i < size; i++) {
                        int start = midPoints.get(i).start;
                        SLog.d(TAG, "InsertAd points[" + i + "]=" + start + " " + TimeUtils.formatSeconds(start / 1000));
                    }
                } else {
                    SLog.d(TAG, "InsertAd points empty");
                }

                try {
                    Gson gson = new Gson();
                    DebugLog.log(TAG, "onUpsOk() called with: vipInfo=" + gson.toJson(upsInfoHelper.getUpsInfo(), UpsInfo.class));
                } catch (Exception e) {
                    SLog.e(TAG, "onUpsOk VideoMeta to json failed");
                    e.printStackTrace();
                }
            }
            videoInfo.setTokenExpired(isTokenInvalid(delegate));
        }
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "createFromVideoMeta videoInfo : " + videoInfo.toString());
        }
        return videoInfo;

    }

    /**
     * 获取清晰度和url的map
     * <p>
     * url的map
     *
     * @param upsInfoHelper
     * @return 清晰度和url的map
     */
    private static HashMap<String, LanguageInfo> buildUrlMap(final UpsInfoHelper upsInfoHelper) {
        UpsInfoDelegate videoMeta = upsInfoHelper.getUpsInfoDelegate();
        HashMap<String, LanguageInfo> allMap = new HashMap<String, LanguageInfo>();

        // 分别构造sd, hd, super Vip Normal的Definition对象
        List<StreamInfo> streamList = videoMeta.getStreamInfo();
        // 4K support is read once here and used only by the first pass; the patch pass filters by
        // maxDefinition and the portrait limit alone.
        boolean isSupported4K = CloudPlayerConfig.getInstance().isSupport4K();
        if (streamList != null && !streamList.isEmpty()) {
            /**
             * 4k and 1080 play control
             */
            int maxDefinition = CloudPlayerConfig.getInstance().getMaxDefinition();

            // Declared outside the loop, so once any stream is portrait (width below height) the
            // limit applies to every later stream and to the patch pass across all languages. A
            // landscape stream processed before the first portrait one is not limited.
            boolean isPhoneStream = false;

            LanguageInfo.LanguageStreamInfo languageStreamInfo;
            for (final StreamInfo streamInfo: streamList) {
                String lang = streamInfo.getLanguage();
                LanguageInfo languageInfo = null;
                // Streams with the same language key share one LanguageInfo; HashMap also accepts
                // a null language as a key.
                if (allMap.containsKey(lang)) {
                    languageInfo = allMap.get(lang);
                } else {
                    languageInfo = new LanguageInfo();
                    allMap.put(lang, languageInfo);
                }
                final String streamType = streamInfo.getStreamType();
                final StreamFormatType streamFormatType = StreamFormatType.getTypeByName(streamType);
                int definition = YkAdUtils.getDefenitionFromStreamInfo(streamFormatType);
                SLog.i(TAG, "getUrlLists def: " + definition + "streamType=" + streamType + " streamFormatType=" + streamFormatType + " language=" + lang);

                // Reusing the stored pair lets an H.264 and an H.265 stream of the same language
                // and definition end up in one entry. A newly created pair only enters the map if
                // it survives the filters below.
                if (languageInfo.definitionUrlMap.containsKey(definition)) {
                    languageStreamInfo = languageInfo.definitionUrlMap.get(definition);
                } else {
                    languageStreamInfo = new LanguageInfo.LanguageStreamInfo();
                }

                // An H.265 stream fills the H.265 slot only when the device needs H.265; otherwise
                // it, like any format that is neither codec, goes into the H.264 slot. A later
                // stream in the same slot replaces the earlier one.
                if (StreamFormatType.isH265(streamFormatType) && OttAbilityManager.getInstance().needH265()) {
                    SLog.i(TAG, " put 265 stream " + streamInfo.streamName);
                    languageStreamInfo.mH265StreamInfo = streamInfo;
                } else if (StreamFormatType.isH264(streamFormatType)) {
                    languageStreamInfo.mH264StreamInfo = streamInfo;
                } else {
                    languageStreamInfo.mH264StreamInfo = streamInfo;
                }
                /**
                 * 4k and 1080 play control
                 */
                if (!isSupported4K && (definition == 4
                        || definition == 8)) {
                    SLog.i(TAG, "can not support 4K");
                    continue;
                }
                // Drops negative definitions and those above the configured maximum; with
                // maxDefinition 3, a definition 4 stream is skipped.
                if (0 > definition
                        || definition > maxDefinition) {
                    continue;
                }
                // 竖屏流限制最大清晰度
                if (streamInfo.width < streamInfo.height) {
                    isPhoneStream = true;
                }
                if (isPhoneStream && definition > OTTPlayer.phoneStreamMaxDefinition()) {
                    SLog.i(TAG, "can not support PhoneStream: " + definition + ", " + OTTPlayer.phoneStreamMaxDefinition());
                    continue;
                }

                //如果有4K,先比对是不是有 h264-hdr
                if (definition == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                    languageInfo.definitionUrlMap.remove(Integer.valueOf(4));
                    SLog.i(TAG, " remove no hdr definition 4K");
                }

                // h264-hdr优先
                if (languageInfo.definitionUrlMap.containsKey(8) && definition == 4) {
                    SLog.i(TAG, "already contain the definition");
                    continue;
                }
                SLog.i(TAG, "" + definition + "" + maxDefinition);
                languageInfo.definitionUrlMap.put(definition, languageStreamInfo);
            }

            // Patch pass, skipped when the video info is missing or the player is configured to
            // show only stream definitions. For each language, listed formats mapping to 3, 4, 6,
            // 7, 8 or 9 within maxDefinition get a placeholder when absent. Patching 8 also
            // removes an existing 4.
            if (videoMeta.getVideoInfo() != null && !OTTPlayer.onlyShowStreamDefinition()) {
                Set<String> languages = allMap.keySet();
                for (String langString : languages) {
                    List<String> streamFmt = videoMeta.getVideoInfo().getStreamFormats(langString);
                    LanguageInfo languageInfo = allMap.get(langString);
                    if (streamFmt != null) {
                        for (int i = 0; i < streamFmt.size(); i++) {
                            final String streamType = streamFmt.get(i);
                            int definition = YkAdUtils.getDefenitionFromStreamInfo(StreamFormatType.getTypeByName(streamType));
                            SLog.i(TAG, " try patch definition: " + definition + ", max: " + maxDefinition);
                            if (isPhoneStream && definition > OTTPlayer.phoneStreamMaxDefinition()) {
                                SLog.i(TAG, "can not support PhoneStream: " + definition);
                                continue;
                            }
                            if ((3 == definition
                                    || 4 == definition
                                    || 6 == definition
                                    || 7 == definition
                                    || 8 == definition
                                    || 9 == definition)
                                    && definition <= maxDefinition) {

                                if (definition == 8 && languageInfo.definitionUrlMap.containsKey(4)) {
                                    SLog.i(TAG, "remove 4k ");
                                    languageInfo.definitionUrlMap.remove(Integer.valueOf(4));
                                }

                                if (!languageInfo.definitionUrlMap.containsKey(definition)) {
                                    SLog.i(TAG, " patch definition: " + definition + " patch stream type: " + streamFmt.get(i));
                                    // One placeholder, named null_url with an empty url field,
                                    // fills both codec slots. It keeps the language's
                                    // definitionUrlMap non-empty even when no real stream exists
                                    // at that definition.
                                    StreamInfo tmpStreamInfo = new StreamInfo();
                                    tmpStreamInfo.setStreamName("null_url");
                                    tmpStreamInfo.url = "";
                                    LanguageInfo.LanguageStreamInfo tmpLanguageStreamInfo = new LanguageInfo.LanguageStreamInfo();
                                    tmpLanguageStreamInfo.mH264StreamInfo = tmpStreamInfo;
                                    tmpLanguageStreamInfo.mH265StreamInfo = tmpStreamInfo;

                                    languageInfo.definitionUrlMap.put(definition, tmpLanguageStreamInfo);
                                }
                            }
                        }
                    }
                }
            }

            // Final pass per language: rebuild the Definition list, sort it, then decide whether
            // to add the adaptive entry.
            Set<String> sets = allMap.keySet();
            String language;
            for (Iterator<String> ite = sets.iterator(); ite.hasNext(); ) {
                language = ite.next();
                SLog.i(TAG, " start parse definition language : " + language);
                LanguageInfo languageInfo = allMap.get(language);
                // The list is cleared first, so it reflects only this build even if the
                // LanguageInfo object held earlier entries.
                languageInfo.definitions.clear();
                // 清理后重新构造
                if (languageInfo.definitionUrlMap == null || languageInfo.definitionUrlMap.size() == 0) {
                    SLog.d(TAG, "getUrlMap: definitionUrlMap=" + languageInfo.definitionUrlMap);
                    return null;
                }
                boolean hasDrm = false;
                boolean hasCopyRight = false;
                for (Map.Entry<Integer, LanguageInfo.LanguageStreamInfo> entry : languageInfo.definitionUrlMap.entrySet()) {
                    int definition = entry.getKey();
                    LanguageInfo.LanguageStreamInfo languageStreamInfoEntry = entry.getValue();
                    // The H.264 stream supplies size, duration and main urls; the H.265 stream is
                    // used only when the H.264 slot is empty.
                    StreamInfo streamInfo = languageStreamInfoEntry.mH264StreamInfo;
                    SLog.i(TAG, " current stream info: " + streamInfo);
                    if (streamInfo == null) {
                        if (languageStreamInfoEntry.mH265StreamInfo != null) {
                            streamInfo = languageStreamInfoEntry.mH265StreamInfo;
                        }
                    }

                    Definition d = new Definition();
                    SLog.i(TAG, " definition: " + definition);

                    // H.265 urls are copied whenever an H.265 stream exists, even when the main
                    // fields came from the H.264 stream, so one Definition can carry both codecs.
                    if (streamInfo != null && !TextUtils.isEmpty(streamInfo.getUrl())) {
                        d.width = streamInfo.width;
                        d.height = streamInfo.height;

                        d.setMilliseconds_video(streamInfo.milliseconds);
                        d.setUrl(streamInfo.getUrl());
                        d.setBackup_url(streamInfo.getBackupUrl());
                        if (languageStreamInfoEntry.mH264StreamInfo != null) {
                            d.h264StreamType = languageStreamInfoEntry.mH264StreamInfo.getStreamType();
                        }
                        if (languageStreamInfoEntry.mH265StreamInfo != null) {
                            d.h265StreamType = languageStreamInfoEntry.mH265StreamInfo.getStreamType();
                        }
                        if (languageStreamInfoEntry.mH265StreamInfo != null) {
                            SLog.i(TAG, " set h256 url definition: " + definition);
                            d.setH265Url(languageStreamInfoEntry.mH265StreamInfo.getUrl());
                            d.setH265Backup_url(languageStreamInfoEntry.mH265StreamInfo.getBackupUrl());
                        }
                        // Fixed bandwidths are used for the local HLS lists: 0 is 600000, 1 is
                        // 1200000, 2 is 2000000 and 3 is 3600000. Definitions 4, 6, 7, 8 and 9 get
                        // no bandwidth, and any other value such as 5 is skipped.
                        if (definition == 0) {
                            d.setDefinition(0);
                            d.setBandWidth(600000);//600kbps
                        } else if (definition == 1) {
                            d.setDefinition(1);
                            d.setBandWidth(1200000);//1.2mbps
                        } else if (definition == 2) {
                            d.setDefinition(2);
                            d.setBandWidth(2000000);
                        } else if (definition == 3) {
                            d.setDefinition(3);
                            d.setBandWidth(3600000);
                        } else if (definition == 4) {
                            d.setDefinition(4);
                        } else if (definition == 6) {
                            d.setDefinition(6);
                        } else if (definition == 7) {
                            d.setDefinition(7);
                        } else if (definition == 8) {
                            d.setDefinition(8);
                        } else if (definition == 9) {
                            d.setDefinition(9);
                        } else {
                            SLog.e(TAG, "getUrlMap: unsupport definition:" + definition);
                            continue;
                        }

                        SLog.d(TAG, "streamInfo.drm_type=" + streamInfo.drmType + "" + definition);
                        if ("copyrightDRM".equalsIgnoreCase(streamInfo.drmType)) {
                            StreamFormatType streamFormatType = StreamFormatType.getTypeByName(streamInfo.getStreamType());
                            final String drmKey = upsInfoHelper.getDrmEncrypt(streamFormatType, language);
                            d.setDrmKey(drmKey);
                            d.setDrmType(2);
                            SLog.d(TAG, "streamInfo formatType=" + streamFormatType + "" + drmKey);
                            hasDrm = true;
                            hasCopyRight = true;
                        } else if ("chinaDRM".equalsIgnoreCase(streamInfo.drmType)) {
                            d.setDrmType(4);
                            hasDrm = true;
                            SLog.d(TAG, "streamInfo formatType=CHINA");
                        } else if ("widevine".equalsIgnoreCase(streamInfo.drmType)
                                || "cenc".equalsIgnoreCase(streamInfo.drmType)
                                || "".equalsIgnoreCase(streamInfo.drmType)) {
                            String drmKey = streamInfo.drmInfo != null ? streamInfo.drmInfo.key : null;
                            if (TextUtils.isEmpty(drmKey)) {
                                drmKey = "";
                            }
                            d.setDrmKey(drmKey);
                            StreamFormatType streamFormatType = StreamFormatType.getTypeByName(streamInfo.getStreamType());
                            final String widevineDrmKey = upsInfoHelper.getDrmEncrypt(streamFormatType, language);
                            d.setWidevineDrmKey(widevineDrmKey);
                            d.setDrmLicenceUrl(drmKey);
                            d.setDrmType(8);
                            hasDrm = true;
                            SLog.d(TAG, "streamInfo drmType=8 drmKey=" + drmKey);
                        }
                        d.setVrMode(1);
                        languageInfo.definitions.add(d);
                    } else {
                        SLog.e(TAG, "getUrlMap: empty m3u8Url");
                    }
                }
                // Definition.comparator decides the order; pickDefaultDefinition and
                // getFallbackUrl scan from the end and the adaptive entry copies DRM fields from
                // index 0, so they depend on it.
                Collections.sort(languageInfo.definitions, Definition.comparator);

                SLog.d(TAG, "autoHlsList hasDrm=" + hasDrm + " hasCopyRight=" + hasCopyRight + " info.definitions.size()=" + languageInfo.definitions.size() +
                        " isSupportAutoHls=" + CloudPlayerConfig.getInstance().isSupportAutoHls());
                // 非copyright的DRM流不生成自适应列表
                if (hasDrm && !hasCopyRight) {
                    continue;
                }
                // The adaptive entry needs at least two definitions and auto-HLS enabled; isVip
                // here only means the user info carries a non-empty uid.
                if (languageInfo.definitions.size() > 1 && CloudPlayerConfig.getInstance().isSupportAutoHls()) {
                    boolean isVip = videoMeta.getUserInfo() != null && !TextUtils.isEmpty(videoMeta.getUserInfo().getUid());
                    boolean isUsedUpsMaster = CloudPlayerConfig.getInstance().isUseUpsMaster();
                    boolean isUsedLocalMaster = CloudPlayerConfig.getInstance().isUseLocalMaster();
                    final Definition defaultDefinition = pickDefaultDefinition(languageInfo.definitions, isVip);
                    // Duration comes from the default definition; a non-positive lastPosition
                    // becomes start time 0, so a position of -1 yields START_TIME 0.
                    int milliseconds = defaultDefinition != null ? defaultDefinition.getMilliseconds_video() : 0;
                    int startTime = lastPosition <= 0 ? 0 : lastPosition;

                    String autoHlsList;
                    // With the UPS master option, the server master text is used; otherwise a
                    // local H.265 list is built. If that yields nothing and local masters are
                    // allowed, local H.265 and then local H.264 lists are tried, and the entry is
                    // then marked as not using the UPS master.
                    if (isUsedUpsMaster) {
                        autoHlsList = buildH265AutoHlsFromServer(videoMeta, language, startTime, milliseconds);
                    } else {
                        autoHlsList = buildH265HlsList(languageInfo.definitions, isVip);
                    }
                    if (TextUtils.isEmpty(autoHlsList) && isUsedLocalMaster) {
                        SLog.i(TAG, "autoHlsList empty, buildAutoHlsList");
                        autoHlsList = buildH265HlsList(languageInfo.definitions, isVip);
                        isUsedUpsMaster = false;
                        if (TextUtils.isEmpty(autoHlsList)) {
                            SLog.i(TAG, "");
                            autoHlsList = buildH264HlsList(languageInfo.definitions, isVip);
                        }
                    }
                    SLog.i(TAG, " auto list: \n" + autoHlsList
                            + " ,isUsedUpsMaster : " + isUsedUpsMaster
                            + ", isUsedLocalMaster:" + isUsedLocalMaster);

                    if (!TextUtils.isEmpty(autoHlsList)) {
                        Definition d = new Definition();

                        d.setUpsMaster(isUsedUpsMaster);
                        // 备用地址
                        String fallbackUrl = getFallbackUrl(languageInfo.definitions, isVip);
                        d.setUrl(fallbackUrl);

                        d.setAutoHlsList(autoHlsList);
                        // A separate H.264 list is attached only when the device needs H.265, and
                        // it uses the same source, server or local, that the final isUsedUpsMaster
                        // flag indicates.
                        if (OttAbilityManager.getInstance().needH265()) {
                            String h264List;
                            if (isUsedUpsMaster) {
                                h264List = buildH264AutoHlsFromServer(videoMeta, language, startTime, milliseconds);
                            } else {
                                h264List = buildH264HlsList(languageInfo.definitions, isVip);
                            }
                            if (!TextUtils.isEmpty(h264List)) {
                                d.setH264AutoHlsList(h264List);
                            }
                        }
                        // Definition 5 marks the adaptive entry. Its DRM fields come from the
                        // first sorted definition, and its licence url is that definition's drm
                        // key, as in the per-definition entries.
                        d.setDefinition(5);
                        final Definition tmp = languageInfo.definitions.get(0);
                        d.setDrmKey(tmp.drmKey);
                        d.setWidevineDrmKey(tmp.widevineDrmKey);
                        d.setDrmLicenceUrl(tmp.drmKey);
                        d.setDrmType(tmp.drmType);

                        d.setVrMode(1);
                        //hdr设置
                        d.h264StreamType = defaultDefinition.h264StreamType;
                        d.h265StreamType = defaultDefinition.h265StreamType;
                        d.setH265Url(defaultDefinition.getH265Url());
                        // Added after sorting, so the adaptive entry sits at the end of the list.
                        languageInfo.definitions.add(d);
                    }
                }
            }
        }
        return allMap;
    }

    /**
     * 构造HLS的地址列表
     *
     * @return HLS的地址列表
     */
    private static String buildH265HlsList(List<Definition> definitions, boolean isVip) {
        if (definitions == null || definitions.size() <= 1) {
            return null;
        }

        StringRef hlsListRef = StringRef.obtain();
        hlsListRef.append("");
        Definition d;
        for (int i = 0; i < definitions.size(); ++i) {
            d = definitions.get(i);
            //去除4k，超高码率清晰度
            if (isPremiumDefinition(d.definition)) {
                continue;
            }

            // 非vip用户不加入清晰度3
            if (d.definition != 3 || isVip) {
                String h265Url = d.url;

                if (OttAbilityManager.getInstance().needH265()) {
                    h265Url = d.getH265Url();
                    if (TextUtils.isEmpty(h265Url)) {
                        SLog.i(TAG, "h265 url is null");
                        return "";
                    }
                }

                hlsListRef.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=")
                        .append(d.getBandWidth())
                        .append("\n")
                        .append(h265Url)
                        .append("\n");
            }

        }
        return hlsListRef.toString();
    }

    /**
     * Definitions 4, 6, 7, 8 and 9 count as premium and are left out of the local H.265 list.
     */
    private static boolean isPremiumDefinition(int definition) {
        return definition == 6
                || definition == 4
                || definition == 8
                || definition == 7
                || definition == 9;
    }

    /**
     * Same line format as the H.265 list but always using the main url. Only definition 4 and, for
     * non-VIP users, definition 3 are skipped, so a list of definitions 2 and 8 yields two
     * variants.
     */
    private static String buildH264HlsList(List<Definition> definitions, boolean isVip) {
        if (definitions == null || definitions.size() <= 1) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("");
        Definition d;
        for (int i = 0; i < definitions.size(); ++i) {
            d = definitions.get(i);
            //去除4k
            if (d.definition == 4) {
                continue;
            }

            // 非vip用户不加入清晰度3
            if (d.definition != 3 || isVip) {
                sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=")
                        .append(d.getBandWidth())
                        .append("\n")
                        .append(d.url)
                        .append("\n");
            }

        }
        return sb.toString();
    }

    /**
     * Scans from the end for the first definition at or below 2. When H.265 is needed, that
     * definition's H.265 url or else its main url is taken; otherwise nothing is taken. An empty
     * pick falls back to the first definition's url. With fewer than two definitions it returns
     * null.
     */
    private static String getFallbackUrl(List<Definition> definitions, boolean isVip) {
        String url = null;
        int size = definitions.size();
        if (definitions != null && size > 1) {
            String h265Url = null;
            Definition definition = null;
            for (int i = size - 1; i >= 0; i--) {
                definition = definitions.get(i);

                if (definition.definition <= 2
                        || definition.definition <= 2) {
                    if (OttAbilityManager.getInstance().needH265()) {
                        h265Url = definition.getH265Url();
                        if (TextUtils.isEmpty(h265Url)) {
                            h265Url = definition.url;
                            SLog.i(TAG, " h265 is null");
                        }
                    } else {
                        h265Url = null;
                    }
                    break;
                }
            }
            if (TextUtils.isEmpty(h265Url)) {
                h265Url = definitions.get(0).getUrl();
            }
            return h265Url;
        }

        return url;
    }

    /**
     * Always returns a list, empty when the delegate, DVD info or points are missing. Only points
     * whose type equals POINT_STANDARD, ignoring case, are considered. A start that fails to parse
     * as an int is logged and that point skipped.
     */
    public static  List<MidPoint> getMidPoints(UpsInfoDelegate delegate) {
        List<MidPoint> retrList = new ArrayList<MidPoint>();
        if (delegate != null) {
            if (delegate.getDvdInfo() != null) {
                List<DvdInfo.Point> pointsList = delegate.getDvdInfo().getPoints();
                if (pointsList != null && !pointsList.isEmpty()) {
                    DvdInfo.Point dvdPointInfo;
                    for (int i = 0; i < pointsList.size(); ++i) {
                        dvdPointInfo = pointsList.get(i);
                        if (dvdPointInfo != null && DvdInfoPointType.POINT_STANDARD.value().equalsIgnoreCase(dvdPointInfo.type)) {
                            try {
                                MidPoint midPointInfo = new MidPoint();
                                midPointInfo.desc = dvdPointInfo.desc;
                                midPointInfo.start = Integer.parseInt(dvdPointInfo.start);
                                midPointInfo.type = dvdPointInfo.type;
                                midPointInfo.title = dvdPointInfo.title;

                                VideoInfo videoInfo = delegate.getVideoInfo();
                                // A point is kept when video info is missing, when its start is
                                // zero or more, or when its start is not below duration times
                                // 1000. Start 30000 is kept; start -5 with duration 100 is
                                // dropped.
                                if (videoInfo == null
                                        || !(midPointInfo.start < (videoInfo.getDuration() * 1000f))
                                        || midPointInfo.start >= 0) {
                                    retrList.add(midPointInfo);
                                }
                            } catch (Exception e) {
                                SLog.w(TAG, "getMidPointsList: construct MidPointInfo exception.", e);
                            }
                        }
                    }
                    
                    if (OTTPlayer.isDebug()) {
                        SLog.d(TAG, "getMidPointsList() called pointList=" + retrList);
                    }
                } else {
                    SLog.d(TAG, "getMidPointsList() called pointList=null.");
                }
            }
        }
        return retrList;
    }

    /**
     * Returns -1 when there is no error info; callers compare the result with -3006.
     */
    private static int getErrorCode(UpsInfoDelegate delegate) {

        if (delegate != null && delegate.getErrorInfo() != null) {
            return delegate.getErrorInfo().getCode();
        }
        return -1;
    }

    /**
     * Returns null when no VIP info exists, so callers check for emptiness before using the note.
     */
    private static String getVipInfoText(UpsInfoDelegate delegate) {

        if (delegate != null && delegate.getVipInfo() != null) {
            return delegate.getVipInfo().getNote();
        }
        return null;
    }
    /**
     * True when the user note contains the localized invalid-ptoken string, or, for third-party
     * apps, when any warning has type auth and code -200. An exception such as a failed resource
     * lookup is printed and the value found so far is kept.
     */
    private static boolean isTokenInvalid(UpsInfoDelegate videoMeta) {
        boolean tokenInvalid = false;
        try {
            if (videoMeta != null && videoMeta.getUserInfo() != null) {
                String note = videoMeta.getUserInfo().getNote();
                SLog.d(TAG, "getNote:" + note);
                if (!TextUtils.isEmpty(note)
                        && note.contains(ResUtils.getString(R.string.ups_ptoken_no_valid))) {
                    tokenInvalid = true;
                }
            }

            // 第三方appkey本身过期也需要判断上报401
            if (OTTPlayer.isThirdParty && videoMeta != null) {
                List<WarnInfo> warnList = videoMeta.getWarns();
                if (warnList != null) {
                    for (WarnInfo warnInfo : warnList) {
                        if (warnInfo != null) {
                            if ("auth".equals(warnInfo.getType())
                                    && "-200".equals(warnInfo.getCode())) {
                                SLog.d(TAG, "getWarns:-200");
                                tokenInvalid = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SLog.e(TAG, "tokenInvalid:" + tokenInvalid);

        return tokenInvalid;
    }

    /**
     * Reconciles playbackInfo with the response's audio language list and does nothing when DVD
     * info is null. Without an audio list the language becomes "default". With a list, a missing
     * or "default" language is looked up by file id; otherwise the file id is looked up by
     * language; if neither matches, the first entry's language is used.
     */
    private void correctVidAndLanguage(PlaybackInfo playbackInfo, DvdInfo dvdInfo) {
        SLog.d(TAG, "correctVidAndLanguage called");
        if (dvdInfo == null) {
            SLog.w(TAG, "correctVidAndLanguage DvdInfo null");
            return;
        }

        final List<DvdInfo.AudioLang> audioLanglist = dvdInfo.getAudioLangs();
        if (playbackInfo != null) {
            // 执行纠正流程
            if (audioLanglist != null && audioLanglist.size() > 0) {
                String lang = playbackInfo.getLanguage();
                String vid = playbackInfo.getFiledId();
                SLog.d(TAG, "correctVidAndLanguage lang=" + lang + "" + vid);

                boolean langFound = false;
                // 根据vid找到对应的语言
                if (!TextUtils.isEmpty(vid) && (TextUtils.isEmpty(lang) || "default".equals(lang))) {
                    for (int i = 0; i < audioLanglist.size(); i++) {
                        if (vid.equals(audioLanglist.get(i).vid)) {
                            langFound = true;
                            playbackInfo.putValue("language", audioLanglist.get(i).language);
                            SLog.d(TAG, "correctVidAndLanguage update lang:" + audioLanglist.get(i).language);
                            break;
                        }
                    }
                }

                // 如果通过vid没有找到对应的语言，就用语言拿vid
                if (!langFound && !TextUtils.isEmpty(lang) && !"default".equals(lang)) {
                    for (int i = 0; i < audioLanglist.size(); i++) {
                        if (lang.equals(audioLanglist.get(i).language)) {
                            langFound = true;
                            playbackInfo.putValue("filed_id", audioLanglist.get(i).getVid());
                            SLog.d(TAG, "correctVidAndLanguage update vid:" + audioLanglist.get(i).getVid());
                            break;
                        }
                    }
                }

                // 如果vid或者lang根本没匹配上，就取列表中第一个的语言
                if (!langFound) {
                    playbackInfo.putValue("language", audioLanglist.get(0).getLanguage());
                    SLog.d(TAG, "correctVidAndLanguage update lang:" + audioLanglist.get(0).getLanguage());
                }
            } else {
                playbackInfo.putValue("language", "default");
                SLog.d(TAG, "correctVidAndLanguage update lang:default");
            }
        }
    }

    // 获取广告的清晰度清单
    private String getAdDefinition(PlaybackInfo playbackInfo) {
        int def = playbackInfo != null ? playbackInfo.getDefinition() : 0;
        String ydef = YoukuDefinition.getYoukuDefinition(def);
        SLog.d(TAG, "getAdDefinition " + ydef);
        return ydef;
    }


    @Override
    public void updateAdRequestParams(final PlaybackInfo playbackInfo, final OttVideoInfo ottVideoInfo) {
        SLog.d(TAG, "updateAdRequestParams() called with: playbackInfo = [" + playbackInfo + "]");
        try {
            if (playbackInfo != null && ottVideoInfo != null && ottVideoInfo.getExtra() != null
                    && !CarouselPlayer.isCarouselAdFree(playbackInfo)) {
                // 填充广告相关属性,补充pause_adparams的siteTypes
                YkAdTopParams yAdParams;
                UpsInfoDelegate ups = ((UpsInfoHelper) ottVideoInfo.getExtra()).getUpsInfoDelegate();
                String oriParams = playbackInfo.getAdRequestParams(0);
                if (!TextUtils.isEmpty(oriParams)) {
                    yAdParams = new YkAdTopParams(oriParams);
                    if (playbackInfo != null) {
                        yAdParams.update(ups, AdParams.initialized, playbackInfo.getProgramId(), getAdDefinition(playbackInfo), playbackInfo.getPToken(),
                                playbackInfo.getSToken(), playbackInfo.getAToken(), playbackInfo.getClientId());
                    } else {
                        yAdParams.update(ups, AdParams.initialized, "", getAdDefinition(playbackInfo), null, null, null, null);
                    }

                    JSONObject targetAdParams = yAdParams.getJSONObject();
                    String pauseAdParams = targetAdParams.optString("");
                    String videoAdParams = targetAdParams.optString("");
                    // If the extracted pause text is not a JSON object, this constructor throws
                    // and the outer catch ends the method before anything is stored on
                    // playbackInfo.
                    JSONObject pauseAdJson = new JSONObject(pauseAdParams);
                    pauseAdJson.put("siteTypes", "PROGRAM_PAUSE");

                    targetAdParams.put("", 10);
                    targetAdParams.put("", pauseAdJson.toString());

                    // The static AdParams.utParam is shared process-wide, so each call replaces
                    // the value seen by other users of AdParams.
                    AdParams.utParam = targetAdParams.toString();
                    playbackInfo.putValue("pause_ad_params", AdParams.utParam);
                    SLog.d(TAG, "ad_params updateAdRequestParams put pause_ad_param=" + AdParams.utParam);

                    // pause_ad_params was serialized before these puts, so it and ad_video_params
                    // are snapshots of targetAdParams at two different stages.
                    targetAdParams.put("", pauseAdParams);
                    targetAdParams.put("", videoAdParams);

                    playbackInfo.putValue("ad_video_params", targetAdParams.toString());
                    SLog.d(TAG, "ad_params updateAdRequestParams put video_ad_param=" + targetAdParams.toString());
                }


            } else {
                SLog.d(TAG, "updateAdRequestParams: playback info null.");
            }
        } catch (Exception e) {
            SLog.w(TAG, "updatePlaybackInfo failed, e=" + e.toString());
        }

    }


    /**
     * Static, so it is shared by all instances: loadVideoUrl writes it and the static buildUrlMap
     * reads it as the master playlist start time.
     */
    private static int lastPosition = 0;



    /**
     * Passes a literal empty first string as pid, so each parameter lands one slot later in
     * requestUpsWithToken: pid as ups_ckey, ups_ckey as appkey, and so on up to stoken as cookie.
     * isPreview is false.
     */
    public void requestUps(PlaybackInfo playbackInfo, String pid, String ups_ckey, String appkey, String source, String ccode, String stoken, int screenWidth,
                           int screenHeight, IVideoAdContract.UpsView callback) {
        requestUpsWithToken(playbackInfo, "", pid, ups_ckey, appkey, source, ccode, stoken, screenWidth, screenHeight, callback, false);
    }

    /**
     * Adds an empty sign after pid and forwards everything else unchanged to requestUpsFull.
     */
    public void requestUpsWithToken(PlaybackInfo playbackInfo, String pid, String ups_ckey, String appkey, String source, String ccode, String stoken, String cookie,
                                    int screenWidth,
                                    int screenHeight, IVideoAdContract.UpsView callback, boolean isPreview) {
        requestUpsFull(playbackInfo, pid, "", ups_ckey, appkey, source, ccode, stoken, cookie, screenWidth, screenHeight, callback, isPreview);
    }

    /**
     * Fills UpsParams step by step, since later steps overwrite earlier fields: basic ids and
     * tokens, DRM and Dolby settings, bf flag, version, MAC, ad fields, source, retry, channel,
     * H.265, HDR and feature flags, then the preview or debug url. It registers the request with
     * TopAdDataManager, starts the load, and wraps the callback to record timings and preload VPM
     * data.
     */
    public void requestUpsFull(PlaybackInfo playbackInfo, String pid, String sign, String ups_ckey, String appkey, String source, String ccode, String stoken, String cookie, int screenWidth,
                               int screenHeight, final IVideoAdContract.UpsView callback, boolean isPreview) {
        OTTPlayer.TokenInfo tokenInfo = OTTPlayer.getTokenInfo();

        // Cookie priority: the given cookie, else the global token info's ykToken, else empty.
        String tempCookie = TextUtils.isEmpty(cookie) ? (tokenInfo == null ? "" : tokenInfo.ykToken) : cookie;
        UpsParams upsParams = new UpsParams();
        upsParams.cdnName = OTTPlayer.getCCode();
        SLog.i(TAG, "ups ccode=" + upsParams.cdnName + "/" + OTTPlayer.getCCode());
        if (playbackInfo != null) {
            upsParams.extraHeader = playbackInfo.getPlayerSource();
        }
        // Null inputs become empty strings, so these UpsParams fields never hold null.
        upsParams.pid = pid == null ? "" : pid;
        upsParams.sign = sign == null ? "" : sign;
        upsParams.appKey = ups_ckey == null ? "" : ups_ckey;
        upsParams.source = appkey == null ? "" : appkey;
        upsParams.format = ccode == null ? "" : ccode;
        upsParams.client = source == null ? "" : source;
        upsParams.lang = stoken == null ? "" : stoken;
        upsParams.cookie = tempCookie == null ? "" : tempCookie;
        upsParams.screenWidth = screenWidth;
        upsParams.screenHeight = screenHeight;
        upsParams.osType = OTTPlayer.getSystemType();
        SLog.i(TAG, " stoken: " + !TextUtils.isEmpty(upsParams.format) + " ptoken: " + !TextUtils.isEmpty(upsParams.client));

        // The same value 7 is used when the native libraries loaded or the TS proxy supports DRM,
        // otherwise 1; the log labels it drm_type.
        if (SoLoadManager.getInstance().soLoadSucceeded) {
            upsParams.timestamp = "7";
        } else if (TsProxyManager.getInstance().isDrmSupported()) {
            upsParams.timestamp = "7";
        } else {
            upsParams.timestamp = "1";
        }
        upsParams.retryTimes = NumberUtils.parseIntOrDefault(CloudPlayerConfig.getInstance().getDolbyStreamType());
        SLog.i(TAG, "upsParams: drm_type=" + upsParams.timestamp + " d_type=" + upsParams.retryTimes);

        String bfStr = SystemProUtils.getComplianceSystemProperties("need_bf",
                "1");

        int bfProp = NumberUtils.parseIntOrDefault(bfStr);
        if (bfProp == 0) {
        }
        // needBf comes from cloud config with default 2 and is forced to 0 for third-party apps
        // below.
        upsParams.needBf = CloudPlayerConfig.getInstance().getIntValue("", 2);
        SLog.i(TAG, " need bf: " + upsParams.needBf);

        if (OTTPlayer.isThirdParty) {
            upsParams.needBf = 0;
        }

        if (OTTPlayer.getCurAppInfo() != null) {
            int sdkVersion = OTTPlayer.getCurAppInfo().versionCode;
            SLog.i(TAG, " sdk  version " + sdkVersion);
            // One specific version code is increased by one before being sent; every other code is
            // sent as is in subtitleLang.
            if (sdkVersion == 2120609101) {
                SLog.i(TAG, " sdk  version " + sdkVersion);
                sdkVersion = sdkVersion + 1;
            }
            upsParams.subtitleLang = String.valueOf(sdkVersion);
        }

        if (context != null) {
            upsParams.albumId = DeviceInfoCollector.getMacAddress(context);
        } else {
            upsParams.albumId = DeviceInfoCollector.getMacAddress(OTTPlayer.getAppContext());
        }
        SLog.i(TAG, "" + upsParams.albumId);

        if (upsParams.headers == null) {
            upsParams.headers = new HashMap<>();
        }
        upsParams.headers.put("uuid", OttSystemConfig.getUUID());

        // for ad
        AdParams.fillParams(upsParams);
        YkAdTopParams adParams = buildAdParams(7);

        SLog.i(TAG, "" + adParams);
        if (adParams != null) {
            try {
                JSONObject adParamJson = adParams.getJSONObject();
                if (adParamJson != null) {
                    String adext = adParamJson.optString("adext");
                    SLog.d(TAG, "" + adext);
                    upsParams.appVersion = adext;
                    String site = adParamJson.optString("site");
                    // buildAdParams stores site as "1", so pageSize becomes 1. A non-numeric site
                    // throws here, and the catch skips every later ad field while keeping those
                    // already set.
                    upsParams.pageSize = Integer.parseInt(site);
                    SLog.i(TAG, " site: " + upsParams.pageSize);
                    upsParams.params.put("", ups_ckey);
                    String pid2 = adParamJson.optString("");
                    upsParams.appId = pid2;

                    String sig = adParamJson.optString("");
                    upsParams.params.put("", sig);
                    String serverVersion = adParamJson.optString("");
                    upsParams.sdkVersion = serverVersion;
                    upsParams.params.put("", "0");
                    upsParams.apiVersion = AdParams.initialized ? 1 : 0;
                    String by = adParamJson.optString("");
                    upsParams.params.put("", by);
                    String wintype = adParamJson.optString("wintype");
                    upsParams.deviceType = wintype;
                    String box = adParamJson.optString("");
                    upsParams.deviceClass = box;
                    String appKey = adParamJson.optString("");
                    upsParams.osType = appKey;
                    String appver = adParamJson.optString("");
                    upsParams.osVersion = appver;
                    String current_timestamp;
                    current_timestamp = adParamJson.optString("");
                    upsParams.params.put("", current_timestamp);
                    String timestamp = adParamJson.optString("");
                    upsParams.params.put("", timestamp);
                    String businessType = adParamJson.optString("ss");
                    upsParams.params.put("ss", businessType);
                    String ip = adParamJson.optString("");
                    upsParams.params.put("", ip);
                    String ahd = adParamJson.optString("");
                    upsParams.params.put("", ahd);
                    String formIv = adParamJson.optString("pver");
                    upsParams.params.put("pver", formIv);
                    String videoCodec = adParamJson.optString("box");
                    upsParams.videoCodec = videoCodec;
                    String debugMode = adParamJson.optString("");
                    upsParams.params.put("", debugMode);
                    String formJsonString = adParamJson.optString("appc");
                    upsParams.params.put("appc", formJsonString);
                    SLog.i(TAG, "" + upsParams.params.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads the stored field rather than the parameter, so requests made through requestUps
        // use the source of the last loadVideoUrl request.
        if (this.playbackInfo != null) {
            upsParams.params.put("source", this.playbackInfo.getUpsSource());
        }

        // applyChannelParams runs afterwards and can reset retry to 0 for carousel ad-free
        // playback, so this order decides the final value.
        if (CloudPlayerConfig.getInstance().needUpsRetry()) {
            upsParams.retry = 1;
        }

        /**
         * 点播转直播参数
         */
        applyChannelParams(upsParams);
        // For H.265 devices or third-party apps: a forced H.265 player config gives playMode 1 and
        // isTrial true; otherwise isTrial is false and playMode -1.
        if (OttAbilityManager.getInstance().needH265() || OTTPlayer.isThirdParty) {
            upsParams.playMode = 1;
            if (OTTPlayer.getPlayerConfig() != null && OTTPlayer.getPlayerConfig().mForceUseH265) {
                upsParams.isTrial = true;
            } else {
                upsParams.isTrial = false;
                upsParams.playMode = -1;
            }

            SLog.i(TAG, " use h265 : " + upsParams.playMode + " ,force : " + upsParams.isTrial);
        }
        upsParams.enableCache = false;

        applyHdrConfig(upsParams);

        applyFeatureFlags(upsParams);

        String ups_url = null;
        // Preview path: the host comes from a system property, the process-wide HTTP client is
        // replaced, and the full url with ccode and utdid goes into cdnToken. It also turns off
        // preloaded UPS and ad data in TopAdDataManager, and these global changes persist after
        // the request.
        if (isPreview) {
            String mSystemProperty = SystemProUtils.getSystemProperties("", "");
            resetHttpClient(mSystemProperty);
            ups_url = ("http://" + mSystemProperty + "" + ups_ckey).trim()
                    + "&ccode=" + OTTPlayer.getCCode();
            ups_url = ups_url + "&utid=" + UTDevice.getUtdid(OTTPlayer.getAppContext());
            SLog.d(TAG, "isPrev final ups_url: " + ups_url);
            upsParams.cdnToken = ups_url;

            //设置不使用ups和广告预加载的数据
            TopAdDataManager.getInstance().setVideoNeedPreloadData(false);
            TopAdDataManager.getInstance().setAdNeedPreloadData(false);
        } else {
            // Debug builds may read a url from a config file on external storage when the debug
            // property is set; an empty read leaves cdnToken unset.
            if (OTTPlayer.isDebug()) {
                if (DebugConfig.getBooleanProperty("", false)) {
                    ups_url = readDebugUpsUrl();
                    SLog.d(TAG, "debug ups_url=" + ups_url);
                    if (!TextUtils.isEmpty(ups_url)) {
                        ups_url = ups_url.trim() + "&ccode=" + OTTPlayer.getCCode();
                        ups_url = ups_url + "&utid=" + UTDevice.getUtdid(OTTPlayer.getAppContext());
                        SLog.d(TAG, "debug final ups_url=" + ups_url);
                        upsParams.cdnToken = ups_url;
                    }
                }
            }
        }

        SLog.d(TAG, "loadVideoUrl curr thread is: " + Thread.currentThread().getId());

        // The parameters must be registered with TopAdDataManager before loadUpsVideoData.
        // ups_load_before measures the time from the previous baseline, usually loadVideoUrl's
        // start, to here.
        UpsRequestData data = new UpsRequestData(upsParams);
        TopAdDataManager.getInstance().initUpsParams(data);
        recordStepCost("ups_load_before");
        lastTimestamp = SystemClock.uptimeMillis();
        TopAdDataManager.getInstance().getAdDnaPresenter().loadUpsVideoData(data, new IVideoAdContract.UpsView() {
                    @Override
                    public void setPresenter(IBasePresenter presenter) {
                        bindPresenter((IVideoAdContract.UpsPresenter) presenter);
                    }

                    @Override
                    public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> videoResult) throws IOException {
                        if (callback.isPreload()) {
                            TimeLogTools.logTimeline("");
                        } else {
                            TimeLogTools.logTimeline("");
                        }
                        TimeLogTools.stepEnd("");
                        recordStepCost("ups_load_after");
                        SLog.i(TAG, " current thread id: " + Thread.currentThread().getId());
                        callback.onUpsOk(videoResult);
                        UtManager.getInstance().sendUpsLoadTime(recordStepCost("ups_callback"));
                        // Preload loads do not pass through the normal VPM start and end, so the
                        // psid is recorded by hand here.
                        if (callback.isPreload()) {
                            /*
                              * 预加载时手动记录vpm，保证不遗漏
                             */
                            if (videoResult != null && videoResult.data != null && videoResult.data.getVideoMeta() != null) {
                                UpsInfoDelegate delegate = videoResult.data.getVideoMeta().getUpsInfoDelegate();
                                if (delegate.getUpsCkeyInfo() != null) {
                                    String ups_ckey = delegate.getUpsCkeyInfo().getPsid();
                                    if (!(TextUtils.isEmpty(ups_ckey))){
                                        VpmLogManager.getInstance().initPsid(ups_ckey);
                                        VpmLogManager.getInstance().putPsidCondition(ups_ckey, "video_pre_condition", "1");
                                    }
                                    // These two calls run even when the psid is empty; only the
                                    // preload condition above is guarded by the emptiness check.
                                    VpmLogManager.getInstance().initPsid(ups_ckey);
                                    VpmLogManager.getInstance().setPsidPreload(ups_ckey, 1);
                                }

                            }
                        }
                    }

                    @Override
                    public void onUpsFail(Throwable cause) {
                        callback.onUpsFail(cause);
                    }

                    @Override
                    public boolean isNeedUpdate() {
                        return callback.isNeedUpdate();
                    }

                    @Override
                    public boolean isPreload() {
                        return callback.isPreload();
                    }

                    // Forwards to the outer callback's setPresenter, which in loadVideoUrl starts
                    // the VPM UPS timer.
                    public void bindPresenter(IVideoAdContract.UpsPresenter presenter) {
                        callback.setPresenter(presenter);
                    }
                }
        );
    }
    /**
     * Flags are only ever set to 1 and never cleared. 1080p HDR needs HDR support; 4K HDR also
     * needs general 4K support.
     */
    private void applyHdrConfig(final UpsParams upsParams) {
        final boolean enableHDR = CloudPlayerConfig.getInstance().isSupportHdr();
        if (enableHDR) {
            SLog.i(TAG, " support hdr ");
            upsParams.hdrEnable = 1;
            boolean enable1080p = CloudPlayerConfig.getInstance().isSupportHdr1080p();
            if (enable1080p) {
                upsParams.hdr1080p = 1;
            }
            if (CloudPlayerConfig.getInstance().isSupport4K()) {
                upsParams.hdrEnable4k = 1;
                boolean enble4k = CloudPlayerConfig.getInstance().isSupportHdr4k();
                if (enble4k) {
                    upsParams.hdr4k = 1;
                }
            }
        }
    }

    /**
     * hdr10 is independent of the rest; every zReal sub-flag, including h264H265NotEqual, is sent
     * only when zReal itself is enabled.
     */
    private void applyFeatureFlags(final UpsParams upsParams) {
        // hdr10参数单独下发
        final boolean needHdr10 = CloudPlayerConfig.getInstance().needHdr10();
        if (needHdr10) {
            upsParams.hdr10 = 1;
        }
        final boolean enableZReal = CloudPlayerConfig.getInstance().isZRealEnabled();
        if (enableZReal) {
            upsParams.zRealEnable = 1;
            final boolean enableZReal1080p = CloudPlayerConfig.getInstance().isZReal1080p();
            if (enableZReal1080p) {
                upsParams.zReal1080p = 1;
            }
            final boolean enableZReal2k = CloudPlayerConfig.getInstance().isZReal2k();
            if (enableZReal2k) {
                upsParams.zReal2k = 1;
            }

            final boolean enableZReal4k = CloudPlayerConfig.getInstance().isZReal4k();
            if (enableZReal4k) {
                upsParams.zReal4k = 1;
            }

            final boolean zReal60fps = CloudPlayerConfig.getInstance().isZReal60fps();
            if (zReal60fps) {
                upsParams.zReal60fps = 1;
            }

            final boolean zRealPwhdr = CloudPlayerConfig.getInstance().isZRealPwhdr();
            if (zRealPwhdr) {
                upsParams.zRealPwhdr = 1;
            }
            final boolean zReal120fps = CloudPlayerConfig.getInstance().isZReal120fps();
            if (zReal120fps) {
                upsParams.zReal120fps = 1;
            }
            final boolean zReal10bit = CloudPlayerConfig.getInstance().isZReal10bit();
            if (zReal10bit) {
                upsParams.zReal10bit = 1;
            }
            final boolean zRealNoteq = CloudPlayerConfig.getInstance().isZRealNotEqual();
            if (zRealNoteq) {
                upsParams.h264H265NotEqual = 1;
            }
        }
    }

    /**
     * Acts only when the stored request has a positive channel id. Carousel ad-free playback
     * forces retry to 0. When VOD-to-live is on, the position (or 0 for -1) goes to episodeId,
     * vodToLive is set, and the channel id goes to tvVersion. Debug builds can override the
     * channel id and app key from system properties.
     */
    private void applyChannelParams(final UpsParams upsParams) {
        if (playbackInfo != null) {
            final long channelId = playbackInfo.getChannelId();
            if (channelId > 0) {
                boolean needTransformVodToLive = CloudPlayerConfig.getInstance().needVodToLive();
                SLog.i(TAG, " need vod to live: " + needTransformVodToLive);
                if (OTTPlayer.isDebug()) {
                    needTransformVodToLive = DebugConfig.getBooleanProperty("debug.channel.vod_live", needTransformVodToLive);
                }
                if (CarouselPlayer.isCarouselAdFree(playbackInfo)) {
                    upsParams.retry = 0;
                }
                TimeLogTools.stepBegin("");
                if (needTransformVodToLive) {
                    long tmpChannelId = channelId;
                    String tmpAppKey = upsParams.appKey;
                    if (OTTPlayer.isDebug()) {
                        tmpChannelId = Long.parseLong(SystemProUtils.getSystemProperties("debug.ottsdk.channel_id", String.valueOf(channelId)));
                        SLog.i(TAG, " debug channel id: " + tmpChannelId);
                        tmpAppKey = SystemProUtils.getSystemProperties("", tmpAppKey);
                        SLog.i(TAG, " debug real vid: " + tmpAppKey);
                    }
                    UtManager.getInstance().sendPlaybackVodLive(tmpChannelId, tmpAppKey);
                    int position = playbackInfo.getPosition();
                    upsParams.episodeId = String.valueOf(position != -1 ? position : 0);
                    upsParams.vodToLive = 1;
                    upsParams.appKey = tmpAppKey;
                    upsParams.tvVersion = String.valueOf(tmpChannelId);

                    SLog.i(TAG, " vod to live channel id: " + tmpChannelId + " position: " + playbackInfo.getPosition() + "" + tmpAppKey);
                }
            }
        }
    }

    /**
     * Returns elapsed milliseconds since the baseline stored under the step name, then restarts
     * the baseline. It returns the shared costTimes map, not a copy.
     */
    private HashMap<String, String> recordStepCost(String stpe) {
        long now = SystemClock.uptimeMillis();
        long cost = now - lastTimestamp;
        SLog.i(TAG, stpe + " cost time: " + cost);
        costTimes.put(stpe, String.valueOf(cost));
        lastTimestamp = SystemClock.uptimeMillis();
        return costTimes;
    }

    /**
     * Site ids 7, 8 and 10 map to the pre, mid and pause site types; any other id adds none. The
     * system info JSON is nested as a string inside the outer builder. appc is chosen by the
     * current package name, defaulting to 4. Any exception, such as missing app info, makes the
     * method return null, and requestUpsFull then skips the ad fields.
     */
    public YkAdTopParams buildAdParams(int siteId) {
        YkAdTopParams retAdParams;
        try {
            YkAdTopParams.Builder adBuilder = new YkAdTopParams.Builder();
            if (siteId == 7) {
                adBuilder.put("siteTypes", "PROGRAM_PRE");
            } else if (siteId == 8) {
                adBuilder.put("siteTypes", "PROGRAM_MID");
            } else if (siteId == 10) {
                adBuilder.put("siteTypes", "PROGRAM_PAUSE");
            }
            JSONObject systemInfo = OttSystemConfig.getSystemInfoObject(AdParams.getAdDeviceModel());
            adBuilder.put("systemInfo", systemInfo.toString());

            YkAdTopParams.Builder systemParam = new YkAdTopParams.Builder();
            systemParam.put("", adBuilder.toString());

            systemParam.put("site", "1").put("pid", OTTPlayer.getPid())
                    .put("ccode", OTTPlayer.getCCode());
            if (siteId == 7) {
                systemParam.putInt("", 7);
            } else if (siteId == 8) {
                systemParam.putInt("", 8);
            } else if (siteId == 10) {
                systemParam.putInt("", 10);
            }

            systemParam.put("pver", AliPlayerFactory.getVersion())
                    .put("", UtManager.generateSessionId())
                    .put("wintype", "mdevice")
                    .putInt("", AdParams.initialized ? 1 : 0)
                    .put("", OTTPlayer.getSystemType())
                    .put("guid", AdParams.getUtParam())
                    .put("net", AdParams.getNetworkType());

            systemParam.put("", AdParams.getBrand())
                    .put("", "")
                    .put("mac", AdParams.getEncodedDeviceModel())
                    .put("", AdParams.getEncodedDeviceId())
                    .put("", AdParams.getUtFieldO())
                    .put("", AdParams.getUtFieldN())
                    .put("", AdParams.getAppCode())
                    .put("", DeviceIdUtil.encode(Build.VERSION.RELEASE))
                    .put("", "")
                    .put("", AdParams.getYkAid())
                    .putInt("isvert", 0)
                    .put("utdid", AdParams.getEncodedUtdid())
                    .put("box", OttSystemConfig.checkPlatformType())
                    .put("uuid", OttSystemConfig.getUUID())
                    .put("", "");

            systemParam.put("", "")
                    .put("", "")
                    .putInt("", 0)
                    .put("", "")
                    .putInt("", 0);

            systemParam.put("", "1.0")
                    .put("", OTTPlayer.getCurAppInfo().versionName)
                    .put("", OTTPlayer.getCurAppInfo().packageName);
            if ("".equals(OTTPlayer.getCurAppInfo().packageName)) {
                systemParam.put("appc", "1");
            } else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
                systemParam.put("appc", "2");
            } else if ("".equals(OTTPlayer.getCurAppInfo().packageName)) {
                systemParam.put("appc", "3");
            } else {
                systemParam.put("appc", "4");
            }
            retAdParams = systemParam.build();
        } catch (Exception e) {
            e.printStackTrace();
            retAdParams = null;
        }
        return retAdParams;
    }


    /**
     * Sets global preview and debug flags, host mappings for HttpDns, and replaces
     * HttpRequestManager's shared client with one using the custom SSL factory, logging and retry
     * interceptors and HttpDns resolution. A failure is only logged, and may happen after
     * HttpRequestManager.reset has run.
     */
    private void resetHttpClient(final String mSystemProperty) {
        OTTPlayer.isPreviewServer = true;
        DebugUtils.setDebugMode(true);
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost("", "");
        HttpDns.putHost(mSystemProperty, "");

        try {
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(SslUtils.getSslSocketFactory());

            builder.addInterceptor(logInterceptor);
            builder.addInterceptor(new RetryInterceptor());

            builder.dns(new HttpDns(OTTPlayer.getAppContext(), true));
            HttpRequestManager.reset();
            HttpRequestManager.setHttpClient(builder.build());
            SLog.d(TAG, "resetHttpClient");
        } catch (Exception e) {
            SLog.d(TAG, "resetHttpClient error ", e);
        }

    }

    /**
     * Returns the whole file as text, or null when the file is missing or reading fails; the
     * stream is closed in finally either way.
     */
    private String readDebugUpsUrl() {
        String ups_url = null;
        File configFile = new File("/sdcard/ottsdk_debug.cfg");
        FileInputStream input = null;
        try {
            if (configFile.exists()) {
                input = new FileInputStream(configFile);
            } else {
                SLog.e(TAG, "debug cfg file not exist");
            }

            if (input == null) {
                return ups_url;
            }

            ups_url = StreamUtils.readString(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignore) {
                }
            }
        }

        return ups_url;
    }

    /**
     * Null for a null list or one with fewer than two entries. Otherwise it takes the last entry
     * at or below definition 2, else the first. Definitions 0, 1, 2, 3 in that order give 2;
     * definitions 3, 4 give 3.
     */
    private static Definition pickDefaultDefinition(final List<Definition> definitions, final boolean isUserVip) {
        Definition defaultDefinition = null;

        int size = definitions != null ? definitions.size() : 0;
        if (definitions != null && size > 1) {
            for (int i = size - 1; i >= 0; i--) {
                defaultDefinition = definitions.get(i);
                if (defaultDefinition.definition <= 2
                        || defaultDefinition.definition <= 2) {
                    break;
                } else {
                    defaultDefinition = null;
                }
            }

            if (defaultDefinition == null) {
                defaultDefinition = definitions.get(0);
            }
        }
        return defaultDefinition;
    }

    /**
     * Marker lines placed around the server's raw master text in the generated list.
     */
    private static final String FMT_RAW_MASTER_START = "#EXT-RAW-MASTER-START";
    private static final String FMT_RAW_MASTER_END = "#EXT-RAW-MASTER-END";
    /**
     * The first master info with a non-empty id and a language equal to the requested one decides
     * the result, even if its text is empty. H.265 text is used when needed and present, otherwise
     * H.264. With milliseconds_video 5400000 and startTime 120, the output begins "#EXTINF:5400.0
     * START_TIME 120", then the text between the START and END markers.
     */
    private static String buildH265AutoHlsFromServer(final UpsInfoDelegate videoMeta, final String language, int startTime, final int milliseconds_video) {
        if (videoMeta == null) {
            SLog.d(TAG, "buildAutoHlsListFromServer delegate == null");
            return null;
        }
        if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildAutoHlsListFromServer language == null");
            return null;
        }
        List<MasterInfo> masterInfoList = videoMeta.getMasterInfo();
        if (masterInfoList == null || masterInfoList.size() <= 0) {
            SLog.d(TAG, "buildAutoHlsListFromServer masterInfoList is null.");
            return null;
        }
        String masterText = "";
        for (MasterInfo mInfo : masterInfoList) {
            if (mInfo == null || TextUtils.isEmpty(mInfo.getMasterId())) {
                SLog.d(TAG, "buildAutoHlsListFromServer MasterInfo is null.");
                continue;
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "buildAutoHlsListFromServer mInfo.h265 : " + mInfo.h265
                        + "" + mInfo.h264 + ", master language : " + mInfo.language
                        + " language : " + language + " ,startTime : " + startTime
                        + " ,milliseconds_video: " + milliseconds_video);
            }
            boolean isLanguageEqual = mInfo.language.equals(language);
            if (isLanguageEqual) {
                if (OttAbilityManager.getInstance().needH265() && !TextUtils.isEmpty(mInfo.h265)) {
                    masterText = mInfo.h265;
                } else {
                    masterText = mInfo.h264;
                }
                break;
            }
        }
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "buildAutoHlsListFromServer masterText : " + masterText);
        }
        if (TextUtils.isEmpty(masterText)) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("#EXTINF:").append(milliseconds_video / 1000f);
        buffer.append(" START_TIME ").append(startTime);
        buffer.append("").append(3);
        buffer.append("\n").append(FMT_RAW_MASTER_START).append("\n");
        buffer.append(masterText).append("\n");
        buffer.append(FMT_RAW_MASTER_END).append("\n");
        buffer.append("");
        return buffer.toString();
    }

    /**
     * Same lookup and layout as the H.265 variant, but always takes the H.264 text of the first
     * language match, returning null when that text is empty.
     */
    private static String buildH264AutoHlsFromServer(final UpsInfoDelegate videoMeta, final String language, int startTime, final int milliseconds_video) {
        if (videoMeta == null) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer delegate == null");
            return null;
        }
        if (TextUtils.isEmpty(language)) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer language == null");
            return null;
        }
        List<MasterInfo> masterInfoList = videoMeta.getMasterInfo();
        if (masterInfoList == null || masterInfoList.size() <= 0) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer masterInfoList is null.");
            return null;
        }
        String masterText = "";
        for (MasterInfo mInfo : masterInfoList) {
            if (mInfo == null || TextUtils.isEmpty(mInfo.getMasterId())) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer MasterInfo is null.");
                continue;
            }
            if (OTTPlayer.isDebug()) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h265=" + mInfo.h265
                        + "" + mInfo.h264 + ", master language : " + mInfo.language
                        + " language : " + language + " ,startTime : " + startTime
                        + " ,milliseconds_video: " + milliseconds_video);
            }
            boolean isLanguageEqual = mInfo.language.equals(language);
            if (isLanguageEqual) {
                SLog.d(TAG, "buildH264AutoHlsListFromServer mInfo.h264=" + mInfo.h264);
                masterText = mInfo.h264;
                break;
            }
        }
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "buildH264AutoHlsListFromServer masterText : " + masterText);
        }
        if (TextUtils.isEmpty(masterText)) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("#EXTINF:").append(milliseconds_video / 1000f);
        buffer.append(" START_TIME ").append(startTime);
        buffer.append("").append(3);
        buffer.append("\n").append(FMT_RAW_MASTER_START).append("\n");
        buffer.append(masterText).append("\n");
        buffer.append(FMT_RAW_MASTER_END).append("\n");
        buffer.append("");
        return buffer.toString();
    }
}
