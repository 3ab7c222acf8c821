package com.yunos.tv.player.media.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.util.DeviceIdUtil;
import com.youku.aliplayer.AliPlayerFactory;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.callback.RetryEventCallBack;
import com.yunos.tv.player.carousel.CarouselVideoManager;
import com.yunos.tv.player.config.AdUrlConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.outer_data.SeeTaDataLoader;
import com.yunos.tv.player.outer_data.SnapshotDataLoader;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.perf.PerformanceTracer;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.tools.ResUtils;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import java.lang.ref.WeakReference;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener,
        IPreloadListener, OnDefinitionChangedListener, OnVideoInfoListener,
        IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener,
        IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener,
        IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoExtendListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener,
        IVideo {

    /**
     * Handler bound to an OTTVideoView through a weak reference; all message handling lives in the
     * view.
     */
    protected static class ViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public ViewHandler(OTTVideoView videoView) {
            viewRef = new WeakReference<OTTVideoView>(videoView);
        }

        @Override
        public void dispatchMessage(android.os.Message msg) {
            // The view is held weakly so a queued message never keeps a detached view alive; once
            // it is collected, pending messages are dropped rather than delivered.
            if (viewRef == null || viewRef.get() == null) {
                SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
                return;
            }
            // Every message, including delayed ones such as the register-number timeout 10007, is
            // routed back into the view's own dispatchMessage instead of handleMessage here.
            viewRef.get().dispatchMessage(msg);
        }

    }

    protected ViewHandler mHandler;

    protected PlaybackInfo mPlaybackInfo;
    public int mVideoViewType = 4;
    protected boolean mIsVr = false;
    protected boolean mbPrepared = false;
    protected int mCurrentDefinition = -1;
    protected IAdPlayerListener mAdPlayerListener = null;
    protected boolean mIsFullScreen = false;

    @Override
    public String getCodecInfo() {
        return mVideo != null ? mVideo.getCodecInfo() : null;
    }

    @Override
    public long getSourceBitrate() {
        return mVideo != null ? mVideo.getSourceBitrate() : 0;
    }

    @Override
    public String getNetSourceURL() {
        return mVideo != null ? mVideo.getNetSourceURL() : null;
    }

    @Override
    public String getHttpHeader() {
        return mVideo != null ? mVideo.getHttpHeader() : null;
    }

    @Override
    public void setHttpDNS(String httpDNS) {
        if (mVideo != null) {
            mVideo.setHttpDNS(httpDNS);
        } else {
            SLog.w("OTTVideoView", "setHttpDNS error! mVideo is null!");
        }

    }

    @Override
    public void setNetAdaption(String netAdaption) {
        if (mVideo != null) {
            mVideo.setNetAdaption(netAdaption);
        } else {
            SLog.w("OTTVideoView", "setNetadaption error! mVideo is null!");
        }
    }

    protected OnDefinitionChangedListener mDefinitionChangedListenter;

    /**
     * 设置清晰度切换回调.
     */
    @Override
    public void setOnDefinitionChangedListener(
            OnDefinitionChangedListener listenter) {
        mDefinitionChangedListenter = listenter;
    }

    protected OnVideoInfoListener mOnVideoInfoListener;

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener lis) {
        mOnVideoInfoListener = lis;
    }

    @Override
    public Object getMediaPlayer() {
        return mVideo != null ? mVideo.getMediaPlayer() : null;
    }

    /**
     * Records the new definition first, then fans the change out to the external listener, the
     * preload manager, the ad listener and UT reporting, in that order; each receiver is optional
     * except UtManager.
     */
    @Override
    public void onDefinitionChange(boolean result, int definition) {
        SLog.d("OTTVideoView", "onDefinitionChange changed=" + result + " def=" + definition + " speed: "+mSpeed);
        mCurrentDefinition = definition;
        if (mDefinitionChangedListenter != null)
            mDefinitionChangedListenter.onDefinitionChange(result, definition);

        if (mPreloadManager != null) {
            mPreloadManager.onDefinitionChange(result, definition);
        }

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onVideoQualityChanged();
        }

        UtManager.getInstance().onDefinitionChanged(this, result, definition);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void setViewDirection(double yaw, double pitch) {
        if (mVideo != null)
            mVideo.setViewDirection(yaw, pitch);
    }
    
    @Override
    public boolean isAngleReset(){
    	return mVideo != null ? mVideo.isAngleReset() : true;
    }
    
    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean flag = false;
        // The system property is read with "true" as default, so speed control is allowed unless
        // the property is explicitly the string "false"; in that case the answer is false without
        // asking mVideo.
        if("false".equals(SystemProUtils.getComplianceSystemProperties("is_fast_play", "true"))){
         	SLog.d("OTTVideoView","isSupportSetPlaySpeed is_fast_play==false");
        }else{
	        if (mVideo != null) {
	            flag = mVideo.isSupportSetPlaySpeed();
	            SLog.i("OTTVideoView", " support speed: " + flag);
	        }
        }
        return flag;
    }

    /**
     * -1 means no speed has been requested yet; it is only logged in onDefinitionChange.
     */
    private float mSpeed = -1.0f;

    /**
     * Returns false and leaves mSpeed unchanged when there is no mVideo; otherwise mSpeed records
     * the requested speed even if the player rejects it.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean ret = false;
        if (null != mVideo) {
        	mSpeed = speed;
            ret = mVideo.setPlaySpeed(speed);
        }

        return ret;
    }


    public void closePauseAdvert() {
        hidePauseAd();
    }
    
    /**
     * Builds the ad request parameters for adType 7, 8 or 10, which map to siteTypes PROGRAM_PRE,
     * PROGRAM_MID and PROGRAM_PAUSE and the same numeric "p". Any other adType leaves both
     * siteTypes and p unset. Any exception while building, including a null playInfo, yields null,
     * so callers must check the result.
     */
    public YkAdTopParams generateAdParams(int adType, PlaybackInfo playInfo) {
    	YkAdTopParams params = null;
    	try 
    	{
    	YkAdTopParams.SystemInfoBuilder deInfoBuilder = new YkAdTopParams.SystemInfoBuilder();        
    	if (adType == 7) {
            deInfoBuilder.put("siteTypes", "PROGRAM_PRE");            
        } else if (adType == 8) {
        	deInfoBuilder.put("siteTypes", "PROGRAM_MID");           	
        } else if (adType == 10) {
        	deInfoBuilder.put("siteTypes", "PROGRAM_PAUSE");
        }        		
    	deInfoBuilder.put("systemInfo", OttSystemConfig.getSystemInfoObject(AdParams.getAdDeviceModel()).toString());
        
        YkAdTopParams.SystemInfoBuilder adInfoBuilder = new YkAdTopParams.SystemInfoBuilder();

        // de
        adInfoBuilder.put("de", deInfoBuilder.toString());
        
        // mVideoFrom 7 is sent as site "1"; every other source is sent as site "11".
        if(mVideoFrom == 7){
        	adInfoBuilder.put("site", "1");
        }else{
        	adInfoBuilder.put("site", "11");
        }
        
        // pid
        adInfoBuilder.put("pid", OTTPlayer.getPid());
        
        // ccode
        adInfoBuilder.put("ccode", OTTPlayer.getCCode());
        
        // 广告位置类型
        if (adType == 7) {
            adInfoBuilder.putInt("p", 7);
        } else if (adType == 8) {
        	adInfoBuilder.putInt("p", 8);
        } else if (adType == 10) {
        	adInfoBuilder.putInt("p", 10);
        }
        
        // 播放器版本号
        adInfoBuilder.put("pver", AliPlayerFactory.getVersion());

        // 会话id
        adInfoBuilder.put("sid", UtManager.generateSessionId());

        // 视窗类型
        adInfoBuilder.put("wintype", "mdevice");

        // fu
        adInfoBuilder.putInt("fu", 0);

        // 操作系统类型
        adInfoBuilder.put("os", OTTPlayer.getSystemType());

        // guid
        adInfoBuilder.put("guid", AdParams.getUtParam());

        // 网络连接类型
        adInfoBuilder.put("net", AdParams.getNetworkType());

        // 品牌
        adInfoBuilder.put("bd", AdParams.getBrand());

        // 设备类型
        adInfoBuilder.put("bt", "tv");

        // mac
        adInfoBuilder.put("mac", AdParams.getYktkId());         
                
        // 设备型号
        adInfoBuilder.put("mdl", AdParams.getEncodedDeviceModel());

        // 屏幕横向尺寸
        adInfoBuilder.put("dvw", AdParams.getUtFieldO());

        // 屏幕纵向尺寸
        adInfoBuilder.put("dvh", AdParams.getUtFieldN());

        // dprm
        adInfoBuilder.put("dprm", AdParams.getAppCode());

        // 操作系统版本号
        adInfoBuilder.put("osv", DeviceIdUtil.encode(Build.VERSION.RELEASE));
                
        // imei
        adInfoBuilder.put("im", "");

        // aid
        adInfoBuilder.put("aid", AdParams.getYkAid());
        
        //是否竖版视频的标示
        adInfoBuilder.putInt("isvert", 0);

        // utdid
        adInfoBuilder.put("utdid", AdParams.getEncodedUtdid());
        
        // 机顶盒平台类型
        adInfoBuilder.put("box", OttSystemConfig.checkPlatformType());
        
        //uuid
        adInfoBuilder.put("uuid", OttSystemConfig.getUUID());
        
        // lid
        adInfoBuilder.put("lid", "");

        // aw
        adInfoBuilder.put("aw", "a");

        // 清晰度
        adInfoBuilder.put("dq", YoukuDefinition.getYoukuDefinition(playInfo.getDefinition()));
        
        // vr
        adInfoBuilder.putInt("vr", 0);

        // rst
        adInfoBuilder.put("rst", "m3u8");
                
        // td
        adInfoBuilder.putInt("td", 0);

        // 登陆用户Id
        adInfoBuilder.put("uk", AdParams.getEncodedYktkId(playInfo.getYkid()));
        
        // vs
        adInfoBuilder.put("vs", "1.0");
        
        // avs
        adInfoBuilder.put("avs", OTTPlayer.getCurAppInfo().versionName);
        
        // pn
        adInfoBuilder.put("pn", OTTPlayer.getCurAppInfo().packageName);
        
        // appc
    	if ("com.cibn.tv".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		adInfoBuilder.put("appc", "1");
    	} else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		adInfoBuilder.put("appc", "2");
    	} else if ("com.yunos.tv.edu".equals(OTTPlayer.getCurAppInfo().packageName)) {
    		adInfoBuilder.put("appc", "3");    		
    	} else {
    		adInfoBuilder.put("appc", "4");
    	}
        
        params = adInfoBuilder.build();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
            params = null;
    	}
        return params;
    }

    private int mVideoFrom;

    @Override
    public String getCurrentPlayUrl(){
        // Unlike the other delegating getters, this has no null check and throws when mVideo is
        // null.
        return mVideo.getCurrentPlayUrl();
    }

    private OnPlayerUTListener mOnPlayerUTListener;

    /**
     * Clearing the listener also clears UtManager's global listener, but only when that global one
     * is the listener this view set, so another view's registration is left in place.
     */
    public void setOnPlayerUTListener(OnPlayerUTListener listener) {
        if(listener == null && UtManager.getInstance().getPlayerUTListener() == mOnPlayerUTListener){
            UtManager.getInstance().setOnPlayerUTListener(null);
        }
        mOnPlayerUTListener = listener;
    }

    private boolean mMediaTypeLive = false;

    public boolean isMediaTypeLive() {
        return mMediaTypeLive;
    }

    public void setMediaTypeLive(boolean live) {
        mMediaTypeLive = live;
    }

    public boolean isPrepared() {
        return mbPrepared;
    }

    private boolean mIsVideoFloat;

    @Override
    public void setVideoFloat(boolean isFloat) {
        SLog.d("OTTVideoView", "setVideoFloat " + isFloat);
        // Window state is reported to UT only on an actual change, so repeated calls with the same
        // value are not logged twice.
        if (isFloat != mIsVideoFloat) {
            UtManager.getInstance().updateWindowState(mIsFullScreen, isFloat);
        }
        mIsVideoFloat = isFloat;

        // 小窗时清除注册码
        if (!isFullScreen() && isVideoFloat()) {
            SLog.i("OTTVideoView", "setVideoFloat hideRegisterNum");
            hideRegisterNum();
        }
    }

    @Override
    public boolean isVideoFloat() {
        return mIsVideoFloat;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        SLog.d("OTTVideoView", "dispatchKeyEvent " + event.getKeyCode());
        boolean ret = false;
        if (mAdPlayerListener != null) {
            ret = mAdPlayerListener.dispatchKeyEvent(event);
            SLog.d("OTTVideoView", "dispatchKeyEvent mAdPlayerListener handled=" + ret);
        }
        // Keys go to the ad layer first; the normal view dispatch runs only when the ad listener
        // is absent or did not consume the event.
        return ret ? ret : super.dispatchKeyEvent(event);
    }

    /**
     * Builds the multi-line debug overlay text. Unknown server types and video types simply add no
     * line. It dereferences mVideo without a check, so it needs a bound video.
     */
    private String getMediaInfoAndPlayInfo() {
        String output = "";

        output += "sdk_version=5.0.0.11\n";
        output += "isThirdParty=" + OTTPlayer.isThirdParty;
        if (OTTPlayer.getSeverType() == 0) {
            output += "\nserver_type=线上";
        } else if (OTTPlayer.getSeverType() == 1) {
            output += "\nserver_type=预发";
        } else if (OTTPlayer.getSeverType() == 2) {
            output += "\nserver_type=测试";
        }

        // 当前线路
        output += "\nstream_type=" + UtPublic.getInstance().getErrorCode();

        // 广告环境变量
        output += "\nad_env=" + AdUrlConfig.stAdEnv;

        String license = OTTPlayer.getLicense();
        output += "\nlicense=" + license;
        String ccode = OTTPlayer.getCCode();
        output += "\nccode=" + ccode;
        String pid = OTTPlayer.getPid();
        output += "\npid=" + pid;
        String buildMode = SystemProUtils.getDeviceModel();
        output += "\nbuild_mode=" + buildMode;
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        output += "\napi_level=" + apiLevel;

        String platform = SystemProUtils.getSystemProperties("ro.hardware");
        output += "\nchip=" + platform;

        output += "\npcdn_live_open=" + OTTPlayer.isP2POpen("live");
        output += "\npcdn_vod_open=" + OTTPlayer.isP2POpen("vod");
        output += "\nvideo_from=" + mVideoFrom;
        output += "\nisVr=" + mIsVr;

        //video info
        if(mPlaybackInfo != null) {
            String playid = mPlaybackInfo.getFiledId();
            // When the playback info has no file id, the videoId from its JSON is used; a missing
            // key gives "0" from optLong.
            if(TextUtils.isEmpty(playid) && mPlaybackInfo.getJSONObject() != null) {
                playid = String.valueOf(mPlaybackInfo.getJSONObject().optLong("videoId"));
            }
            if (mPlaybackInfo.getVideoType() == 1) {
                output += "\nvideo_type=vod";
                output += "\nvideo_id=" + playid;
            } else if (mPlaybackInfo.getVideoType() == 2) {
                output += "\nvideo_type=live";
            } else if (mPlaybackInfo.getVideoType() == 3) {
                output += "\nvideo_type=url";
            }
        }

        output += "\nvideoview_type=" + mVideoViewType;

        MediaPlayer.Type type = mVideo.getMediaPlayerType();
        output += "\nplayer_type=" + (type == null ? "null" : type.name());
        // The proxy check depends on the player type: the system player and the other player read
        // different config flags, both keyed by video type and the context hash. Prints "null"
        // when there is no playback info.
        output += "\nproxy_enable=" + (mPlaybackInfo == null ? "null" : String.valueOf(type == MediaPlayer.Type.SYSTEM_PLAYER ? CloudPlayerConfig.getInstance().isSystemPlayerUseTsProxy(mPlaybackInfo.getVideoType(), getContext().hashCode()) : CloudPlayerConfig.getInstance().isDnaPlayerUseTsProxy(mPlaybackInfo.getVideoType(), getContext().hashCode())));
        output += "\nproxy_version=" + ProxyConst.TS_PROXY_VER_VALUE;
        output += "\n player_codec_type=" + UtManager.getInstance().videoCodec;

        // 代理分享方式
        if(UtPublic.getInstance().ratePolicy == 0){
            output += "\nproxy_share=cdn";
        }else if(UtPublic.getInstance().ratePolicy == 1){
            output += "\nproxy_share=pp2p";
        }else if(UtPublic.getInstance().ratePolicy == 2){
            output += "\nproxy_share=pcdn";
        }else{
            output += "\nproxy_share=no";
        }

        return output;
    }

    private void showPlayerStatus() {
        SLog.d("OTTVideoView", "showPlayerStatus isDebug=" + OTTPlayer.isDebug());
        // The overlay is created once and only updated afterwards; in non-debug builds nothing is
        // shown.
        if (OTTPlayer.isDebug()) {
            String msg = getMediaInfoAndPlayInfo();
            if (mTvPlayStatus == null) {
                mTvPlayStatus = new TextView(getContext());
                mTvPlayStatus.setTextColor(Color.RED);
                mTvPlayStatus.setFocusable(false);// 不抢焦点
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = 20;
                layoutParams.topMargin = 20;
                mTvPlayStatus.setText(msg);
                addView(mTvPlayStatus, layoutParams);
            } else {
                mTvPlayStatus.setText(msg);
            }
        }
    }

    private TextView mTvPlayStatus = null;

    private TextView mTvRegisterNum;

    /**
     * Shows the register number at the top right for showDurationMs, then hides it through message
     * 10007.
     */
    private void showRegisterNum(String content, long showDurationMs) {
        if (!isFullScreen() && isVideoFloat()) {
            SLog.i("OTTVideoView", "showRegisterNum video float, ignore");
            return;
        }

        // Skips work when the same text is already visible, so a repeated call does not restart
        // the timer.
        if (mTvRegisterNum != null && mTvRegisterNum.getVisibility() == View.VISIBLE && content != null && content.equals(mTvRegisterNum.getText())) {
            SLog.i("OTTVideoView", "showRegisterNum is visible, ignore");
            return;
        }

        SLog.d("OTTVideoView", "showRegisterNum" + content + ", " + showDurationMs);

        // Null or empty content is shown as an empty string rather than passed to setText as null.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (mTvRegisterNum == null) {
            mTvRegisterNum = new TextView(getContext());
            mTvRegisterNum.setTextColor(Color.WHITE);
            mTvRegisterNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimensionPixelSize(R.dimen.register_num_text_size));
            mTvRegisterNum.setFocusable(false);// 不抢焦点
            mTvRegisterNum.setGravity(Gravity.TOP | Gravity.RIGHT);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            layoutParams.rightMargin = ResUtils.getDimensionPixelSize(R.dimen.register_num_mright);
            layoutParams.topMargin = ResUtils.getDimensionPixelSize(R.dimen.register_num_mtop);
            mTvRegisterNum.setText(content);
            addView(mTvRegisterNum, layoutParams);
        } else {
            mTvRegisterNum.setVisibility(View.VISIBLE);
            mTvRegisterNum.setText(content);
        }
        // 到时清除注册码
        mHandler.removeMessages(10007);
        mHandler.sendEmptyMessageDelayed(10007, showDurationMs);
    }


    /**
     * The view is made INVISIBLE rather than removed, so it keeps its place in the layout and can
     * be reused by showRegisterNum.
     */
    private void hideRegisterNum() {
        SLog.d("OTTVideoView", "hideRegisterNum");
        mHandler.removeMessages(10007);
        if (mTvRegisterNum != null) {
            mTvRegisterNum.setVisibility(View.INVISIBLE);
        }
    }

    public void setPlayMethod(String playMethod) {
        VpmLogManager.getInstance().setPlayMethod(playMethod);
    }

    private RetryEventCallBack mRetryCallBack;

    public void setRetryEventCallBack(RetryEventCallBack retryEventCallBack) {
        mRetryCallBack = retryEventCallBack;
    }

    public static void getSeeTaData(String videoVid, VideoSeeTaCallback callBack) {
        SeeTaDataLoader.load(videoVid, callBack);
    }

    public static void getVideoSnapshotData(String videoId, VideoSnapshotCallback callBack) {

        SnapshotDataLoader.load(videoId, callBack);

    }

    // 轮播相关代码
    private CarouselVideoManager mCarouselVideoManager = null;

    public static void getCarouseChannelData(long channelId, OnCarouselListener listener) {
        CarouselVideoManager.fetchChannelData(channelId, listener);
    }

    private void playChannel(PlaybackInfo playbackInfo) {
        if (playbackInfo == null) {
            SLog.e("OTTVideoView", "playChannel playbackInfo is null.");
            return;
        }

        long channelId = playbackInfo.getCarsouelChannelId();
        SLog.d("OTTVideoView", "playChannel channelId :" + channelId + " ,mOnCarouseListener : "
                + mOnCarouseListener + " ,mCarouselVideoManager : " + mCarouselVideoManager);
        PerformanceTracer.getInstance().reset().trace("start_channel");
        // The manager is created lazily; the listener is re-applied here because it may have been
        // set before the manager existed.
        createCarouseVideoManager();
        if (mOnCarouseListener != null) {
            mCarouselVideoManager.setOnCarouselListener(mOnCarouseListener);
        }

        mCarouselVideoManager.setPlaybackInfo(playbackInfo);
        mCarouselVideoManager.playChannel(channelId);
    }

    private OnCarouselListener mOnCarouseListener = null;

    private void createCarouseVideoManager() {
        if (mCarouselVideoManager == null) {
            mCarouselVideoManager = new CarouselVideoManager(this);
        }
    }

    /**
     * Creates the manager on demand so the listener is attached right away even before any channel
     * plays.
     */
    public void setOnCarsouselListener(OnCarouselListener onCarouseListener) {
        mOnCarouseListener = onCarouseListener;
        createCarouseVideoManager();
        SLog.d("OTTVideoView", "setOnCarsouselListener listener:  " + onCarouseListener + " ,mCarouselVideoManager : " + mCarouselVideoManager);
        if (mCarouselVideoManager != null) {
            mCarouselVideoManager.setOnCarouselListener(onCarouseListener);
        }
    }

    /**
     * True only for live content identified by a file id and not by a direct URI.
     */
    private boolean isPlayingLiveId() {
        return mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2 && !mPlaybackInfo.hasVideoUri() && !TextUtils.isEmpty(mPlaybackInfo.getFiledId());
    }

    PreloadManager mPreloadManager;

    protected IVideoView mVideo = null;

}
