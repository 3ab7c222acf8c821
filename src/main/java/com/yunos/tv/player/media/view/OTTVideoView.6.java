package com.yunos.tv.player.media.view;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdState;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaController;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.model.VideoViewImpl;
import com.yunos.tv.player.media.video.PrepareListener;
import com.yunos.tv.player.plugin.PluginManager;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import java.util.HashMap;
import java.util.List;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener, OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener, IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener, IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
		IMediaPlayer.OnVideoSizeChangedListener, IVideo {

    protected OttVideoInfo mOttVideoInfo;
    private int mVideoFrom;
	public int mVideoViewType = 4;
    protected boolean mIsVr = false;
    protected IVideoView mVideo = null;
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;

    protected int mTargetState = 0;//状态机，默认是开始状态
    
    //错误状态
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";

    protected int mVideoLeftMargin = 0;
    protected int mVideoTopMargin = 0;
    protected int mVideoRightMargin = 0;
    protected int mVideoBottomMargin = 0;
    protected boolean mbPrepared = false;
    protected int mCurrentDefinition = -1;
    private PrepareListener mPrepareListener = null;
    private TextView mTvPlayStatus = null;

    /**
     * set video view
     * @param video
     */
    protected void setVideoView(IVideoView video, boolean reAddView) {

        if ( video == null ) {
            SLog.e("OTTVideoView", "video is null");
            return;
        }

        // Before switching to a new IVideoView, every listener on the old one is cleared so that
        // late callbacks from it cannot reach this view. Only then is it stopped, so a stop
        // triggers no completion or error handling here.
        if (mVideo != null) {
            SLog.w("OTTVideoView", "videoView already set,remove prev video");
            mVideo.setOnPreparedListener(null);
            mVideo.setOnErrorListener(null);
            mVideo.setOnInfoListener(null);
            mVideo.setOnInfoExtendListener(null);
            mVideo.setOnCompletionListener(null);
            mVideo.setOnBufferingUpdateListener(null);
            mVideo.setOnSeekCompleteListener(null);
            mVideo.setOnAdRemainTimeListener(null);
            mVideo.setOnAudioInfoListener(null);
            mVideo.setSurfaceCallback(null);
            mVideo.setOnVideoSizeChangeListener(null);
            mVideo.setOnFirstFrameListener(null);
            mVideo.setOnVideoHttpDnsListener(null);
            mVideo.setOnVideoRequestTsListener(null);
            mVideo.setOnDefinitionChangedListener(null);
            mVideo.setOnVideoInfoListener(null);
            mVideo.setVideoListener(null);
            mVideo.setAdErrorListener(null);
            mVideo.setAdActionListener(null);
            mVideo.setOnAdStateChangeListener(null);
            mVideo.setOnNotifyListener(null);
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setPreloadListener(null);
            }
            // Stopping happens even when reAddView is false. That includes setVideoFrom passing
            // the same mVideo back in, which stops the current playback and then re-registers the
            // listeners on the same object.
            mVideo.stopPlayback();

            // The old player is released and its view detached only when the view hierarchy is
            // rebuilt. Otherwise the caller keeps the existing player view in place.
            if (reAddView) {
                mVideo.release();
                removeView(mVideo.getPlayerView());
            }
        }

        mVideo = video;
        mVideo.setOnPreparedListener(this);
        mVideo.setOnErrorListener(this);
        mVideo.setOnInfoListener(this);
        mVideo.setOnInfoExtendListener(this);
        mVideo.setOnCompletionListener(this);
        mVideo.setOnBufferingUpdateListener(this);
        mVideo.setOnSeekCompleteListener(this);
        mVideo.setOnAdRemainTimeListener(this);
        mVideo.setOnAudioInfoListener(this);
        mVideo.setSurfaceCallback(this);
        mVideo.setOnVideoSizeChangeListener(this);
        mVideo.setOnFirstFrameListener(this);
        mVideo.setOnVideoHttpDnsListener(this);
        mVideo.setOnVideoRequestTsListener(this);
        mVideo.setOnDefinitionChangedListener(this);
        mVideo.setOnVideoInfoListener(this);
        mVideo.setVideoListener(this);
        // This registration has no matching null-out in the teardown block above, so a replaced
        // video keeps this view as its video-info-change listener.
        mVideo.setOnVideoInfoChangeListener(this);
        mVideo.setAdErrorListener(this);
        mVideo.setAdActionListener(this);
        mVideo.setOnNotifyListener(this);
        mVideo.setOnAdStateChangeListener(this);
        if (mVideo instanceof VideoViewImpl) {
            ((VideoViewImpl) mVideo).setPreloadListener(this);
            ((VideoViewImpl) mVideo).setPrepareListener(mPrepareListener);
        }
        // The media type is refreshed from the new video, so mMediaType always describes the
        // current mVideo.
        mMediaType = video.getMediaPlayerType();

        if (reAddView) {
            // The layout is cleared, including the status TextView, whose reference is dropped to
            // match. The player view is then inserted at index 0 so any overlays added later draw
            // above it.
            removeAllViewsInLayout();
            mTvPlayStatus = null;

            if (mVideo != null && mVideo.getPlayerView() != null ) {
                addView(mVideo.getPlayerView(), 0, createVideoViewLayoutParams());
            }
        }
    }

    protected void setVideoView(IVideoView video) {
        setVideoView(video, true);
    }

    public void setVideoView(SurfaceView surfaceView) {
        if (mVideo != null && mVideo instanceof VideoViewImpl) {
            SLog.i("OTTVideoView", " already set surface");
            ((VideoViewImpl)mVideo).setSurfaceView(surfaceView);
            mThirdSurfaceView = surfaceView;
        }
    }

    private SurfaceView mThirdSurfaceView = null;

    private FrameLayout.LayoutParams createVideoViewLayoutParams() {
        FrameLayout.LayoutParams  params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = mVideoLeftMargin;
        params.topMargin = mVideoTopMargin;
        params.rightMargin = mVideoRightMargin;
        params.bottomMargin = mVideoBottomMargin;
        return params;

    }

    public void setVideoFrom(int from) {
        setVideoFrom(from, false);
    }

    /**
     * Maps a video source to a view type. 0 and 1 give 0; 7 and 9 give 4; 10, 11 and 12 give 5, 6
     * and 7; anything else falls back to 4. For example, from=3 gives type 4.
     */
    private int fromToType(int from) {
        int type;
        if (from == 0 || from == 1) {
            type = 0;
        } else if (from == 7 || from == 9) {
            type = 4;
        } else if (from == 10) {
            type = 5;
        } else if (from == 11) {
            type = 6;
        } else if (from == 12) {
            type = 7;
        } else {
            type = 4;
        }
        return type;
    }

    public void setVideoFrom(int from, boolean isVR) {
        UtPublic.getInstance().videoFrom = from;
        mVideoFrom = from;
        SLog.d("OTTVideoView", "setVideoFrom from: " + from + " isVR=" + isVR);
        // A new video view is built when none exists, the VR flag flips, or the type changes. Type
        // 7 is always rebuilt, even when from is unchanged.
        if (mVideo == null || isVR != mIsVr || mVideoViewType != fromToType(from) || mVideoViewType == 7) {
            mIsVr = isVR;
            IVideoView video = null;
            // The type is updated before building. For types 5 and 6 no branch below creates a
            // video, so setVideoView(null, true) only logs and keeps the old view.
            mVideoViewType = fromToType(from);
            if (mVideoViewType == 0 || mVideoViewType == 4) {
                // An externally supplied SurfaceView is reused only when
                // OTTPlayer.sBringOutSurface allows it. Otherwise VideoViewImpl creates its own
                // surface, GL or not according to OTTPlayer.isGLSurfaceView().
                if (mThirdSurfaceView != null && OTTPlayer.sBringOutSurface) {
                    video = new VideoViewImpl(getContext(), from, isVR, mThirdSurfaceView);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean("isGLSurfaceView", OTTPlayer.isGLSurfaceView());
                    video = new VideoViewImpl(getContext(), from, isVR, args);
                }
            } else if (mVideoViewType == 7) {
                SLog.i("OTTVideoView", " current video view type: " + mVideoViewType + " video from:  " + from);
                // For type 7, a plugin video view is used only if plugins are enabled and one is
                // registered for this source. Any failure while creating it is rethrown as
                // IllegalArgumentException naming the source.
                if (OTTPlayer.sPluginEnabled && PluginManager.getInstance().hasPlugin(from)) {
                    try {
                        Class<?> c = PluginManager.getInstance().getVideoViewClass(from);
                        SLog.i("OTTVideoView", " get exit video view: " + c);
                        video = PluginManager.createVideoView(c, getContext());
                        setVideoView(video, true);
                        mVideoViewType = fromToType(from);
                        return;
                    } catch (Exception e) {
                        SLog.i("OTTVideoView", "get exit video view: eeee");
                        throw new IllegalArgumentException("create plugin video type failed." + from);
                    }
                } else{
                    // With no plugin available, the init flag is reset and a service bind is
                    // started. The method returns without setting a video, so mVideo stays as it
                    // was until mDelayNotifyNeteaseInited runs.
                    OTTPlayer.sNeteaseInitNotified = false;
                    initNeteasePlayerBundle();
                    return;
                }
            }
            setVideoView(video, true);
        } else {
            SLog.i("OTTVideoView", "setVideoFrom no need change: from=" + from + " isVr=" + isVR);
            // Nothing needs rebuilding here. Passing the current view back stops its playback and
            // re-registers listeners without touching the layout.
            setVideoView(mVideo, false);
        }
    }


    private static int sNeteaseBundleRetryCount = 0;
    /**
     * Binds to the plugin init service inside this app's own package, using the application
     * context so the binding is not tied to this view's context.
     */
    private void initNeteasePlayerBundle() {
        SLog.i("OTTVideoView", "Netease init net_ease edu player bundle ");
        ServiceConnection conn = new ServiceConnection(){
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                Logger.log("OTTVideoView", "Netease Service connected: " + componentName);
                SLog.i("OTTVideoView", " Netease delay notify init");
                // On connect, any pending notify is cancelled before a new one is posted 100 ms
                // later. Repeated connections therefore produce only one notification.
                removeCallbacks(mDelayNotifyNeteaseInited);
                // The retry counter is static and shared by every instance. A successful
                // connection resets it to 0 and turns plugins on for the whole process.
                sNeteaseBundleRetryCount = 0;
                OTTPlayer.sPluginEnabled = true;
                postDelayed(mDelayNotifyNeteaseInited, 100L);
            }
            public void onServiceDisconnected(ComponentName componentName) {
                Logger.log("OTTVideoView", "Service connected: " + componentName);
            }
        };
        Intent intent = new Intent();
        intent.setClassName(getContext().getPackageName(), "sdk.youku.com.neteaseeduplayer.plugin.NeteasePlayerInitService");
        if (!getContext().getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            SLog.d("OTTVideoView", "bindService returned false...");
        }
    }

    @Override
    public int getVideoViewType(){
        return mVideoViewType;
    }

    @Override
    public boolean changePlayerType(PlayerType type, int definition, int pos) {
        // The call is forwarded when the inner video supports it, but the result is not passed on:
        // this always returns false.
        if(mVideo instanceof IVideo){
            ((IVideo)mVideo).changePlayerType(type, definition, pos);
        }
        return false;
    }


    /**
     * 通知用户出错
     */
    protected void showError(int what, int extra, String msg ) {
        mErrorCode = what;
        mErrorExtend = extra;
        // An empty or null message keeps the previous mErrorMsg. The code and extra values are
        // always overwritten.
        if (!TextUtils.isEmpty(msg)) {
            mErrorMsg = msg;
        }

        if(isPlaying()) {
            stopPlayback(false, true);
        }
        // -1 marks the error state. It is set even when nothing was playing.
        setCurrentState(-1);
    }

    protected boolean isAdoPlayer() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return mVideo != null ? mVideo.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return  mVideo != null ? mVideo.getVideoHeight() : 0;
    }

    @Override
    public View getPlayerView()
    {
        return mVideo != null ? mVideo.getPlayerView() : null;

    }


    @Override
    public SurfaceView getSurfaceView() {
        return mVideo != null ?  mVideo.getSurfaceView() : null;
    }

    /**
     * Returns false when there is no video info or no definition list, so setDefinition rejects
     * every request before info is loaded.
     */
    private boolean hasDefinition(int definition) {
        if (mOttVideoInfo == null || mOttVideoInfo.getDefinitions() == null) {
            return false;
        }
        for (int i = 0; i < mOttVideoInfo.getDefinitions().size(); ++i) {
            if (mOttVideoInfo.getDefinitions().get(i).getDefinition() == definition) {
                return true;
            }
        }
        return false;
    }

    //切换分辨率
    @Override
    public void setDefinition(int definition, int currentPosition) {
        SLog.d("OTTVideoView", "setDefinition definition=" + definition + " currentPosition=" + currentPosition);
        if (!hasDefinition(definition)) {
            SLog.e("OTTVideoView", "setDefinition no such definition");
            return;
        }
        if (mVideo != null) {
            // The target becomes "switching" (3) unless the player is unprepared and the target is
            // paused (4). In that case the pause is kept so the switch does not resume playback.
            if (mbPrepared || mTargetState != 4) {
                mTargetState = 3;//将要切换
            } else {
                SLog.d("OTTVideoView", "setDefinition mTargetState==STATE_PAUSED");
            }
            // If the source cannot be switched smoothly, the view goes back to unprepared and
            // state 1 (preparing), so prepared callbacks run again for the new definition.
            if (!canSmoothChangeDataSource()) {
                SLog.d("OTTVideoView", "setDefinition canSmoothChangeDataSource false");
                mbPrepared = false;
                setPlayingType(0);
                setCurrentState(1);//将要准备
            } else {
                SLog.d("OTTVideoView", "setDefinition canSmoothChangeDataSource true");
            }
            mVideo.setDefinition(definition, currentPosition);
            if (mOttVideoInfo != null) {
                List<Definition> ds = mOttVideoInfo.getDefinitions();
                for (int i = 0; i < ds.size(); i++) {
                    Definition d = ds.get(i);
                    if (OTTPlayer.isDebug()) {
                        SLog.i("OTTVideoView", "setDimensionByDimenMode definition=" + definition + "  def: " + d.definition + " width=" + d.width + " height=" + d.height);
                    }
                    // The display is resized only from a definition entry with positive width and
                    // height. The first such match wins, and without one the current dimensions
                    // stay.
                    if (d.definition == definition && d.width > 0 && d.height > 0) {
                        SLog.i("OTTVideoView", "setDimensionByDimenMode setDefinition");
                        setDimensionByDimenMode(d.width, d.height);
                        break;
                    }
                }
            }
            UtManager.getInstance().onSwitchDefinitionState(this, definition);
        } else {
            SLog.w("OTTVideoView", "setDefinition,bug mVideo not created!");
        }
    }
    //切换datasource
    @Override
    public void changeDataSource(int definition, String url, int currentPosition, HashMap<String, String> headers) {
        SLog.d("OTTVideoView", "changeDataSource definition=" + definition + " position=" + currentPosition + " url=" + url);
        if (mVideo != null) {
            // Same target-state rule as setDefinition. Unlike setDefinition, though, a non-smooth
            // switch here does not set the current state to 1.
            if (mbPrepared || mTargetState != 4) {
                mTargetState = 3;//将要切换
            } else {
                SLog.d("OTTVideoView", "changeDataSource mTargetState==STATE_PAUSED");
            }
            if (!canSmoothChangeDataSource()) {
                SLog.d("OTTVideoView", "changeDataSource canSmoothChangeDataSource false");
                mbPrepared = false;
                setPlayingType(0);
            } else {
                SLog.d("OTTVideoView", "changeDataSource canSmoothChangeDataSource true");
            }
            mVideo.changeDataSource(definition, url, currentPosition, headers);

        } else {
            SLog.w("OTTVideoView", "changeDataSource,bug mVideo not created!");
        }
    }

    /**
     * mVideo must not be null here. Unlike setDefinition and changeDataSource, this method does
     * not check it.
     */
    public boolean canSmoothChangeDataSource() {
        return mVideo.canSmoothChangeDataSource();
    }

    @Override
    public void setLanguage(String code) {
        SLog.d("OTTVideoView", "setLanguage langCode=" + code);
        // This dereferences mVideo without a null check, so it must only be called after a video
        // view has been set. getCurrentLanguage has the same requirement.
        mVideo.setLanguage(code);
    }

    @Override
    public String getCurrentLanguage() {
        return mVideo.getCurrentLanguage();
    }


    public int getCurrentDefinition() {
    	return mCurrentDefinition;
	}

	@Override
    public boolean isAdPlaying() {
        return mVideo != null ? mVideo.isAdPlaying() : false;
    }

    @Override
    public int getAdRemainTime() {
        // -1 means there is no video, which is distinct from a remaining time of 0.
        return mVideo != null ? mVideo.getAdRemainTime() : -1;
    }

    protected IBaseVideo.OnAudioInfoListener mOnAudioInfoListener;

    @Override
    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }

    @Override
    public void onAudioInfo(int audioType) {
        if (OTTPlayer.isDebug()) {
            SLog.d("OTTVideoView", "onAudioInfo:" + audioType);
        }
        if (mMediaController != null) {
            mMediaController.onAudio(audioType);
        }
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(audioType);
        }
    }

    protected IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    
    protected IVideo.VideoStateChangeListener mOnVideoStateChangeListener;
    
    protected IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    
    protected IMediaPlayer.OnInfoExtendListener mOnInfoExtendListener;
    
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    
    protected IMediaPlayer.OnCompletionListener mOnCompletionListener;
    
    protected IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
	
    protected IMediaController mMediaController;
    
    protected IVideoListener mVideoListener;
    
    protected IBaseVideo.OnFirstFrameListener mOnFirstFrameListener;
    
    protected IAdStateChangeListener mAdStateChangeListener;

    protected IBaseVideo.OnAdRemainTimeListener mOnAdRemainTimeListener;
    
    private IAdActionListener mAdActionListener;

    @Override
    public void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener listener) {
        mOnVideoStateChangeListener = listener;
    }

    @Override
    public void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }
    
    @Override
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener listener) {
        mOnFirstFrameListener = listener;
    }
    
    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
    
    @Override
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener listener) {
        mOnInfoExtendListener = listener;
    }
    
    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }
    
    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }
    
    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }
    
    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
    
    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public IVideoListener getVideoListener() {
        return mVideoListener;
    }
    
    @Override
    public void setVideoListener(IVideoListener videoListener) {
        mVideoListener = videoListener;
    }

    public void setOnAdStateChangeListener(IAdStateChangeListener listener) {
        mAdStateChangeListener = listener;
    }

    @Override
    public boolean onAdStateChange(AdState state) {
        boolean res = true;
        SLog.d("OTTVideoView", "onAdStateChange() called with: state = [" + state + "]");

        // Ad preparation counts as player preparation. mbPrepared is set and audio focus is
        // requested before any listener sees the state.
        if(state == AdState.PREPARED ) {
        	mbPrepared = true;
            requestAudioFocus();
        }
        if (state == AdState.PLAYING || state == AdState.PAUSED || state == AdState.PREPARED || state == AdState.FINISHED) {
            setAdComplete(false);
        }
        // The external listener's result becomes the default answer. The checks below can still
        // override it to false.
        if (mAdStateChangeListener != null){
            res = mAdStateChangeListener.onAdStateChange(state);
        }

        if (state == AdState.PREPARED && mVideo != null) {
            // When an ad becomes ready while the target is paused (4) or stopped (0), false is
            // returned so the ad does not start. In the stopped case playback is also halted, and
            // no first frame is posted.
            if (mTargetState == 4) {//先暂停，在播放广告
                SLog.d("OTTVideoView", "onAdStateChange() ad prepared when paused");
                res = false;
            } else if (mTargetState == 0) {
                SLog.d("OTTVideoView", "onAdStateChange() ad prepared when stopped");
                mVideo.stopPlayback();
                res = false;
            }
            if(res) {
                SLog.d("OTTVideoView", "onAdStateChange postOnFirstFrame");
                postOnFirstFrame();
            }
            
        }
        return res;
    }

    @Override
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener listener) {
        mOnAdRemainTimeListener = listener;
    }

    @Override
    public void setAdActionListener(IAdActionListener listener) {
        mAdActionListener = listener;
    }

    @Override
    public void setVolume(float volume) {
        if (mVideo != null) {
            mVideo.setVolume(volume);
        }
    }

    /**
     * These dispatch hooks are deliberately left empty here. Subclasses override them to react to
     * timeouts.
     */
    public void dispatchPreparingTimeout() {
    }

    public void dispatchLoadingOverTime() {
    }

    public void dispatchLoadingTooLong() {
    }


}
