package com.yunos.tv.player.media.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.IAdStateChangeListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.listener.FullScreenChangedListener;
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
import com.yunos.tv.player.media.CarouselPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.tools.AdParams;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import java.util.List;

/**
 * 视频播放功能调用主类
 * @see IBaseVideo
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, IAdStateChangeListener, INotifyListener, IVideoListener, IAdActionListener, IPreloadListener,
        OnDefinitionChangedListener, OnVideoInfoListener, IBaseVideo.OnAdRemainTimeListener,
        IBaseVideo.OnAudioInfoListener, IBaseVideo.OnFirstFrameListener, IBaseVideo.VideoHttpDnsListener,
        IBaseVideo.VideoRequestTsListener, IListPlayer, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnCurrentPositionChanged, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoExtendListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, IVideo {

    protected FrameLayout flContainer;
    protected FrameLayout.LayoutParams flParams;
    protected ImageView mBlurBg;
    protected ViewHandler mHandler;
    protected IBaseVideo.VideoHttpDnsListener mOnVideoHttpDnsListener;
    protected IBaseVideo.VideoRequestTsListener mOnVideoRequestTsListener;

    protected ViewGroup mRootView; // entire view
    protected IVideoView mVideo = null; // video view

    protected int mVideoViewPosition = 0; // video view position in entire view
    protected int mErrorExtend = 0; // 错误信息
    protected int mVideoLeftMargin = 0; // video view left margin
    protected int mVideoTopMargin = 0; // video view top margin
    protected int mVideoRightMargin = 0; // video view right margin
    protected int mVideoBottomMargin = 0; // video view bottom margin

    protected int mOriginWidth = 0; // unfullscreen mode
    protected int mOriginHeight = 0; // unfullscreen mode
    protected int mFullWidth = 0; // fullscreen mode
    protected int mFullHeight = 0; // fullscreen mode
    protected int mCurrentWidth = 0; // 当前高宽，用于没有设置大小，首次渲染
    protected int mCurrentHeight = 0; // 当前高宽，用于没有设置大小，首次渲染
    protected IAdPlayerListener mAdPlayerListener = null;
    protected IMediaController mMediaController;

    private boolean mIsVideoFloat = false;
    private boolean mNeedBlackSurface = false;
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());

    private CarouselPlayer mCarouselPlayProxy = null;
    // fullscreen param
    protected ViewGroup mParent;
    protected ViewGroup.LayoutParams mOriginLayoutParams = null; // origin videoview params
    protected FrameLayout.LayoutParams mFullScreenLayoutParams = null; // fullscreen view params

    protected FullScreenChangedListener mFullScreenChangedListener = null;

    protected boolean mIsFullScreen = false;
    // full screen play time
    protected long mFullScreenPlayStart = 0;
    protected long mFullScreenPlayTime = 0;
    private int mVideoViewBgColor = Color.BLACK;
    private int mVideoViewBgId = 0; // 默认为没有背景图
    private int mFixedWidth = 0;    // 非全屏下的固定宽度
    private int mFixedHeight = 0;   // 非全屏下的固定高度
    protected int mDimenMode = 0; // 窗口显示模式

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SLog.i("OTTVideoView", " onDetachedFromWindow: ");
        // When ignore-destroy is set, the detach is part of a reparent, so the controller and
        // pause ad are kept alive. The delayed callbacks are removed in every case.
        if (!getIgnoreDestroy()) {
            if (mMediaController != null)
                mMediaController.dispose();
            hidePauseAd();
        }
        removeCallbacks(mDelayNotifyNeteaseInited);
        mDelayHandler.removeCallbacks(mLoadingDelayRun);
    }

    public void hidePauseAd() {
    }

    @Override
    public void setPlayList(List<PlaybackInfo> info, String pageName) {
        if (mCarouselPlayProxy == null) {
            mCarouselPlayProxy = new CarouselPlayer(this);
        }
        // An empty page name falls back to the hosting context's class name.
        String pName = (TextUtils.isEmpty(pageName)) ? this.getContext().getClass().getSimpleName() : pageName;
        mCarouselPlayProxy.setPlayList(info, pName);
    }

    @Override
    public void playItemIndex(int index) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.playItemIndex(index);
            UtManager.getInstance().startLunboHeartBeat();
        }
    }

    @Override
    public void playItemIndex(int index, int seekTime) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.playItemIndex(index, seekTime);
            UtManager.getInstance().startLunboHeartBeat();
        }
    }

    @Override
    public int getCurrentItemIndex() {
        if (carouselIsValid()) {
            return mCarouselPlayProxy.getCurrentItemIndex();
        }
        // -1 means no carousel is active, the same sentinel carouselPlay checks for.
        return -1;
    }

    @Override
    public void appendPlayList(List<PlaybackInfo> list) {
        // appendPlayList and setPlaylistListener create the carousel proxy on demand. The
        // playItemIndex methods do nothing until a list has been set or appended.
        if (carouselIsValid()) {
            mCarouselPlayProxy.appendPlayList(list);
        } else {
            mCarouselPlayProxy = new CarouselPlayer(this);
            mCarouselPlayProxy.appendPlayList(list);
        }
    }

    @Override
    public void setPlaylistListener(IListPlayer.PlaylistListener playlistListener) {
        if (carouselIsValid()) {
            mCarouselPlayProxy.setPlaylistListener(playlistListener);
        } else {
            mCarouselPlayProxy = new CarouselPlayer(this);
            mCarouselPlayProxy.setPlaylistListener(playlistListener);
        }
    }

    private boolean carouselPlay() {
        if (mCarouselPlayProxy != null) {
            SLog.i("OTTVideoView", " current sdk valid: "+mCarouselPlayProxy.getCurrentItemIndex());
        }
        return mCarouselPlayProxy != null && mCarouselPlayProxy.getCurrentItemIndex() != -1;
    }

    private boolean carouselIsValid() {
        return ( mCarouselPlayProxy != null );
    }

    /**
     * Ready only once the original layout params are captured and the screen size is known. Screen
     * size comes from the default display metrics when it is still zero.
     */
    private boolean isInit() {
        return mOriginLayoutParams != null
                && mFullWidth != 0
                && mFullHeight != 0;
    }

    public void initParams() {
        if (!isInit()) {
            if (mOriginLayoutParams == null) {
                mOriginLayoutParams = getLayoutParams();
            }
            if (mFullWidth == 0 || mFullHeight == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

                Display display = wm.getDefaultDisplay();
                display.getMetrics(dm);
                mFullWidth = dm.widthPixels;
                mFullHeight = dm.heightPixels;
            }
        }
    }

    /**
     * set full screen status changed listener
     */
    public void setFullScreenChangedListener(FullScreenChangedListener l) {
        mFullScreenChangedListener = l;
    }

    /** Current if fullscreen */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        SLog.d("OTTVideoView", "setIsFullScreen " + isFullScreen);
        mIsFullScreen = isFullScreen;
        AdParams.initialized = isFullScreen;
        UtPublic.getInstance().isFullScreen = mIsFullScreen;
        PlayerProxyClient.getPlayerProxyClient().setFullScreenStatus(mIsFullScreen);
    }

    public void setVideoViewPosition(int position) {
        this.mVideoViewPosition = position;
    }

    public void toggleScreen() {
        if (isFullScreen()) {
            unFullScreen();
        } else {
            fullScreen();
        }
    }

    public void fullScreen() {
        mRootView = (ViewGroup) getRootView();
        if (mRootView == null) {
            SLog.d("OTTVideoView", "fullscreen mRootView == null!");
            return;
        }
        fullScreen(mRootView, mRootView.getWidth(), mRootView.getHeight());
    }

    private void hideSystemNavigationBar() {
        if (null == mRootView) return;
        // 全屏幕使用沉浸式模式
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            //低版本sdk
            mRootView.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //19版本以上 4.4
            int mUIOption = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            mRootView.setSystemUiVisibility(mUIOption);
        }
        // 刷新显示区域
        mRootView.requestLayout();
    }

    public void fullScreen(ViewGroup viewGroup, int width, int height) {
        initParams();
        if (!isInit() || (mVideo == null)) {
            SLog.w("OTTVideoView", "fullscreen,but params not inited!");
            return;
        }

        if (viewGroup == null) {
            SLog.d("OTTVideoView", "fullscreen viewGroup == null!");
            return;
        }
        if (mIsFullScreen) {
            SLog.d("OTTVideoView", "already fullScreen!");
            return;
        }

        mParent = (ViewGroup) getParent();
        if (mParent == null) {
            SLog.e("OTTVideoView", "fullScreen mParent==null");
            return;
        }
        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onBeforeFullScreen();
        }

        // 通知权益
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPlayerSizeChange(true, -1, -1);
        }
        SLog.d("OTTVideoView", "fullScreen isSWSXEnable=" + isSWSXEnable());
        setActivated(true);
        // Setting fullscreen also updates the global ad, UT and proxy state. It happens before the
        // reparent so any callbacks fired during the move see the new mode.
        setIsFullScreen(true);
        mVideo.setIgnoreDestroy(true);

        // The view is detached and then re-added under the new parent. Ignore-destroy is raised
        // around the move so the detach does not tear down the video, and it is lowered only after
        // the view is attached again.
        mParent.removeView(this);
        // Explicit positive sizes win; otherwise the target group's current size is used. That
        // size can be 0 if the group has not been laid out yet.
        if (width > 0 && height > 0) {
            mFullWidth = width;
            mFullHeight = height;
        } else {
            mFullWidth = viewGroup.getWidth();
            mFullHeight = viewGroup.getHeight();
        }

        SLog.d("OTTVideoView", "fullScreen mFullWidth=" + mFullWidth + " mFullHeight=" + mFullHeight);
        // Dimensions are recomputed before re-adding so the video is sized for fullscreen at its
        // first layout. This relies on mIsFullScreen having already been set true above.
        setDimensionByDimenMode();
        mFullScreenLayoutParams = new LayoutParams(mFullWidth, mFullHeight);

        if (isSWSXEnable()) {
            // The container and blur image are created once and reused on later fullscreen
            // entries. Both children are removed again in unFullScreen, so adding them here does
            // not add them twice.
            if ((flContainer == null) || (mBlurBg == null)) {
                flContainer = new FrameLayout(getContext());
                flContainer.setBackgroundColor(Color.BLACK);
                mBlurBg = new ImageView(getContext());
            }

            LayoutParams lp0 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flContainer.addView(mBlurBg, lp0);
            flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            flContainer.addView(this, flParams);
            viewGroup.addView(flContainer, mFullScreenLayoutParams);
        } else {
            viewGroup.addView(this, mFullScreenLayoutParams);
        }
        mVideo.setIgnoreDestroy(false);
        mFullScreenPlayStart = System.currentTimeMillis();
        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onAfterFullScreen();
        }
        UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
    }

    public void unFullScreen() {
        if (!isInit() || (mVideo == null)) {
            SLog.w("OTTVideoView", "unFullScreen,but params not inited!");
            return;
        }
        if (!mIsFullScreen) {
            SLog.d("OTTVideoView", "already unFullScreen!");
            return;
        }
        if (mParent == null) {
            mParent = (ViewGroup) getParent();
            if (mParent == null) {
                SLog.d("OTTVideoView", "unFullScreen! mParent==null");
                return;
            }
        }

        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onBeforeUnFullScreen();
        }
        // 通知权益
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPlayerSizeChange(false, -1, -1);
        }
        SLog.d("OTTVideoView", "unFullScreen isSWSXEnable=" + isSWSXEnable());

        setActivated(false);
        setIsFullScreen(false);

        mVideo.setIgnoreDestroy(true);
        // This must undo whichever wrapping fullScreen used. If the container was used, the view,
        // the blur image and the container are all removed before the view returns to its original
        // parent.
        if (isSWSXEnable() && (flContainer != null)) {
            ViewGroup p = (ViewGroup) flContainer.getParent();
            flContainer.removeView(this);
            flContainer.removeView(mBlurBg);
            p.removeView(flContainer);
        } else {
            ((ViewGroup) getParent()).removeView(this);
        }

        setDimensionByDimenMode();
        // The view is restored at its recorded index with its original layout params, so sibling
        // order in the parent is kept. This uses the index set through setVideoViewPosition.
        mParent.addView(this, mVideoViewPosition, mOriginLayoutParams);
        mVideo.setIgnoreDestroy(false);

        if (mFullScreenChangedListener != null) {
            mFullScreenChangedListener.onAfterUnFullScreen();
        }

        // 退出全屏的时候计算是否已经播放广告
        if (isAdPlaying()) {
            updateFullScreenPlayTime();
            setFullScreenPlayTime();
            resetFullScreenPlayTime();
        }

        UtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);
    }


    protected void setFullScreenPlayTime() {
        AdParams.startTime = mFullScreenPlayTime;
    }

    protected void updateFullScreenPlayTime() {
        // If no fullscreen start was recorded (value 0), nothing is added.
        if (mFullScreenPlayStart > 0) {
            mFullScreenPlayTime += (System.currentTimeMillis() - mFullScreenPlayStart);
        }
    }

    private void resetFullScreenPlayTime() {
        mFullScreenPlayTime = 0;
    }

    public void setVideoViewBackgrounodColor(int color) {
        mVideoViewBgColor = color;
    }

    public void setVideoViewBgId(int id) {
        this.mVideoViewBgId = id;
    }


    public void clearVideoViewBg() {
    }

    public void setVideoViewBg() {
    }

    public void setSurfaceBlack() {
        SLog.d("OTTVideoView", "setSurfaceBlack");
        if (getSurfaceView() != null && needSurfaceBlack()) {
            SLog.i("OTTVideoView", " set surface black");
            // 设置背景为黑色
            getSurfaceView().setBackgroundColor(android.graphics.Color.BLACK);
        }
    }

    private boolean needSurfaceBlack() {
        String isNeed = DebugConfig.getStringProperty("debug.ottsdk.surface_black");
        // The debug property, when it is exactly "true" or "false" (case-insensitive), overrides
        // the instance flag and the cloud config. Any other value is ignored.
        if (!TextUtils.isEmpty(isNeed)) {
            if ("true".equalsIgnoreCase(isNeed))
                return true;
            if ("false".equalsIgnoreCase(isNeed))
                return false;
        }
        return mNeedBlackSurface || !CloudPlayerConfig.getInstance().isDisableSurfaceBlack();
    }

    public void setSurfaceTransparent() {
        SLog.d("OTTVideoView", "setSurfaceTransparent");
        if (mHandler != null) {
            // 10008: MSG_SET_SURFACE_TRANSPARENT
            mHandler.removeMessages(10008);
        }

        if (getSurfaceView() != null && needSurfaceBlack()) {
            getSurfaceView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /**
     * Description : Schedules the surface to turn transparent one second after the first frame
     */
    private void postOnFirstFrame() {
        if (mHandler != null) {
            SLog.d("OTTVideoView", "postOnFirstFrame MSG_SET_SURFACE_TRANSPARENT");
            mHandler.removeMessages(10008);
            // Re-posting after removal keeps only one pending transparent switch, delayed 1000 ms.
            mHandler.sendEmptyMessageDelayed(10008, 1 * 1000);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        SLog.d("OTTVideoView", "onMeasure in isFullScreen=" + isFullScreen());
        // 非全屏状态才根据传入高宽计算实际的高宽
        if (!isFullScreen()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The windowed size is taken from the measure pass only while not in fullscreen, so
            // fullscreen measuring never overwrites the size to restore to.
            if (mOriginWidth != getMeasuredWidth() || mOriginHeight != getMeasuredHeight()) {

                mOriginWidth = getMeasuredWidth();
                mOriginHeight = getMeasuredHeight();

                SLog.d("OTTVideoView", "onMeasure: mOriginWidth=" + mOriginWidth + " mOriginHeight=" + mOriginHeight);
            }
        }

        setDimensionByDimenMode();

        // The view is measured a second time, after setDimensionByDimenMode, so the pass reflects
        // the newly applied dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        SLog.d("OTTVideoView", "onLayout in");
        // 捕获布局异常，防止出现Crash
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            SLog.w("OTTVideoView", "super.onLayout failed");
        }
    }

    public void setUnfullscreenFixedSize(int width, int height) {
        this.mFixedWidth = width;
        this.mFixedHeight = height;
    }

    @Override
    public void setDimensionMode(int value) {
        SLog.d("OTTVideoView", "setDimensionMode " + value);
        // Recomputing happens only when the mode actually changes.
        if (value != mDimenMode) {
            this.mDimenMode = value;
            setDimensionByDimenMode();
        }
    }

    protected void setDimensionByDimenMode() {
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();
        // Until the player reports a video size, the last known current size stands in. If that is
        // also unset, non-positive values pass through and the fallbacks further down apply.
        if (videoWidth <= 0 || videoHeight <= 0) {
            if (this.mCurrentWidth > 0 && this.mCurrentHeight > 0) {
                videoWidth = this.mCurrentWidth;
                videoHeight = this.mCurrentHeight;
            }
        }
        setDimensionByDimenMode(videoWidth, videoHeight);
    }

    private void setDimensionByDimenMode(int vWidth, int vHeight) {

        initParams();
        if (mVideo == null)
            return;

        // 如果非全屏并且设置了窗口大小，优先使用该值进行设置
        if (!isFullScreen() && mFixedWidth > 0 && mFixedHeight > 0) {
            SLog.d("OTTVideoView", "setDimensionByDimenMode unFullscreen mFixedWidth=" + mFixedWidth + " mFixedHeight=" + mFixedHeight);
            setDimension(mFixedWidth, mFixedHeight);
            return;
        }

        // 窗口的大小
        int layoutWidth = isFullScreen() ? mFullWidth : (mOriginWidth - mVideoLeftMargin - mVideoRightMargin);
        int layoutHeight = isFullScreen() ? mFullHeight : (mOriginHeight - mVideoTopMargin - mVideoBottomMargin);
        SLog.d("OTTVideoView", "setDimensionByDimenMode: vWidth=" + vWidth
                + " vHeight=" + vHeight
                + " layoutWidth=" + layoutWidth
                + " layoutHeight" + layoutHeight);

        // Only fullscreen falls back to the screen size when layout or video size is unknown. In
        // windowed mode an unknown size leaves the current dimension unchanged.
        if (isFullScreen()) {
            if ((layoutWidth <= 0) || (layoutHeight <= 0)) {
                layoutWidth = mFullWidth;
                layoutHeight = mFullHeight;
                SLog.w("OTTVideoView", "setDimensionByDimenMode layout size==0, use default(" + layoutWidth + "," + layoutHeight + ")");
            }
            if (vWidth <= 0 || vHeight <= 0) {
                vWidth = mFullWidth;
                vHeight = mFullHeight;
                SLog.w("OTTVideoView", "setDimensionByDimenMode video size==0, use default(" + vWidth + "," + vHeight + ")");
            }
        }

        // 尺寸无效时不设置
        if (vHeight <= 0 || vWidth <= 0 || layoutWidth <= 0 || layoutHeight <= 0) {
            SLog.w("OTTVideoView", "setDimensionByDimenMode size < 0");
            return;
        }

        // 按显示模式确定宽高比：0 使用视频尺寸，2 为 16:9，3 为 4:3，其他铺满窗口
        SLog.d("OTTVideoView", "setDimensionByDimenMode: mDimenMode=" + mDimenMode + " isFullscreen=" + isFullScreen());
        int pw;
        int ph;
        // Mode 0 keeps the video's own aspect ratio, 2 forces 16:9, 3 forces 4:3. Any other value
        // uses the window's own ratio, which fills the whole window.
        if (mDimenMode == 0) {
            pw = vWidth;
            ph = vHeight;
        } else if (mDimenMode == 2) {
            pw = 16;
            ph = 9;
        } else if (mDimenMode == 3) {
            pw = 4;
            ph = 3;
        } else {
            pw = layoutWidth;
            ph = layoutHeight;
        }

        // By pw: ph get max width and max height
        final int[] size = getLargestSizeByProportion(layoutWidth
                        , layoutHeight, pw, ph);

        // 计算结果无效时使用窗口尺寸
        int width = size[0];
        int height = size[1];
        // A zero result is possible when the ratio is very thin and truncation rounds one side
        // down to 0; the window size is then used instead.
        if (width <= 0 || height <= 0) {
            width = layoutWidth;
            height = layoutHeight;
        }
        SLog.d("OTTVideoView", "setDimensionByDimenMode layout size(" + layoutWidth + ","
                + layoutHeight + "),video(" + width + "," + height + "),pw:"
                + pw + ",ph:" + ph + ",size:" + size[0] + "," + size[1]);

        setDimension(width, height);
    }

    // 按 pw:ph 比例计算窗口内可容纳的最大尺寸
    private int[] getLargestSizeByProportion(int layoutWidth, int layoutHeight,
            int pw, int ph) {
        int[] size = new int[2];

        // Picks which side limits the fit: if the window is relatively wider than pw:ph, height is
        // kept and width shrinks, otherwise width is kept. Example: layout 1920x1200 with 16:9
        // gives 1920*9=17280 < 1200*16=19200, so the result is 1920x1080. The products are formed
        // in int before the long cast, so the cast does not widen them.
        if ((long) (layoutWidth * ph) > layoutHeight * pw) { // 判断方向
            // Height-bound case: width is layoutHeight*pw/ph, truncated toward zero. Example:
            // layout 2000x900 with 4:3 gives 900*4/3 = 1200, so the result is 1200x900.
            size[0] = (int) ((long) (layoutHeight * pw) / ph);
            size[1] = layoutHeight;
        } else {
            size[0] = layoutWidth;
            // Width-bound case: height is layoutWidth*ph/pw, truncated. Example: 1280x720 with 4:3
            // gives 1280*3/4 = 960, which exceeds 720, so this branch is not taken there; 960x720
            // with 4:3 gives 960*3/4 = 720.
            size[1] = (int) ((long) (layoutWidth * ph) / pw);
        }
        return size;
    }

    @Override
    public void setOnVideoRequestTsListener(IBaseVideo.VideoRequestTsListener l) {
        mOnVideoRequestTsListener = l;
    }

    @Override
    public void setOnVideoHttpDnsListener(IBaseVideo.VideoHttpDnsListener l) {
        mOnVideoHttpDnsListener = l;
    }


    @Override
    public Object getFirstFrameReportInfo() {
        return mVideo != null ? mVideo.getFirstFrameReportInfo() : null;
    }

    @Override
    public long getRadio() {
        return mVideo != null ? mVideo.getRadio() : 0;
    }

    @Override
    public long getBitRate() {
        return mVideo != null ? mVideo.getBitRate() : 0;
    }

    @Override
    public int getErrorExtend() {
        return mErrorExtend;
    }

    @Override
    public Object getErrorInfoExtend() {
        return mVideo != null ? mVideo.getErrorInfoExtend() : null;
    }

}
