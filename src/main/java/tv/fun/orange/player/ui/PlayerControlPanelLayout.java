/*
 * Drives a TV player's control bar: a 0–1000 seek bar, time labels, direction icons, a pause
 * screen with an optional pause advert and QR code, and remote-key handling. It works on a
 * PlayerFrameLayout held weakly and set through setPlayerLayout, which must run before most
 * methods. A private handler carries three message codes: 1 auto-hides the bar unless paused, 2
 * refreshes progress every second while playing, and 3 changes the seek bar's key increment.
 * Key-down on left/right moves the bar and only records a target in seekPosition. The seek is
 * applied on key-up, when the step also drops back to the slow speed.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.fun.advert.bean.AdItemBean;
import tv.fun.advert.bean.MonitorBean;
import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.Md5Util;
import tv.fun.orange.common.utils.QrCodeUtil;
import tv.fun.orange.common.utils.BitMapUtil;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.imageloader.ImageLoader;
import tv.fun.orange.player.advert.MonitorReporter;
import tv.fun.orange.utils.FunDateTimer;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.utils.TextViewUtils;

public class PlayerControlPanelLayout extends RelativeLayout{
    /**
     * Previous progress, used to pick the direction icon. A value of -1 or 0 means no comparison
     * is made, and key-up resets it to -1 so the first move after a release shows no icon from
     * stale data.
     */
    private int lastProgress = -1;
    private SeekBar seekBar = null;
    private TextView totalTimeView = null;
    private TextView currentTimeView = null;
    /**
     * Pending seek target: the bar position in player duration units times 1000, so a limit of 600
     * becomes 600000. applySeek passes it to seekTo.
     */
    private long seekPosition;
    private TextView timeDisplay;
    private TextView pauseButton;
    private TextView adText;
    private TextView adTip;
    /**
     * Exposes the bar built in the constructor; a bar passed to setmSeekBar gets none of the click
     * or change listeners the constructor attached.
     */
    public SeekBar getmSeekBar() {
        return seekBar;
    }

    public void setmSeekBar(SeekBar mSeekBar) {
        this.seekBar = mSeekBar;
    }

    private ImageView adImage = null;
    private ImageView adQrImage = null;
    private ImageView forwardIcon;
    private ImageView backwardIcon;
    private TextView controlTips;
    private RelativeLayout controlBackground;

    /**
     * Key progress increments that onProgressChanged steps through while a key is held (slow, then
     * medium, then fast). configureSteps fills them in.
     */
    private int slowSpeed;

    private int mediumSpeed;

    private int fastSpeed;

    /**
     * Set by configureSteps and only read back through getPlayStep here.
     */
    private int playStep;

    /**
     * Weak link to the player; every playerLayout.get() here assumes setPlayerLayout has already
     * run.
     */
    private WeakReference<PlayerFrameLayout> playerLayout;

    private PanelHandler handler;

    /**
     * Turns a bar move into a pending seek target, speeds up the key step while the user keeps
     * moving, and places the floating time label and the direction icon.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            Log.i("PlayerControl", "onStartTrackingTouch() ------------ ");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            Log.i("PlayerControl", "onStopTrackingTouch() ----------");
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            Log.i("PlayerControl", "onProgressChanged() progress: " + progress + " fromUser =" + fromUser);
            // Any movement re-arms the 3-second hide and drops the periodic refresh, so the
            // refresh's setProgress does not pull the bar away while it is being moved.
            PlayerControlPanelLayout.this.scheduleHide(3000);
            handler.removeMessages(2);

            PlayerFrameLayout mFrameLayout = playerLayout.get();
            if (mFrameLayout == null)
                return;

            long duration = mFrameLayout.getDuration();
            // Maps the 0..max bar onto the duration: with max 1000 and duration 3000, progress 500
            // gives position 1500.
            long position = progress * duration / seekbar.getMax();
            // Trial playback is capped at 600. The bar snaps back to the cap, for example duration
            // 3000 gives (600/3000)*1000 = 200. That setProgress re-enters this listener with
            // position 600, which passes the check.
            if (mFrameLayout.isTrialLimited() && position > 600L) {
                seekPosition = 600000L;
                Log.e("PlayerControl", "progress in : " + seekbar.getProgress());
                seekbar.setProgress((int) (600.0F / duration * seekbar.getMax()));
                return;
            } else {
                seekPosition = position * 1000;
            }
            Log.i("PlayerControl", "mSeekPostion = " + seekPosition);
            // Programmatic changes (refresh, reset, the trial snap) stop here, so only user moves
            // speed up the step or move the label.
            if (!fromUser)
                return;
            // At most one speed-up is queued. One second later the increment goes from slow to
            // medium; after another user move and another second it goes from medium to fast, for
            // example 1, 4, 6 for a long video. At fast nothing is queued, and the step stays
            // there until key-up sends slowSpeed.
            if (!handler.hasMessages(3)) {
                Message speededMsg = null;
                if (seekbar.getKeyProgressIncrement() == slowSpeed) {
                    speededMsg = handler.obtainMessage(3, mediumSpeed);
                } else if (seekbar.getKeyProgressIncrement() == mediumSpeed) {
                    speededMsg = handler.obtainMessage(3, fastSpeed);
                }
                if (speededMsg != null)
                    handler.sendMessageDelayed(speededMsg, 1000);
            }

            if (currentTimeView != null) {
                PlayUtil.setTimeText(currentTimeView, (int) position);
                timeDisplay.setText(currentTimeView.getText());
            }
            // Centres the label over the thumb: with left 100, width 1000, progress 500, max 1000
            // and label width 80, the margin is 100 + 500 - 40 = 560.
            RelativeLayout.LayoutParams lp = (LayoutParams) timeDisplay.getLayoutParams();
            int timewidth = lp.width;
            lp.leftMargin = seekbar.getLeft() + seekbar.getWidth() * progress / seekbar.getMax() - timewidth / 2;
            timeDisplay.setLayoutParams(lp);
            // While paused, the label stays hidden.
            if (!pauseButton.isShown()) {
                timeDisplay.setVisibility(View.VISIBLE);
            }

            // Equal progress leaves both icons as they were.
            if (lastProgress > 0) {
                if (lastProgress > progress) {
                    backwardIcon.setVisibility(View.VISIBLE);
                    forwardIcon.setVisibility(View.GONE);
                } else if (lastProgress < progress) {
                    backwardIcon.setVisibility(View.GONE);
                    forwardIcon.setVisibility(View.VISIBLE);
                }
            }
            lastProgress = progress;
        }
    };

    /**
     * Holds the layout weakly so delayed messages do not keep the view reachable, and ignores
     * messages once it is gone.
     */
    private static class PanelHandler extends Handler {
        private WeakReference<PlayerControlPanelLayout> layoutRef;

        public PanelHandler(PlayerControlPanelLayout layout) {
            layoutRef = new WeakReference<PlayerControlPanelLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerControlPanelLayout layout = layoutRef.get();
            if (layout == null)
                return;

            switch (msg.what) {
            case 3:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    layout.setSpeed((Integer) msg.obj);
                }
                break;
            case 2:
                // Passing true lets a small lag behind the bar be ignored. The refresh reschedules
                // itself only while the player reports playing, so pausing ends the loop.
                int pos = layout.updateProgress(true);
                Log.i("PlayerControl", "pos =" + pos + " msg=" + msg);
                PlayerFrameLayout frameLayout = layout.playerLayout.get();
                if (frameLayout != null && frameLayout.isPlaying()) {
                    // Removing first keeps a single pending refresh.
                    if (this.hasMessages(2)) {
                        this.removeMessages(2);
                    }
                    Message newMsg = this.obtainMessage(2);
                    this.sendMessageDelayed(newMsg, 1000);
                }
                break;
            case 1:
                // Auto-hide never takes down the paused screen.
                layout.hideIfNotShown();
                break;
            }
        }

    }

    /**
     * 控制面板
     */
    public PlayerControlPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_control_panel_layout, this);
        timeDisplay = (TextView) findViewById(R.id.time_display);
        pauseButton = (TextView) findViewById(R.id.control_panel_pause_layout_btn);
        adImage = (ImageView) findViewById(R.id.advertise_ps);
        adQrImage = (ImageView) findViewById(R.id.advertise_ps_qr);
        adText = (TextView) findViewById(R.id.advertise_ps_text);
        adTip = (TextView) findViewById(R.id.advertise_ps_tip);
        seekBar = ((SeekBar) findViewById(R.id.media_progress));
        // Every progress-to-position conversion here divides by this maximum.
        seekBar.setMax(1000);
        seekBar.setFocusable(true);
        // Clicking the focused bar toggles pause and play.
        seekBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("PlayerControl", "mSeekBar onClick");
                togglePlayStatus();
            }
        });
        seekBar.setOnSeekBarChangeListener(progressListener);

        totalTimeView = ((TextView) findViewById(R.id.time_total));
        currentTimeView = ((TextView) findViewById(R.id.time_current));
        forwardIcon = (ImageView) findViewById(R.id.move_forward_tv);
        backwardIcon = (ImageView) findViewById(R.id.move_backward_tv);
        FunDateTimer.INSTANCE.refreshDateTime();
        controlTips = ((TextView) findViewById(R.id.control_tips));
        controlTips.setTypeface(ResourceCache.getIconTypeface());
        controlTips.setVisibility(View.VISIBLE);
        controlBackground = (RelativeLayout) findViewById(R.id.control_ps_bg_rl);

        handler = new PanelHandler(this);
    }

    public void setPlayerLayout(PlayerFrameLayout playerLayout) {
        this.playerLayout = new WeakReference<PlayerFrameLayout>(playerLayout);
    }

    /**
     * When paused, a visible advert is dismissed first while the pause and dim background stay, so
     * a second call is needed to resume; otherwise the panel hides and play resumes. When playing,
     * it pauses, shows the pause state and advert, and stops the auto-hide and refresh timers so
     * the paused screen stays up.
     */
    private void togglePlayStatus() {
        Log.i("PlayerControl", "changePlayStatus");
        if (pauseButton.isShown()) {
            Log.i("PlayerControl", "changePlayStatus, to play");
            if(adImage.getVisibility()== View.VISIBLE
                    || adQrImage.getVisibility() == View.VISIBLE
                    || adText.getVisibility() == View.VISIBLE) {
                hidePauseAd(true);
            } else {
                hidePanel();
                if (playerLayout.get() != null) {
                    playerLayout.get().resumePlay();
                }
            }
        } else {
            Log.i("PlayerControl", "changePlayStatus, to pause");
            pauseButton.setVisibility(View.VISIBLE);
            if (playerLayout.get() != null) {
                playerLayout.get().pausePlay();
                playerLayout.get().pendingState = -1;
                playerLayout.get().onPauseShown();
            }
            timeDisplay.setVisibility(View.GONE);
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            cancelProgressUpdate();
            showPauseAd();

        }
    }

    /**
     * 隐藏controlbar
     */
    public void hidePanel() {

        // Notifies the player first, then clears the pause state, the icons, the whole advert
        // including its background, and the refresh loop. After this, isPanelShown returns false.
        Log.i("PlayerControl", "hide");
        if (playerLayout.get() != null) {
            playerLayout.get().onControlPanelHidden();
            playerLayout.get().onPauseHidden();
        }
        pauseButton.setVisibility(View.GONE);
        backwardIcon.setVisibility(View.GONE);
        forwardIcon.setVisibility(View.GONE);
        hidePauseAd(false);
        cancelProgressUpdate();
    }

    /**
     * Used by the hide timer, so a paused panel is left in place.
     */
    public void hideIfNotShown() {
        if (!pauseButton.isShown()) {
            hidePanel();
        }
    }

    /**
     * 显示controlbar
     */
    public void showPanel() {
        // Focus goes to the bar so left/right keys reach it. The bar is drawn at once and then
        // refreshed every second.
        Log.i("PlayerControl", "showControlPanel");
        controlTips.setVisibility(View.VISIBLE);
        seekBar.requestFocus();
        updateProgress(false);
        scheduleProgressUpdate();

        if (playerLayout.get() != null) {
            playerLayout.get().onControlPanelShown();
        }
    }
    /**
     * Shows the panel without the tip glyphs and toggles, which pauses a playing video or resumes
     * a paused one.
     */
    public void showAndToggle() {
        showPanel();
        controlTips.setVisibility(View.INVISIBLE);
        togglePlayStatus();
    }
    /**
     * 刷新进度条
     *
     * @param checkCurProgress true 当前位置略小于进度条位置时不刷新 false 直接刷新
     * @return int 当前播放位置
     *
     */
    private int updateProgress(boolean checkCurProgress) {
        // Stays 0 without a player. A non-positive duration leaves the bar and labels untouched
        // but still returns the position.
        int position = 0;
        PlayerFrameLayout mFrameLayout = playerLayout.get();
        if (mFrameLayout != null) {
            position = mFrameLayout.getCurrentPosition();
            int duration = mFrameLayout.getDuration();
            if (seekBar != null && duration > 0) {
                long pos = seekBar.getMax() * position / duration;
                Log.i("PlayerControl", "setProgress, position:" + position + "==" + pos + "=="
                        + checkCurProgress + "==" + seekBar.getMax() + "==" + duration + "==" + (currentTimeView != null));

                // The 60-unit window keeps the bar from jumping back right after a seek while the
                // player is still behind. With duration 3000 and progress 500, curProgress is
                // 1500, so position 1460 is skipped and 1430 redraws.
                if (checkCurProgress) {
                    long curProgress = seekBar.getProgress() * duration / seekBar.getMax();
                    if (position < curProgress && ((curProgress - 60) < position)) {
                        Log.i("PlayerControl", "change position, position:" + position + ", currentPos:" + curProgress);
                        return position;
                    }
                }

                Log.e("PlayerControl", "setProgress: " + (int) pos);
                seekBar.setProgress((int) pos);

                if (totalTimeView != null) {
                    PlayUtil.setTimeText(totalTimeView, duration);
                }
                if (currentTimeView != null) {
                    PlayUtil.setTimeText(currentTimeView, position);

                    LayoutParams lp = (LayoutParams) timeDisplay.getLayoutParams();
                    timeDisplay.setText(currentTimeView.getText());
                    int timewidth = lp.width;

                    int right = seekBar.getMax();
                    int left = seekBar.getLeft();
                    int width = seekBar.getWidth();
                    // Integer steps truncate to a bar step first: position 1500 of 3000 gives 500,
                    // then 500 * 1000 / 1000 + 100 - 40 = 560 for the same layout as the listener.
                    lp.leftMargin = right * position / duration * width / right + left - timewidth / 2;
                    timeDisplay.setLayoutParams(lp);
                    // A non-positive margin keeps the label hidden, for example -40 from a bar
                    // whose left and width are still zero.
                    if (lp.leftMargin > 0 && !pauseButton.isShown()) {
                        timeDisplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        return position;
    }

    /**
     * Changes the step count that every conversion here divides by.
     */
    public void setMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    /**
     * Sets how far one left/right key press moves the bar.
     */
    public void setSpeed(int speed) {
        if (seekBar != null) {
            seekBar.setKeyProgressIncrement(speed);
        }
    }

    /**
     * Picks key steps by length. The first bound is marked as one hour, so durations here are in
     * seconds: 3600 and up give slow, medium and fast of 1/4/6; 600 to 3599 give 1/2/4; shorter
     * ones, including zero or negative, give 1/2/5.
     */
    public void configureSteps(int totalDuration) {
        // 1 hour or longer
        if (totalDuration >= 60 * 60) {
            playStep = 10;
            mediumSpeed = 4;
            fastSpeed = 6;
            slowSpeed = 1;
        } else if (totalDuration < 60 * 60 && totalDuration >= 10 * 60) {
            playStep = 5;
            mediumSpeed = 2;
            fastSpeed = 4;
            slowSpeed = 1;
        } else if (totalDuration < 10 * 60) {
            playStep = 1;
            mediumSpeed = 2;
            fastSpeed = 5;
            slowSpeed = 1;
        }
    }

    public int getSlowSpeed() {

        return slowSpeed;
    }

    public int getPlayStep() {
        return playStep;
    }

    public void cancelProgressUpdate() {
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
    }

    /**
     * 进度刷新
     */
    public void scheduleProgressUpdate() {
        // Replaces any pending tick with one a second away; the handler then keeps it going while
        // playing.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        handler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Reports whether the pause button is shown, that is the paused state, not whether the bar
     * itself is visible.
     */
    public boolean isPanelShown() {
        return pauseButton != null ? pauseButton.isShown() : false;
    }

    /**
     * 播放控制面板隐藏
     *
     * @param delay 隐藏时延(毫秒)
     */
    private void scheduleHide(int delay) {
        // A new call replaces a pending hide. A delay of 0 changes nothing, and the obtained
        // message is never sent.
        Message msg = handler.obtainMessage(1);
        if (delay != 0) {
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Reads currentPos as thousandths of the whole: 250 becomes 0.25 * 1000 = 250 on the bar. The
     * buffered mark never sits behind the played progress, and a hidden bar is not updated.
     */
    public void setDownloadProgress(long currentPos) {
        if (seekBar != null && seekBar.getVisibility() == View.VISIBLE) {
            int progress = seekBar.getProgress();
            int downloadProgress = (int) ((currentPos / 1000f) * seekBar.getMax());
            seekBar.setSecondaryProgress(progress > downloadProgress ? progress : downloadProgress);
        }
    }

    /**
     * Applies the target and also drops a pending refresh tick.
     */
    public void seekToPosition() {
        applySeek(true);
    }

    /**
     * 跳转到所设置进度
     *
     * @param isShowing true 同时取消进度刷新
     */
    public void applySeek(boolean isShowing) {
        // Marks the player as seek-requested before seeking. The target is cast to int, so it must
        // fit in an int.
        PlayerFrameLayout mFrameLayout = playerLayout.get();
        if (mFrameLayout != null) {
            mFrameLayout.seekRequested = true;
            if (isShowing && handler.hasMessages(2)) {
                handler.removeMessages(2);
            }
            Log.i("PlayerControl", "p2pSeekToPostion setProgress:" + (int) seekPosition);
            mFrameLayout.seekTo((int) seekPosition);
        }
    }

    /**
     * Only the bar and the current-time label are reset; the total time and the floating label
     * keep their values.
     */
    public void resetProgress() {
        Log.d("PlayerControl", "resetProsess");
        if (seekBar != null) {
            Log.d("PlayerControl", "mSeekBar.setProgress(0)");
            seekBar.setProgress(0);
            if (currentTimeView != null) {
                PlayUtil.setTimeText(currentTimeView, 0);
            }
        }
    }

    /**
     * seekTime is in the same units as the duration: 1500 of 3000 gives progress 500 and
     * seekPosition 1500000.
     */
    public void seekByVoice(boolean showing, long seekTime) {
        Log.i("PlayerControl", "seekByVoice, mShowing:");
        PlayerFrameLayout mFrameLayout = this.playerLayout.get();
        if (mFrameLayout == null)
            return;
        long duration = mFrameLayout.getDuration();
        // Past the trial cap the seek goes to 600, and with duration 0 the bar is left alone. This
        // branch does not refresh labels, arm a hide or change icons.
        if (mFrameLayout.isTrialLimited() && seekTime > 600L) {
            this.seekPosition = 600000L;
            Log.e("PlayerControl", "progress in : " + seekBar.getProgress());
            if (duration > 0) {
                seekBar.setProgress((int) (600.0F / duration * seekBar.getMax()));
            }
            applySeek(false);
        } else {
            seekPosition = seekTime * 1000;
            applySeek(false);
            // A zero duration keeps the last progress, so no direction icon changes.
            int progress = duration > 0 ? (int) (seekBar.getMax() * seekTime / duration) : lastProgress;
            Log.i("PlayerControl", "mSeekPostion = " + seekPosition);
            // Redraws from the player's reported position rather than the target, then arms the
            // 3-second hide.
            updateProgress(false);
            scheduleHide(3000);

            // For example, lastProgress 200 and progress 500 show and animate the forward icon.
            if (PlayerControlPanelLayout.this.lastProgress > 0) {
                if (PlayerControlPanelLayout.this.lastProgress > progress) {

                    PlayerControlPanelLayout.this.backwardIcon.setVisibility(View.VISIBLE);
                    TextViewUtils.animateView(PlayerControlPanelLayout.this.backwardIcon);
                    forwardIcon.setVisibility(View.GONE);
                } else if (PlayerControlPanelLayout.this.lastProgress < progress) {
                    backwardIcon.setVisibility(View.GONE);
                    forwardIcon.setVisibility(View.VISIBLE);
                    TextViewUtils.animateView(PlayerControlPanelLayout.this.forwardIcon);
                }
            }
            PlayerControlPanelLayout.this.lastProgress = progress;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Key-downs not consumed below, including plain left/right with the bar away from its
        // ends, fall through to super. The focused bar then moves by its key increment and fires
        // the change listener with fromUser true.
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.i("PlayerControl", "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + action);
        if (action == KeyEvent.ACTION_DOWN) {
            // Back while playing hides the panel. Back while paused runs the toggle, which
            // dismisses the advert or resumes.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isPanelShown()) {
                    hidePanel();
                    return true;
                } else {
                    togglePlayStatus();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                this.togglePlayStatus();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                // At either end the key only re-arms a 5-second hide and is consumed, so the bar
                // is not pushed past its range.
                if (seekBar.getProgress() == 0) {
                    this.scheduleHide(5000);
                    return true;
                } else {
                    // Media rewind is replayed as a dpad-left press on the focused, visible bar,
                    // so both keys share one path.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        if (seekBar.hasFocus() && seekBar.getVisibility() == View.VISIBLE) {
                            Log.d("PlayerControl", "dispatchKeyEvent: mSeekBar.hasFocus() ");
                            return seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        }
                    }
                }

            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                if (seekBar.getProgress() == seekBar.getMax()) {
                    this.scheduleHide(5000);
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        if (seekBar.hasFocus() && seekBar.getVisibility() == View.VISIBLE) {
                            return seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                        }
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Up and down are always consumed. They act only when not paused, hiding the panel
                // and handing the key to the player.
                if (!isPanelShown()) {
                    PlayerFrameLayout mFrameLayout = playerLayout.get();
                    if (mFrameLayout != null) {
                        hidePanel();
                        if (mFrameLayout.isDirectionKeyIntercepted()) {
                            mFrameLayout.onInterceptedDirectionKey();
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            mFrameLayout.handleUpKey();
                        } else {
                            mFrameLayout.handleDownKey();
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu while paused, or with no player, is passed on to super.
                if (!isPanelShown()) {
                    PlayerFrameLayout mFrameLayout = playerLayout.get();
                    if (mFrameLayout != null) {
                        hidePanel();
                        mFrameLayout.showMenu();
                        return true;
                    }
                }
            } else if (KeyEvent.KEYCODE_ENTER == keyCode
                    || KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
                // With a paused advert visible, enter hides it and the toggle then resumes play at
                // once, unlike the toggle alone, which only dismisses the advert.
                if (this.isPanelShown()) {
                    Log.i("PlayerControl", "hide ad ,to play");
                    if(adImage.getVisibility()== View.VISIBLE
                            || adQrImage.getVisibility() == View.VISIBLE
                            || adText.getVisibility() == View.VISIBLE) {
                        this.hidePauseAd(false);
                        this.togglePlayStatus();
                        return true;
                    }
                }
            }
        } else {
            // For any action other than down, a seek key applies the target, restores the slow
            // step at once and flashes the direction icon.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                PlayerFrameLayout mFrameLayout = playerLayout.get();
                if (mFrameLayout == null)
                    return false;
                long currentPosition = mFrameLayout.getCurrentPosition();

                long seekTo = seekPosition / 1000;
                boolean isNeedSeek = true;
                Log.i("PlayerControl", "currentPosition:" + currentPosition + ",seekTo:" + seekTo);
                // A target on the wrong side of the current position is not applied. Releasing
                // left with current 1200 seeks to a target of 1000 but not to one of 1300.
                if (((currentPosition <= seekTo) && ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND)))
                        || ((currentPosition >= seekTo) && ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)))) {
                    isNeedSeek = false;
                    Log.i("PlayerControl", "currentPosition:" + currentPosition + ",seekTo:" + seekTo + ", do not need to seek");
                }
                if (isNeedSeek) {
                    this.seekToPosition();
                }
                // A queued speed-up is dropped so it cannot fire after the release.
                handler.removeMessages(3);
                Message speededMsg = handler.obtainMessage(3, slowSpeed);
                handler.sendMessage(speededMsg);
                if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) || (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)) {
                    TextViewUtils.animateView(this.forwardIcon);
                    backwardIcon.setVisibility(View.GONE);
                } else {
                    TextViewUtils.animateView(this.backwardIcon);
                    forwardIcon.setVisibility(View.GONE);
                }
                lastProgress = -1;
                // Only a seek that was sent resumes play and updates the player's state.
                if (isNeedSeek && mFrameLayout != null) {
                    mFrameLayout.resumePlay();
                    mFrameLayout.updateState(3);
                }
                this.scheduleHide(3000);
                seekBar.requestFocus();

                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                // Menu key-up is swallowed in every case.
                Log.i("PlayerControl", "KEYCODE_MENU onKeyUp");
                return true;
            }
        }
        Log.i("PlayerControl", "do nothing");
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows only the first item of the advert list, with a QR code when it has a link and a view
     * report when it has a monitor. Shopping-mall media and a null item return early, which also
     * skips the download request at the end.
     */
    public void showPauseAd() {
        PlayerFrameLayout mFrameLayout = playerLayout.get();
        if(mFrameLayout==null) {
            return;
        }
        if (mFrameLayout.mediaInfo != null && "shoppingmall".equals(mFrameLayout.mediaInfo.getMtype())) {
            Log.i("PlayerControl", "showPauseAd, is shopping mail, do nothing");
            return;
        }
        if (mFrameLayout.pauseAdBean != null) {
            AdItemBean mAdItemBean = mFrameLayout.pauseAdBean.getAd_list()[0];
            if( mAdItemBean == null)
                return;
            Log.i("PlayerControl", "showPauseAd, Material:" + mAdItemBean.getMaterial());
            mFrameLayout.pauseAdShowing = true;
            adImage.setVisibility(View.VISIBLE);
            if (mAdItemBean.isGifAd())
                ImageLoader.loadGif(GlobalApplication.getApplication(), adImage, mAdItemBean.getMaterial());
            else
                ImageLoader.loadImage(GlobalApplication.getApplication(), adImage, mAdItemBean.getMaterial());

            controlBackground.setVisibility(View.VISIBLE);
            // The text mark appears only for ad_mark "1", compared case-insensitively.
            this.adText.setVisibility("1".equalsIgnoreCase(mAdItemBean.getAd_mark()) ? View.VISIBLE : View.GONE);
            adTip.setVisibility(View.VISIBLE);
            adTip.setText(R.string.back_hide_ps_advert);
            String link = mAdItemBean.getLink();
            if(!TextUtils.isEmpty(link)) {
                int edgeWidth = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_ps_qr_width);
                int whiteEdgeWidth = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.player_ad_qr_white_edge_width);
                // QR images are cached as files named by the link's MD5, so a link's code is
                // generated once and later decoded from disk.
                String imageName = Md5Util.md5String(link)+".png";
                String savePath = QrCodeUtil.getQrCodePath(imageName);
                if(TextUtils.isEmpty(savePath)){
                    Log.i("PlayerControl", "showPauseAd, generate2Dmap:"+link );
                    savePath = QrCodeUtil.generateQrCodeFile(link, null, imageName, edgeWidth, edgeWidth, whiteEdgeWidth);
                }
                Log.i("PlayerControl", "showPauseAd, savePath:"+savePath);
                Bitmap bitmap = BitMapUtil.decodeFile(savePath);
                if(bitmap!=null){
                    adQrImage.setImageBitmap(bitmap);
                    adQrImage.setVisibility(View.VISIBLE);
                } else {
                    Log.e("PlayerControl", "showPauseAd AD_QR_GENERAL bitmap == null");
                    adQrImage.setVisibility(View.GONE);
                }
            }

            MonitorBean mp = mAdItemBean.getMonitor();
            if(mp!=null && mp.getView()!=null) {
                MonitorReporter.report(mp.getView());
            }
        } else {
            Log.e("PlayerControl", "==当前暂停广告为空，不显示==");
            mFrameLayout.pauseAdShowing = false;
        }
        // Runs whether or not an advert was shown, so a pause with no advert still requests one.
        if(mFrameLayout!=null && !mFrameLayout.pauseAdDownloaded && mFrameLayout.adLoader!=null) {
            mFrameLayout.adLoader.downloadPauseAd(mFrameLayout.adRequestParam);
        } else {
            Log.i("PlayerControl", "showPauseAd, do not downLoadPrAd again");
        }
    }

    /**
     * With keepBackground true the dim background stays, leaving the paused screen after the
     * advert goes; hidePanel passes false to remove it too.
     */
    public void hidePauseAd(boolean keepBackground) {
        if(this.playerLayout!=null && this.playerLayout.get()!=null) {
            this.playerLayout.get().pauseAdShowing = false;
        }
        adImage.setVisibility(View.GONE);
        adQrImage.setVisibility(View.GONE);
        adText.setVisibility(View.GONE);
        adTip.setVisibility(View.GONE);
        controlBackground.setVisibility(keepBackground ? View.VISIBLE : View.GONE);
    }
}
