/*
 * Runs the short-video pause menu: a row of buttons for pause or play, an activity entry, anchor
 * info, an attention toggle, share and more. initShortVideoMenu inflates the row and wires the
 * clicks. showShortVideoMenu then displays it, pauses playback unless it was opened on "more", and
 * either fills in anchor and activity data or hides the extra buttons, depending on which
 * PlayerDefinitionManager check matches the player. A NoOpHandler message hides the menu and
 * resumes playback after five seconds without key input. That timer is kept disarmed while
 * mToPause is set. dispatchKeyEvent re-arms the timer and keeps D-pad focus inside the row. Back,
 * share, more, pause and hide events go to a ShortVideoMenuListener.
 */
package tv.fun.orange.player.uicontroller.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.ui.PlayerFrameLayout;
import tv.fun.orange.player.uicontroller.controller.listener.ShortVideoMenuListener;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.ui.businessActivies.ActivityDataWrapper;
import tv.fun.orange.ui.businessActivies.ActivityUtils;
import tv.fun.orange.ui.businessActivies.db.ActiviesDBManager;
import tv.fun.orange.ui.special.AnchorPlayerActivity;

/**
 * 短视频菜单视图
 */
@SuppressLint("NewApi")
public class ShortVideoMenuView extends RelativeLayout implements View.OnClickListener{
    private static final String TAG = "ShortVideoMenuView";

    /**
     * Auto-hide delay in milliseconds: 5 × 1000 = 5000, so the menu closes five seconds after the
     * last key event or after it is shown.
     */
    private static long DELAY_NO_OP_TIME = 5 * 1000;
    private static int MSG_NO_OP = 1;

    private Context mContext;
    private View mShortVideoRootView;

    private WeakReference<AbsPlayerFrameLayout> mPlayerLayout;

    private RelativeLayout mPauseLayout;
    private ImageView mPausePlayIcon;
    private TextView mPausePlayTxt;

    private LinearLayout mLookLongContainer;
    private RelativeLayout mLookLongLayout;

    private LinearLayout mAnchorLayoutContainer;
    private RelativeLayout mAnchorLayout;
    private ImageView mAnchorIcon;
    private TextView mAnchorName;

    private LinearLayout mZanLayoutContainer;
    private RelativeLayout mZanLayout;
    private ImageView mZanIcon;
    private TextView mZanText;

    private LinearLayout mShareLayoutContainer;
    private RelativeLayout mShareLayout;

    private RelativeLayout mMoreLayout;
    /**
     * When true, the auto-hide timer is not armed by showShortVideoMenu or dispatchKeyEvent, so
     * the menu stays up. It is set by the toPause argument of showShortVideoMenu and by a pause
     * click, and it keeps its value until the next showShortVideoMenu call.
     */
    private boolean mToPause = false;
    //关注否
    private boolean mHasAttention = false;

    /**
     * Created in the constructor, so it exists before any show, hide or key handling uses it.
     */
    private NoOpHandler mNoOpHandler;
    //v2m活动
    private ActivityDataWrapper mFixActivies;
    /**
     * Together with mFixActivies, this is filled by showV2MInfo from the activity rows for the
     * current media. On a look-long click the fixed activity is preferred, and this one is used
     * only when the fixed one is null.
     */
    private ActivityDataWrapper mFloatVToMActivies;

    private ShortVideoMenuListener mShortVideoMenuListener;

    public ShortVideoMenuListener getShortVideoMenuListener() {
        return mShortVideoMenuListener;
    }

    public void setShortVideoMenuListener(ShortVideoMenuListener listener) {
        this.mShortVideoMenuListener = listener;
    }

    public ShortVideoMenuView(Context context) {
        this(context,null);
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mNoOpHandler = new NoOpHandler(this);
    }

    public void setPlayerLayout(AbsPlayerFrameLayout playerLayout) {
        mPlayerLayout = new WeakReference<AbsPlayerFrameLayout>(playerLayout);
    }

    /**
     * 初始化
     */
    public void initShortVideoMenu(AbsPlayerFrameLayout playerLayout) {
        // Setting the player first matters, because the PlayerDefinitionManager checks at the end
        // of this method read it back through mPlayerLayout.
        setPlayerLayout(playerLayout);

        // Removing old children lets a repeated init rebuild the row from scratch instead of
        // adding a duplicate.
        removeAllViews();

        mShortVideoRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_short_video_menu_view,null);
        addView(mShortVideoRootView);

        //找到子控件
        mPauseLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_pause);
        mPausePlayIcon = (ImageView) mShortVideoRootView.findViewById(R.id.iv_short_video_play_pause_icon);
        mPausePlayTxt = (TextView) mShortVideoRootView.findViewById(R.id.tv_short_video_play_pause);

        mLookLongContainer = (LinearLayout) mShortVideoRootView.findViewById(R.id.ll_short_video_look_long_container);
        mLookLongLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_look_long);
        mAnchorLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_anchor_info);
        mAnchorLayoutContainer = (LinearLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_anchor_info_container);
        mAnchorIcon = (ImageView) mShortVideoRootView.findViewById(R.id.iv_short_video_anchor_icon);
        mAnchorName = (TextView) mShortVideoRootView.findViewById(R.id.tv_short_video_anchor_name);

        mZanLayoutContainer = (LinearLayout) mShortVideoRootView.findViewById(R.id.ll_short_video_zan_container);
        mZanLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_zan);
        mZanIcon = (ImageView) mShortVideoRootView.findViewById(R.id.iv_short_zan_icon);
        mZanText = (TextView) mShortVideoRootView.findViewById(R.id.tv_short_zan_text);

        mShareLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_share);
        mShareLayoutContainer = (LinearLayout) mShortVideoRootView.findViewById(R.id.ll_short_video_share_container);
        mMoreLayout = (RelativeLayout) mShortVideoRootView.findViewById(R.id.rl_short_video_more);

        //设置监听器
        mPauseLayout.setOnClickListener(this);
        mLookLongLayout.setOnClickListener(this);
        mAnchorLayout.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mShareLayout.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        // Only one of these branches runs. A player matching neither check keeps every button as
        // the layout defines it.
        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            showAnchorInfo();
            showV2MInfo();
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get()) && !mPlayerLayout.get().isCurrentLongMedia()){
            hideYoukuVView();
        }
    }

    /**
     * 隐藏优酷V版控件
     */
    private void hideYoukuVView(){
        // Hides the four middle containers, leaving only pause and more. The two are then
        // focus-linked to each other so that D-pad left and right move straight between them.
        Log.i(TAG, "hideYoukuVView");
        mAnchorLayoutContainer.setVisibility(View.GONE);
        mLookLongContainer.setVisibility(View.GONE);
        mZanLayoutContainer.setVisibility(View.GONE);
        mShareLayoutContainer.setVisibility(View.GONE);

        //设置焦点
        mPauseLayout.setNextFocusRightId(R.id.rl_short_video_more);
        mMoreLayout.setNextFocusLeftId(R.id.rl_short_video_pause);
    }

    /**
     * 初始化关注
     */
    public void initAttentions(){
        if (mPlayerLayout.get() != null) {
            // The cast assumes the player is a PlayerFrameLayout. Video type 0 uses the "mplay"
            // key ("mplay_bestv" for Bestv videos) and type 2 uses "vplay". For any other type the
            // flag keeps its previous value.
            PlayerFrameLayout playerLayout = (PlayerFrameLayout) mPlayerLayout.get();
            if (playerLayout.getCurrentPlayMedia() != null) {
                if (playerLayout.mVideoType == 0) {
                    mHasAttention = HandleDbManager.getInstance().isAttention(playerLayout.getCurrentPlayMedia().getMedia_id(),
                            playerLayout.mIsBestvVideo ? "mplay_bestv" : "mplay");
                } else if (playerLayout.mVideoType == 2) {
                    mHasAttention = HandleDbManager.getInstance().isAttention(playerLayout.getCurrentPlayMedia().getMedia_id(), "vplay");
                }

                Log.i(TAG, "initAttentions mHasAttention:" + mHasAttention);
                // The label is refreshed from the flag even when the video type matched neither
                // branch, so in that case it shows whatever state was stored before.
                setAttentionTxt(mHasAttention);
            }
        }
    }

    /**
     * 改变关注状态
     */
    public void refreshAttention(boolean hasAttention) {
        // The argument is the current state, not the wanted one. With true the entry is removed;
        // with false it is added, and mHasAttention flips. For example, flag false: addAttention
        // runs, the zan_zaned toast shows, the flag becomes true and the label reads zaned. For a
        // video type other than 0 or 2 the database is not touched, but the toast, flag and label
        // still change.
        if (mPlayerLayout.get() != null) {
            PlayerFrameLayout playerLayout = (PlayerFrameLayout) mPlayerLayout.get();
            if (hasAttention) {
                if (playerLayout.mVideoType == 0) {
                    // Type 0 removes and adds under "mplay_bestv" for Bestv videos, as
                    // initAttentions checks. The DB key used depends on
                    // mIsBestvVideo.
                    HandleDbManager.getInstance().removeAttention(playerLayout.mMediaId, playerLayout.mIsBestvVideo
                            ? "mplay_bestv" : "mplay");
                } else if (playerLayout.mVideoType == 2) {
                    HandleDbManager.getInstance().removeAttention(playerLayout.mMediaId, "vplay");
                }

            } else {
                if (playerLayout.mVideoType == 0) {
                    HandleDbManager.getInstance().addAttention(playerLayout.mMediaId, playerLayout.mIsBestvVideo
                            ? "mplay_bestv" : "mplay",
                            playerLayout.getCurrentPlayMedia().getMedia_name(), playerLayout.getCurrentPlayMedia().getStill());
                } else if (playerLayout.mVideoType == 2) {
                    // Type 2 writes through addAnchorAttention, which stores the anchor's icon,
                    // name and id from mSvideoData next to the video's own name and still image.
                    SvideoInfo.SvideoData svideoData = playerLayout.mSvideoData;
                    HandleDbManager.getInstance().addAnchorAttention(svideoData.getMedia_id(), "vplay",
                            svideoData.getName(), svideoData.getAnchor_icon(), svideoData.getAnchor_name(),
                            svideoData.getAnchor_id(), svideoData.getStill());

                }

            }

            //Toast
            if (hasAttention) {
                GlobalApplication.getInstance().showToastRes(R.string.cancel_zan);
            } else {
                GlobalApplication.getInstance().showToastRes(R.string.zan_zaned);
            }

            mHasAttention = !hasAttention;

            setAttentionTxt(mHasAttention);
        }
    }

    /**
     * Chooses between the zaned and zan strings, so the label names the state that is in effect
     * after a change.
     */
    private void setAttentionTxt(boolean hasAttention){
        String txt = hasAttention ? getResources().getString(R.string.zaned) : getResources().getString(R.string.zan);
        mZanText.setText(txt);
    }

    /**
     * 展示主播信息
     */
    public void showAnchorInfo() {
        // When there is no current media, the anchor name and icon keep whatever they showed
        // before.
        MediaExtend mediaExtend = ((PlayerFrameLayout) mPlayerLayout.get()).getCurrentPlayMedia();
        if (mediaExtend != null) {
            mAnchorName.setText(mediaExtend.getAnchor_name());
            GlideImageLoader.loadAnchorPlaceholder(mContext, mAnchorIcon, mediaExtend.getAnchor_icon());
        }
    }

    /**
     * 展示活动信息
     */
    public void showV2MInfo() {
        // The look-long entry sits between pause and anchor. When it is hidden, pause and anchor
        // are focus-linked to each other directly; when it is shown, both point at it. It is shown
        // if either the fixed or the timing activity filter finds a match among the rows stored
        // for the trimmed media id.
        PlayerFrameLayout playerLayout = (PlayerFrameLayout) mPlayerLayout.get();
        if (playerLayout.getCurrentPlayMedia() == null) {
            mLookLongContainer.setVisibility(View.GONE);
            mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
            mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_pause);
        } else {
            List<ActivityDataWrapper> activities = ActiviesDBManager.getInstance()
                    .queryVPlayData(playerLayout.getCurrentPlayMedia().getMedia_id().trim());

            mFixActivies = ActivityUtils.filterFixedActivity(activities);
            mFloatVToMActivies = ActivityUtils.filterTimingActivity(activities);
            if (mFixActivies == null && mFloatVToMActivies == null) {
                mLookLongContainer.setVisibility(View.GONE);
                mPauseLayout.setNextFocusRightId(R.id.rl_short_video_anchor_info);
                mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_pause);
            } else {
                mLookLongContainer.setVisibility(View.VISIBLE);
                mPauseLayout.setNextFocusRightId(R.id.rl_short_video_look_long);
                mAnchorLayout.setNextFocusLeftId(R.id.rl_short_video_look_long);
            }
        }
    }

    /**
     *改变播放图标和文案
     */
    public void changePlayIconStatus() {
        // The player state is read at the moment of the call, so this must run after any pause or
        // start. A playing video shows the pause icon and pause text, while a paused one shows
        // play.
        if (mPlayerLayout != null && mPlayerLayout.get() != null) {
            mPausePlayIcon.setBackgroundResource(mPlayerLayout.get().isPlaying() ? R.drawable.player_controller_short_menu_pause_icon_selector
                : R.drawable.player_controller_short_menu_play_icon_selector);

            mPausePlayTxt.setText(mPlayerLayout.get().isPlaying() ?
                    R.string.player_controller_pause : R.string.player_controller_play);
        }
    }

    /**
     * The handler is a static class that holds the view only weakly, so a pending delayed message
     * does not keep the menu view reachable.
     */
    public static class NoOpHandler extends Handler {
        private WeakReference<ShortVideoMenuView> viewRef;

        public NoOpHandler(ShortVideoMenuView weekRef) {
            viewRef = new WeakReference<ShortVideoMenuView>(weekRef);
        }

        @Override
        public void handleMessage(Message msg) {
            ShortVideoMenuView referenece = viewRef.get();
            // On timeout, the menu hides, which also notifies the listener through
            // hideShortVideoMenu. A paused player is then restarted, and focus goes back to the
            // player so that keys stop reaching the menu.
            if (referenece != null && msg.what == MSG_NO_OP) {
                Log.i(TAG, "short video menu view 5s no op hide");
                referenece.hideShortVideoMenu();
                //隐藏菜单时，若当前为非播放状态则恢复播放
                if (referenece.mPlayerLayout != null) {
                    if (referenece.mPlayerLayout.get() != null) {
                        if (!referenece.mPlayerLayout.get().isPlaying()) {
                            referenece.mPlayerLayout.get().start();
                        }
                        referenece.mPlayerLayout.get().requestFocus();
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //自动隐藏
        if (!mToPause) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
            mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
        }

        // Only ACTION_DOWN events are consumed here, and matching ACTION_UP events fall through to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                //已经在最右边
                if (mMoreLayout.hasFocus()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (mPauseLayout.hasFocus()) {
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                //先交给监听器处理后退按钮
                if (mShortVideoMenuListener != null) {
                    // If the listener returns true it has dealt with back, and the menu stays
                    // open. Otherwise the menu hides, playback resumes if it was paused, and focus
                    // returns to the player, mirroring the timeout path.
                    if (mShortVideoMenuListener.onShortMenuBackClick()) {
                        return true;
                    }
                }
                hideShortVideoMenu();
                if (mPlayerLayout != null) {
                    if (mPlayerLayout.get() != null) {
                        if (!mPlayerLayout.get().isPlaying()) {
                            mPlayerLayout.get().start();
                        }
                        mPlayerLayout.get().requestFocus();
                    }
                }
                return true;
            }

        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 显示短视频菜单
     * @param showMore 显示更多菜单
     * @param toPause 显示更多菜单点击暂停操作
     */
    public void showShortVideoMenu(boolean showMore, boolean toPause) {
        // mToPause is assigned before the timer check, so show(…, true) leaves no timer armed.
        // When a timeout is already pending, it is kept rather than restarted.
        mToPause = toPause;
        //自动隐藏
        if (!mToPause) {
            if (mNoOpHandler != null) {
                if (!mNoOpHandler.hasMessages(MSG_NO_OP)) {
                    mNoOpHandler.sendEmptyMessageDelayed(MSG_NO_OP, DELAY_NO_OP_TIME);
                }
            }
        }
        setVisibility(View.VISIBLE);
        requestFocus();
        // Opening on "more" keeps playback running, while any other opening focuses pause and
        // pauses the video. For example, show(false, false) on a playing video pauses it, the icon
        // switches to play, and five idle seconds later the handler resumes it.
        if (showMore) {
            mMoreLayout.requestFocus();
        } else {
            mPauseLayout.requestFocus();

            //暂停
            if (mPlayerLayout.get().isPlaying()) {
                mPlayerLayout.get().pause();
            }
        }
        if (PlayerDefinitionManager.getInstance().isOrangePlayer(mPlayerLayout.get())) {
            showAnchorInfo();
            showV2MInfo();
        } else if (PlayerDefinitionManager.getInstance().isYoukuPlayer(mPlayerLayout.get())
                && !mPlayerLayout.get().isCurrentLongMedia()){
            hideYoukuVView();
        }
        // Called last so that the icon reflects the pause that may have just happened above.
        changePlayIconStatus();
    }

    /**
     * 隐藏短视频菜单
     */
    public void hideShortVideoMenu() {
        // Cancels the timeout, so that a hidden menu cannot fire a late resume, and tells the
        // listener the menu closed.
        if (mNoOpHandler != null) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
        }
        if (mShortVideoMenuListener != null) {
            mShortVideoMenuListener.onShortMenuHide();
        }
        setVisibility(View.GONE);
    }

    /**
     * 刷新隐藏短视频菜单
     */
    public void resetShortVideoMenu() {
        // Does the same as hideShortVideoMenu except that the listener is not told, so
        // onShortMenuHide does not fire.
        if (mNoOpHandler != null) {
            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                mNoOpHandler.removeMessages(MSG_NO_OP);
            }
        }
        setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_short_video_pause) {
            if (mPlayerLayout != null) {
                if (mPlayerLayout.get() != null) {
                    // Pausing from the menu sets mToPause and cancels the timeout, so the menu
                    // stays open while paused. Resuming starts playback and closes the menu.
                    // Either way the icon is refreshed after the state change.
                    if (mPlayerLayout.get().isPlaying()) {
                        mPlayerLayout.get().pause();
                        mToPause = true;

                        if (mNoOpHandler != null) {
                            if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                                mNoOpHandler.removeMessages(MSG_NO_OP);
                            }
                        }
                        if (mShortVideoMenuListener != null) {
                            mShortVideoMenuListener.onShortMenuPauseClick();
                        }
                    } else {
                        mPlayerLayout.get().start();
                        hideShortVideoMenu();
                    }
                    changePlayIconStatus();
                }
            }
        } else if(v.getId() == R.id.rl_short_video_look_long)  {
            if (mPlayerLayout != null) {
                if (mPlayerLayout.get() != null) {
                    //上报
                    ReportData.getInstance().setClickPosition("82");
                    ReportUtil.reportCurrentClick();

                    // The action only runs when the player's mPlayerStatusListener reference still
                    // resolves. The menu hides and full screen is left before the chosen activity
                    // is handled.
                    if (mPlayerLayout.get().mPlayerStatusListener.get() != null) {
                        hideShortVideoMenu();

                        if (mPlayerLayout.get() != null) {
                            if (mPlayerLayout.get().isFullScreen()) {
                                //恢复窗口模式
                                mPlayerLayout.get().setWindowScreen();
                            }
                        }

                        // By the time this runs, showV2MInfo had at least one of the two wrappers
                        // non-null for the look-long button to be visible.
                        if (mFixActivies != null) {
                            ActivityUtils.handleClick(mFixActivies);
                        } else {
                            ActivityUtils.handleClick(mFloatVToMActivies);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.rl_short_video_anchor_info) {
            if (mPlayerLayout != null) {
                if (mPlayerLayout.get() != null) {
                    //上报
                    ReportData.getInstance().setClickPosition("83");
                    ReportUtil.reportCurrentClick();

                    PlayerFrameLayout playerLayout = (PlayerFrameLayout) mPlayerLayout.get();
                    if (playerLayout.getCurrentPlayMedia() != null) {
                        hideShortVideoMenu();

                        if (playerLayout.isFullScreen()) {
                            //恢复窗口模式
                            playerLayout.setWindowScreen();
                        }

                        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not
                        // an Activity. The anchor id is passed as a string by concatenating it
                        // with an empty string.
                        Intent intent = new Intent();
                        intent.setClass(GlobalApplication.getApplication(), AnchorPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("anchor_id", "" + playerLayout.getCurrentPlayMedia().getAnchor_id());
                        mContext.startActivity(intent);
                    }
                }
            }
        } else if (v.getId() == R.id.rl_short_video_zan) {
            // Passes the current flag, which refreshAttention reads as the state to undo.
            refreshAttention(mHasAttention);
        } else if (v.getId() == R.id.rl_short_video_share) {
            //上报
            ReportData.getInstance().setClickPosition("84");
            ReportUtil.reportCurrentClick();

            if (mShortVideoMenuListener != null) {
                mShortVideoMenuListener.onShortMenuShareClick();
            }
        } else if (v.getId() == R.id.rl_short_video_more) {
            // The timeout is cancelled before the listener is told, and mToPause is passed through
            // so the listener knows whether the menu was opened to stay paused.
            if (mNoOpHandler != null) {
                if (mNoOpHandler.hasMessages(MSG_NO_OP)) {
                    mNoOpHandler.removeMessages(MSG_NO_OP);
                }
            }
            //上报
            ReportData.getInstance().setClickPosition("85");
            ReportUtil.reportCurrentClick();

            if (mShortVideoMenuListener != null) {
                mShortVideoMenuListener.onShortMenuMoreClick(mToPause);
            }
        }
    }
}
