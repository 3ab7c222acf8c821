/*
 * Hosts a course video player view: it inflates its child layout, finds the loading view, control
 * panel and menu, and gives the panel and menu a reference back to itself. It switches between a
 * full-screen size and a windowed size and margins read from XML attributes, and records the
 * current mode in isFullScreen. UI and status listeners are held weakly; the prepared and
 * completion player callbacks notify the status listener and then hide the loading view or tear
 * down the control panel. The view registers with the default EventBus when built, and
 * onActivityDestroy unregisters it, so that call is what ends the subscription.
 */
package tv.fun.orange.player.micourse;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.micourse.MediaItemInfo;
import tv.fun.orange.player.ui.PlayerLoadingLayout;

public class MiCoursePlayerLayout extends FrameLayout {
    private static final String TAG = "MiCoursePlayerLayout";

    /**
     * 播放器展示UI数据更新监听
     */
    public WeakReference<MiPlayerUIInterface> mMiPlayerUIListener = null;

    /**
     * 播放器播放状态更新监听
     */
    public WeakReference<MiPlayerStatusInterface> mMiPlayerStatusListener = null;

    /**
     * Windowed size and margins in pixels, read from styleable indices 0 to 3; each stays 0 when
     * attrs is null or the attribute is missing.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoMarginLeft;
    private int mVideoMarginTop;

    private FrameLayout mMiContainerPlayer;

    public PlayerLoadingLayout mPlayerLoadingLayout;

    public MiPlayerControlPanelLayout mPlayerControllPanelLayout;

    public MiPlayerMenuLayout miPlayerMenuLayout;

    private boolean isFullScreen = false;

    private boolean isLooping = false;

    public MiCoursePlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so this ViewGroup's own drawing pass runs even without a
        // background.
        setWillNotDraw(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null != inflater){
            // Passing this as root attaches the inflated children, which initOtherUI must find by
            // id, so inflation has to come first.
            inflater.inflate(R.layout.mi_player_frame_layout, this);
        }

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initPlayerAttr(context, attrs);
        initOtherUI();
        initMiPlayer(context);
    }

    private void initPlayerAttr(Context context, AttributeSet attrs) {
        if(null != attrs){
            // Attributes are fetched by position in the OrangeLayout styleable, so reordering that
            // declaration would change which value lands in each field; recycle releases the
            // array.
            TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
            mVideoWidth = attrArray.getDimensionPixelSize(0, 0);//播放WINDOW模式下的宽
            mVideoHeight = attrArray.getDimensionPixelSize(1, 0);
            mVideoMarginLeft = attrArray.getDimensionPixelSize(2, 0);//播放WINDOW模式下的左边距
            mVideoMarginTop = attrArray.getDimensionPixelSize(3, 0);
            attrArray.recycle();
        }
    }

    private void initOtherUI() {
        //初始化loading
        mPlayerLoadingLayout = (PlayerLoadingLayout) findViewById(R.id.mi_player_loading_layout);
        //初始化控制面板
        mPlayerControllPanelLayout = (MiPlayerControlPanelLayout) findViewById(R.id.mi_player_control_layout);
        // The panel and menu call back into this view, for example to pause, resume or seek.
        mPlayerControllPanelLayout.setPlayerLayout(this);

        miPlayerMenuLayout = (MiPlayerMenuLayout) findViewById(R.id.mi_player_menu_layout);
        miPlayerMenuLayout.setPlayerLayout(this);
    }

    private void initMiPlayer(Context context) {
    }

    //外部设置player的展示更新监听
    public void setPlayerUIListener(MiPlayerUIInterface listener) {

        if (listener == null) {
            mMiPlayerUIListener = null;
        } else {
            mMiPlayerUIListener = new WeakReference<MiPlayerUIInterface>(listener);
        }
    }

    //外部设置player的播放状态更新监听
    public void setPlayerStatusListener(MiPlayerStatusInterface listener) {

        if (listener == null) {
            mMiPlayerStatusListener = null;
        } else {
            mMiPlayerStatusListener = new WeakReference<MiPlayerStatusInterface>(listener);
        }
    }

    /**
     * 开始播放
     *
     * @param playMediaInfo media item信息
     */
    public void startPlay(MediaItemInfo playMediaInfo) {
        Log.i(TAG, "startPlay");

    }

    /**
     * 暂停
     */
    public void pausePlay() {
    }

    /**
     * 恢复
     */
    public void resumePlay() {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown, keyCode:" + keyCode + ", isFullScreen:" + isFullScreen);
        return super.onKeyDown(keyCode, event);
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Sizes the view to the application's screen dimensions and takes focus so key events reach
     * it; the flag check makes repeated calls do nothing.
     */
    public void setFullScreen() {
        Log.i(TAG, "setFullScreen");
        if (!isFullScreen) {
            int surfaceWidth = GlobalApplication.screenWidth;
            int surfaceHeight = GlobalApplication.screenHeight;
            LayoutParams lp = new LayoutParams(surfaceWidth, surfaceHeight);
            setLayoutParams(lp);
            isFullScreen = true;
            mPlayerLoadingLayout.setScreenType(isFullScreen);
            this.setFocusable(true);
            this.requestFocus();
        }
    }

    public void setWindowScreen() {
        Log.i(TAG, "setWindowScreen");
        // Only acts when leaving full screen; the UI listener is told before the view shrinks back
        // to the windowed size.
        if (isFullScreen) {
            isFullScreen = false;
            mPlayerLoadingLayout.setScreenType(isFullScreen);

            // Both the wrapper and its referent are checked, since the listener may have been
            // collected.
            MiPlayerUIInterface uiListener = null != mMiPlayerUIListener ? mMiPlayerUIListener.get() : null;
            if (null != uiListener) {
                uiListener.playerChangeToWindow();
            }

            // Restores the attribute size and margins; for example, a width of 960 with a left
            // margin of 100 places a 960-pixel-wide view 100 pixels from the parent's left edge.
            LayoutParams lp = new LayoutParams(mVideoWidth, mVideoHeight);
            lp.leftMargin = mVideoMarginLeft;
            lp.topMargin = mVideoMarginTop;
            setLayoutParams(lp);
        }
    }

    /**
     * Loading 处理，显示准备动画。
     */
    public void showLoadingLayout() {
        // Resets the loading view's values to zero before showing it, and posts the animation
        // start so it runs on a later pass of the UI thread queue, after the visibility change.
        mPlayerLoadingLayout.update(0, 0);
        mPlayerLoadingLayout.setVisibility(View.VISIBLE);
        mPlayerLoadingLayout.post(new Runnable() {
            @Override
            public void run() {
                mPlayerLoadingLayout.startLoadingAni();
            }
        });
    }

    public void hideLoadingLayout() {
        // Hides the view first, then resets it and stops the animation, reversing the order used
        // when showing it.
        mPlayerLoadingLayout.setVisibility(View.INVISIBLE);
        mPlayerLoadingLayout.update(0, 0);
        mPlayerLoadingLayout.stopLodingAni();
    }

    /**
     * 判断是否正在播放
     *
     * @return true 正在播放， false 未播放或暂停
     */
    public boolean isPlaying() {
        return false;
    }

    public boolean getPlayerLoopingMode() {
        return isLooping;
    }

    public void setPlayerLoopingMode(boolean isLooping) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public void seekTo(int i) {
        Log.i(TAG, "seek to i:" + i);
    }

    private IMediaPlayer.OnBufferingUpdateListener miOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            Log.i(TAG, "onBufferingUpdate i:" + i);
        }
    };

    private IMediaPlayer.OnInfoListener miOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG, "OnInfo " + what + " " + extra);
            return false;
        }
    };

    /**
     * Once the stream is prepared, the status listener is notified and the loading view is hidden.
     */
    private IMediaPlayer.OnPreparedListener miPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Log.d(TAG, "OnPreparedListener");

            if (mMiPlayerStatusListener != null) {
                mMiPlayerStatusListener.get().onPrepared();
            }
            hideLoadingLayout();

        }
    };


    /**
     * On completion the listener is notified, then the control panel syncs its progress, hides
     * itself and drops any pending fade message.
     */
    private IMediaPlayer.OnCompletionListener miCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Log.d(TAG, "OnCompletion");

            if (mMiPlayerStatusListener != null) {
                mMiPlayerStatusListener.get().onPlayComplete();
            }

            mPlayerControllPanelLayout.destroyControllerLayout();
        }
    };

    public void onActivityPause() {
        Log.i(TAG, "onActivityPause");
    }

    public void onActivityResume() {
        Log.i(TAG, "onActivityResume");
    }

    public void onActivityDestroy() {
        Log.i(TAG, "onActivityDestroy");
        // Pairs with the registration in the constructor; until this runs, EventBus keeps a
        // reference to this view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the menu can update its views
     * directly; only events whose template is "mplay_mi" trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        if("mplay_mi".equals(event.getTemplate())&&miPlayerMenuLayout!=null){
            miPlayerMenuLayout.refreshFavStatus();
        }
    }
}
