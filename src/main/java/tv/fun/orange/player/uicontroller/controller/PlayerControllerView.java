/*
 * Overlays the video player with a control layer and coordinates its child panels: the progress
 * bar, the pause ad, the long-video more menu, the short-video menu, the episode list, the buffer
 * indicator, the title and clock strip, and two shade backgrounds. initPlayerControllerView must
 * run before any show or hide method, because it inflates the children and wires three listener
 * objects into them. The panels report key and menu events through those listeners, and the
 * listeners decide which panels and shades become visible. A weak reference to the player layout
 * answers whether the media is long, playing, full screen or an advertisement. A ControllerHandler
 * fades the clock strip out again ten seconds after refreshTime fades it in.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerProgressControllerLayout;
import tv.fun.orange.player.uicontroller.controller.listener.ControllerProgressListener;
import tv.fun.orange.player.uicontroller.controller.listener.ControllerViewListener;
import tv.fun.orange.player.uicontroller.controller.listener.MoreMenuListener;
import tv.fun.orange.player.uicontroller.controller.listener.ShortVideoMenuListener;
import tv.fun.orange.player.uicontroller.episode.EpisodeView;
import tv.fun.orange.player.uicontroller.episode.listener.EpisodeViewListener;
import tv.fun.orange.ui.dialog.MiniProgramQrDialog;

@SuppressLint("NewApi")
public class PlayerControllerView extends RelativeLayout {
    private static final String TAG = "PlayerControllerView";

    /**
     * Delay between fadeInTime showing the clock strip and message 1002, which runs fadeOutTime.
     */
    private static final long HIDE_TIME_DELAY = 10 * 1000L;//收起title页面的倒计时
    /**
     * Both the fade-in and the fade-out alpha animations last 2000 ms.
     */
    private static final long TIME_FADE_DURATION = 2 * 1000L;//渐变动画显示时间
    /**
     * refreshTime matches the time string by suffix, so "21:00" ends with this value and triggers
     * a fade-in.
     */
    private static final String ZDTIME = "00";
    /**
     * Second suffix checked by refreshTime; "21:30" matches, while "21:31" matches neither suffix.
     */
    private static final String ZDTIME1 = "30";
    private static final String NIGHT_TIME = "0:00";

    /**
     * Kept for inflating the controller layout and for showing the share QR dialog.
     */
    private Context mContext;

    /**
     * 用于延时收起时间显示的Handler
     */
    private ControllerHandler mOpHandler;

    /**
     * Assigned only by setPlayerLayout with a non-null layout. Callbacks such as
     * onControllerProgressHide call get() directly, so a layout must be set before those panels
     * can fire events.
     */
    private WeakReference<AbsPlayerFrameLayout> mPlayerLayoutReference;

    /**
     * Notified only from hideControllerView.
     */
    private ControllerViewListener mControllerViewListener;

    private View mRootControllerView;
    private RelativeLayout mPlayerTitleContainer;
    /**
     * The full shade sits behind the title and progress bar. The down shade covers only the bottom
     * while a menu is open. Paths that show the title normally show the full shade and hide the
     * down shade, and menu paths do the reverse.
     */
    private View mFullShaderBg, mDownShaderBg;

    /**
     * 自定义的播放器主页面控制layout
     */
    private PlayerProgressControllerLayout mPlayerProgressControllerLayout;//播放器控制进度条Layout

    /**
     * 缓冲布局
     */
    private BufferView mBufferView;

    /**
     * 视频暂停时的相关View，用于展示暂停或网络状况等的布局
     */
    private AdPauseView mAdPauseView;

    /**
     * 视频标题和系统时间的显示layout
     */
    private TextView mVideoPlayTitle, mVideoPlayTime, mLongPauseTips;

    /**
     * 剧集列表的布局
     */
    public EpisodeView mPlayerEpisodeView;

    /**
     * 点击MENU时显示的菜单布局
     */
    private MoreMenuView mMoreMenuView;

    /**
     * 短视频 相关菜单
     */
    private ShortVideoMenuView mShortVideoMenuView;

    /**
     * Receives events from the progress bar and switches between the long-video menu, the
     * short-video menu and the pause state.
     */
    private ControllerProgressListener mControllerProgressListener = new ControllerProgressListener() {

        @Override
        public void onControllerProgressHide() {
            //这个隐藏后逻辑上还是控制提示界隐藏了
            mDownShaderBg.setVisibility(GONE);
            if(mFullShaderBg.isShown()){
                mFullShaderBg.setVisibility(GONE);
            }

            if (null != mAdPauseView) {
                mAdPauseView.hidePauseAd();
            }
            hideTitleLayout();
            hideLongPauseTips();
            // Focus returns to the player layout only when it reports no stop scene.
            if (mPlayerLayoutReference.get().getStopScene() == null) {
                mPlayerLayoutReference.get().requestFocus();
            }
        }

        @Override
        public void onControllerProgressShow() {

        }

        // Down or Menu on the progress bar. Long and playing: the more menu opens over the current
        // state. Long and paused: the pause overlays are cleared first, only the bottom shade is
        // kept, and the menu is flagged as coming from the progress bar. Back then restores the
        // progress panel in onMoreMenuBackClick. Short media: the short menu opens.
        @Override
        public void onControllerProgressDownOrMenu() {
            AbsPlayerFrameLayout absPlayerFrameLayout = mPlayerLayoutReference.get();
            if (absPlayerFrameLayout.isCurrentLongMedia()) {
                if(absPlayerFrameLayout.isPlaying()){
                    showLongVideoMenuLayout(true, false, false);
                }else{
                    if (null != mAdPauseView && mAdPauseView.mPauseViewIsShow) {
                        mAdPauseView.hidePauseAd();
                    }
                    hideLongPauseTips();
                    mPlayerProgressControllerLayout.hidePauseButton();
                    hideTitleLayout();
                    mFullShaderBg.setVisibility(GONE);
                    mDownShaderBg.setVisibility(VISIBLE);//其它的都隐藏，只显示下边
                    showLongVideoMenuLayout(true, true, false);
                }

            } else {
                showShortVideoMenuLayout(true, false);
            }

        }

        // Long media goes through showLongVideoMenuLayout(false, false, true), which pauses only
        // if playback is running. Short media opens the short menu with toPause true, and that
        // shows the pause ad.
        @Override
        public void onControllerProgressToPause() {
            if (mPlayerLayoutReference != null && mPlayerLayoutReference.get() != null) {
                if (mPlayerLayoutReference.get().isCurrentLongMedia()) {
                    showLongVideoMenuLayout(false, false, true);
                } else {
                    showShortVideoMenuLayout(false, true);
                }
            }
        }

        @Override
        public void onControllerProgressSeek() {
            hideLongPauseTips();
        }

        // The back press is consumed only when the pause ad is flagged as shown and its container
        // is visible; the returned flag reports whether it was handled here.
        @Override
        public boolean onControllerProgressBack() {
            boolean ifBackDeal = false;
            if (null != mAdPauseView && mAdPauseView.mPauseViewIsShow && mAdPauseView.psLayoutContainer.getVisibility() == VISIBLE) {
                mAdPauseView.hidePauseAd();
                ifBackDeal = true;
            }
            return ifBackDeal;
        }
    };

    //短视频更多菜单
    private ShortVideoMenuListener mShortVideoMenuListener = new ShortVideoMenuListener() {

        @Override
        public void onShortMenuHide() {
            Log.i(TAG, "onShortMenuHide");
            // Closing the short menu hides every other part of the control layer as well,
            // including the more menu and the pause ad.
            hideProgressView();
            hideTitleLayout();
            mMoreMenuView.hideMoreMenuView();
            mDownShaderBg.setVisibility(GONE);
            mFullShaderBg.setVisibility(GONE);
            mAdPauseView.hidePauseAd();
        }

        @Override
        public void onShortMenuShow() {

        }

        // Swaps the short menu for the more menu. It passes false for the first flag, which
        // onMoreMenuBackClick reads as "did not come from the progress bar", and passes toPause
        // through. The progress view is then adjusted to fit beside the menu.
        @Override
        public void onShortMenuMoreClick(boolean toPause) {
            if (null != mAdPauseView && mAdPauseView.mPauseViewIsShow) {
                mAdPauseView.hidePauseAd();
            }
            hideTitleLayout();
            mShortVideoMenuView.setVisibility(GONE);
            mMoreMenuView.showMoreMenuView(false, toPause);

            mFullShaderBg.setVisibility(GONE);
            mDownShaderBg.setVisibility(VISIBLE);//其它的都隐藏，只显示下边
            mPlayerProgressControllerLayout.adjustProgressView();
        }

        @Override
        public void onShortMenuPauseClick() {
            //显示广告
            mAdPauseView.showPauseAd();
        }

        // The player layout is cast to PlayerFrameLayout to read the current media, and the QR
        // dialog opens only when that media is non-null.
        @Override
        public void onShortMenuShareClick() {

            if (null != mAdPauseView && mAdPauseView.mPauseViewIsShow) {
                mAdPauseView.hidePauseAd();
            }
            PlayerFrameLayout playerLayout = (PlayerFrameLayout) mPlayerLayoutReference.get();
            MediaExtend mediaExtend = playerLayout.getCurrentPlayMedia();
            if (mediaExtend != null) {
                MiniProgramQrDialog.showQr(mContext, mediaExtend);
            }
        }

        // Same rule as the progress bar's back handler: the press is consumed only when the pause
        // ad container is on screen.
        @Override
        public boolean onShortMenuBackClick() {
            boolean ifBackDeal = false;
            if (null != mAdPauseView && mAdPauseView.mPauseViewIsShow && mAdPauseView.psLayoutContainer.getVisibility() == VISIBLE) {
                mAdPauseView.hidePauseAd();
                ifBackDeal = true;
            }
            return ifBackDeal;
        }
    };

    /**
     * Set to true while onMoreMenuBackClick runs, so that showShortVideoMenuLayout, when called
     * from inside it, does not show the pause ad again. It is reset only when the player layout
     * was still present.
     */
    boolean isMoreBack = false;

    private MoreMenuListener mMoreMenuListener = new MoreMenuListener() {
        @Override
        public void onMoreMenuBackClick(boolean isFromProgressBack, boolean toPause) {
            isMoreBack = true;
            AbsPlayerFrameLayout playerFrameLayout = mPlayerLayoutReference.get();
            if (playerFrameLayout != null) {
                Log.i(TAG, "onMoreMenuBackClick isLong:" + playerFrameLayout.isCurrentLongMedia() + ",isFromProgressBack:" + isFromProgressBack);
                if (!playerFrameLayout.isCurrentLongMedia()) {
                    mMoreMenuView.hideMoreMenuView();
                    showShortVideoMenuLayout(true, toPause);
                    mPlayerProgressControllerLayout.restoreProgressView();//可能在菜单中拖动位置，还原
                } else {
                    mMoreMenuView.hideMoreMenuView();
                    mPlayerEpisodeView.hideEpisodeView(false);
                    showTitleLayout();
                    if (isFromProgressBack) {//是否是从进度条调出的菜单上返回
                        mDownShaderBg.setVisibility(GONE);
                        mFullShaderBg.setVisibility(VISIBLE);

                        mPlayerProgressControllerLayout.setVisibility(VISIBLE);
                        mPlayerProgressControllerLayout.restoreProgressView();//可能在菜单中拖动位置，还原
                        mPlayerProgressControllerLayout.showControlPanel(true, true);//show时强制设置焦点
                        mPlayerProgressControllerLayout.showPauseButton();//长视频显示播放状态按钮
                        showLongPauseTips();
                    } else {
                        mPlayerProgressControllerLayout.restoreProgressView();//可能在菜单中拖动位置，还原
                        mAdPauseView.hidePauseAd();
                        hideControllerView();
                    }
                }
                isMoreBack = false;
            }

        }

        // Clears the pause ad and the progress bar and restores the progress position before the
        // menu's own action continues.
        @Override
        public void onMoreMenuFunClick() {
            Log.i(TAG, "onMoreMenuFunClick");
            mAdPauseView.hidePauseAd();
            hideProgressView();
            mPlayerProgressControllerLayout.restoreProgressView();
        }

        @Override
        public void showPlayList() {
            Log.i(TAG, "showPlayList");
            if (mPlayerEpisodeView != null) {
                mPlayerEpisodeView.showEpisodeView(false);
            }
        }

        @Override
        public void hidePlayList() {
            Log.i(TAG, "hidePlayList");
            if (mPlayerEpisodeView != null) {
                mPlayerEpisodeView.hideEpisodeView(false);
            }
        }

        // Unlike the other list methods, this one does not check mPlayerEpisodeView for null.
        @Override
        public boolean playListHasFocus() {
            return mPlayerEpisodeView.hasFocus();
        }

        // Differs from showPlayList only in passing true to showEpisodeView.
        @Override
        public void playListRequestFocus() {
            if (mPlayerEpisodeView != null) {
                mPlayerEpisodeView.showEpisodeView(true);
            }
        }
    };

    /**
     * All constructors end in the three-argument one, which creates the handler only. Children
     * exist only after initPlayerControllerView.
     */
    public PlayerControllerView(Context context) {
        this(context, null);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext is stored here because initPlayerControllerView inflates with it later.
     */
    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mOpHandler = new ControllerHandler(this);
    }

    public ControllerViewListener getControllerViewListener() {
        return mControllerViewListener;
    }

    public void setControllerViewListener(ControllerViewListener controllerViewListener) {
        mControllerViewListener = controllerViewListener;
    }

    public BufferView getBufferView() {
        return mBufferView;
    }

    public ShortVideoMenuView getShortVideoMenuView() {
        return mShortVideoMenuView;
    }

    public MoreMenuView getMoreMenuView() {
        return mMoreMenuView;
    }

    public EpisodeView getEpisodeView() {
        return mPlayerEpisodeView;
    }

    public View getFullShaderBg() {
        return mFullShaderBg;
    }

    public View getDownShaderBg() {
        return mDownShaderBg;
    }

    public PlayerProgressControllerLayout getPlayerControlPanelLayout() {
        return mPlayerProgressControllerLayout;
    }

    public AdPauseView getAdPauseView() {
        return mAdPauseView;
    }

    /**
     * A null argument is ignored and the previous reference is kept.
     */
    public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
        if (null != playerLayout) {
            mPlayerLayoutReference = new WeakReference<>(playerLayout);
        }
    }

    /**
     * 初始化PlayerControllerView
     */
    public void initPlayerControllerView(final AbsPlayerFrameLayout playerFrameLayout) {
        // removeAllViews first, so a repeated call replaces the old tree instead of stacking a
        // second one. The layout is inflated without attaching and then added as the only child.
        Log.i(TAG, "initPlayerControllerView");

        setPlayerLayout(playerFrameLayout);

        removeAllViews();
        mRootControllerView = LayoutInflater.from(mContext).inflate(R.layout.layout_player_controller_view, this, false);
        addView(mRootControllerView);

        mLongPauseTips = (TextView) mRootControllerView.findViewById(R.id.tv_controller_layout_long_pause_tips);
        mFullShaderBg = mRootControllerView.findViewById(R.id.view_play_controller_full_shader_bg);
        mDownShaderBg = mRootControllerView.findViewById(R.id.view_play_controller_down_shade_bg);
        // ARGB colours: dark at the top and bottom (alpha 0xB2, about 70%) and light in the middle
        // (alpha 0x19, about 10%). The centre is placed at 30% of the height, so the light band
        // sits nearer the top.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xB2000000, 0x19000000, 0xB2000000});
        drawable.setGradientCenter(0, 0.3f);
        mFullShaderBg.setBackground(drawable);
        mPlayerTitleContainer = (RelativeLayout) mRootControllerView.findViewById(R.id.video_play_title_layout);//上面体现title的布局
        mVideoPlayTitle = (TextView) mRootControllerView.findViewById(R.id.video_play_title);//显示视频title
        mVideoPlayTime = (TextView) mRootControllerView.findViewById(R.id.video_play_time);//显示播放时当前系统时间

        // Each child receives the same player layout, and those with callbacks get this view's
        // listener objects. The three listener fields are initialised at construction, so they are
        // ready here.
        mShortVideoMenuView = (ShortVideoMenuView) mRootControllerView.findViewById(R.id.view_short_menu);
        mShortVideoMenuView.initShortVideoMenu(playerFrameLayout);
        mShortVideoMenuView.setShortVideoMenuListener(mShortVideoMenuListener);

        mPlayerProgressControllerLayout = (PlayerProgressControllerLayout) mRootControllerView.findViewById(R.id.player_controller_layout);//控制进度条部分自定义
        mPlayerProgressControllerLayout.setPlayerLayout(playerFrameLayout);
        mPlayerProgressControllerLayout.setControllerProgressListener(mControllerProgressListener);

        mMoreMenuView = (MoreMenuView) mRootControllerView.findViewById(R.id.view_more_menu);
        mMoreMenuView.initMoreMenu(playerFrameLayout);
        mMoreMenuView.setMoreMenuListener(mMoreMenuListener);

        mAdPauseView = (AdPauseView) mRootControllerView.findViewById(R.id.view_ad_pause);
        mAdPauseView.initAdPauseView(playerFrameLayout);

        mBufferView = (BufferView) mRootControllerView.findViewById(R.id.view_buffer);
        mBufferView.initBufferView(playerFrameLayout);

        mPlayerEpisodeView = (EpisodeView) mRootControllerView.findViewById(R.id.menu_episode_layout);//剧集布局
        mPlayerEpisodeView.setPlayerLayout(playerFrameLayout);
        mPlayerEpisodeView.setEpisodeViewListener(new EpisodeViewListener() {

            @Override
            public void onEpisodeDataClick(int part, int position, boolean needVip, EpisodesPageInfo.EpisodeData.Episode episode) {

            }

            @Override
            public void onEpisodeHide() {
                // Closing the episode list is routed through the more menu's back handler with the
                // flags stored on MoreMenuView, so it behaves exactly like Back from that menu.
                mMoreMenuListener.onMoreMenuBackClick(mMoreMenuView.mIsFromProgressBack, mMoreMenuView.mToPause);
            }

            @Override
            public void onEpisodeLostFocus() {
                Log.i(TAG, "onEpisodeLostFocus");
                // When the list loses focus, focus is handed back to the view the more menu
                // remembers.
                mMoreMenuView.lastFocusViewFocus();
            }

            @Override
            public void onEpisodeKeyDown() {
                Log.i(TAG, "onEpisodeKeyDown");
                mMoreMenuView.episodeViewKeyDown();
            }
        });
    }

    /**
     * With isMenuClick, it shows the panel without taking focus, hides the pause button and opens
     * the more menu; toPause is true when playback is not running. Without isMenuClick, the branch
     * acts only while playing: it shows the title, full shade, focused panel, pause button, tips
     * and pause ad, hides the menu and pauses. When not playing, only visibility and timer
     * cancelling happen.
     */
    public void showLongVideoMenuLayout(boolean isMenuClick, boolean isFromProgressBack, boolean showTimeDisplay) {
        Log.i(TAG, "start showLongVideoMenuLayout ,isMenuClick:" + isMenuClick + ",isFromProgressBack:" + isFromProgressBack + ",showTimeDisplay:" + showTimeDisplay);
        setVisibility(VISIBLE);
        // Cancels a pending clock fade-out, whose animation end would set this whole view
        // INVISIBLE while a menu is open.
        mOpHandler.removeMessages(1002);
        if (isMenuClick) {
            mPlayerProgressControllerLayout.showControlPanel(showTimeDisplay, false);
            mPlayerProgressControllerLayout.adjustProgressView();//菜单操作，调整进度显示
            mPlayerProgressControllerLayout.hidePauseButton();

            mMoreMenuView.showMoreMenuView(isFromProgressBack, !mPlayerLayoutReference.get().isPlaying());
            mDownShaderBg.setVisibility(VISIBLE);
            mFullShaderBg.setVisibility(GONE);
        } else {
            if (mPlayerLayoutReference.get().isPlaying()) {//当前播放时才显示title信息
                showTitleLayout();
                mDownShaderBg.setVisibility(GONE);
                mFullShaderBg.setVisibility(VISIBLE);

                mPlayerProgressControllerLayout.showControlPanel(showTimeDisplay, true);
                mPlayerProgressControllerLayout.restoreProgressView();
                mPlayerProgressControllerLayout.showPauseButton();//长视频显示播放状态按钮
                showLongPauseTips();
                mAdPauseView.showPauseAd();

                mMoreMenuView.hideMoreMenuView();
                mPlayerLayoutReference.get().pause();
            }
        }
    }

    /**
     * Opens the short menu together with the progress bar and the title under the full shade. The
     * more menu is not hidden here; onMoreMenuBackClick hides it before calling this.
     */
    public void showShortVideoMenuLayout(boolean isMenuClick, boolean toPause) {
        setVisibility(VISIBLE);
        // Same reason as in the long-video path: a pending fade-out would hide the menu.
        mOpHandler.removeMessages(1002);
        showProgressView(false, false);
        mShortVideoMenuView.showShortVideoMenu(isMenuClick, toPause);
        showTitleLayout();
        mDownShaderBg.setVisibility(GONE);
        mFullShaderBg.setVisibility(VISIBLE);
        // Example: a pause from the progress bar (toPause true, isMoreBack false) shows the ad.
        // Returning from the more menu with toPause true skips it.
        if (toPause && !isMoreBack)
            mAdPauseView.showPauseAd();
    }

    public void showLongPauseTips() {
        mLongPauseTips.setVisibility(VISIBLE);
    }

    public void hideLongPauseTips() {
        mLongPauseTips.setVisibility(GONE);
    }

    /**
     * The container and both text views are toggled together. fadeInTime shows the container with
     * only the clock, so showing the full title needs both texts set visible again.
     */
    public void showTitleLayout() {
        mPlayerTitleContainer.setVisibility(VISIBLE);
        mVideoPlayTitle.setVisibility(VISIBLE);
        mVideoPlayTime.setVisibility(VISIBLE);
    }

    public void hideTitleLayout() {
        mPlayerTitleContainer.setVisibility(GONE);
        mVideoPlayTitle.setVisibility(GONE);
        mVideoPlayTime.setVisibility(GONE);
    }

    public void setVideoTitle(String videoTitle) {
        mVideoPlayTitle.setText(videoTitle);
    }

    public void setVideoTime(String time) {
        mVideoPlayTime.setText(time);
    }

    public String getVideoTitle() {
        return mVideoPlayTitle.getText().toString();
    }

    /**
     * 展示缓冲
     */
    public void showBufferView() {
        Log.i(TAG, "showBufferView");
        // Buffering can start while the controller is hidden, so the view is made visible first.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // The progress bar is hidden during buffering unless the progress layout reports that the
        // buffer follows a seek; in that case the bar stays on screen.
        if (mPlayerProgressControllerLayout != null && !mPlayerProgressControllerLayout.isSeekToShowBuffer()) {//seek后不出缓冲的进度条
            mPlayerProgressControllerLayout.setVisibility(GONE);
        }
        hideTitleLayout();

        mBufferView.setVisibility(VISIBLE);
        if (mBufferView != null) {
            mBufferView.showBuffer();
        }
    }

    /**
     * 隐藏缓冲
     */
    public void hideBufferView() {
        Log.i(TAG, "hideBufferView");
        // Only the buffer indicator is hidden; the controller's own visibility and the progress
        // bar are left as they are.
        if (mBufferView != null) {
            mBufferView.hideBuffer();
        }
    }

    /**
     * 显示PlayerProgressControllerLayout（播放器控制进度条layout）
     */
    public void showProgressView(boolean isVipOperate, boolean requestFocus) {
        Log.i(TAG, "showProgressView");
        setVisibility(VISIBLE);
        // Shows the bar over the down shade; the full shade and title are left unchanged, and
        // callers such as showShortVideoMenuLayout set them.
        mPlayerProgressControllerLayout.showControlPanel(isVipOperate, requestFocus);
        mDownShaderBg.setVisibility(VISIBLE);
    }

    /**
     * 隐藏PlayerProgressControllerLayout（播放器控制进度条layout）
     */
    public void hideProgressView() {
        Log.i(TAG, "hideProgressView");
        mPlayerProgressControllerLayout.hide();
    }

    /**
     * INVISIBLE rather than GONE, so the view keeps its layout size; the listener learns that the
     * whole controller was hidden.
     */
    public void hideControllerView() {
        setVisibility(INVISIBLE);
        if (mControllerViewListener != null) {
            mControllerViewListener.onControllerViewHide();
        }
    }

    /**
     * 刷新time
     */
    public void refreshTime(String time) {
        // The time text is updated on every call while a player layout is present. A fade-in is
        // triggered only during playback of non-advertising content on the hour or half hour. For
        // example, "20:30" fades the clock in, and "20:31" only updates the text.
        if (mPlayerLayoutReference != null && mPlayerLayoutReference.get() != null) {
            setVideoTime(time);
            if (mPlayerLayoutReference.get().isPlaying() && !mPlayerLayoutReference.get().isAdvertise) {
                if (time.endsWith(ZDTIME) || time.endsWith(ZDTIME1)) {//播放时，逢半时刷新时间区域
                    Log.i(TAG, "refreshTime time:" + time);
                    fadeInTime();
                }
            }
        }
    }

    public void fadeInTime() {
        if (mPlayerLayoutReference != null && mPlayerLayoutReference.get() != null) {
            // Acts only when the strip is not already on screen and the player is full screen, so
            // repeated matching times do not restart the animation.
            if (!mPlayerTitleContainer.isShown() && mPlayerLayoutReference.get().isFullScreen()) {
                Log.i(TAG, "fadeInTime");
                AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                animation.setDuration(TIME_FADE_DURATION);
                // Clearing first stops a running fade-out from overlapping the new fade-in.
                mPlayerTitleContainer.clearAnimation();
                mPlayerTitleContainer.setAnimation(animation);
                animation.start();
                setVisibility(VISIBLE);
                mPlayerTitleContainer.setVisibility(VISIBLE);
                // Only the clock is shown, without the title. The full shade is hidden so the
                // clock appears over bare video.
                mVideoPlayTitle.setVisibility(GONE);
                mVideoPlayTime.setVisibility(VISIBLE);

                mFullShaderBg.setVisibility(GONE);
                if (mOpHandler != null) {
                    // Any earlier timer is dropped, so the strip always stays for a full ten
                    // seconds after the latest fade-in.
                    mOpHandler.removeMessages(1002);
                    mOpHandler.sendEmptyMessageDelayed(1002, HIDE_TIME_DELAY);
                }
            }
        }
    }

    /**
     * Runs from message 1002. isShown also requires every ancestor to be visible, so a hidden
     * controller skips the animation.
     */
    public void fadeOutTime() {
        if (mPlayerTitleContainer.isShown()) {
            Log.i(TAG, "fadeOutTime");
            AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(TIME_FADE_DURATION);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.i(TAG, "fade out mVideoTitleLayout, end");
                    setVisibility(INVISIBLE);
                    mPlayerTitleContainer.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPlayerTitleContainer.clearAnimation();
            mPlayerTitleContainer.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Static, and holding the view weakly, so a queued delayed message does not keep the view
     * alive. Messages other than 1002, or those arriving after the view was collected, are
     * ignored.
     */
    public static class ControllerHandler extends Handler {
        private WeakReference<PlayerControllerView> viewReference;

        public ControllerHandler(PlayerControllerView controllerView) {
            viewReference = new WeakReference<PlayerControllerView>(controllerView);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControllerView controllerView = viewReference.get();
            if (controllerView != null && msg.what == 1002) {//收起时间显示
                controllerView.fadeOutTime();
            }
        }
    }
}
