/*
 * Plays media through a YoukuVideoPlayer embedded in a resizable frame and turns the player's
 * PlayerMonitor callbacks into controller UI, status screens, play history and playback reports.
 * Requests enter through playMedia or playSpecial; long media go through an episode JSON lookup
 * (cache or loader) into downloadEpisode and dealYoukuEpisode, which choose the episode and resume
 * point before handing a PlayItemBuilder to the player, while short videos are handed over
 * directly. The callbacks then update shared state such as mIsYoukuPlaying, isAdvertise,
 * mPlayerStatus and canWatch, which the key handlers and report methods read. Window and
 * full-screen switches change layout params, focus rules and overlays, and a bound TimeLockService
 * loop is started and stopped around playback.
 */
package tv.fun.orange.player.youku;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.youku.player.PlayerMonitor;
import com.youku.player.VideoAuthInfo;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnVideoInfoListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.jsonloader.JsonLoader;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.favoritedb.PlayHistoryDao;
import tv.fun.orange.media.bean.PayReportInfo;
import tv.fun.orange.mediavip.AccountManager;
import tv.fun.orange.mediavip.login.LoginManager;
import tv.fun.orange.mediavip.login.YoukuLoginRequest;
import tv.fun.orange.mediavip.pay.ui.PayEntry;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeJsonCache;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.ui.PlayerRelativeLayout;
import tv.fun.orange.player.ui.PlayerWorkHandler;
import tv.fun.orange.player.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.player.uicontroller.controller.PlayerDefinitionManager;
import tv.fun.orange.player.uicontroller.controller.PlayerStatusView;
import tv.fun.orange.player.uicontroller.controller.listener.ControllerViewListener;
import tv.fun.orange.player.uicontroller.episode.EpisodeDisplayType;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.timeLock.TimeLockService;
import tv.fun.orange.ui.timeLock.childlock.ChildVIPManager;
import tv.fun.orange.utils.ApiUrls;
import tv.fun.orange.utils.PlayUtil;

/**
 * Registered as the player's monitor in the constructor through setPlayerMonitor(this), so every
 * on* callback below is driven by the YoukuVideoPlayer and not called by the app directly.
 */
public class YoukuPlayerFrameLayout extends AbsPlayerFrameLayout implements PlayerMonitor {
    private static final String TAG = "YoukuPlayerFrameLayout" ;
    private YoukuVideoPlayer mYoukuVideoPlayer;
    private OttVideoInfo mYoukuOttVideoInfo;
    private String mYoukuMediaId;
    /**
     * Last position passed to onProgressUpdated, kept in the player's raw units
     * (getCurrentPosition divides the same source by 1000); doPlayTimeReport prefers it when
     * positive, and setReportVaule resets it to 0 for a new play.
     */
    private int currentProgress;
    private VideoPlayType mYoukuVideoType;
    /**
     * Set by onPause and cleared by onPlay; while it is true, onBuffering returns at once and
     * onComplete skips all completion handling.
     */
    private boolean mIsPause = false;
    /**
     * Mirrors the mode last passed to setPlayerScaleMode, so getPlayerScaleMode can answer without
     * asking the player.
     */
    private int mYouKuScaleMode = 0;

    private JsonLoader mYoukuEpisodeJsonLoader;

    /**
     * The value isPlaying returns: set only by onPlay and cleared by pause callbacks, stop, error,
     * completion branches, releasePlayer and onlyReleasePlay.
     */
    private boolean mIsYoukuPlaying = false;
    private YoukuScreenView mScreenContainer;
    private RelativeLayout mYoukuPlayerContainer;

    /**
     * -1 means no clarity is known yet; dealYoukuEpisode fills it from play history only while it
     * is still -1, and changeYoukuClarity refuses -1.
     */
    private int mYoukuCurrentClarity = -1;

    private PlayerRelativeLayout mYoukuPlayerRelativeLayout;
    private TextView mYoukuTryTextView;
    /**
     * Holds the last size from onBufferingSize; it is only written to the log by onBuffering.
     */
    private int mYoukuBufferSpeed = -1;
    private AdvertType mYoukuAdvertType;
    private AdvertShow mYoukuAdvertShow;
    private View mYoukuAdText;

    private View mAdTimeLayout;
    private TextView mAdTime;
    private TextView mAdText;
    private TextView mAdMarkText;
    /**
     * Index 0 holds the window-mode height and index 1 the full-screen height; the constructor
     * fills both and changeAdDes picks one, as mAdTextSize does for text sizes.
     */
    private int[] mAdTimeLayoutHeight = new int[]{0, 0};
    private int[] mAdTextSize = new int[]{0, 0};

    private PlayerStatusView mYoukuPlayerStatusView;

    private boolean mHasYoukuInitRelative = false;
    public int mCurrentEpisodePosition = 0;

    /**
     * True when dealYoukuEpisode starts playback at a history position; cleared on the first frame
     * or on error, and while true onKeyDown in full screen blocks the D-pad and turns BACK into a
     * return to window mode.
     */
    private boolean mNeedYoukuInitSeek = false;
    /**
     * Reset to 0 when an ad starts and then set to the first positive remaining time seen by
     * onAdRemainTime, so it records the ad's starting countdown.
     */
    private int mAdDuration = 0;
    /**
     * Set when pause is called during an ad and cleared on the next first frame of an ad; while
     * set, onAdRemainTime leaves the countdown text untouched.
     */
    private boolean mIsAdPaused = false;
    private ControllerViewListener mControllerViewListener = new ControllerViewListener() {
        @Override
        public void onControllerViewShow() {
        }

        @Override
        public void onControllerViewHide() {
            // When the controller hides and no stop screen is shown, focus returns to this frame
            // so its onKeyDown keeps receiving remote keys.
            if (getStopScene() == null) {
                requestFocus();
            }
        }
    };

    /**
     * Binder of the TimeLockService, null until onServiceConnected runs; every startLoop and
     * stopLoop call below checks it for null first.
     */
    public TimeLockService.TimeLockBinder myTimeLockBinder = null;
    private boolean mIsBindTimeLockService = false;
    /**
     * Set when a start of the loop was wanted while the binder was still null; onServiceConnected
     * then starts the loop once and clears the flag.
     */
    private boolean reBind = false;
    public ServiceConnection timeOutServiceConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myTimeLockBinder = (TimeLockService.TimeLockBinder) service;
            Log.i("TimeLockService", "onServiceConnected---myTimeLockBinder is null:" + (myTimeLockBinder == null)
                    + "---reBind:" + reBind);
            // A bind requested by onPrepared or start sets reBind, so the loop starts here as soon
            // as the connection exists; the constructor's bind leaves it false and does not start
            // the loop.
            if (reBind) {
                myTimeLockBinder.startLoop();
                reBind = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Holds the layout only through a WeakReference, so a pending episode JSON load does not keep
     * a discarded view alive; results arriving after the layout is collected are dropped.
     */
    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {

        private WeakReference<YoukuPlayerFrameLayout>  layoutRef;
        public EpisodeJsonHandler(YoukuPlayerFrameLayout layout) {
            layoutRef = new WeakReference<YoukuPlayerFrameLayout>(layout);
        }

        @Override
        public void handleEpisodeJson(String mediaId, boolean isSuc, EpisodesPageInfo episodesPageInfo, boolean needAuth) {
            YoukuPlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                // downloadEpisode itself ignores results whose mediaId no longer matches mMediaId,
                // so a late response for an earlier request cannot replace the current one.
                layout.downloadEpisode(mediaId, isSuc, episodesPageInfo, needAuth);
            }
        }
    }
    private YoukuPlayerFrameLayout.EpisodeJsonHandler mYoukuPlayerEpisodeJsonHandle;

    public YoukuPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        // In window mode children may not take focus, so this frame receives the remote keys
        // itself; setFullScreen relaxes this and setWindowScreen restores it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (attrs != null) {
            // Attribute indices 0 to 3 hold the window-mode width, height, left margin and top
            // margin that setWindowScreen restores; without attrs these keep their inherited
            // values.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OrangeLayout);
            layoutWidth = ta.getDimensionPixelSize(0,0);
            layoutHeight = ta.getDimensionPixelSize(1,0);
            layoutMarginLeft = ta.getDimensionPixelSize(2,0);
            layoutMarginTop = ta.getDimensionPixelSize(3,0);
            ta.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout must exist before any findViewById below, as every view reference
        // here comes from it.
        inflater.inflate(R.layout.youku_player_frame_layout, this);
        mYoukuPlayerEpisodeJsonHandle = new YoukuPlayerFrameLayout.EpisodeJsonHandler(this);
        setCurrentPlayerType(AbsPlayerFrameLayout.CurrentPlayerType.PLAYER_TYPE_YOUKU);
        mYoukuPlayerContainer = (RelativeLayout) findViewById(R.id.youku_player_container);
        mControllerView = (PlayerControllerView) findViewById(R.id.youku_controller_view);
        mControllerView.initPlayerControllerView(this);
        mControllerView.setControllerViewListener(mControllerViewListener);
        mYoukuPlayerRelativeLayout = (PlayerRelativeLayout) findViewById(R.id.youku_player_relative_layout);
        mYoukuPlayerRelativeLayout.setPlayerLayout(this);
        mYoukuPlayerStatusView = (PlayerStatusView) findViewById(R.id.youku_player_status_view);
        mYoukuPlayerStatusView.initPlayerStatusView(this);
        mYoukuTryTextView = (TextView) findViewById(R.id.youku_watch_try_text);

        // Index 0 is used in window mode and index 1 in full screen by changeAdDes; the text sizes
        // below follow the same order.
        mAdTimeLayoutHeight[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_60px);
        mAdTimeLayoutHeight[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_height);

        mAdTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_30px);
        mAdTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.player_ad_time_size);
        mAdTimeLayout = (RelativeLayout) findViewById(R.id.player_ad_time_layout);
        mAdTime = (TextView) findViewById(R.id.player_ad_time);
        mAdText = (TextView)findViewById(R.id.player_ad_time_text);
        mAdMarkText = (TextView)findViewById(R.id.player_ad_text);

        mScreenContainer = (YoukuScreenView) findViewById(R.id.screen_container);
        // The player renders into mScreenContainer; addPlayer and removePlayer later move that
        // same view in and out of mYoukuPlayerContainer.
        mYoukuVideoPlayer = new YoukuVideoPlayer(getContext());
        mYoukuVideoPlayer.setScreenView(mScreenContainer);

        mScreenContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(TAG, "mScreenContainer onFocusChange:" + hasFocus);
            }
        });

        // Player configuration done once here; dealYoukuEpisode may later override the default
        // definition with a clarity taken from history or the user.
        mYoukuVideoPlayer.setPlayerType(PlayerType.SYSTEM);
        mYoukuVideoPlayer.setDefaultDefinition(3);
        mYoukuVideoPlayer.setLoadingNotices(true);
        mYoukuVideoPlayer.setPlayerMonitor(this);
        mYoukuVideoPlayer.setBufferingNotices(true);
        mYoukuVideoPlayer.setOnVideoInfoListener(new OnVideoInfoListener() {
            @Override
            public void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
                Log.d(TAG, "onVideoInfoReady isVip:"+ ottVideoInfo.isVip() + ", isfree:" + ottVideoInfo.isFree());
                // Kept for isWatchTry and showWatchTryText, which read its VIP and free flags.
                mYoukuOttVideoInfo = ottVideoInfo;
           }
        });
        mYoukuVideoPlayer.setVideoAuthInfo(new VideoAuthInfo() {
            @Override
            public void videoAuthInfo(VideoPlayType type, String key, String msg) {
                Log.d(TAG, "videoAuthInfo mMediaId:" + mMediaId + ",mYoukuMediaId:" + mYoukuMediaId + ", VideoPlayType:" + type  + ", key:" + key + ", msg:" + msg);
                // Only these two keys trigger a login request; any other auth result is only
                // logged.
                if ("NO_LOGIN".equals(key) || "TOKEN_INVALID".equals(key)) {
                    LoginManager.getInstance().requestYoukuLogin(mMediaId, mVipType);
                }
            }
        });

        // Binds the time-lock service up front when the lock preference is set; the bind result is
        // stored so releasePlayer unbinds only a binding that succeeded.
        if (PreferenceStore.getInstance().getBoolean("key_set_time_lock")) {
            Log.i("TimeLockService","PlayerFrameLayout bind service PlayerFrameLayout()");
            Intent intent = new Intent(getContext(), TimeLockService.class);
            mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public boolean isHasYoukuInitRelative() {
        return mHasYoukuInitRelative;
    }

    public void setHasYoukuInitRelative(boolean mHasYoukuInitRelative) {
        this.mHasYoukuInitRelative = mHasYoukuInitRelative;
    }

    public PlayerStatusView getYoukuPlayerStatusView() {
        return mYoukuPlayerStatusView;
    }

    public PlayerRelativeLayout getYoukuPlayerRelativeLayout() {
        return mYoukuPlayerRelativeLayout;
    }

    public int getYoukuCurrentClarity() {
        return mYoukuCurrentClarity;
    }

    public void setYoukuCurrentClarity(int mCurrentClarity) {
        this.mYoukuCurrentClarity = mCurrentClarity;
    }
    public PlayerControllerView getControllerView() {
        return mControllerView;
    }


    /**
     * Replaces the decoder type set in the constructor; takes effect for whatever the player loads
     * next.
     */
    public void youkuChangePlayerType(PlayerType type) {
        mYoukuVideoPlayer.setPlayerType(type);
    }

    /**
     * Called by playMedia before any play item is set: without a token a login is requested,
     * otherwise the account id and sign key are passed to the player.
     */
    private void setUserCookie() {
        if (LoginManager.getInstance().isYoukuTokenMissing()) {
            Log.d(TAG, "setUserCookie need youku login mediaId:" + mMediaId);
            LoginManager.getInstance().requestYoukuLogin(mMediaId, mVipType);
        } else {
            Log.d(TAG, "setUserCookie");
            mYoukuVideoPlayer.setAccount(AccountManager.getInstance().getAccountId(), YoukuLoginRequest.signKey);
        }
    }

    @Override
    public void onPreparing() {
        // Resets the loading screen (progress, title text, counters, guide tips) and shows it;
        // onPlay hides it again.
        Log.d(TAG, "onPreparing");
        //显示加载界面
        mYoukuPlayerStatusView.getPlayerLoadingLayout().makeProgress100percent();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().resetProgressBar();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setStartTask(false);
        CharSequence videoTitle = mControllerView.getVideoTitle();
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(),null);
        mYoukuPlayerStatusView.getPlayerLoadingLayout().update(0,0);
        mYoukuPlayerStatusView.getPlayerLoadingLayout().setYoukuGuideTips();
        mYoukuPlayerStatusView.showPlayerLoadingView();
    }

    @Override
    public void onPrepared() {
        Log.d(TAG, "onPrepared");
        if (mControllerView != null && mControllerView.getPlayerControlPanelLayout() != null) {
            // getDuration is in seconds, so the report assistant receives milliseconds; the seek
            // bar maximum is the duration divided by the panel's step, e.g. 3600 s with a step of
            // 10 gives 360 positions.
            mDuration = getDuration();
            mReportAssistant.setDuration(mDuration * 1000);
            mControllerView.getPlayerControlPanelLayout().initSpeedData(mDuration);
            int step = mDuration / mControllerView.getPlayerControlPanelLayout().getPlayStep();
            // When the video is shorter than one step the division yields 0 and the maximum and
            // speed keep their previous values.
            if (step > 0) {
                mControllerView.getPlayerControlPanelLayout().setMax(step);
                mControllerView.getPlayerControlPanelLayout().setSpeed(mControllerView.getPlayerControlPanelLayout().getSlowSpeed());
            }
        }

        if (mControllerView.getBufferView() != null) mControllerView.getBufferView().hideBuffer();
        showWatchTryText();
        showPayTipDialog();
        // A new item starts from the beginning as far as this layout tracks, so the last play
        // position is cleared once the player is prepared.
        mLastPlayPosition = 0;
        if (!isAdvertise) {
            isFirstBuffer = true;
        }
        // mPlayerStatus is set to 1 in playMedia, 2 here, 3 on completion and 0 on error or
        // release; the report methods skip work when it is 3.
        mPlayerStatus = 2;
        boolean setTimeLock = PreferenceStore.getInstance().getBoolean("key_set_time_lock");
        boolean timeOut = PreferenceStore.getInstance().getBoolean("key_time_out");
        boolean isChildMode = ChildVIPManager.getInstance().isChildVip();
        Log.i("TimeLockService","mIsBindTimeLockService onPrepared():"+mIsBindTimeLockService);
        Log.i("TimeLockService","setTimeLock:"+setTimeLock+"---timeLockOut:"+timeOut+"---myTimeLockBinder:"+(myTimeLockBinder == null));

        // With the lock set and already timed out the loop restarts only if bound; with the lock
        // set but not timed out, or in child VIP mode, a missing binder triggers a bind with
        // reBind so onServiceConnected starts it.
        if (setTimeLock && timeOut) {
            if (myTimeLockBinder != null) {
                myTimeLockBinder.startLoop();
            }
        } else if ((setTimeLock && !timeOut) || isChildMode) {
            if (myTimeLockBinder != null) {
                myTimeLockBinder.startLoop();
            } else {
                reBind = true;
                Intent intent = new Intent(getContext(), TimeLockService.class);
                mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    public void onPlay() {
        Log.d(TAG, "onPlay");
        mIsYoukuPlaying = true;
        mIsPause = false;
        // Notifies the listener only when the weak reference still holds it, the same guard used
        // by most callbacks here.
        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerOnPrepare();
        if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
            // Reads the definition actually chosen by the player and the list it offers, so the
            // menu shows real clarities rather than the requested default.
            setYoukuCurrentClarity(mYoukuVideoPlayer.getCurrentDefinition());
            mControllerView.getMoreMenuView().setYoukuCurrentClarity(mYoukuCurrentClarity);
            mControllerView.getMoreMenuView().initYoukuClarityUI(mYoukuVideoPlayer.getDefinitions());
        }

        // Message 17 is scheduled uniquely after 30000 ms only for normal playback; watch-try, ads
        // and titbits never schedule it, and pause and onComplete remove it.
        if (mPlayerWorkHandler != null && !isWatchTry() && !isAdvertise && !watchTitbits) {
            mPlayerWorkHandler.sendDelayedUnique(17, 30000L);
        }
        mYoukuPlayerStatusView.hidePlayerLoadingView();
    }

    @Override
    public void onPause() {
        // Saves history with entry 2 at the paused position and stops the time-lock loop, so
        // locked time does not run while paused.
        mIsYoukuPlaying = false;
        mIsPause = true;
        Log.d(TAG, "onPause");
        saveHistory(2);
        if (myTimeLockBinder != null) {
            myTimeLockBinder.stopLoop();
        }
    }

    @Override
    public void onStop() {
        mIsYoukuPlaying = false;
        Log.d(TAG, "onStop");
    }
    @Override
    public void onError(IMediaError mediaError) {
        mIsYoukuPlaying = false;
        mPlayerStatus = 0;
        // A null error cannot be inspected, so it goes straight to the generic error screen
        // without a report or stopPlayback.
        if (mediaError == null) {
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
            return;
        }
        Log.d(TAG, "onError: code:" + mediaError.getCode());
        Log.d(TAG, "onError: msg:" + mediaError.getErrorMsg());
        Log.d(TAG, "onError: reason:" + mediaError.getErrorReason());
        // Errors during ads are not reported; stopPlayback then saves history and releases the
        // player before the stop screen is chosen.
        if (!isAdvertise) playErrorReport();
        stopPlayback(true);
        // Only this error code maps to the no-authority screen with -1 passed to the listener;
        // every other code shows the generic error screen.
        if (ErrorCodes.MTOP_NoSupportedTrialResource.getCode() == mediaError.getCode()) {
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerNoAuthority(-1,mMediaId);
        } else {
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
        }
        // Clears the resume flag so onKeyDown stops treating the session as a pending initial
        // seek.
        if (mNeedYoukuInitSeek) {
            mNeedYoukuInitSeek = false;
        }
    }

    @Override
    public void onStartLoading() {
        Log.d(TAG, "onStartLoading");
        // Reports the current media, episode position and related-list index, using -1 when no
        // related layout exists.
        int playIndex = (mYoukuPlayerRelativeLayout != null) ? mYoukuPlayerRelativeLayout.getCurrentPlayIndex() : -1;
        mPlayerStatusListener.get().playerToPlay(mMediaId,mCurrentEpisodePosition,playIndex);
    }

    @Override
    public void onLoadSuccess() {
        Log.d(TAG, "onLoadSuccess");
    }

    @Override
    public void onBuffering(int type, boolean isSystemPlayer, int progress) {
        // Buffering while paused is ignored; when not playing the buffer view is hidden, otherwise
        // the text shows the progress percentage.
        if (mIsPause) return;
        Log.d(TAG, "onBuffering type:" + type + ", isSystemPlayer:" + isSystemPlayer + ", progress:" + progress
                + ",mYoukuBufferSpeed:" + mYoukuBufferSpeed);
        if(!isPlaying()) {
            mControllerView.hideBufferView();
        } else {
            if (mControllerView != null && mControllerView.getBufferView() != null) {
                // Type 0 shows the buffer view, type 1 only refreshes its text, and any other type
                // refreshes then hides it.
                if (type == 0) {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip)
                            + progress + "%");
                    mControllerView.showBufferView();
                } else if (type == 1) {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip)
                            + progress + "%");
                } else {
                    mControllerView.getBufferView().setBufferText(GlobalApplication.getApplication().getString(R.string.youku_player_buffer_speed_tip)
                            + progress + "%");
                    mControllerView.hideBufferView();
                }
            }
        }
    }

    @Override
    public void onSeekComplete() {
        Log.d(TAG, "onSeekComplete");
    }

    @Override
    public void onBufferingSize(int bufferingSize) {
        Log.d(TAG, "onBufferingSize size:" + bufferingSize);
        mYoukuBufferSpeed = bufferingSize;
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete");
        // The scheduled message 17 is cancelled first, since playback of this item is over.
        if (mPlayerWorkHandler != null) {
            mPlayerWorkHandler.removeMessages(17);
        }
        // Completion while paused is ignored entirely; otherwise status becomes 3 so
        // onBackDoReport and reportAndRelease skip a second report.
        if (!mIsPause) {
            mPlayerStatus = 3;
            // For non-ad content the break reason is "0" and the play time is set to the full
            // duration before reporting.
            if (!isAdvertise) {
                setPlayBreakReason("0");
                mReportAssistant.setPlayTime(mReportAssistant.getDuration());
                doPlayTimeReport(false);
            }
            // Special (topic) playback tries the next episode for long media, then the next
            // related item, and only when the listener is absent or declines playerComplete shows
            // the complete screen and stops.
            if (mSpecialData != null) {
                saveHistory(2);
                if (mVideoType == 0 && mControllerView != null && mControllerView.getEpisodeView().canPlayNext()) {
                    mControllerView.getEpisodeView().playNext(-1);
                } else if (mYoukuPlayerRelativeLayout.hasRelative() && mYoukuPlayerRelativeLayout.canPlayNext()){
                    mYoukuPlayerRelativeLayout.playNext();
                } else if (mPlayerStatusListener == null || mPlayerStatusListener.get() == null
                        || !mPlayerStatusListener.get().playerComplete()) {
                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_COMPLTETE);
                    stopPlayback(true);
                    mIsYoukuPlaying = false;
                }
            } else {
                // Long media: watch-try ends in the no-authority screen; otherwise the next
                // episode, then a related item when the media is playable, and finally a stop with
                // the complete or (for titbits) no-authority screen.
                if (mVideoType == 0) { // 长媒体播放
                    if (isWatchTry()) {
                        saveHistory(2);
                        stopPlayback(true);
                        showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                        if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerNoAuthority(-1,mMediaId);
                        mIsYoukuPlaying = false;
                    } else {
                        //检查是否还有下一集
                        saveHistory(2);
                        if (mControllerView.getEpisodeView().canPlayNext()) {
                            mControllerView.getEpisodeView().playNext(-1);
                        } else {
                            // Related items are chained only when the episode data says the media
                            // can be played, which dealYoukuEpisode set from canWatch.
                            if (mEpisodesPageInfo.getData().isCanplay() && mYoukuPlayerRelativeLayout.hasRelative() && mYoukuPlayerRelativeLayout.canPlayNext()) {
                                mYoukuPlayerRelativeLayout.playNext();
                            } else {
                                stopPlayback(true);
                                if (watchTitbits) {
                                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerNoAuthority(0,mMediaId);
                                } else {
                                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_COMPLTETE);
                                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerComplete();
                                }
                                mIsYoukuPlaying = false;
                            }
                        }
                    }
                } else if (mVideoType == 2) {
                    // Short videos only notify the listener and clear the playing flag; no stop
                    // screen is shown here.
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerComplete();
                    mIsYoukuPlaying = false;
                }
            }
        }
    }

    @Override
    public void onProgressUpdated(int currentPosition, int secondBufferProgress, int duration) {
        Log.d(TAG, "onProgressUpdated currentPosition:" + currentPosition + ", secondBufferProgress:"+ secondBufferProgress + ", duration:" + duration);
        // Stored for doPlayTimeReport, which prefers this value over a fresh read from the player.
        currentProgress = currentPosition;
        if (isWatchTry()) {
            int progress = currentPosition;
            // During watch-try, reaching 600000 ends the try: special playback moves to the next
            // related item, other playback stops on the no-authority screen.
            if (progress >= 600000) {
                if (mSpecialData != null && mYoukuPlayerRelativeLayout != null) {
                    mYoukuPlayerRelativeLayout.playNext();
                    return;
                } else {
                    stopPlayback(true);
                    showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
                    if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerNoAuthority(0,mMediaId);
                }
            }
            // The toast is shown once per try at 345000, before the 600000 cut-off, guarded by
            // hasShowWatchTryEnd.
            if (!hasShowWatchTryEnd && progress >= 345000) {
                hasShowWatchTryEnd = true;
                GlobalApplication.getInstance().showToastRes(R.string.player_tip_watch_try_end);
            }
        }
    }

    @Override
    public void onSkipHeader(int seconds) {
        Log.d(TAG, "onSkipHeader:" + seconds);
    }

    @Override
    public void onSkipTail(int seconds) {
        Log.d(TAG, "onSkipTail:" + seconds);
    }

    @Override
    public void onDefinitionChanged(int definition) {
        Log.d(TAG, "onDefinitionChanged:" + definition);
    }

    @Override
    public void onLanguageChanged(int streamType) {
        Log.d(TAG, "onLanguageChanged:" + streamType);
    }

    @Override
    public void onPlayOver(PlayItemBuilder playItemBuilder) {
        Log.d(TAG, "onPlayOver");
        // Shows the complete screen and saves history with entry 2; unlike onComplete it does not
        // stop the player or pick a next item.
        showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_COMPLTETE);
        saveHistory(2);
    }

    @Override
    public void showPauseAd() {
        Log.i(TAG, "showPauseAd");
    }

    @Override
    public void onShowPauseAdvert() {
        Log.d(TAG, "onShowPauseAdvert");
        // Only the flag is kept here; the pause advert itself is drawn by the player.
        isPauseAdShowing = true;
    }

    @Override
    public void onDismissPauseAdvert() {
        Log.d(TAG, "onDismissPauseAdvert");
        isPauseAdShowing = false;
    }

    /**
     * Only acts during an ad: full screen uses index 1 sizes and shows the mark text, with short
     * videos keeping the plain countdown text; window mode uses index 0 sizes and hides the mark.
     */
    private void changeAdDes(boolean fullscreen) {
        if(isAdvertise) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mAdTimeLayout.getLayoutParams();
            if (fullscreen) {
                lp.height = mAdTimeLayoutHeight[1];
                mAdTimeLayout.setLayoutParams(lp);
                mAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mAdTextSize[1]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,mAdTextSize[1]);
                mAdMarkText.setVisibility(View.VISIBLE);
                if (mVideoType == 2) {
                    mAdText.setText(R.string.player_ad_time_text1);
                } else {
                    mAdText.setText(R.string.player_skip_ad_enter);
                }
            } else {
                lp.height = mAdTimeLayoutHeight[0];
                mAdTimeLayout.setLayoutParams(lp);
                mAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX,mAdTextSize[0]);
                mAdTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,mAdTextSize[0]);
                mAdMarkText.setVisibility(View.GONE);
                mAdText.setText(R.string.player_ad_time_text1);
            }
        }
    }

    @Override
    public void onAdvertPlay(AdvertType type, AdvertShow show) {
        Log.d(TAG, "onAdvertPlay AdvertType:" + type + ", AdvertShow:" + show);
        if (mControllerView != null && mControllerView.getBufferView() != null)
            mControllerView.getBufferView().hideBuffer();
        mYoukuAdvertType = type;
        mYoukuAdvertShow = show;
        // AD_SHOW_START enters ad mode and resets the countdown state; AD_SHOW_COMPLETE leaves it
        // and hides the countdown; other values only update the stored type and show.
        if (show.equals(AdvertShow.AD_SHOW_START)) {
            isAdvertise = true;
            mAdDuration = 0;
            mAdTimeLayout.setVisibility(View.VISIBLE);
            // The library's own tip view is hidden so only this layout's countdown is visible.
            hideYoukuAdTip();
            if (mVideoType == 2) {
                mAdMarkText.setVisibility(View.GONE);
                mAdText.setText(R.string.player_ad_time_text1);
            } else {
                // Long media in full screen get the skip-ad text with the mark, matching onKeyUp,
                // which turns Enter during an ad into a pay-to-skip request.
                if(isFullScreen) {
                    mAdMarkText.setVisibility(View.VISIBLE);
                    mAdText.setText(R.string.player_skip_ad_enter);
                } else {
                    mAdMarkText.setVisibility(View.GONE);
                    mAdText.setText(R.string.player_ad_time_text1);
                }
            }
            Log.i("TimeLockService","advertise stop loop");
            // The time-lock loop stops during ads; start and onPrepared restart it for non-ad
            // content.
            if (myTimeLockBinder != null) {
                myTimeLockBinder.stopLoop();
            }
        } else if (show.equals(AdvertShow.AD_SHOW_COMPLETE)) {
            isAdvertise = false;
            hideYoukuAdCount();
        }
    }

    /**
     * The tip view is looked up lazily on first use and cached; if the lookup returns null it is
     * retried next time.
     */
    private void hideYoukuAdTip() {
        if (mYoukuAdText == null) {
            mYoukuAdText = findViewById(R.id.xad_video_ad_tip);
        }
        if(mYoukuAdText != null && mYoukuAdText.getVisibility() == View.VISIBLE) {
            mYoukuAdText.setVisibility(View.GONE);
        }
    }

    private void hideYoukuAdCount() {
        mAdTimeLayout.setVisibility(View.GONE);
        mAdTime.setVisibility(View.GONE);
        mAdMarkText.setVisibility(View.GONE);
    }

    @Override
    public void onVideoType(VideoPlayType type) {
        Log.d(TAG, "onVideoType:" + type);
        mYoukuVideoType = type;
        // isWatchTry depends on the video type, so the pay tip text is rebuilt whenever the type
        // arrives.
        setPayTipText();
    }

    @Override
    public void onMidAdvertWillPlay() {
        Log.d(TAG, "onMidAdvertWillPlay");
        // Saves history with entry 2 before the mid-roll so the position is kept if playback is
        // left during the ad.
        Toast.makeText(GlobalApplication.getApplication(),"即将进入广告",Toast.LENGTH_LONG).show();
        saveHistory(2);

    }

    @Override
    public void onAdRemainTime(int time) {
        Log.d(TAG, "onAdRemainTime:" + time);
        // No ad state hides the countdown; a negative time outside AD_SHOW_START hides it; 0
        // during a started ad with the time visible hides it; otherwise the time is shown unless
        // the ad is paused.
        if(mYoukuAdvertShow == null) {
            mAdTimeLayout.setVisibility(View.GONE);
        } else if(!mYoukuAdvertShow.equals(AdvertShow.AD_SHOW_START) && time < 0) {
            mAdTimeLayout.setVisibility(View.GONE);
        } else if(time == 0 && mYoukuAdvertShow == AdvertShow.AD_SHOW_START && mAdTime.getVisibility() == View.VISIBLE) {
            mAdTimeLayout.setVisibility(View.GONE);
        } else {
            if(mIsAdPaused) {
                return;
            }
            // Only the first positive time is kept, e.g. 30, 29, 28 leaves mAdDuration at 30.
            if (mAdDuration <= 0) {
                mAdDuration = time;
            }
            // A late remaining-time callback after AD_SHOW_COMPLETE leaves the text alone, since
            // isAdvertise is false by then.
            if(isAdvertise) {
                refreshAdTime(time);
            }
        }
    }

    /**
     * 刷新广告剩余时间显示
     * @param time 广告当前显示的时间
     */
    private void refreshAdTime(int time) {
        // Makes both the layout and the number visible on each refresh, since other paths may have
        // hidden either one.
        if(mAdTimeLayout.getVisibility() != View.VISIBLE) {
            mAdTimeLayout.setVisibility(View.VISIBLE);
        }
        if(mAdTime.getVisibility() != View.VISIBLE) {
            mAdTime.setVisibility(View.VISIBLE);
        }
        mAdTime.setText("" + time);
        hideYoukuAdTip();
    }

    @Override
    public void onPlayItemIndex(int index) {
        Log.d(TAG, "onPlayItemIndex:" + index);
    }

    @Override
    public void onFirstFrame() {
        Log.d(TAG, "onFirstFrame");
        // Resuming a paused ad ends here: the first frame clears mIsAdPaused so onAdRemainTime
        // updates the countdown again.
        if (isAdvertise) {
            mIsAdPaused = false;
        }
        // Reaching the first frame means the start-position seek is done, so the key restrictions
        // tied to it are lifted.
        if (mNeedYoukuInitSeek) {
            mNeedYoukuInitSeek = false;
        }
        if (mPlayerStatusListener != null) mPlayerStatusListener.get().onFirstFrame();
        // The worker thread and handler are created lazily on the first frame; the handler is what
        // onPlay and pause use for messages 17 and 19.
        if (mPlayerWorkThread == null) {
            mPlayerWorkThread = new HandlerThread("playerThread");
            mPlayerWorkThread.start();
            mPlayerWorkHandler = new PlayerWorkHandler(this, mPlayerWorkThread.getLooper());
        }
    }

    @Override
    public boolean start() {
        Log.i(TAG, "start");
        if (mYoukuVideoPlayer != null) {
            Log.i(TAG, "isAdvertise:"+ isAdvertise + ",mIsAdPaused:" + mIsAdPaused);
            // play is issued even during an ad; only the report timing and time lock below are
            // limited to normal content.
            mYoukuVideoPlayer.play();
            if (!isAdvertise) {
                if (mReportAssistant != null)  {
                    mReportAssistant.startTime = System.currentTimeMillis();
                    // A pending pause time is folded into pausedDuration, e.g. paused at 10000 and
                    // resumed at 13000 adds 3000 ms, then cleared so it is counted once.
                    if (0L != mReportAssistant.pauseTime) {
                        mReportAssistant.pausedDuration = mReportAssistant.pausedDuration + mReportAssistant.startTime - mReportAssistant.pauseTime;
                        mReportAssistant.pauseTime = 0L;
                    }
                }
                // Same rule as onPrepared without the child VIP case: with the lock set and not
                // timed out the loop starts, binding first with reBind if needed.
                if (PreferenceStore.getInstance().getBoolean("key_set_time_lock")
                        && !PreferenceStore.getInstance().getBoolean("key_time_out")) {
                    if (myTimeLockBinder != null) {
                        myTimeLockBinder.startLoop();
                    } else {
                        reBind = true;
                        Intent intent = new Intent(getContext(), TimeLockService.class);
                        mIsBindTimeLockService = getContext().bindService(intent, timeOutServiceConnect,
                                Context.BIND_AUTO_CREATE);
                    }
                }
            }

            return true;
        }
        return false;
    }

    @Override
    public boolean pause() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.pause();
            // For normal content each pause increments the count and stores the time that start
            // uses to add paused duration.
            if (!isAdvertise) {
                if (mReportAssistant != null) {
                    mReportAssistant.pauseCount++;
                    mReportAssistant.pauseTime = System.currentTimeMillis();
                }
            }
            // Pending messages 19 and 17 are removed so they do not fire while paused.
            if (mPlayerWorkHandler != null) {
                mPlayerWorkHandler.removeMessages(19);
                mPlayerWorkHandler.removeMessages(17);
            }
            // During an ad the paused state is remembered so onAdRemainTime freezes the countdown
            // until onFirstFrame.
            if (isAdvertise) {
                mIsAdPaused = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void seekTo(int progress) {
        if (mYoukuVideoPlayer != null) mYoukuVideoPlayer.seekTo(progress);
    }

    @Override
    public boolean isPlaying() {
        return mIsYoukuPlaying;
    }

    @Override
    public boolean isRelease() {
        // Derived from the playing flag, so a paused player also counts as released.
        return !isPlaying();
    }

    @Override
    public void releasePlayer() {
        Log.i(TAG, "releasePlayer");
        // Tears down in order: EventBus registration, pending messages, then stop, release and
        // clearing the play item, then flags and the time-lock loop and binding.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mPlayerWorkHandler != null)  {
           mPlayerWorkHandler.removeCallbacksAndMessages(null);
        }
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.stop();
            mYoukuVideoPlayer.release();
            mYoukuVideoPlayer.clearPlayItem();
        }
        mIsYoukuPlaying = false;
        canWatch = false;
        mPlayerStatus = 0;
        if (myTimeLockBinder != null) {
            Log.i("TimeLockService","releasePlayer");
            myTimeLockBinder.stopLoop();
        }
        // Unbinds only when a bind succeeded, and resets the flag so a second release does not
        // unbind again.
        if (timeOutServiceConnect != null && mIsBindTimeLockService) {
            Log.i("TimeLockService","surfaceTextureDestroyed ");
            getContext().unbindService(timeOutServiceConnect);
            mIsBindTimeLockService = false;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Player positions are divided by 1000, so this returns whole seconds; any exception from
        // the player yields 0.
        int position = 0;
        try {
            if (mYoukuVideoPlayer != null) position = mYoukuVideoPlayer.getCurrentPosition() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public int getDuration() {
        // Same conversion as getCurrentPosition: whole seconds, or 0 when the call throws.
        int position = 0;
        try {
            if (mYoukuVideoPlayer != null) position = mYoukuVideoPlayer.getDuration() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @Override
    public void stopPlayback(final boolean forceToWindow) {
        Log.i(TAG, "stopPlayback");
        // The break report runs first, while mIsYoukuPlaying still reflects the old state, because
        // releasePlayer below clears it.
        onBackDoReport();
        // When a stop screen is already showing, nothing else is done, so repeated stops do not
        // save history or release twice.
        if (mCurrStopScene != null) {
            Log.i(TAG, "stopPlayback, isPlaying == false");
        } else {
            // View changes must run on the main thread, so off it they are posted; forceToWindow
            // leaves full screen only when scaling to window is allowed.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                    setWindowScreen();
                }
                resetControllerViewStatus(); //恢复播控UI状态
            } else {
                GlobalApplication.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (isFullScreen && forceToWindow && mCanScaleToWindow) {
                            setWindowScreen();
                        }
                        resetControllerViewStatus(); //恢复播控UI状态
                    }
                });
            }
            // History is saved before releasePlayer so the position is read while the player still
            // holds the item.
            saveHistory(2); //保存历史记录
            releasePlayer();
        }
    }

    @Override
    public void showStopLayout(AbsPlayerFrameLayout.StopScene stopScene) {
        if (mYoukuPlayerStatusView != null) {
            mYoukuPlayerStatusView.showStopLayout(stopScene);
        }
    }

    /**
     * A lighter release: unlike releasePlayer it does not call stop or clearPlayItem, keeps
     * canWatch and mPlayerStatus, and leaves the time-lock service bound.
     */
    public void onlyReleasePlay() {
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.release();
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mPlayerWorkHandler != null) mPlayerWorkHandler.removeCallbacksAndMessages(null);
        mIsYoukuPlaying = false;
    }

    public void removePlayer() {
        mYoukuPlayerContainer.removeView(mScreenContainer);
    }

    public void addPlayer() {
        // Clearing the container first means the screen view is never added while already a child,
        // which addView would reject.
        mYoukuPlayerContainer.removeAllViews();
        mYoukuPlayerContainer.addView(mScreenContainer);
    }

    @Override
    public void setFullScreen(String... params) {
        // In full screen children may take focus so controller menus can be navigated;
        // setWindowScreen blocks them again.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        if (mYoukuVideoPlayer != null) {
            isFullScreen = true;
            // Full screen uses the global screen size with all margins zero; the player is also
            // told the new size so it can rescale.
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params1.width = GlobalApplication.screenWidth;
            params1.height = GlobalApplication.screenHeight;
            params1.leftMargin = 0;
            params1.topMargin = 0;
            params1.rightMargin = 0;
            params1.bottomMargin = 0;
            setLayoutParams(params1);
            mYoukuVideoPlayer.fullScreen(mYoukuPlayerContainer, GlobalApplication.screenWidth, GlobalApplication.screenHeight);

            hideWatchTryText();
            // The pay tip is offered only when no stop screen is showing; showPayTipDialog further
            // requires watch-try and no ad.
            if (mCurrStopScene == null) {
                showPayTipDialog();
            }
            changeAdDes(true);
            mYoukuPlayerStatusView.getPlayerLoadingLayout().setScreenType(isFullScreen);
            setFocusable(true);
            // Focus is requested in a post so it runs after the new layout params are applied.
            post(new Runnable() {
                @Override
                public void run() {
                    requestFocus();
                }
            });
        }
    }

    @Override
    public void setWindowScreen() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        if (mYoukuVideoPlayer != null) {
            isFullScreen = false;
            ViewGroup.MarginLayoutParams params1 =
                    (ViewGroup.MarginLayoutParams) getLayoutParams();
            // Restores the width, height and left and top margins read from XML in the
            // constructor; right and bottom margins are left as full screen set them (zero).
            params1.width = layoutWidth;
            params1.height = layoutHeight;
            params1.leftMargin = layoutMarginLeft;
            params1.topMargin = layoutMarginTop;
            setLayoutParams(params1);
            mYoukuVideoPlayer.unFullScreen();
            // The watch-try text appears only in window mode and the pay tip only in full screen,
            // so each switch swaps them.
            showWatchTryText();
            hidePayTipDialog();
            changeAdDes(false);
            mYoukuPlayerStatusView.getPlayerLoadingLayout().setScreenType(isFullScreen);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerChangeToWindow();
        }
    }

    @Override
    public void setShowProgress() {
    }

    @Override
    public void setPlayerPage(String page_ad) {
    }

    @Override
    public void setPlayerPage(String page_error, String page_ad) {

    }

    @Override
    public boolean hasInitRelative() {
        return mHasYoukuInitRelative;
    }

    @Override
    public void playSpecialContinue() {
        Log.i(TAG, "playSpecialContinue");
        if (mYoukuPlayerRelativeLayout != null) {
            mYoukuPlayerRelativeLayout.playContinue();
        }
    }

    @Override
    public void playSpecial(SpecialMediaData data, String action_temp, int toPlayingIndex) {
        // Short overloads default topType to 3 and the start index and position to 0.
        playSpecial(data, action_temp, 3, toPlayingIndex);
    }

    @Override
    public void playSpecial(SpecialMediaData data, String action_temp) {
        playSpecial(data, action_temp, 3, 0);
    }

    @Override
    public void playSpecial(SpecialMediaData data, String action_temp, int topType, int toPlayingIndex) {
        playSpecial(data, action_temp, topType, toPlayingIndex,0);
    }
    @Override
    public void playSpecial(SpecialMediaData data, String action_temp,
                            final int topType, int toPlayingIndex, int position) {
        // Missing data or items reports an error to the listener and leaves the current state
        // unchanged.
        if (data == null || data.getItems() == null) {
            Log.e(TAG, "playYoukuSpecial, invalid data");
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
            return;
        }
        mSpecialData = data;
        // The special history lookup runs only when an action is given.
        if (!TextUtils.isEmpty(action_temp)) {
            HandleDbManager.getInstance().getSpecialHistory(data.getTopic_id(), action_temp);
        }
        Log.i(TAG, "==playYoukuSpecial, index:" + toPlayingIndex);
        // An out-of-range index restarts from item 0 at position 0, e.g. 4 items with index 4; an
        // empty item list is reported as an error instead.
        if (data.getItems().length <= toPlayingIndex) {
            if (data.getItems().length <= 0) {
                Log.e(TAG, "playYoukuSpecial, invalid data");
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
                return;
            }
            toPlayingIndex = 0;
            position = 0;
        }

        // Stored for the play started by playInIndex below.
        mLastPlayPosition = position;

        // initRelateView touches views, so off the main thread it is posted with a final copy of
        // the index.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mYoukuPlayerRelativeLayout != null) {
                mYoukuPlayerRelativeLayout.initRelateView(new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), topType, toPlayingIndex);
            }
        } else {
            final int finalPlayingIndex = toPlayingIndex;
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    if (mYoukuPlayerRelativeLayout != null) {
                        mYoukuPlayerRelativeLayout.initRelateView(new ArrayList<MediaExtend>(Arrays.asList(mSpecialData.getItems())), topType, finalPlayingIndex);
                    }
                }
            });
        }
        if (mYoukuPlayerRelativeLayout != null) {
            mYoukuPlayerRelativeLayout.playInIndex(toPlayingIndex);
        }
        // Marks the related list as built so hasInitRelative reports true until resetRelatedMedia.
        mHasYoukuInitRelative = true;
    }

    @Override
    public void playRelativeLayoutIndex(int pos) {
        if (mYoukuPlayerRelativeLayout != null) {
            mYoukuPlayerRelativeLayout.playInIndex(pos);
        }
    }

    @Override
    public void refreshSpecialData(MediaExtend[] relativeMedia, int newPlayIndex) {
        Log.i(TAG, "initRelativeAndIndex, index:" + newPlayIndex);
        // Replaces both the stored special items and the related view's data, moving play to the
        // given index.
        mSpecialData.setItems(relativeMedia);
        mYoukuPlayerRelativeLayout.refreshData(new ArrayList<MediaExtend>(Arrays.asList(relativeMedia)),
                newPlayIndex);
    }
    @Override
    public void playSpecialNext() {
        playSpecialNext(false);
    }

    public void playSpecialNext(boolean isCheckboxClick) {
        Log.i(TAG, "==playSpecialNext" + (mYoukuPlayerRelativeLayout != null ? (Object) Boolean.valueOf(mYoukuPlayerRelativeLayout.hasRelative()) : "nodata"));
        // Without a network nothing happens, so no click is reported and no item is started.
        if (!DeviceUtil2.isNetworkAvailable()) {
            Log.d(TAG,"==playSpecialNext but network is unAviable");
            return;
        }
        if (mYoukuPlayerRelativeLayout != null && mYoukuPlayerRelativeLayout.hasRelative()) {

            // The reported position is the item about to play, one past the current index; it is
            // reported only for checkbox clicks.
            int position = getCurrentPlayIndex() + 1;
            if (isCheckboxClick)
                reportSteepClick("13", position);
            mYoukuPlayerRelativeLayout.playNext();
        } else {
            Log.d(TAG,"==playSpecialNext do nothing==");
            mYoukuPlayerRelativeLayout.playNext();
        }
    }

    /**
     * 上报跳步点击
     * @param clickType
     * @param position
     */
    private void reportSteepClick(String clickType, int position) {
        if (mSpecialData != null && mSpecialData.getItems() != null) {
            MediaExtend[] playList = mSpecialData.getItems();
            if (playList != null && playList.length != 0) {
                // An out-of-range position falls back to item 0, e.g. 5 items with position 5
                // reports item 0.
                if (position < 0 || position >= playList.length) {
                    position = 0;
                }
                MediaExtend newclick = playList[position];
                ReportData reportData = new ReportData();
                reportData.setSteep(true);
                reportData.setClickType(clickType);
                reportData.setSource("2");
                reportData.setMtype(newclick.getMtype());
                reportData.setMediaId(newclick.getMedia_id());
                ReportUtil.reportClick(reportData);
            }
        }
    }

    public void playSpecialPrevious() {
        Log.i(TAG, "==playSpecialPrevious");
        if (mYoukuPlayerRelativeLayout != null && mYoukuPlayerRelativeLayout.hasRelative()) {
            // At index 0 there is no previous item, so a toast is shown instead of a report and a
            // move.
            if (getCurrentPlayIndex() != 0) {
                reportSteepClick("12", getCurrentPlayIndex() - 1);
                mYoukuPlayerRelativeLayout.playPrevious();
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.alerday_first);
            }
        }
    }

    @Override
    public void playSpecialIndexVideo(int indexPlay) {
        Log.i(TAG, "playSpecialIndexVideo, index:" + indexPlay);
        // A negative index is treated as 0; an index past the last item is refused, e.g. 3 items
        // with index 3 fails because 2 < 3.
        if (indexPlay < 0) {
            indexPlay = 0;
        }
        mLastPlayPosition = indexPlay;
        if (mSpecialData == null || mSpecialData.getItems() == null) {
            Log.e(TAG, "playSpecialIndexVideo, mSpecialData == null");
            return;
        }
        if (mSpecialData.getItems().length - 1 < indexPlay) {
            Log.e(TAG, "playSpecialIndexVideo, indexOutOfBound, length:" + mSpecialData.getItems().length);
            return;
        }
        // History is saved with entry 2 before switching items so the current position is kept.
        saveHistory(2);
        if (mYoukuPlayerRelativeLayout != null) {
            mYoukuPlayerRelativeLayout.playInIndex(indexPlay);
        }
    }

    @Override
    public void playRelateOfMoive(ArrayList<MediaExtend> relative, int fromChannel, int indexPlay) {
        Log.i(TAG, "playYoukuRelateOfMoive");
        if (mYoukuPlayerRelativeLayout != null) {
            final ArrayList<MediaExtend> relativeData = relative;
            final int type = fromChannel;
            final int position = indexPlay;
            // Posted to the main thread because it rebuilds views; the list is built from index 0,
            // then play jumps to the requested index.
            GlobalApplication.getInstance().postMainTask(new Runnable() {
                @Override
                public void run() {
                    mYoukuPlayerRelativeLayout.initRelateView(relativeData, type, 0);
                    mYoukuPlayerRelativeLayout.playInIndex(position);
                    mHasYoukuInitRelative = true;
                }
            });
        }
    }

    @Override
    public void playMedia(final AbsPlayerFrameLayout.PlayEpisodeBuilder builder) {
        Log.i(TAG, "playMedia");
        // A missing builder or media id shows the error screen and notifies the listener without
        // touching current state.
        if (builder == null || TextUtils.isEmpty(builder.getMediaId())) {
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
            return;
        }

        // Switching to another non-special media with a related list resets the last play
        // position.
        if (!builder.getMediaId().equals(mMediaId)
                && mSpecialData == null) {
            if ( mYoukuPlayerRelativeLayout.hasRelative()) {
                mLastPlayPosition = 0;
                Log.i(TAG, "playMedia, mLastPlayPosition:" + mLastPlayPosition);
            }
        }

        //上报播放时长
        doPlayTimeReport(false);

        // The previous play's time is reported before the fields below are overwritten, since the
        // report reads the current media state.
        resetControllerViewStatus();
        mMediaId = builder.getMediaId();
        mEpisodeId = builder.getEpisodeId();
        canWatch = builder.isCanWatch();
        mVipType = builder.getVipType();
        mVideoType = builder.getVideoType();
        watchTitbits = false;
        Log.i(TAG,"playMedia canWatch:"+canWatch+",mMediaId:"+mMediaId+",mVipType:"+mVipType+",mEpisodeId:"+mEpisodeId);
        // The account is set, or a login requested, before any play item is given to the player.
        setUserCookie();
        ReportData.getInstance().setMediaId(mMediaId);
        ReportData.getInstance().setPlayType("1");
        ReportData.getInstance().setChannel("17172");
        // Type -1 starts nothing; type 0 goes through the episode data, type 2 plays the builder's
        // title as the player's media id with the subtitle as the display name.
        if (mVideoType != -1) { //-1为无效播放
            mPlayerStatus = 1;
            if (mVideoType == 0) { //长媒体
                youkuPlayDealEpisode(builder);
            } else if (mVideoType == 2) { //短视频
                mYoukuMediaId = builder.getTitle();
                mMediaName = builder.getSubtitle();
                playYoukuSVideo();
            }
        }
        // Registration is checked first because registering twice is rejected by EventBus;
        // releasePlayer and onlyReleasePlay unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void playYoukuSVideo() {
        if (mControllerView != null) {
            mControllerView.setVideoTitle(mMediaName);
        }
        // Short videos start at once with play type 0, after report values are set, and the menu
        // is refreshed for the new type and collection state.
        PlayItemBuilder builder = new PlayItemBuilder(mYoukuMediaId);
        builder.setPlayType(0);
        setReportValueOnStartPlay();
        mYoukuVideoPlayer.setPlayItem(builder);
        mYoukuVideoPlayer.play();
        if (mControllerView != null) {
            mControllerView.getMoreMenuView().refreshVideoType();
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }
    }

    private void youkuPlayDealEpisode(final AbsPlayerFrameLayout.PlayEpisodeBuilder builder) {
        String url = ApiUrls.youkuEpisodeUrl(mMediaId);
        String json = EpisodeJsonCache.getInstance().get(url);

        // Without a cached response the episode JSON is loaded; the callback routes through the
        // weak EpisodeJsonHandler back to downloadEpisode.
        if (json == null) {
            EpisodeJsonCallBack defaultCallBack = new EpisodeJsonCallBack(mMediaId, mYoukuPlayerEpisodeJsonHandle, GlobalApplication.getApplication(), builder.isShowControls(),"media_youku",builder.getVipType());
            if (mYoukuEpisodeJsonLoader == null) {
                mYoukuEpisodeJsonLoader = new JsonLoader(defaultCallBack);
            } else {
                // A running load is cancelled before the observer is swapped, so only the newest
                // request reports back.
                if (mYoukuEpisodeJsonLoader.isRunning()) mYoukuEpisodeJsonLoader.cancel();
                mYoukuEpisodeJsonLoader.setObserver(defaultCallBack);
            }
            mYoukuEpisodeJsonLoader.load(url);
        } else {
            EpisodesPageInfo episodesPageInfo = null;
            try {
                episodesPageInfo = JSON.parseObject(json, EpisodesPageInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG,"==有缓存，判断是否需要重新鉴权=="+builder.isShowControls());
            // A cached response is used only if it parses, has retCode "200" and a non-empty item
            // list; otherwise it is downloaded again the same way.
            if (episodesPageInfo == null
                    || !"200".equalsIgnoreCase(episodesPageInfo.getRetCode())
                    || episodesPageInfo.getData() == null
                    || episodesPageInfo.getData().getItem() == null
                    || episodesPageInfo.getData().getItem().size() == 0) {
                Log.i(TAG, "playMedia, download EpisodeJson, cache invalid");
                EpisodeJsonCallBack defaultCallBack = new EpisodeJsonCallBack(mMediaId, mYoukuPlayerEpisodeJsonHandle, GlobalApplication.getApplication(), builder.isShowControls(),"media_youku",builder.getVipType());
                if (mYoukuEpisodeJsonLoader == null) {
                    mYoukuEpisodeJsonLoader = new JsonLoader(defaultCallBack);
                } else {
                    if (mYoukuEpisodeJsonLoader.isRunning())
                        mYoukuEpisodeJsonLoader.cancel();
                    mYoukuEpisodeJsonLoader.setObserver(defaultCallBack);
                }
                mYoukuEpisodeJsonLoader.load(url);
            } else {
                downloadEpisode(mMediaId, true, episodesPageInfo, builder.isShowControls());
            }
        }

        if (mControllerView != null) {
            mControllerView.getMoreMenuView().refreshVideoType();
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }
    }

    @Override
    public void insertSpecialData(SpecialMediaData data) {

    }

    @Override
    public void resetRelatedMedia() {
        if (mYoukuPlayerRelativeLayout != null) {
            mYoukuPlayerRelativeLayout.resetRelative();
            mHasYoukuInitRelative = false;
        }
    }

    @Override
    public void resetAuthStatus() {

    }

    @Override
    public int getCurrentPlayIndex() {
        // With no related layout the index is 0, which getCurrentPlayMedia and playSpecialPrevious
        // then use.
        return (mYoukuPlayerRelativeLayout != null) ? mYoukuPlayerRelativeLayout.getCurrentPlayIndex() : 0;
    }

    @Override
    public int getSpecialPosistion() {
        // During titbits playback the special position is reported as 0 instead of the player
        // position.
        return (watchTitbits)?0 : getCurrentPosition();
    }

    @Override
    public String getCurrentEpisodeId() {
        return mEpisodeId;
    }

    @Override
    public void setPlayerScaleMode(int modex)//设置播放器显示比例
    {
        // The mode is stored only when the player exists, so getPlayerScaleMode reflects what was
        // actually applied.
        if(mYoukuVideoPlayer != null)
        {
            mYouKuScaleMode = modex;
            mYoukuVideoPlayer.setScaleMode(modex);
        }
    }


    @Override
    public int getPlayerScaleMode()//获得当前播放器显示比例
    {
        return mYouKuScaleMode ;
    }

    @Override
    public boolean isWatchTry() {
        // Before onVideoType the result is false; a VIP, non-free video is a try whenever canWatch
        // is false; otherwise only VIDEO_TRY counts as a try.
        if (mYoukuVideoType == null) {
            return false;
        } else if (mYoukuOttVideoInfo.isVip() && !mYoukuOttVideoInfo.isFree()) {
            return !canWatch;
        } else {
            return VideoPlayType.VIDEO_TRY.equals(mYoukuVideoType);
        }
    }

    @Override
    public void showVideoTitle() {
        if (mControllerView != null) mControllerView.showTitleLayout();
    }

    @Override
    public void hideVideoTitle() {
        if (mControllerView != null) mControllerView.hideTitleLayout();
    }

    /**
     * Delivered on the main thread by EventBus while registered (between playMedia and release);
     * it refreshes the collected state in the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) { //收藏改变的eventbus
        Log.i(TAG, "FavoriteChangeEvent");
        if (mControllerView != null && mControllerView.getMoreMenuView() != null) {
            mControllerView.getMoreMenuView().refreshCollectedStatus();
        }
    }

    @Override
    public void sendTimeOutMessage(int errorType) {

    }

    @Override
    public void saveHistory(int entry) {
        // Both values are in seconds; a position within 3 s of the end is saved as the full
        // duration, e.g. duration 120 and position 118 gives 117 <= 118, so 120 is saved.
        int position = getCurrentPosition();
        int duration = getDuration();
        Log.i(TAG, " saveHistory tag: " + entry + " duration is " + duration + " position is " + position);
        if (duration - 3 <= position) {
            position = duration;
        }
        // Nothing is recorded at position 0 or during an ad.
        if(position > 0 && !isAdvertise) {
            PlayHistoryDao.getInstance().recordPlayHistory3(0,
                    mEpisodesPageInfo,
                    PlayerDefinitionManager.getInstance().getDefinitionName(mYoukuCurrentClarity),
                    mCurrentEpisodePosition,
                    position,
                    duration,
                    entry);
        }
    }

    @Override
    public boolean isCurrentLongMedia() {
        // The condition holds for every video type except 2, so unknown types count as long media.
        return (mVideoType == 0  || mVideoType != 2);
    }

    /**
     * 返回相关列表中当前播放位置的媒资
     * @return
     */
    @Override
    public MediaExtend getCurrentPlayMedia() {
        // Returns the related item at the current index, or null when there is no layout, no list,
        // or the index is outside the list.
        int currentPlayIndex = getCurrentPlayIndex();
        if (mYoukuPlayerRelativeLayout == null) return null;
        ArrayList<MediaExtend> relatedMedia = mYoukuPlayerRelativeLayout.getRelatedMedia();
        if (relatedMedia != null && currentPlayIndex >= 0 && currentPlayIndex < relatedMedia.size()) {
            return relatedMedia.get(currentPlayIndex);
        }
        return null;
    }

    @Override
    public boolean checkCurrentAdIsLanding() {
        return false;
    }

    @Override
    public void setActBg(boolean isShow) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "==onKeyDown, keyCode:" + keyCode + ", isFullScreen:" + isFullScreen+",isAdverting():" + isAdverting() +",isBuffing:" + mYoukuPlayerStatusView.getPlayerLoadingLayout().getVisibility()
                + ",mNeedYoukuInitSeek:" + mNeedYoukuInitSeek +",mCurrStopScene:" + mCurrStopScene);
        // In window mode this frame consumes every key (the final return true); only full screen
        // dispatches keys.
        if (isFullScreen) {
            // During an ad or a pending initial seek, BACK returns to window mode and the D-pad is
            // swallowed; other keys fall through to the superclass.
            if (isAdverting() || mNeedYoukuInitSeek) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setWindowScreen();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            } else {
                // While the loading screen is visible every key is consumed, BACK also leaving
                // full screen.
                if (mYoukuPlayerStatusView.getPlayerLoadingLayout().getVisibility() == VISIBLE) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        setWindowScreen();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU &&
                        mCurrStopScene == null) {
                    mControllerView.showLongVideoMenuLayout(true,false, false); //打开菜单
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_REWIND ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    // With a stop screen showing, seek keys are consumed without opening the
                    // progress controls.
                    if (mCurrStopScene != null) {
                        return true;
                    }
                    mControllerView.showProgressView(true, true);//打开播控
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    Log.i(TAG, "isWatchTry:" + isWatchTry() + ",watchTitbits:" + watchTitbits);
                    // Centre or pause during watch-try, titbits or the no-authority screen opens
                    // the VIP purchase page instead of the menu.
                    if (isWatchTry() || watchTitbits
                            || mCurrStopScene == AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY) {
                        PayReportInfo.getInstance().setPay_source(PayReportInfo.WATCH_TRY);
                        PayReportInfo.getInstance().setClick_type(PayReportInfo.CLICK_PAY_BUTTON);
                        PayEntry.entryVipBuy(getContext(), Mtype, mMediaId, PayEntry.getMplayType(true), mVipType);
                        return true;
                    }
                    // With no stop screen the menu opens for the media kind; on the error screen
                    // the same media and episode are requested again with auto-play off.
                    if (mCurrStopScene == null) {
                        if (isCurrentLongMedia()) {
                            mControllerView.showLongVideoMenuLayout(false, false, true);
                        } else {
                            mControllerView.showShortVideoMenuLayout(false, true);
                        }
                    } else if (mCurrStopScene == AbsPlayerFrameLayout.StopScene.PLAYER_ERROR) {
                        playMedia(new AbsPlayerFrameLayout.PlayEpisodeBuilder().setMediaId(mMediaId).setEpisodeId(mEpisodeId)
                                .setCanWatch(canWatch).setAutoPlay(false).setVipType(mVipType));
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    setWindowScreen();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // Up and down are consumed in every case; they only act when no stop screen is
                    // shown.
                    if (mCurrStopScene == null) {
                        if (mSpecialData != null) {
                            // Special short videos use up for the previous item and down for the
                            // next; other special media open the related list.
                            if (mVideoType == 2) {
                                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    playSpecialPrevious();
                                } else {
                                    playSpecialNext(true);
                                }
                                return true;
                            }
                            mYoukuPlayerRelativeLayout.setVisibility(View.VISIBLE);
                            mYoukuPlayerRelativeLayout.show();
                            return true;
                        }
                        mControllerView.showLongVideoMenuLayout(true, false, false);
                    }
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isFullScreen) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // During an ad, Enter on long media asks the listener to start pay-to-skip; the
                // key is consumed for all media kinds while an ad plays.
                if (isAdvertise) {
                    if (isCurrentLongMedia() && mPlayerStatusListener != null && mPlayerStatusListener.get() != null) {
                        Log.e(TAG, "==长媒体点击广告，跳付费，暂停播放==" + mMediaId);
                        mPlayerStatusListener.get().playerPayToSkipAd(mMediaId);
                    }
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void changeYoukuClarity(int clarity) {
        Log.i(TAG, "changeYoukuClarity");
        if (mYoukuVideoPlayer != null) {
            // -1 is refused; any other value relabels the loading text, resets the UI and saves
            // history before the player switches definition.
            if (clarity == -1) {
                Log.i(TAG, "change youku clarity failed clarity=-1");
            } else {
                requestFocus();
                CharSequence videoTitle = mControllerView.getVideoTitle();
                mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(),
                        PlayerDefinitionManager.getInstance().getDefinitionName(clarity));
                resetControllerViewStatus();
                saveHistory(2);
                mYoukuVideoPlayer.changeDefinition(clarity);
                // Multi-episode media rebuild the episode view at the current position, since
                // resetControllerViewStatus cleared it.
                if (!mIsSingle) {
                    mControllerView.getEpisodeView().setUserPlayPosition(mCurrentEpisodePosition);
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentEpisodePosition, EpisodeDisplayType.TAB_UP);
                }
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void resetControllerViewStatus() {
        Log.i(TAG, "resetControllerViewStatus");
        // Resets the controller's panels and hides its layers, then hides the overlays owned by
        // this layout and any stop screen.
        if (mControllerView != null) {
            mControllerView.getPlayerControlPanelLayout().resetProgressView();
            mControllerView.getPlayerControlPanelLayout().restoreProgressView();
            mControllerView.getBufferView().hideBuffer();
            mYoukuPlayerStatusView.hidePlayerLoadingView();
            if (mControllerView.getEpisodeView() != null) {
                mControllerView.getEpisodeView().resetEpisodeView();
            }
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().resetMoreMenuView();
            }
            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().resetShortVideoMenu();
            }
            mControllerView.getFullShaderBg().setVisibility(View.GONE);
            mControllerView.getDownShaderBg().setVisibility(View.GONE);
            mControllerView.setVisibility(View.INVISIBLE);
        }
        hideWatchTryText();
        hidePayTipDialog();
        hideYoukuAdCount();
        mYoukuPlayerStatusView.hideStopLayout();
    }

    public void showWatchTryText() {
        if (!isFullScreen && !isAdvertise && isWatchTry() && mCurrStopScene == null) {
            int minutes;
            // Shows the try length: 6 for a VIP, non-free video the user cannot watch, the
            // duration in minutes for VIDEO_TRY (e.g. 360 s gives 6), otherwise 0; only in window
            // mode without an ad or stop screen.
            if (!canWatch && mYoukuOttVideoInfo.isVip() && !mYoukuOttVideoInfo.isFree()) {
                minutes = 6;
            } else if (VideoPlayType.VIDEO_TRY.equals(mYoukuVideoType)) {
                minutes = getDuration() / 60;
            } else {
                minutes = 0;
            }
            String text = String.format(GlobalApplication.getApplication().getResources().getString(R.string.youku_watch_min), Integer.valueOf(minutes));
            mYoukuTryTextView.setText(text);
            mYoukuTryTextView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWatchTryText() {
        mYoukuTryTextView.setVisibility(View.GONE);
    }

    public void showPayTipDialog() {
        // The dialog appears only in full screen during watch-try with no ad; setWindowScreen and
        // resetControllerViewStatus dismiss it.
        if (isFullScreen && isWatchTry() && !isAdverting()) {
            mSwitchDialog.show();
        }
    }

    private void setPayTipText() {
        // Posted to the main thread because onVideoType may arrive elsewhere and the dialog and
        // text views are touched.
        GlobalApplication.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                if (isWatchTry()) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_toast));
                    // Three colour spans cover characters 0 to 7, 7 to 10 and 10 to the end, so
                    // the resource string must be at least 10 characters long.
                    builder.setSpan(new ForegroundColorSpan(-856756498), 0, 7, 17);
                    builder.setSpan(new ForegroundColorSpan(-14848), 7, 10, 17);
                    builder.setSpan(new ForegroundColorSpan(-856756498), 10, builder.length(), 17);
                    if (mSwitchDialog != null) {
                        mSwitchDialog.setMessage(builder);
                    }
                } else {
                    hideWatchTryText();
                    hidePayTipDialog();
                }
            }
        });
    }

    public void hidePayTipDialog() {
        if (mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
    }

    private void downloadEpisode(String mediaId, boolean isSuc, EpisodesPageInfo info, boolean needAuth) {
        Log.i(TAG, "==downloadYokuEpisode, mMediaId:" + mMediaId + ", mediaId:" + mediaId + ", isSuc:" + isSuc
                + ", needAuth:" + needAuth + ",isPlaying:" + isPlaying());
        // Results for any media other than the current mMediaId are dropped; a failure for the
        // current one shows the error screen.
        if (!TextUtils.isEmpty(mMediaId) && mMediaId.equals(mediaId)) {
            if (isSuc) {
                mEpisodesPageInfo = info;
                // When auth was requested the server's playable flag replaces canWatch before the
                // episode is chosen.
                if (needAuth) {
                    canWatch = info.getData().isCanplay();
                }
                dealYoukuEpisode();
            } else {
                if (mPlayerStatusListener != null && mPlayerStatusListener.get() != null) mPlayerStatusListener.get().playerError();
                showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_ERROR);
            }
        }
    }

    public void changeYoukuEpisodePlay(String mediaId, EpisodesPageInfo.EpisodeData.Episode episodeInfo,
            int userSelectedEpisodePosition, boolean isUserClick) {
        if (episodeInfo == null) {
            Log.i(TAG, "episodeInfo is null return ");
            return;
        }
        // A user click reports the old play's time before the ids are replaced.
        setLian(isUserClick);
        if (isUserClick) {
            doPlayTimeReport(false);
        }
        mMediaId = mediaId;
        mEpisodeId = episodeInfo.getEpisode_id();
        Log.i(TAG, "changeYoukuEpisodePlay youkuMediaId:" + episodeInfo.getOriginal_id());
        // Free episodes reset the UI, label the loading text with the 1-based episode number and
        // play; VIP or paid episodes stop on the no-authority screen.
        if (!episodeInfo.isShowVip() && !episodeInfo.isShowPay()) {
            resetControllerViewStatus();
            CharSequence videoTitle = mControllerView.getVideoTitle();
            mYoukuPlayerStatusView.getPlayerLoadingLayout().setCacheText(videoTitle.toString(),
                    String.valueOf(userSelectedEpisodePosition + 1));
            dealYoukuEpisode();
        } else {
            stopPlayback(true);
            showStopLayout(AbsPlayerFrameLayout.StopScene.PLAYER_NO_AUTHORITY);
            mPlayerStatusListener.get().playerNoAuthority(-1, mMediaId);
            int playIndex = (mYoukuPlayerRelativeLayout != null) ? mYoukuPlayerRelativeLayout.getCurrentPlayIndex() : -1;
            mPlayerStatusListener.get().playerToPlay(mMediaId, userSelectedEpisodePosition, playIndex);
        }
    }

    private void dealYoukuEpisode() {
        Log.i(TAG, "dealYoukuEpisode");
        mIsSingle = mEpisodesPageInfo.getData().isIs_singleset();
        mOrder = mEpisodesPageInfo.getData().getOrder();
        // An unplayable result is removed from the cache so the next playMedia fetches fresh
        // permissions.
        if (!mEpisodesPageInfo.getData().isCanplay()) {
            Log.e(TAG, "==无观看权限==");
            String url = ApiUrls.youkuEpisodeUrl(mMediaId);
            EpisodeJsonCache.getInstance().remove(url);
        }
        // Special playback of non-long media starts at episode 0 without reading history;
        // otherwise history decides the episode and resume time.
        if (mSpecialData != null && !isCurrentLongMedia()) {
            Log.e(TAG, "==专题播放，不取单个影片的播放历史==");
            mCurrentEpisodePosition = 0;
        } else {
            mLastPlayPosition = 0;
            mCurrentEpisodePosition = 0;
            String history = HandleDbManager.getInstance().getPlayHistoryJson(mEpisodesPageInfo.getData().getMedia_id(), "17172");
            // Without history an explicit episode id wins; otherwise descending order starts at
            // the value of getPreLength, and ascending at 0.
            if (history == null) {
                Log.d(TAG, "==无优酷播放历史==");
                if (!TextUtils.isEmpty(mEpisodeId)) {
                    mCurrentEpisodePosition = PlayUtil.indexOfEpisode(mEpisodeId, mEpisodesPageInfo);
                } else if (mEpisodesPageInfo.getData().getOrder().equalsIgnoreCase("desc")) {
                    mCurrentEpisodePosition = mEpisodesPageInfo.getData().getPreLength();
                }
            } else {
                Log.d(TAG, "==有优酷播放历史==");
                try {
                    JSONObject object = new JSONObject(history);
                    String historyEpisodeId = object.getString("episode_id");
                    // History clarity is used only if none was chosen yet, so a user choice made
                    // through changeYoukuClarity survives.
                    if (mYoukuCurrentClarity == -1) {
                        mYoukuCurrentClarity = PlayerDefinitionManager.getInstance().getDefinitionKey(object.getString("episode_clarity"));
                    }
                    int playTime = object.getInt("play_time_in_seconds");
                    int playDuration = object.getInt("play_duration");
                    Log.i(TAG, "historyEpisodeId:" + historyEpisodeId + ",mYoukuCurrentClarity:" + mYoukuCurrentClarity);
                    Log.i(TAG, "playtime:" + playTime + ",duration:" + playDuration);
                    // The history episode sets the position unless an explicit episode id was
                    // requested.
                    int historyPosition = PlayUtil.indexOfEpisode(historyEpisodeId, mEpisodesPageInfo);
                    if (TextUtils.isEmpty(mEpisodeId)) {
                        mCurrentEpisodePosition = historyPosition;
                    } else {
                        mCurrentEpisodePosition = PlayUtil.indexOfEpisode(mEpisodeId, mEpisodesPageInfo);
                    }
                    // 上次已播完，取下一集的位置
                    if (playTime == -1) {
                        // A play time of -1 marks a finished episode, so the position steps to the
                        // next one according to order and end state.
                        mCurrentEpisodePosition = PlayUtil.stepIndex(getOrder(), mEpisodesPageInfo.getData().isIs_end(),
                                mCurrentEpisodePosition, mEpisodesPageInfo.getData().getItem().size());
                    }
                    // The resume time applies only when playing the history episode itself, e.g.
                    // history at episode 3 but episode 5 requested starts at 0.
                    if (historyPosition == mCurrentEpisodePosition) {
                        mLastPlayPosition = playTime;
                        if (mReportAssistant != null) {
                            mReportAssistant.setStartPosition(mLastPlayPosition * 1000);
                        }
                    }
                    // A resume time equal to the duration backs off 10 s so playback does not
                    // start at the very end, e.g. 2400 becomes 2390; 8 becomes 0.
                    if (mLastPlayPosition == playDuration) {
                        if (mLastPlayPosition > 10) {
                            mLastPlayPosition -= 10;
                        } else {
                            mLastPlayPosition = 0;
                        }
                    }
                    Log.d(TAG, "history position:" + mLastPlayPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // 跳过不可播放的剧集
        while (mCurrentEpisodePosition < mEpisodesPageInfo.getData().getItem().size()
                && mEpisodesPageInfo.getData().getItem().get(mCurrentEpisodePosition).getDisable() == 1) {
            // Disabled items (disable == 1) are skipped forward from the chosen position.
            mCurrentEpisodePosition++;
        }
        // Running past the end clamps to the last item and starts it from 0, e.g. 5 items with
        // position 5 becomes 4.
        if (mCurrentEpisodePosition >= mEpisodesPageInfo.getData().getItem().size()) {
            mCurrentEpisodePosition = mEpisodesPageInfo.getData().getItem().size() - 1;
            mLastPlayPosition = 0;
            Log.d(TAG, "==当前播放位置是最后一个==");
        }
        mEpisodeId = mEpisodesPageInfo.getData().getItem().get(mCurrentEpisodePosition).getEpisode_id();
        mYoukuMediaId = mEpisodesPageInfo.getData().getItem().get(mCurrentEpisodePosition).getOriginal_id();
        // The playable flag is overwritten with canWatch, which onComplete and the titbits check
        // below read.
        mEpisodesPageInfo.getData().setCanplay(canWatch);
        GlobalApplication.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                // An unplayable single-set media with a titbit id switches to titbits mode and
                // plays from 0; all others clear that mode.
                if (!mEpisodesPageInfo.getData().isCanplay()
                        && mEpisodesPageInfo.getData().getIs_singleset()
                        && !TextUtils.isEmpty(mEpisodesPageInfo.getData().getTitbit_video_id())) {
                    Log.d(TAG, "==付费电影，无权限观看，且有预告片，播放预告片==");
                    watchTitbits = true;
                    setSwitchText(1);
                    mLastPlayPosition = 0;
                } else {
                    Log.d(TAG, "==非付费媒体==");
                    watchTitbits = false;
                }
                mControllerView.getMoreMenuView().refreshEpisodeShowStatus();
                if (!mIsSingle) {
                    mControllerView.getEpisodeView().setUserPlayPosition(mCurrentEpisodePosition);
                    mControllerView.getEpisodeView().init(mEpisodesPageInfo, mCurrentEpisodePosition, EpisodeDisplayType.TAB_UP);
                }
                String name = mEpisodesPageInfo.getData().getEpisodes().get(mCurrentEpisodePosition).getName();
                mControllerView.setVideoTitle(TextUtils.isEmpty(name) ? mEpisodesPageInfo.getData().getName() : name);
                if (mYoukuMediaId != null) {
                    PlayItemBuilder builder = new PlayItemBuilder(mYoukuMediaId);
                    builder.setPlayType(0);
                    if (mYoukuCurrentClarity != -1) {
                        mYoukuVideoPlayer.setDefaultDefinition(mYoukuCurrentClarity);
                    }
                    // A positive resume time becomes the start position in milliseconds and sets
                    // mNeedYoukuInitSeek, e.g. 120 s becomes 120000.
                    if (mLastPlayPosition > 0) {
                        Log.i(TAG, "从记录开始播放 lastPosition:" + mLastPlayPosition);
                        mNeedYoukuInitSeek = true;
                        builder.setStartPosition(mLastPlayPosition * 1000);
                    } else {
                        mNeedYoukuInitSeek = false;
                    }
                    setReportValueOnStartPlay();
                    mYoukuVideoPlayer.setPlayItem(builder);
                    mYoukuVideoPlayer.play();
                }
            }
        });
    }

    private String getmCurrentClarity() {
        return String.valueOf(mYoukuCurrentClarity);
    }

    public void doPlayTimeReport(boolean isChangeClrity) {
        if (mVideoType != 5 && mVideoType != 6 && !isAdvertise && mReportAssistant != null && mReportHelper != null) {
            // Play time is the last progress callback when positive, else the current position in
            // seconds times 1000.
            mReportAssistant.setPlayTime(currentProgress <= 0 ? getCurrentPosition() * 1000 : currentProgress);
            mReportAssistant.setPlayState("1");
            ReportUtil.recordPlay(mReportHelper, mReportHelper.getPlayInfo());
        }
    }

    public void onBackDoReport() {
        Log.e(TAG, "onBackDoReport()");
        // Reports a break (reason "1") only for a playing, non-ad item that has not completed
        // (status 3) and whose report objects still exist.
        if (mVideoType != 5 && mVideoType != 6 && mIsYoukuPlaying && mReportHelper != null && mPlayerStatus != 3
                && !isAdvertise && mReportAssistant != null) {
            setPlayBreakReason("1");
            doPlayTimeReport(false);
        }
    }

    @Override
    public void setReportVaule() {
        currentProgress = 0;
        ReportData.getInstance().setPayStatus("1");
        ReportData.getInstance().setVipFlag("1");
        if (mVideoType == 0) {
            ReportData.getInstance().setSource("1");
            mReportAssistant.setVideoKind("1");
            if (mEpisodesPageInfo != null && mEpisodesPageInfo.getData() != null) {
                // The VIP flag is "2" for a VIP type in the episode or special data and "1"
                // otherwise; long media the user cannot watch report pay status "2".
                String vipFlag = !StringUtil.isEmpty(mEpisodesPageInfo.getData().getVip_type())
                        && MediaConstant.isVipType(mEpisodesPageInfo.getData().getVip_type()) ? "2" : "1";
                ReportData.getInstance().setVipFlag(vipFlag);
                if (mEpisodesPageInfo.getData().getItem() != null
                        && mEpisodesPageInfo.getData().getItem().size() > mCurrentEpisodePosition) {
                    String episode_id = mEpisodesPageInfo.getData().getItem().get(mCurrentEpisodePosition).getEpisode_id();
                    mReportAssistant.setEpisodeId(episode_id);
                    ReportData.getInstance().setEpisodeId(episode_id);
                    Mtype = mEpisodesPageInfo.getData().getMtype();
                }
            } else if (mSpecialData != null) {
                String vipFlag = !StringUtil.isEmpty(mSpecialData.getVip_type())
                        && MediaConstant.isVipType(mSpecialData.getVip_type()) ? "2" : "1";
                ReportData.getInstance().setVipFlag(vipFlag);
                Mtype = mSpecialData.getMtype();
            }
            if (!canWatch) {
                ReportData.getInstance().setPayStatus("2");
            }
        } else if (mVideoType == 2) {
            ReportData.getInstance().setSource("2");
            mReportAssistant.setVideoKind("vfilm");
            if (mSpecialData != null) {
                Mtype = mSpecialData.getMtype();
            }
        }
        mReportAssistant.setMediaName(mMediaName);
        mReportAssistant.setMediaId(mMediaId);
        mReportAssistant.setPlayState("1");
        mReportAssistant.setMtype(Mtype);
    }

    public void playErrorReport() {
        ReportUtil.reportPlayError(mReportAssistant);
    }

    public void reportAndRelease() {
        Log.d(TAG, "==reportAndRelease==");
        // A completed play was already reported in onComplete, so only unfinished plays report
        // here; the report objects are then dropped, and later report calls check them for null.
        if (mPlayerStatus != 3) {
            doPlayTimeReport(false);
        }
        mReportHelper = null;
        mReportAssistant = null;
    }
}
