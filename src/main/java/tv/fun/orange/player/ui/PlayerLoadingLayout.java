/*
 * Buffering overlay shown while a video loads: it inflates its own layout and shows either an
 * animated LoadingView or a progress bar with a speed line, plus a video title and a random tip.
 * setBitrate resets the estimator and arms it, after which each onChange call integrates download
 * speed over elapsed time into an estimated buffered size. That size is turned into a smoothed
 * percentage against a bitrate-derived threshold and pushed to the bar. setScreenType switches
 * sizes between two sets read from dimension resources in the constructor, index 0 for windowed
 * and 1 for full screen.
 */
package tv.fun.orange.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.background.BackgroundHelper;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.widget.LoadingView;

public class PlayerLoadingLayout extends RelativeLayout {
    private static final String TAG = "PlayerLoadingLayout";
    /**
     * Speed above this marks mWhenValidSpeed the first time it is seen.
     */
    private static final int VALID_SPEED = 10;
    private TextView mCacheProgressText1;
    private TextView mCacheProgressText2;
    private ProgressBar mCacheProgressBar;

    private boolean isShowLoadingProgress = false;
    private TextView mTipView;
    private LoadingView mLoadingView;

    private LinearLayout titleLayout;

    private long mStartTime = 0L;
    private long mEndTime = 0L;
    /**
     * -1 means the first onChange since a reset has not happened yet, so the timers have not been
     * started.
     */
    private long mBufferedDataSize = -1L;
    private long mWhenValidSpeed = 0L;
    /**
     * Byte count treated as 100 percent; defaults to 1024*1024 = 1048576 and is replaced in
     * setBitrate.
     */
    private long THRESHOLD_BUFFERED_DATA_SIZE = 1024*1024;
    /**
     * Last percentage reported, used to step and clamp the next one.
     */
    private long oldPercent = 0L;
    /**
     * onChange does nothing until this is set, which setBitrate does.
     */
    private boolean hasStartTask = false;

    private String[] guide_tips = null;
    private ImageView bg;

    private TextView mCacheSpeedText;

    public PlayerLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(R.layout.app_player_loading_layout, this);

        bg = (ImageView) findViewById(R.id.player_loading_backgroud);
        bg.setImageDrawable(BackgroundHelper.getDrawable2(context));

        titleLayout=(LinearLayout)this.findViewById(R.id.cache_title_panel);
        mCacheProgressText1 = (TextView) this.findViewById(R.id.cache_progress_text1);
        mCacheProgressText2 = (TextView) this.findViewById(R.id.cache_progress_text2);
        mCacheProgressBar = (ProgressBar) this
                .findViewById(R.id.cache_progress_bar);
        mCacheSpeedText = (TextView) this.findViewById(R.id.cache_speed);
        mTipView = (TextView) this.findViewById(R.id.player_loading_bottom_tip);
        guide_tips =  context.getResources().getStringArray(R.array.app_player_guide_tips);
        // The field's null initializer runs before the constructor body, so this assignment is not
        // overwritten even though the field is declared further down.
        youkuGuide_tips =  context.getResources().getStringArray(R.array.youku_app_player_guide_tips);

        // Each pair holds the windowed size at index 0 and the full-screen size at index 1; the
        // arrays already exist because field initializers run before this body.
        this.titleTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_30px);
        this.titleTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_video_title_text_size);
        this.titleMarginBottom[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_18px);
        this.titleMarginBottom[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_speed_margin_top);
        this.speedTextSize[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_24px);
        this.speedTextSize[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_speed_text_size);
        this.processWidth[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_300px);
        this.processWidth[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_progress_bar_width);
        this.processHeight[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_6px);
        this.processHeight[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_progress_bar_height);
        this.processMarginTop[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_24px);
        this.processMarginTop[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.play_loading_view_progress_bar_margin_top);
        this.loadingViewWidth[0] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_558px);
        this.loadingViewWidth[1] = GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_838px);

        mLoadingView = (LoadingView) this.findViewById(R.id.no_speed_progress_bar);

        // Starts in animation mode, with the progress bar and speed text hidden.
        mLoadingView.setVisibility(View.VISIBLE);
        mCacheProgressBar.setVisibility(View.INVISIBLE);
        mCacheSpeedText.setVisibility(View.INVISIBLE);



    }

    public void startLoadingAni(){
        // The animation only starts when the layout is not in progress-bar mode and is itself
        // marked visible.
        if(isShowLoadingProgress ==false && this.getVisibility()==View.VISIBLE){
            mLoadingView.startAni();
        }
    }
    public void stopLodingAni(){
        mLoadingView.stopAni();
    }
    /**
     * A negative progress updates only the speed text and leaves the bar alone.
     */
    public void update(int progress, int speed) {
        setSpeedText(speed);
        if (progress >= 0)
            setCacheBar(progress);
    }

    public void setSpeedText(int speed) {
        // Values of 5 or less show the low-speed tip instead of a number.
        if(speed>5){
            mCacheSpeedText.setText(String.format(getResources().getString(R.string.cache_speed),speed));
        }else{
            mCacheSpeedText.setText(getResources().getString(R.string.cache_speed_low_tip));
        }

    }

    /**
     * The clarity line is shown only alongside a non-empty name; an empty name hides both lines.
     */
    public void setCacheText(String videoName, String clarity) {
        if (!StringUtil.isEmptyString(videoName)) {
            mCacheProgressText1.setVisibility(View.VISIBLE);
            mCacheProgressText1.setText(videoName);
            if (!StringUtil.isEmptyString(clarity)) {
                mCacheProgressText2.setVisibility(View.VISIBLE);
                mCacheProgressText2.setText(clarity);
            } else {
                mCacheProgressText2.setVisibility(View.GONE);
            }
        } else {
            this.hideLoadingVideoTitle();
        }

    }

    public void hideLoadingVideoTitle(){
        mCacheProgressText1.setVisibility(View.GONE);
        mCacheProgressText2.setVisibility(View.GONE);
    }

    public void setCacheBar(final int progress) {
        // The bar update is handed to the application's postTask instead of being applied directly
        // on the caller's thread.
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                mCacheProgressBar.setProgress(progress);
            }
        });
    }
    /**
     * Estimates buffering progress from download speed alone: each call adds speed multiplied by
     * the seconds since the previous call to mBufferedDataSize, then derives a percentage against
     * the threshold. Always returns 0.
     */
    public int onChange(long progress, long downloadSpeed) {
        if (!hasStartTask) {
            Log.i(TAG, "onChange, but has not StartTask");
            // do nothing
        } else {
            long percent;

            // do first one
            if (mBufferedDataSize == -1L) {
                mStartTime = System.currentTimeMillis();
                mEndTime = mStartTime;
                mBufferedDataSize = 0L;
            }

            if (mWhenValidSpeed == 0 && downloadSpeed > VALID_SPEED) {
                mWhenValidSpeed = System.currentTimeMillis();
            }
            // The extra millisecond keeps the elapsed time from being zero when two calls land in
            // the same millisecond.
            mEndTime = System.currentTimeMillis() + 1;

            // The compound assignment truncates to long: 1 ms at 204800 adds 204.8, stored as 204.
            mBufferedDataSize += (mEndTime - mStartTime) / 1000.0 * downloadSpeed;
            mStartTime = mEndTime;

            // With the default threshold, 205004 buffered bytes gives 20500400 / 1048576 = 19
            // percent.
            percent = (mBufferedDataSize * 100) / this.THRESHOLD_BUFFERED_DATA_SIZE;

            // Values above 90 first snap to 90 and then creep up by 1 per call to a cap of 98, so
            // the bar never reaches 100 here. Values of 10 or less advance by 1 per call up to 10,
            // so early calls still show motion. Values from 11 to 90 pass through unchanged.
            if(percent > 90) {
                //百分比在90%时要停留一段时间
                if(oldPercent < 90){
                    percent = 90;
                }else if(oldPercent >= 98) {
                    percent=98;
                } else{
                    //值超过90时，每次增1
                    percent = oldPercent+1;
                }
            } else if(percent <= 10){
                //进度不超过10时，每次增1，最多到10
                if(oldPercent < 10){
                    percent = oldPercent+1;
                }else{
                    percent = 10;
                }
            }

            oldPercent = percent;

            // The view is only updated while it and its ancestors are visible, but the estimate
            // above advances regardless; the speed shown is downloadSpeed divided by 1024.
            if (isShown() == true) {
                Log.v(TAG, "onChange, percent:" + percent + ", " + Long.toString(progress) + "[]" + Long.toString(downloadSpeed));
                update((int)percent, (int)(downloadSpeed/1024));
            }
        }
        return 0;
    }
    /**
     * The only path in this class to a full bar, and only while the view is shown.
     */
    public void makeProgress100percent() {
        if (isShown() == true) {
            setCacheBar(100);
        }
    }
    public void setStartTask(boolean hasStart) {
        hasStartTask = hasStart;
    }
    /**
     * Restores the first-call state so the next onChange restarts the timers from zero.
     */
    public void resetProgressBar() {
        mStartTime = 0;
        mEndTime = 0;
        mBufferedDataSize = -1L;
        mWhenValidSpeed = 0;
        oldPercent = 0;
    }

    /**
     * Resets and arms the estimator. A bitrate of 500000 sets the threshold to 5,000,000 bytes; 0
     * falls back to 1048576.
     */
    public void setBitrate(long bitrate) {
        Log.i(TAG, "bitrate:" + bitrate);
        resetProgressBar();//重置进度
        setStartTask(true);
        if (bitrate == 0)
            this.THRESHOLD_BUFFERED_DATA_SIZE = 1024*1024;
        else{
            this.THRESHOLD_BUFFERED_DATA_SIZE = bitrate * 10;
            Log.i(TAG, "THRESHOLD_BUFFERED_DATA_SIZE:" + THRESHOLD_BUFFERED_DATA_SIZE);
        }
    }
    // dynamic changed layout
    private int[] titleTextSize = {0 ,0};
    private int[] titleMarginBottom = {0 ,0};
    private int[] speedTextSize = {0 ,0};
    private int[] processWidth = {0 ,0};
    private int[] processHeight = {0 ,0};
    private int[] processMarginTop = {0 ,0};
    private int[] loadingViewWidth = {0 ,0};
    /**
     * Picks index 1 of each size pair for full screen and index 0 otherwise; the bar and speed
     * sizes are changed only in progress-bar mode, and the LoadingView width only in animation
     * mode. The bottom tip is visible only in full screen.
     */
    public void setScreenType(boolean isFullScreen) {
        if (isFullScreen) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.topMargin = titleMarginBottom[1];
            titleLayout.setLayoutParams(lp);
            //将视频标题设置字号大小
            mCacheProgressText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[1]);
            mCacheProgressText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[1]);
            //如果是现实进度型的
            if(isShowLoadingProgress == true){
                //将网速字号修改
                mCacheSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, speedTextSize[1]);
                //设置进度条的尺寸
                RelativeLayout.LayoutParams lpCp = (RelativeLayout.LayoutParams) mCacheProgressBar.getLayoutParams();
                lpCp.width = processWidth[1];
                lpCp.height = processHeight[1];
                lpCp.topMargin = processMarginTop[1];
                mCacheProgressBar.setLayoutParams(lpCp);
            }else{
               mLoadingView.changeBgWidth(loadingViewWidth[1]);

            }
            mTipView.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.topMargin = titleMarginBottom[0];
            titleLayout.setLayoutParams(lp);

            mCacheProgressText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[0]);
            mCacheProgressText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize[0]);
            if (isShowLoadingProgress == true) {
                mCacheSpeedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, speedTextSize[0]);
                //设置进度条的尺寸
                RelativeLayout.LayoutParams lpCp = (RelativeLayout.LayoutParams) mCacheProgressBar.getLayoutParams();
                lpCp.width = processWidth[0];
                lpCp.height = processHeight[0];
                lpCp.topMargin = processMarginTop[0];
                mCacheProgressBar.setLayoutParams(lpCp);
            }else{
                mLoadingView.changeBgWidth(loadingViewWidth[0]);
            }
            mTipView.setVisibility(View.INVISIBLE);
        }

    }
    /**
     * The tip is picked at random from the first 4, 5 or 2 entries of guide_tips for video types
     * 0, 2 or 5, and 1; other types leave the current text unchanged. The choice is made later
     * inside the posted task.
     */
    public void setGuideTips(final int videoType,String mType,boolean isSingle){

        Log.i(TAG, "setguideTips");
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mTipView != null) {
                    int index = 0;
                    if(videoType == 0){
                        index = new Random().nextInt(4);
                        Log.i(TAG, "setguideTips, index:"+index);
                        mTipView.setText(guide_tips[index]);
                    }else if(videoType == 2 || videoType == 5){
                        index = new Random().nextInt(5);
                        Log.i(TAG, "setguideTips, index:"+index);
                        mTipView.setText(guide_tips[index]);
                    }else if(videoType == 1){
                        index = new Random().nextInt(2);
                        Log.i(TAG, "setguideTips, index:"+index);
                        mTipView.setText(guide_tips[index]);
                    }
                }
            }
        });
    }
    private String[] youkuGuide_tips = null;
    /**
     * Chooses at random between the first two Youku tips, again through a posted task.
     */
    public void setYoukuGuideTips(){
        Log.i(TAG, "setYoukuguideTips");
        GlobalApplication.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                if (mTipView != null) {
                    int index = 0;
                    index = new Random().nextInt(2);
                    Log.i(TAG, "setguideTips, index:"+index);
                    mTipView.setText(youkuGuide_tips[index]);
                }
            }
        });
    }

}
