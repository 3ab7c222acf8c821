/*
 * Transport controls for the course player: a seek bar, time labels, a pause indicator and forward
 * and backward arrows, plus a handler that hides the panel after a delay. Progress runs from 0 to
 * MAX_PROGRESS against the player's duration. setProgress reads position and duration from the
 * player layout to place the bar, and the seek bar listener turns bar progress back into
 * mSeekPosition, which is sent to the player when a left or right key is released. The player
 * layout is held weakly and many methods dereference it, so setPlayerLayout has to be called
 * before the panel is shown or handles keys.
 */
package tv.fun.orange.player.micourse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import tv.fun.orange.R;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.commonres.utils.AnimationHelper;
import tv.fun.orange.utils.PlayUtil;

public class MiPlayerControlPanelLayout extends RelativeLayout {

    /**
     * FADE_OUT is the message code that hides the panel; the timeout is in milliseconds;
     * MAX_PROGRESS gives 1000 steps, so a progress of 500 is the midpoint.
     */
    private static final int FADE_OUT = 1;
    private static final int DEFAULY_TIMEOOUT = 3000;
    private static final int MAX_PROGRESS = 1000;
    private static final String TAG = "MiControlPanelLayout";

    private RelativeLayout mMiControllLayout;

    private SeekBar mSeekBar = null;
    private TextView mTextDisplay = null;
    private TextView mPauseButton = null;
    private TextView tips = null;
    private FadeHandler mHandler;

    private TextView mEndTime = null;
    private TextView mCurrentTime = null;

    /**
     * Last progress seen by the seek listener, used to choose which arrow to show; it is reset to
     * -1 on key release, and the greater-than-zero check means the next change only records a
     * value.
     */
    private int mPrevProgress;
    /**
     * Bar position converted to player time and then multiplied by 1000; it is sent to seekTo on
     * key release.
     */
    private long mSeekPosition;

    private ImageView mMoveForward = null;
    private ImageView mMoveBackward = null;

    private WeakReference<MiCoursePlayerLayout> mMiPlayerLayout;

    public MiPlayerControlPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null != inflater){
            inflater.inflate(R.layout.mi_control_panel_layout, this);
        }

        initUI();
    }

    public void setPlayerLayout(MiCoursePlayerLayout playerLayout) {
        // Called by the player layout while it sets up its children.
        mMiPlayerLayout = new WeakReference<MiCoursePlayerLayout>(playerLayout);
    }


    public void initUI() {
        mMiControllLayout = (RelativeLayout) findViewById(R.id.mi_control_panel);
        mTextDisplay = (TextView) findViewById(R.id.time_display);
        mPauseButton = (TextView) findViewById(R.id.control_panel_pause_layout_btn);
        mSeekBar = (SeekBar) findViewById(R.id.media_progress);

        // 进度条最大值
        mSeekBar.setMax(MAX_PROGRESS);
        mSeekBar.setFocusable(true);
        // A click toggles playback: if the pause indicator is visible it resumes; otherwise it
        // cancels any pending fade so the panel stays up, shows the pause indicator and pauses.
        mSeekBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "mSeekBar onClick");
                if (mPauseButton.isShown()) {
                    mMiPlayerLayout.get().resumePlay();
                } else {
                    // remove the fadeout message here
                    if (mHandler.hasMessages(FADE_OUT)) {
                        mHandler.removeMessages(FADE_OUT);
                    }
                    showPause();
                    mMiPlayerLayout.get().pausePlay();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);

        mEndTime = (TextView) findViewById(R.id.time_total);
        mCurrentTime = (TextView) findViewById(R.id.time_current);
        mMoveForward = (ImageView) findViewById(R.id.move_forward_tv);
        mMoveBackward = (ImageView) findViewById(R.id.move_backward_tv);
        FunDateTimer.INSTANCE.refreshDateTime();
        tips = (TextView) findViewById(R.id.control_tips);
        // Created after all views are found, and before any path that calls fadeout.
        mHandler = new FadeHandler(this);
    }

    /**
     * Shows the pause indicator and the panel, hiding the tips and both arrows because no seek is
     * in progress.
     */
    public void showPause() {
        mPauseButton.setVisibility(View.VISIBLE);
        //启动controlLayout的展示
        showControlPanel();
        tips.setVisibility(View.INVISIBLE);
        mMoveBackward.setVisibility(GONE);
        mMoveForward.setVisibility(GONE);
    }

    /**
     * Makes the panel visible, syncs the bar to the player, and focuses the seek bar so D-pad keys
     * move it.
     */
    public void showControlPanel() {
        Log.i(TAG, "showControlPanel");

        setVisibility(View.VISIBLE);
        setProgress();
        mSeekBar.requestFocus();
    }

    private void setProgress() {
        MiCoursePlayerLayout playerLayout = mMiPlayerLayout.get();
        if (playerLayout != null) {
            int position = 0;
            int duration = 0;
            position = playerLayout.getCurrentPosition();
            duration = playerLayout.getDuration();
            Log.i(TAG, "setProgress position:"+position);
            Log.i(TAG, "setProgress duration:"+duration);
            // A duration of zero or less leaves the bar alone, which also avoids dividing by zero;
            // for example, position 30 with duration 120 gives 1000 * 30 / 120 = 250.
            if (mSeekBar != null && duration > 0) {
                long pos =0;
                pos = mSeekBar.getMax() * position / duration;
                Log.e(TAG, "setProgress: "+ (int)pos);
                mSeekBar.setProgress((int) pos);
                updateTimeTips(position, duration);
            }
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            int duration;
            long newposition;
            int width;
            int margin;
            Log.i(TAG, "onProgressChanged() progress: "+progress+" fromUser ="+fromuser);
            MiCoursePlayerLayout playerLayout = mMiPlayerLayout.get();
            if (playerLayout != null) {
                duration = playerLayout.getDuration();
                // The long cast is applied before multiplying; for example, duration 600 with
                // progress 250 gives a new position of 150 and a seek position of 150000.
                newposition = ((long) duration * progress) / bar.getMax();
                mSeekPosition = newposition * 1000;
                if (mCurrentTime != null) {
                    PlayUtil.showDuration(mCurrentTime, (int) newposition);
                    mTextDisplay.setText(mCurrentTime.getText());
                }
                // Centres the time label over the thumb; for example, bar left 40, bar width 1000,
                // progress 250 and label width 120 give a margin of 40 + 250 - 60 = 230.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextDisplay.getLayoutParams();
                width = params.width;
                margin = bar.getLeft() + (bar.getWidth() * progress) / bar.getMax() - width / 2;
                params.leftMargin = margin;
                mTextDisplay.setLayoutParams(params);
                // The floating time label is hidden while the pause indicator is visible.
                if (mPauseButton.isShown()) {
                    mTextDisplay.setVisibility(View.INVISIBLE);
                } else {
                    mTextDisplay.setVisibility(View.VISIBLE);
                }
                // The forward arrow shows when progress rises and the backward arrow when it
                // falls; equal values leave the arrows as they are.
                if (mPrevProgress > 0) {
                    if (mPrevProgress > progress) {
                        mMoveBackward.setVisibility(View.VISIBLE);
                        mMoveForward.setVisibility(View.GONE);
                    } else if (mPrevProgress < progress){
                        mMoveForward.setVisibility(View.VISIBLE);
                        mMoveBackward.setVisibility(View.GONE);
                    }
                }
                mPrevProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            Log.i(TAG, "onStartTrackingTouch() ------------ ");
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            Log.i(TAG, "onStopTrackingTouch() ----------");
        }
    };

    /**
     * Reached only from setProgress with a positive duration; the label is shown only when its
     * left margin is positive and the pause indicator is hidden.
     */
    private void updateTimeTips(int position, int duration) {
        // update time
        if (mEndTime != null) {
            PlayUtil.showDuration(mEndTime, duration);
        }

        if (mCurrentTime != null) {
            PlayUtil.showDuration(mCurrentTime, position);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextDisplay.getLayoutParams();
            mTextDisplay.setText(mCurrentTime.getText());

            int width = params.width;
            int max = mSeekBar.getMax();
            int left = mSeekBar.getLeft();
            int progress = max * position / duration;
            int margin = left + (mSeekBar.getWidth() * progress) / max
                    - width / 2;
            params.leftMargin = margin;
            mTextDisplay.setLayoutParams(params);
            if (margin > 0 && !mPauseButton.isShown()) {
                mTextDisplay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the pause indicator and the panel, then returns focus to the player layout so it
     * receives keys again.
     */
    public void hideControllerLayout() {
        Log.i(TAG, "hideControllerLayout");
        mPauseButton.setVisibility(View.GONE);
        setVisibility(View.GONE);
        mMiPlayerLayout.get().requestFocus();
    }

    /**
     * Syncs progress before hiding and removes any queued fade so a delayed message cannot hide
     * the panel again later.
     */
    public void destroyControllerLayout() {
        setProgress();
        hideControllerLayout();
        if (mHandler.hasMessages(FADE_OUT)) {
            mHandler.removeMessages(FADE_OUT);
        }
    }

    /**
     * Key-down presses of Back, center and the left or right keys at the bar ends are handled
     * here; any other action for the left or right keys (a release) commits the seek. Everything
     * else goes to the default dispatch, which lets the seek bar move.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();
        Log.i(TAG, "dispatchKeyEvent, keyCode:" + keyCode + ", keyAction:" + keyAction);
        if (keyAction == KeyEvent.ACTION_DOWN) {
            // Back is always consumed on key down, and playback resumes only if the pause
            // indicator was showing.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (isPauseShowing()) {
                    hideControllerLayout();
                    mMiPlayerLayout.get().resumePlay();
                    return true;
                } else  {
                    hideControllerLayout();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER) {
                if (isPauseShowing()) {
                    hideControllerLayout();
                    mMiPlayerLayout.get().resumePlay();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // At either end of the bar the press is consumed and the panel is scheduled to
                // hide after 5000 ms; otherwise the press falls through so the seek bar moves.
                if (mSeekBar.getProgress() == 0) {
                    fadeout(3000 + 2000);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (mSeekBar.getProgress() == mSeekBar.getMax()) {
                    fadeout(3000 + 2000);
                    return true;
                }
            }
        } else {
            // On release the stored seek position is sent to the player, the arrow fades out, and
            // the panel hides after the default timeout only if the player reports that it is
            // playing.
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                MiCoursePlayerLayout playerLayout = mMiPlayerLayout.get();

                if (playerLayout == null) return false;

                playerLayout.seekTo((int)mSeekPosition);
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    AnimationHelper.fadeOut(mMoveForward);
                    mMoveBackward.setVisibility(View.GONE);
                } else {
                    AnimationHelper.fadeOut(mMoveBackward);
                    mMoveForward.setVisibility(View.GONE);
                }
                if (playerLayout.isPlaying()) {
                    fadeout(DEFAULY_TIMEOOUT);
                }
                mPrevProgress = -1;
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * isShown is true only when the button and all its ancestors are visible and attached, so a
     * hidden panel means false.
     */
    public boolean isPauseShowing() {
        if (mPauseButton != null) {
            return mPauseButton.isShown();
        }
        return false;
    }

    /**
     * A zero delay schedules nothing; otherwise any pending fade is replaced, so only the latest
     * delay counts.
     */
    private void fadeout(int delay) {
        Message localMessage = this.mHandler.obtainMessage(FADE_OUT);
        if (delay != 0) {
            if (mHandler.hasMessages(FADE_OUT)) {
                mHandler.removeMessages(FADE_OUT);
            }
            mHandler.sendMessageDelayed(localMessage, delay);
        }
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the panel alive;
     * if the panel has been collected, the message is ignored.
     */
    private static class FadeHandler extends Handler {
        private WeakReference<MiPlayerControlPanelLayout> layout;

        public FadeHandler(MiPlayerControlPanelLayout layout) {
            this.layout = new WeakReference<MiPlayerControlPanelLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            MiPlayerControlPanelLayout panelLayout = layout.get();
            if (panelLayout != null) {
                switch (msg.what) {
                    case FADE_OUT:
                        panelLayout.hideControllerLayout();
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
