package com.yunos.tv.player.media.view;

import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.android.AndroidPlayer2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdImageLoader;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.error_detect.ErrorDetector;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.log.TimeLogTools;
import com.yunos.tv.player.manager.LiveControlManager;
import com.yunos.tv.player.manager.Ott3DPlayPlugin;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.retry.AdStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.tools.NumberUtils;
import com.yunos.tv.player.tsproxy.TsProxyManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 优酷视频播放组件. 集成优酷播放器内核(AliPlayerCore). 封装优酷广告播放逻辑.
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener,
        IAdStateChangeListener,
        INotifyListener,
        IVideoListener,
        IAdActionListener,
        IPreloadListener,
        IVideo,
        OnDefinitionChangedListener,
        IListPlayer,
        OnVideoInfoListener,
        IBaseVideo.OnAudioInfoListener,
        IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnFirstFrameListener,
        IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnCurrentPositionChanged,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {

    public int mVideoViewType = 4;

    private OnPlayerUTListener mOnPlayerUTListener; // 这个UT监听对象是业务方传给播放器SDK的，UT处理时要优先处理这个监听
    protected IVideo.VideoStateChangeListener mOnVideoStateChangeListener;
    protected String mPageName;
    protected PlaybackInfo mPlaybackInfo;

    protected IVideoView mVideo = null;
    protected int mCurrentPositionTmp = 0;
    protected boolean mbPrepared=false; //视频是否准备好

    protected int mCurrentDefinition = -1;
    protected IAdPlayerListener mAdPlayerListener = null;
    private RetryCounter mRetryCounter; //重试次数控制
    protected RetryStrategy mRetryStrategy;
    protected AdStrategy mAdStrategy;
    private LiveControlManager mLiveControlManager;
    private int mVideoFrom;
    private ISDKAdControl mAdControl; // 开放广告
    private ErrorDetector mErrorDetector = null;
    protected String mPageType = "";
    private AliPlayerType mRetryPlayerType = null;
    private static int sRetryCount = 0;

    private boolean mIsVideoFloat = false;
    protected boolean mIsFullScreen = false;

    private boolean mHasComplete = false;
    private boolean mIsSmallVideoClip = false;
    private String mVideoClipUrl = "";
    private int mInitRetryCount = 200; // 初始化重试次数
    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            SLog.i("OTTVideoView", " waiting set video info");
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };
    private IPlayPlugin playPlugin;
    private boolean mCarouselPlay = false;

    private void setVideoInfoEntrance(PlaybackInfo playbackInfo, String pageName, boolean isResetSource){
        SLog.i("OTTVideoView", " devices ability: " +  OttAbilityManager.getInstance().getDeviceMediaAbility());
        // Everything below runs only when a video view exists. Otherwise the call is logged and
        // playback state is left untouched.
        if(mVideo != null) {
            if(playbackInfo != null){
                // isFirst is true only for the first playbackInfo this view receives. isAuto marks
                // a video set right after completion, and the completion flag is consumed once.
                if (mPlaybackInfo == null){
                    UtPublic.getInstance().isFirst = true;
                }else{
                    UtPublic.getInstance().isFirst = false;
                }

                if(mHasComplete){
                    UtPublic.getInstance().isAuto = true;
                    mHasComplete = false;
                }else{
                    UtPublic.getInstance().isAuto = false;
                }

                mPlaybackInfo = playbackInfo;

                TimeLogTools.logTimeline("initAdControl begin");
                if(mPlaybackInfo != null){
                    // The ad control is created lazily, and never for small video clips or when
                    // mVideoFrom is 12. An init failure is swallowed, so playback continues
                    // without ads.
                    if (mAdControl == null && !mIsSmallVideoClip && mVideoFrom != 12){
                        try{
                            initAdControl(OTTPlayer.getAppContext());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }else{
                    mAdControl = null;
                }
                if(mAdControl != null){
                    mAdControl.enableBroadCast();
                    mAdControl.onVideoChange();
                }
                TimeLogTools.logTimeline("initAdControl end");

                OTTPlayer.setPlayerType(OTTPlayer.getCurPlayerType());

                // 3D content forces the Android system player and starts the 3D plugin. Otherwise
                // a player type recorded by a retry overrides the default. The factory is reloaded
                // in every case so the chosen type takes effect.
                if(playbackInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()){
                    OttAbilityManager.getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Android);
                    playPlugin = new Ott3DPlayPlugin();
                    playPlugin.startPlugin(playbackInfo.getVideoOrientation());
                }else if (mRetryPlayerType != null)
                    OttAbilityManager.getInstance().setAliPlayerType(mRetryPlayerType);
                AliPlayerFactory.reloadAliPlayerType(OTTPlayer.getAppContext());

                if (isResetSource) {
                    VpmLogManager.getInstance().onVideoToPlay(playbackInfo.isLive() || playbackInfo.getVideoType() == 2, playbackInfo.getPlayReason());
                    VpmLogManager.getInstance().putStageValue("play_core", VpmLogManager.getInstance().getPlayerType());
                }

                if (mIsSmallVideoClip && !TextUtils.isEmpty(mVideoClipUrl)) {
                    try {
                        File f = new File(mVideoClipUrl);
                        if (f.exists()) {
                            VpmLogManager.getInstance().setPlaySceneId(f.getName());
                            VpmLogManager.getInstance().updateShuttlePlaySceneValue(f.getName(), "file_size", f.length() + "");
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // Ordering matters here. Token refresh, state 1, the cleared prepared flag and the
                // reset ad-complete flag must all be in place before the retry strategy and UT
                // listeners see the new playbackInfo, and before mVideo.setVideoInfo starts
                // loading.
                playbackInfo.updateTokenInfo();
                setCurrentState(1);
                mbPrepared = false;
                setAdComplete(false);
                if(mAdPlayerListener != null){
                    mAdPlayerListener.onRequestVideo(playbackInfo.getFiledId());
                }

                mRetryStrategy.switchProxyIfNeeded(getContext(), playbackInfo);
                UtManager.getInstance().setOnPlayerUTListener(mOnPlayerUTListener);
                UtManager.getInstance().addPlayerUTListener(mUTListener);
                UtManager.getInstance().onPlaybackInfo(this, playbackInfo);

                carouseCostTime("set_carousel_playback_info");
                // playTimes marks the clip source: 402 when a local clip path was found, 401 when
                // there was none.
                if(mIsSmallVideoClip) {
                    if (!TextUtils.isEmpty(mVideoClipUrl)) {
                        UtPublic.getInstance().playTimes = 402;
                    } else {
                        UtPublic.getInstance().playTimes = 401;
                    }
                }

                if(!mPlaybackInfo.isNeedAd()){
                    AdImageLoader.getInstance().setNeedLoad(false);
                }else{
                    AdImageLoader.getInstance().setNeedLoad(true);
                }

                mCurrentPositionTmp = 0;
                mCurrentDefinition = playbackInfo.getDefinition();
                SLog.i("OTTVideoView", " current video view: " + mVideo);
                if(mErrorDetector == null) {
                    mErrorDetector = new ErrorDetector(getContext());
                }
                // The error detector's source tag is "youku" only when the view type is 4. Any
                // other type is reported as "wasu".
                boolean isYouku = getVideoViewType() == 4;
                mErrorDetector.setVideoSource(playbackInfo.getFiledId(), isYouku ? "youku" : "wasu");
                mVideo.setVideoInfo(playbackInfo);

                UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
            }

        }else{
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
        }
    }


    private void checkVideoClipInfo(PlaybackInfo playbackInfo) {
        SLog.i("OTTVideoView", " video from: " + mVideoFrom);
        if(playbackInfo == null) {
            return;
        }
        String cardVideoType = playbackInfo.getCardVideoType();
        // Only cardVideoType "1" tries to resolve a local clip. It asks the local proxy first and
        // falls back to the clip cache under a key of (from, file id, definition, ""). When a path
        // is found, playbackInfo is rewritten to video_type 3 with that path as its uri. Any other
        // clip type stays a clip but plays normally.
        if (!ProxyConst.isSmallVideoClip(cardVideoType)) {
            mIsSmallVideoClip = false;
        } else {
            mIsSmallVideoClip = true;
            // mVideoClipUrl is cleared for each clip so a path from an earlier video is never
            // reused. A non-clip leaves the old value in place, but every use of that value is
            // gated by mIsSmallVideoClip.
            mVideoClipUrl = "";
            VpmLogManager.getInstance().setVvSourceType(4);
            ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
            map.put("clip_id", playbackInfo.getFiledId());
            map.put("clip_from", mVideoFrom + "");
            map.put("clip_definition", playbackInfo.getDefinition() + "");
            //是否需要获取本地视频剪辑的地址
            if (cardVideoType.equals("1")) {
                // 新的本地代理
                String tmpClipUrl = TsProxyManager.getInstance().getLocalVideoClip(map);
                if (TextUtils.isEmpty(tmpClipUrl)) {
                    //不通过本地代理获取，从缓存获取
                    VideoClipKey vcKey = new VideoClipKey(mVideoFrom + "", playbackInfo.getFiledId(), playbackInfo.getDefinition() + "", "");
                    tmpClipUrl = VideoClipManager.getInstance().getKeyString(vcKey);
                }
                if (!TextUtils.isEmpty(tmpClipUrl)) {
                    VpmLogManager.getInstance().setVvSourceType(5);
                    mVideoClipUrl = tmpClipUrl;
                    playbackInfo.putValue("video_type", 3);
                    playbackInfo.putValue("uri", Uri.parse(tmpClipUrl));
                }
            }
        }
    }

    /**
     * 配置重试次数
     *
     * @param maxCount
     */
    public void setMaxRetryTime(int maxCount){
        if(mRetryCounter != null){
            mRetryCounter.setMaxRetryTimes(maxCount);
        }
    }

    /***
     * 设置playback info使用方的页面名字
     *
     * @param pageName
     */
    public void setPageName(String pageName) {
        this.mPageName = pageName;
    }

    public void setPageType(String pageType, String pp) {
        // The result takes the form "pp|pageType". If only pageType is given, it is appended to
        // the previous mPageType, so repeated calls keep growing the value.
        if(!TextUtils.isEmpty(pp)) {
            mPageType = pp;
        }
        if(!TextUtils.isEmpty(pageType)){
            mPageType = mPageType + "|" + pageType;
        }
        SLog.d("OTTVideoView", "pageType : " + mPageType);
        if(!TextUtils.isEmpty(mPageType)) {
            VpmLogManager.getInstance().putStageValue("source_identity", (Object) mPageType);
        }
    }

    /**
     * 设置视频信息.
     *
     * @param playbackInfo
     *            视频信息.
     */
    public void setVideoInfo(PlaybackInfo playbackInfo){
        // When no page name has been set, the context's simple class name is used, for example the
        // activity class name.
        if (TextUtils.isEmpty(mPageName) && this.getContext() != null) {
            mPageName = this.getContext().getClass().getSimpleName();
        }
        setVideoInfo(playbackInfo, mPageName);
    }

    /**
     * 设置视频信息.
     *
     * @param playbackInfo
     *            视频信息.
     * @param pageName 页面名
     */
    public void setVideoInfo(PlaybackInfo playbackInfo, String pageName){
        if(playbackInfo == null) {
            SLog.e("OTTVideoView", "setVideoInfo playbackInfo==null");
            return;
        }

        // On the XIAOMI channel, real stop is disabled in AndroidPlayer2 before each new video.
        if (OTTPlayer.channelType == ChannelType.XIAOMI) {
            AndroidPlayer2.setRealStop(false);
        }

        TimeLogTools.startTimeline("setVideoInfo");
        TimeLogTools.stepBegin("setVideoInfo");
        //云视讯的视频不检测视频片段
        if(videoIsNotNeteaseEdu()) {
            checkVideoClipInfo(playbackInfo);
        }
        SLog.d("OTTVideoView", "setVideoInfo playbackInfo=" + playbackInfo.toString() + " pageName: " + pageName);

        // 如果播放器没有初始化完成，就等待，一定时间后，还没有初始化就上报错误。
        synchronized (OTTPlayer.stInitLock) {
            SLog.d("OTTVideoView", "setVideoInfo stHasInitEnd=" + OTTPlayer.isSdkInited);
            if(!OTTPlayer.isSdkInited) {
                if(mOnVideoStateChangeListener != null) {
                    mOnVideoStateChangeListener.onStateChange(6);
                }
                mWaitInitPlaybackInfo = playbackInfo;
                mWaitInitPageName = pageName;
                // When init has not even started and the source is 12, setVideoFrom is reapplied.
                if(!OTTPlayer.isSdkInitedFlag && mVideoFrom == 12){
                    setVideoFrom(mVideoFrom);
                }
                setCurrentState(6); // 初始化中
                SLog.i("OTTVideoView", " retry count: " +  sRetryCount + " init retry count: " + mInitRetryCount);
                // sRetryCount is static, so every view shares one init-wait budget. With a 200 ms
                // delay and mInitRetryCount of 200, a view waits about 40 seconds (200 × 200 ms)
                // for SDK init before reporting INIT_PLAYER_ERROR. The counter is reset to 0 on
                // both the error path and the success path, so the next call starts a fresh wait.
                if (sRetryCount < mInitRetryCount) {
                    // The wait runnable calls setVideoInfo with the saved info and page name, so
                    // it passes through this same check again. Only the latest playbackInfo
                    // survives, because each call overwrites mWaitInitPlaybackInfo.
                    postDelayed(mWaitInitRunnable, 200);
                    sRetryCount++;
                } else {
                    onError(MediaErrorFactory.create(MediaType.FROM_YOUKU,
                            ErrorType.DNA_UPS_ERROR, ErrorCodes.INIT_PLAYER_ERROR));
                    sRetryCount = 0;
                }
                return;
            }
        }
        // Clearing the pending info here means a runnable that is still queued replays null, and
        // setVideoInfo returns at its null check.
        sRetryCount = 0;
        mWaitInitPlaybackInfo = null;
        mWaitInitPageName = null;

        // Retry counting restarts for each new video. mRetryCounter is dereferenced without a null
        // check, while setMaxRetryTime does check it.
        mRetryCounter.resetTryTimes();
        UtManager.getInstance().pageName = pageName;
        if(mVideo != null){
            addExtraVideoInfo(playbackInfo);
            //update heart beat configurations
            long heartInterval = 60 * 1000;
            boolean heartOn = true;
            try{
                String heartBeatStatus = CloudPlayerConfig.getInstance().getProperty("vpm_heart_beat", "" + heartInterval);
                SLog.d("OTTVideoView", "heart beat status='" + heartBeatStatus + "'");
                if("false".equalsIgnoreCase(heartBeatStatus)){
                    heartOn = false;
                }else{
                    heartInterval = Long.parseLong(heartBeatStatus);
                }
            }catch (Throwable throwable) {
                SLog.d("OTTVideoView", "default heart beat status");
            }
            VpmLogManager.getInstance().configHeartBeat(heartOn, heartInterval);

            //update heart beat configurations for bmb player
            long bmbBeatInterval = 60 * 1000;
            boolean heartOn1 = true;
            try{
                String heartBeatBmbStatus = CloudPlayerConfig.getInstance().getProperty("vpm_heart_beat_bmb_vod_play", "" + bmbBeatInterval);
                SLog.d("OTTVideoView", "bmb vod play heart beat status='" + heartBeatBmbStatus + "'");
                if("false".equalsIgnoreCase(heartBeatBmbStatus)){
                    heartOn1 = false;
                }else{
                    bmbBeatInterval = NumberUtils.parseLong(heartBeatBmbStatus, 60000L);
                }
            }catch (Throwable throwable) {
                SLog.d("OTTVideoView", "default bmb vod play heart beat status");
            }
            VpmLogManager.getInstance().configPp2pVodHeartBeat(heartOn1, bmbBeatInterval);

            // Dispatch by video type. 1 is on-demand, handled per view type. 2 is live. 3 is a
            // direct uri. 4 is carousel. 5 plays with ads deinitialized. Because v == 3 is already
            // caught by the "2 || 3" branch, the separate v == 3 branch is never reached.
            if(playbackInfo.hasVideoType()){
                int v = playbackInfo.getVideoType();
                UtManager.getInstance().definitionSwitchCount = v;
                if(v == 1){
                    if(mVideoViewType == 4){
                        // For view type 4, an empty program id becomes "0". Ad params are
                        // generated only when absent, and an exception anywhere in this setup
                        // skips start, though the proxy client is still started.
                        if (TextUtils.isEmpty(playbackInfo.getProgramId())){
                            playbackInfo.putValue("program_id", "0");
                        }

                        try {
                            if(!playbackInfo.hasValue("ad_video_params")){
                                YkAdTopParams youkuAdVideoParams = generateAdParams(7, playbackInfo);
                                if (youkuAdVideoParams != null) {
                                    playbackInfo.putValue("ad_video_params", youkuAdVideoParams.toString());
                                }
                            }
                            if(mAdStrategy != null) {
                                playbackInfo.putValue("need_ad", mAdStrategy.shouldPreAd(getContext(), playbackInfo));
                            }
                            this.setVideoInfoEntrance(playbackInfo, pageName);
                            this.start(true);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart();
                    }else if(mVideoViewType == 0){
                        playbackInfo.putValue("pre_load_video", false);
                        if(isVrVideo()){
                        }
                        
                        if(mAdStrategy != null) {
                            playbackInfo.putValue("need_ad", mAdStrategy.shouldPreAd(getContext(), playbackInfo));
                        }
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else if(mVideoViewType == 5
                            || mVideoViewType == 6
                            || mVideoViewType == 7){
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else{
                        SLog.e("OTTVideoView", "setVideoInfo unsupport video type:" + mVideoViewType);
                    }
                }else if (v == 2 || v == 3) {
                    // Type 2 without a uri, on a third-party build with a file id, goes through
                    // the LiveControlManager, which is created once and reused. State is set to 6
                    // before the entrance runs.
                    if (v == 3 && playbackInfo.hasVideoUri()) {
                        if (CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) {
                            playbackInfo.putValue("uri", SceneUtil.UrlEncoderUtils.checkUrl(playbackInfo.getVideoUri()));
                        }
                    } else if (v == 2 && OTTPlayer.isThirdParty && !playbackInfo.hasVideoUri() && !TextUtils.isEmpty(playbackInfo.getFiledId())) {
                        //playbackInfo 没有 videoUri 第三方播放器控制直播
                        if (mLiveControlManager == null) {
                            mLiveControlManager = new LiveControlManager(this);
                        }
                        mLiveControlManager.start();
                        setCurrentState(6);
                    }
                    this.setVideoInfoEntrance(playbackInfo, pageName);
                    this.start();
                }else if(v == 3){
                    if(playbackInfo.hasVideoUri()){
                        if(CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)){
							playbackInfo.putValue("uri", SceneUtil.UrlEncoderUtils.checkUrl(playbackInfo.getVideoUri()));
                        }
                        this.setVideoInfoEntrance(playbackInfo, pageName);
                        this.start();
                    }else{
                        SLog.e("OTTVideoView", "setVideoInfo no video uri");
                    }
                } else if(v == 4) {
                    // Carousel play needs carousel_channel_id. Without it, nothing is played and
                    // mCarouselPlay keeps its previous value.
                    if (playbackInfo.hasValue("carousel_channel_id")) {
                        mCarouselPlay = true;
                        playChannel(playbackInfo);
                    } else {
                        SLog.i("OTTVideoView", " carousel play do not have channel id");
                    }
                } else if(v == 5){
                    deinitAdControl();
                    this.setVideoInfoEntrance(playbackInfo, pageName);
                    this.start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupported video type:" + v);
                }
            }else{
                SLog.e("OTTVideoView", "setVideoInfo no video type");
            }
        }else{
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
        }
    }

    /***
     * 添加第三方播放相关配置信息
     * @param playbackInfo
     */
    protected void addExtraVideoInfo(PlaybackInfo playbackInfo) {
        // The ts proxy switches are copied into playbackInfo only for third-party builds.
        if (OTTPlayer.isThirdParty && playbackInfo != null) {
            //系统player对应的tsproxy开关配置
            playbackInfo.putValue("system_player_use_ts_proxy", CloudPlayerConfig.getInstance().isSystemPlayerTsProxyEnabled());
            playbackInfo.putValue("system_player_use_ts_proxy_ad", CloudPlayerConfig.getInstance().isSystemPlayerTsProxyAdEnabled());
            //dna player对应的tsproxy开关配置
            playbackInfo.putValue("dna_player_use_ts_proxy", CloudPlayerConfig.getInstance().isDnaPlayerTsProxyEnabled());
            playbackInfo.putValue("dna_player_use_ts_proxy_ad", CloudPlayerConfig.getInstance().isDnaPlayerTsProxyAdEnabled());
        }
    }

    public boolean isCarouselPlay() {
        return mCarouselPlay;
    }

    private boolean videoIsNotNeteaseEdu() {
        SLog.i("OTTVideoView", "video from: " + mVideoFrom);
        return mVideoFrom != 12;
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        MediaPlayer.Type type;

        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();
        } else {
            // Before a video view exists, the type comes from the configured AliPlayerType.
            // Anything other than Android or Soft maps to the DNA player.
            AliPlayerType aliPlayerType = OttAbilityManager.getInstance().getAliPlayerType();
            if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
                type = MediaPlayer.Type.SOFT_PLAYER;
            } else {
                type = MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }

    /**
     * @param ignoreDestroy 是否忽略销毁. {@code true} 表示忽略 {@code false} 表示不忽略
     */
    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy){
        SLog.d("OTTVideoView", "setIgnoreDestroy " + ignoreDestroy);
        // mVideo must already exist here, because there is no null check, unlike getIgnoreDestroy.
        mVideo.setIgnoreDestroy(ignoreDestroy);
    }

    @Override
    public boolean getIgnoreDestroy() {
        if (mVideo != null) {
            return mVideo.getIgnoreDestroy();
        }
        return false;
    }

}
