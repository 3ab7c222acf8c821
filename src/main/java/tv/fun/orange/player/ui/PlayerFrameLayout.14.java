package tv.fun.orange.player.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.iflytek.xiri.Feedback;
import com.iflytek.xiri.scene.ISceneListener;
import java.util.Calendar;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import tv.fun.advert.bean.AdItemBean;
import tv.fun.orange.R;
import tv.fun.orange.bean.LiveMediaInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SvideoInfo;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.data.PreferenceStore;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.MediaConstant;
import tv.fun.orange.event.FavoriteChangeEvent;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.advert.AdFormat;
import tv.fun.orange.report.PlayInfo;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.report.ReportUtil;
import tv.fun.orange.widget.EntryManager;
import tv.fun.p2p.P2P;

@RequiresApi(api = 12)
public class PlayerFrameLayout extends AbsPlayerFrameLayout implements IplayerCallback, ISceneListener,
        FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback, OnPlayerAdvertPlayCallback,
        PlayerAdvertPresenter, P2P.P2PCallback {
    private ImageView bottomHintImg;
    private TextView bottomHintTxt;
    public boolean hasGoneLandingPage;
    private RelativeLayout immersionLayout;
    private boolean isPreview;
    private boolean isUserGuideAd;
    private String mWahuPlayAnchorId;
    private String mWahuPlayPage;
    private ImageView topHintImg;
    private TextView topHintTxt;
    private String window_player_addr;
    private String window_player_content_id;
    private String window_player_diversity_id;
    private String window_player_floor;
    private String window_player_is_hp;
    private String window_player_is_sp;
    private String window_player_level_1;
    private String window_player_level_2;
    private String window_player_motif;
    private String window_player_sp_id;
    private String window_player_video_class;
    private boolean hasAuth = false;
    public SvideoInfo.SvideoData mSvideoData = null;
    public LiveMediaInfo.LiveMediaData mLiveMediaData = null;
    private long mAdTimeStamp = 0L;
    private Handler mHandler;
    private IPlayerInterface mVideoViewPlayer;
    public PlayerRelativeLayout mPlayerRelativeLayout;
    private Feedback mFeedback;

    /**
     * 播放出错时上报拖动缓冲或首次缓冲.
     */
    public void doDbuffOrStukReportWhenError() {
        // Types 5, 6 and 7 are excluded from all buffer, drag and play-time reporting in this
        // class. The same check is repeated in each report method and has to stay in step across
        // them.
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7) {
            if (isUserDrag) { // 拖动事件
                // Only the drag branch clears isUserDrag, so the next buffer end is treated as
                // ordinary buffering rather than a second drag. The drag duration reuses
                // bufferStartTime, so it is only meaningful if setBufferStartReportValue ran when
                // the drag began.
                mReportHelper.getDragInfo().setDragDuration(System.currentTimeMillis() - mReportAssistant.bufferStartTime);
                mReportHelper.getDragInfo().setResultCode("-1");
                mReportHelper.getDragInfo().setErrorCode("-1");
                ReportUtil.reportDragBuffer(mReportAssistant, mReportHelper);
                isUserDrag = false;
            } else { // 缓冲事件
                mReportAssistant.bufferEndTime = System.currentTimeMillis();
                // A bufferStartTime of 0 means no buffer start was recorded, so the duration is
                // forced to 0 instead of being an epoch-sized difference. That zero then keeps the
                // first-buffer report below from firing.
                if(mReportAssistant.bufferStartTime > 0L) {
                    mReportAssistant.bufferDuration = mReportAssistant.bufferEndTime - mReportAssistant.bufferStartTime;
                    // 如果加载时间大于150ms，端缓冲次数加1
                    if(mReportAssistant.bufferDuration > 150L) {
                        // Only stalls longer than 150 ms count. For example, 1000 to 1120 ms is
                        // 120 ms and is not counted, while 1000 to 1200 ms is 200 ms and raises
                        // bufferCount by one.
                        mReportAssistant.bufferCount ++;
                    }
                }else{
                    mReportAssistant.bufferDuration = 0L;
                }

                // On the error path a long first buffer is reported with result "-1", a break
                // reason of "10" and the break position. It then triggers the play-time report,
                // which is only sent while isFirstBuffer is still true.
                if (isFirstBuffer) {
                    // 如果首次缓冲加载时间大于150ms，才上报首次加载
                    if (mReportAssistant.bufferDuration > 150L) {
                        mReportAssistant.totalBufferTime += mReportAssistant.bufferDuration;
                        mReportHelper.getFirstBufferInfo().setResultCode("-1");
                        ReportUtil.reportFirstBuffer(mReportAssistant, mReportHelper);
                        setPlayBreakReason("10");
                        // The position is multiplied by 1000 here, the same as in
                        // setBufferStartReportValue, so both positions share one unit.
                        mReportAssistant.setBreakPosition(getCurrentPosition() * 1000);
                        doPlayTimeReport(false);
                    }
                }
            }
        }

    }
    public void setBufferStartReportValue() {
        // 缓冲开始
        if (mReportAssistant != null) {
            mReportAssistant.bufferStartTime = System.currentTimeMillis(); // 进入缓冲状态的时间戳
            mReportAssistant.setBufferStartPosition(getCurrentPosition() * 1000); // 当前播放位置
        }
    }
    public void setBufferStartPlayTime() {
        // 缓冲开始
        if (mVideoType != 5
                && mVideoType != 6
                && mVideoType != 7) {
            if (mReportHelper != null) {
                // This uses elapsedRealtime, unlike the wall-clock buffer timestamps, so play-time
                // measurement is unaffected by changes to the system clock.
                mReportHelper.getPlayTimeInfo().setStartTime(SystemClock.elapsedRealtime()); // 记录播放开始时间
            }
        }

    }
    @Override
    public void setReportVaule() {
        String mtype = "";
        String channel_mtype = "";
        String channel_id = "";
        String media_name = "";

        // mVideoType 2, 1 and 0 each pick their own data source, category ("2", "3", "1") and
        // entry type. If the needed data object is null, the method returns before touching
        // mReportAssistant, and the values from the previous media remain.
        if (mVideoType == 2) {
            if (mSvideoData == null) {
                return;
            }
            if (mSvideoData.isCanWatch()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            // A VIP flag of "1" means an empty or non-VIP type and "2" means VIP. The same rule is
            // used for all three video types.
            if (StringUtil.isEmpty(mSvideoData.getVip_type()) || !MediaConstant.isVipType(mSvideoData.getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("2");
            ReportData.getInstance().setEntryType("4");

            mtype = Mtype;
            channel_mtype = mSvideoData.getMtype();
            media_name = mSvideoData.getName();
            channel_id = mSvideoData.getChannel_id();

        } else if (mVideoType == 1) {
            if (mLiveMediaData == null) {
                return;
            }
            if (mLiveMediaData.getCanplay()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            if (StringUtil.isEmpty(mLiveMediaData.getVip_type()) || !MediaConstant.isVipType(mLiveMediaData.getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("3");
            ReportData.getInstance().setEntryType("2");

            mtype = Mtype;
            channel_mtype = mLiveMediaData.getMtype();
            channel_id = mLiveMediaData.getChannel_id();
            media_name = mLiveMediaData.getName();
        } else if (mVideoType == 0) {
            if (mEpisodesPageInfo == null) {
                return;
            }
            if (mEpisodesPageInfo.getData().isCanplay()) {
                ReportData.getInstance().setCanWatch("1");
            } else {
                ReportData.getInstance().setCanWatch("2");
            }
            if (StringUtil.isEmpty(mEpisodesPageInfo.getData().getVip_type()) || !MediaConstant.isVipType(mEpisodesPageInfo.getData().getVip_type())) {
                ReportData.getInstance().setVipFlag("1");
            } else {
                ReportData.getInstance().setVipFlag("2");
            }

            ReportData.getInstance().setMediaCategory("1");
            ReportData.getInstance().setDiversityId(mEpisodeId);
            mReportAssistant.setEpisodeId(mEpisodeId);

            // In titbit mode the short-video data overrides the episode data and the mtype is
            // forced to "vfilm". If mSvideoData is null, it falls back to the episode data even
            // when watchTitbits is set.
            if (watchTitbits && mSvideoData != null) {
                mtype = "vfilm";
                channel_mtype = mSvideoData.getMtype();
                channel_id = mSvideoData.getChannel_id();
                media_name = mSvideoData.getName();

                String channel = this.mMediaId;
                ReportData.getInstance().setEntryType("4");
            } else {
                mtype = Mtype;
                channel_mtype = mEpisodesPageInfo.getData().getMtype();
                media_name = mEpisodesPageInfo.getData().getName();
                if (isPreview && mSvideoData != null) {
                    ReportData.getInstance().setEntryType("4");
                }
            }
        }

        // This runs for every type not handled above, and in that case it writes empty strings.
        // mReportAssistant must be non-null here; no null check protects it.
        mReportAssistant.setMtype(mtype);
        mReportAssistant.setChannelMtype(channel_mtype);
        mReportAssistant.setChannelId(channel_id);
        mReportAssistant.setMediaName(media_name);
        Log.d("PlayerFrameLayout", "channel mtype:" + channel_mtype);

        mReportAssistant.setMediaId(this.mMediaId);
        mReportAssistant.setUserGuideAd(isUserGuideAd);
        mReportAssistant.setReportFlag("0");

        ReportData.getInstance().setContentId(this.mMediaId);
        ReportData.getInstance().setPlayState("1");

        ReportData.getInstance().setAutoPlay(false);

        // mMediaName set here is the name doPlayTimeReport sends to the watch-history report.
        mMediaName = media_name;

    }
    /**
     * 设置串号
     *
     * @param serialid
     */
    public void setReportSerialId(String serialid) {
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7) {
            return;
        }
        // A null serial id is ignored and leaves any earlier serialId in place.
        if (mReportHelper != null && serialid != null) {
            PlayInfo playInfo = mReportHelper.getPlayInfo();
            if (playInfo != null) {
                playInfo.serialId = serialid;
            }
        }
    }
    public void startBufferReport() {
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7
                || isAdvertise) {
            return;
        }
        // A drag ends reporting here with result "0", so the buffer counters are not updated for
        // drag-induced buffering.
        if (isUserDrag) { // 拖动事件
            mReportHelper.getDragInfo().setDragDuration(System.currentTimeMillis() - mReportAssistant.bufferStartTime);
            mReportHelper.getDragInfo().setResultCode("0");
            ReportUtil.reportDragBuffer(mReportAssistant, mReportHelper);
            isUserDrag = false;
            return;
        } else { // 缓冲事件
            mReportAssistant.bufferEndTime = System.currentTimeMillis();
            if(mReportAssistant.bufferStartTime > 0L) {
                mReportAssistant.bufferDuration = mReportAssistant.bufferEndTime - mReportAssistant.bufferStartTime;
                // 如果加载时间大于150ms，端缓冲次数加1
                if(mReportAssistant.bufferDuration > 150L) {
                    mReportAssistant.bufferCount ++;
                }
            }else{
                mReportAssistant.bufferDuration = 0L;
            }
        }
        // When the first-buffer duration is 150 ms or less, nothing is reported and the time is
        // not added to totalBufferTime. Only resetFbuffFlag clears isFirstBuffer.
        if (isFirstBuffer) {
            // 如果首次缓冲加载时间大于150ms，才上报首次加载
            if (mReportAssistant.bufferDuration > 150L) {
                mReportAssistant.totalBufferTime += mReportAssistant.bufferDuration;
                mReportHelper.getFirstBufferInfo().setResultCode("0");
                ReportUtil.reportFirstBuffer(mReportAssistant, mReportHelper); // 首次加载
                return;
            }
        }

    }
    public void resetFbuffFlag() {
        isFirstBuffer = false;
    }

    public void playErrorReport() {
        ReportUtil.reportPlayError(mReportAssistant);
    }

    public void doPlayTimeReport(boolean isChangeClrity) {
        if (mVideoType == 5
                || mVideoType == 6
                || mVideoType == 7
                || isAdvertise) {
            return;
        }
        if (isFirstBuffer) {

            Log.e("PlayerFrameLayout", "isFirstBuffer=" + isFirstBuffer);

            if (mVideoType == 0){
                //连续剧的串号
                Log.e("PlayerFrameLayout", "==doPlayTimeReport==mEpisodeId:" + ReportData.getInstance().getDiversityId());
                mReportAssistant.setEpisodeId(ReportData.getInstance().getDiversityId());
            }

            ReportUtil.reportPlayTime(mReportHelper, mReportHelper.getPlayInfo()); //播放时长
            // mDuration is divided by 1000 but getCurrentPosition is not, so the remaining value
            // assumes both are in the same unit after the division. For example, 120000 / 1000 =
            // 120, and at position 30 the value sent is 90.
            int mDurMin = mDuration / 1000;
            // If either the page or the anchor id was never set, the string holds the text "null",
            // for example "null-null".
            String mLivePalntime = mWahuPlayPage + "-" + mWahuPlayAnchorId;
            //记录用户观看历史
            ReportUtil.reportWatchHistory(mMediaId, mMediaName , mLivePalntime, ""+mDurMin, ""+(mDurMin - getCurrentPosition()), "1");
        }
    }

    private void seekByVoice(int msec) {
        if (mControllerView != null) {
            // The target is clamped to the range 0 to getDuration() before any branch uses it.
            if (msec < 0 ) {
                msec = 0;
            }
            if (msec > getDuration()) {
                msec = getDuration();
            }
            if (isFullScreen) {
                if (mControllerView.getPlayerControlPanelLayout() != null) {
                    if (mControllerView.getPlayerControlPanelLayout().getVisibility() != View.VISIBLE) {
                        mControllerView.showProgressView(true, true);
                    }
                }
                // The first argument is true when the player is paused. In full screen the seek
                // goes through the control panel, whose progress view is shown first if it is
                // hidden.
                mControllerView.getPlayerControlPanelLayout().seekByVoice(mVideoViewPlayer.isPlaying()? false : true, msec);
            } else {
                // Windowed trial playback is capped at 600. That makes msec a count of seconds,
                // which seekTo receives multiplied by 1000.
                final int MAX_TRACE_SEC = 10*60;
                if (isWatchTry() && msec > MAX_TRACE_SEC) {
                    msec = MAX_TRACE_SEC;
                }
                mVideoViewPlayer.seekTo(msec*1000);
            }
        }



    }

    @Override
    public String getCurrentEpisodeId() {
        return mVideoType == 0 ? mEpisodeId : "";
    }


    /**
     * This returns 0 both for a match at index 0 and when there is no match or the id is empty, so
     * the caller cannot tell these cases apart.
     */
    private int getSpecialIndex(String mId) {
        int index = 0;
        if (!TextUtils.isEmpty(mId)) {
            for (int i = 0 ; i < mSpecialData.getItems().length; i++) {
                if (mId.equals(mSpecialData.getItems()[i].getMedia_id())) {
                    return i;
                }
            }
        }
        return index;
    }
    @Override
    public int getSpecialPosistion() {
        if (watchTitbits) {
            return 0;
        }else {
            return getCurrentPosition();
        }
    }

    @Override
    public void resetAuthStatus() {
        hasAuth = false;
    }

    @Override
    public int getCurrentPlayIndex() {
        return mPlayerRelativeLayout != null ? mPlayerRelativeLayout.getCurrentPlayIndex() : 0;
    }
    public void setWahuPlayPage(String LivePageParam) {
        mWahuPlayPage = LivePageParam;
    }

    private void showImmersionModeHint() {
        // 判断广告是否原生h5广告，如果是，图标文字都不显示
        if (getCurrentPlayMedia() != null && getCurrentPlayMedia().isFeedH5AdMedia()) {
            Log.d("PlayerFrameLayout", "==落地页h5，隐藏提示图标文字==");
            hideImmersionModeArrow();
            return;
        }

        initImmersionUi();
        immersionLayout.setVisibility(VISIBLE);
        topHintImg.setVisibility(VISIBLE);
        topHintTxt.setVisibility(VISIBLE);
        bottomHintImg.setVisibility(VISIBLE);
        bottomHintTxt.setVisibility(VISIBLE);

        // Removing the pending 1025 message first means repeated calls restart the 5-second
        // auto-hide instead of stacking timers.
        mHandler.removeMessages(1025);
        mHandler.sendEmptyMessageDelayed(1025, 5000L);

    }

    /**
     * 沉浸式模式箭头显示条件
     * 1.不是仅窗口播放
     * 2.有相关视频
     * 3.每日最多显示3次
     */
    private boolean needImmersionModeHint() {
        // 仅窗口播放时，屏蔽沉浸式提示图标文字
        if (isWindowPlayOnly) {
            return false;
        }

        // 如果没有相关视频，也屏蔽沉浸式提示图标文字
        if (mPlayerRelativeLayout == null || !mPlayerRelativeLayout.hasRelative()) {
            return false;
        }

        boolean canShow = false;
        long curTime = System.currentTimeMillis();
        long lastShowTime = PreferenceStore.getInstance().getLong("immersion_show_time", -1L);
        int showCount = PreferenceStore.getInstance().getInt("immersion_show_count", -1);

        // Preference state is one timestamp and one count. The first show ever, and the first show
        // on a new calendar day, both reset the count to 1.
        if (lastShowTime == -1L) { //尚未显示过
            PreferenceStore.getInstance().putInt("immersion_show_count", 1);
            PreferenceStore.getInstance().putLong("immersion_show_time", curTime);
            canShow = true;
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTimeInMillis(curTime);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTimeInMillis(lastShowTime);

            // Comparing year, month and day of month in the default time zone means the limit
            // resets at local midnight and not 24 hours after the last show.
            boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
                    && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);

            if (sameDay) {
                // A count of 1 or 2 allows one more show, so at most 3 per day. The stored time is
                // not updated on same-day shows, so it keeps the day's first show.
                if (showCount < 3) {
                    PreferenceStore.getInstance().putInt("immersion_show_count", showCount + 1);
                    canShow = true;
                }
            } else {
                PreferenceStore.getInstance().putLong("immersion_show_time", curTime);
                PreferenceStore.getInstance().putInt("immersion_show_count", 1);
                canShow = true;
            }
        }
        return canShow;
    }

    private void hideImmersionModeArrow() {
        // The container stays VISIBLE while only the arrows and text are hidden. immersionLayout
        // must already be inflated here; this method does not call initImmersionUi.
        immersionLayout.setVisibility(VISIBLE);
        topHintImg.setVisibility(GONE);
        topHintTxt.setVisibility(GONE);
        bottomHintImg.setVisibility(GONE);
        bottomHintTxt.setVisibility(GONE);
    }
    private void initImmersionUi() {
        if (immersionLayout == null) {
            // 懒加载
            View view = ((ViewStub) findViewById(R.id.immersionLayout_stub)).inflate();
            immersionLayout = (RelativeLayout) view.findViewById(R.id.immersionLayout);
            topHintImg = (ImageView) view.findViewById(R.id.top_hint_img);
            topHintTxt = (TextView) view.findViewById(R.id.top_hint_txt);
            SpannableString topSpan = new SpannableString(getResources().getString(R.string.top_hint_txt));
            // Characters 2 and 3 (end index 4 is exclusive) are coloured yellow. The string
            // resources must be at least 4 characters long, or setSpan throws.
            topSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE400")), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topHintTxt.setText(topSpan);

            bottomHintImg = (ImageView) view.findViewById(R.id.bottom_hint_img);
            bottomHintTxt = (TextView) view.findViewById(R.id.bottom_hint_txt);
            SpannableString bottomSpan = new SpannableString(getResources().getString(R.string.bottom_hint_txt));
            bottomSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFE400")), 2, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomHintTxt.setText(bottomSpan);
        }
    }

    /**
     * 收藏改变时，EventBus回调同步菜单状态
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteChangeEvent event) {
        Log.i("PlayerFrameLayout", "FavoriteChangeEvent");
        if (mControllerView != null) {
            if (mControllerView.getMoreMenuView() != null) {
                mControllerView.getMoreMenuView().refreshCollectedStatus();
            }

            if (mControllerView.getShortVideoMenuView() != null) {
                mControllerView.getShortVideoMenuView().initAttentions();
            }
        }
    }

    public boolean isFormalVideo() {
        return mVideoType == 0 ? true : false;
    }

    public void setAdTimeStamp(long timestamp){
        mAdTimeStamp = timestamp;
        Log.i("PlayerFrameLayout", "setAdTimeStamp, mAdTimeStamp:" + mAdTimeStamp);
    }

    @Override
    public void onExecute(Intent intent) {
        Log.d("iflytekPlayerFrame", "onExecute: " + intent.toURI());
        mFeedback.begin(intent);

        // Commands are only handled when the scene name matches the one returned by onQuery.
        // RESUME sends the same PLAY broadcast as PLAY, and RESTART is a seek to 0 seconds.
        if(intent.hasExtra("_scene") && intent.getStringExtra("_scene").equals("tv.fun.orange.player.ui.PlayerFrameLayout")) {
            if(intent.hasExtra("_command") && "key1".equals(intent.getStringExtra("_command"))) {
                String action = intent.getStringExtra("_action");
                mFeedback.feedback(null, 2);
                if("PLAY".equalsIgnoreCase(action)) {
                    Intent playIntent = new Intent("tv.fun.player.PLAY");
                    GlobalApplication.getApplication().sendBroadcast(playIntent);
                } else if("PAUSE".equalsIgnoreCase(action)) {
                    Intent pauseIntent = new Intent("tv.fun.player.PAUSE");
                    GlobalApplication.getApplication().sendBroadcast(pauseIntent);
                } else if("RESUME".equalsIgnoreCase(action)) {
                    Intent resumeIntent = new Intent("tv.fun.player.PLAY");
                    GlobalApplication.getApplication().sendBroadcast(resumeIntent);
                } else if("RESTART".equalsIgnoreCase(action)) {
                    Intent restartIntent = new Intent("tv.fun.player.SEEKFORWARDTO");
                    restartIntent.putExtra("seconds", 0);
                    GlobalApplication.getApplication().sendBroadcast(restartIntent);
                } else if("SEEK".equalsIgnoreCase(action)) {
                    // A missing position or offset defaults to 0, so SEEK jumps to the start and
                    // FORWARD or BACKWARD move by 0 seconds.
                    int position = intent.getIntExtra("position", 0);
                    Intent seekIntent = new Intent("tv.fun.player.SEEKFORWARDTO");
                    seekIntent.putExtra("seconds", position);
                    GlobalApplication.getApplication().sendBroadcast(seekIntent);

                } else if("FORWARD".equalsIgnoreCase(action)) {
                    int offset = intent.getIntExtra("offset", 0);
                    Intent forwardIntent = new Intent("tv.fun.player.SEEKFORWARDBY");
                    forwardIntent.putExtra("seconds", offset);
                    GlobalApplication.getApplication().sendBroadcast(forwardIntent);
                } else if("BACKWARD".equalsIgnoreCase(action)) {
                    int offset = intent.getIntExtra("offset", 0);
                    Intent backwardIntent = new Intent("tv.fun.player.SEEKBACKWARDBY");
                    backwardIntent.putExtra("seconds", offset);
                    GlobalApplication.getApplication().sendBroadcast(backwardIntent);
                } else if("EXIT".equalsIgnoreCase(action)) {
                    Intent exitIntent = new Intent("tv.fun.player.exitFullScreen");
                    GlobalApplication.getApplication().sendBroadcast(exitIntent);
                }
            }
        }
    }

    @Override
    public String onQuery() {
        Log.d("iflytekPlayerFrame", "onQuery: ");
        // This scene string must match the one checked in onExecute, and the command key "key1"
        // must match what onExecute accepts.
        String option = "{" +
                "\"_scene\": \"" + "tv.fun.orange.player.ui.PlayerFrameLayout" + "\"," +
                "\"_commands\": {" +
                "\"key1\": [" +
                "\"$P(_PLAY)\"" +
                " ]" +
                "},"+
                "\"_fuzzy_words\": {"+
                "\"name\": \u5168\u5c4f\u64ad\u653e\u6307\u4ee4"+
                "}"+
                "}";
        return option;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 将当前窗口的埋点信息保存到成员变量
     */
    private void storeWindowPath() {
        // This is a snapshot of the shared ReportData fields, so that reStoreWindowPath can put
        // back the window-player tracking path after another page has overwritten it.
        window_player_sp_id = ReportData.getInstance().getSpId();
        window_player_is_hp = ReportData.getInstance().getIsHp();
        window_player_level_1 = ReportData.getInstance().getLevel1();
        window_player_level_2 = ReportData.getInstance().getLevel2();
        window_player_video_class = ReportData.getInstance().getVideoClass();
        window_player_motif = ReportData.getInstance().getMotif();
        Log.d("PlayerFrameLayout", "storeWindowPath, motif:" + window_player_motif);
        window_player_floor = ReportData.getInstance().getFloor();
        window_player_content_id = ReportData.getInstance().getContentId();
        window_player_is_sp = ReportData.getInstance().getIsSp();
        window_player_diversity_id = ReportData.getInstance().getDiversityId();
        window_player_addr = ReportData.getInstance().getAddr();
    }

    /**
     * 将保存的埋点信息重新设置回去
     */
    private void reStoreWindowPath() {
        ReportData.getInstance().setSpId(window_player_sp_id);
        ReportData.getInstance().setIsHp(window_player_is_hp);
        ReportData.getInstance().setLevel1(window_player_level_1);
        ReportData.getInstance().setLevel2(window_player_level_2);
        ReportData.getInstance().setVideoClass(window_player_video_class);
        ReportData.getInstance().setMotif(window_player_motif);
        ReportData.getInstance().setFloor(window_player_floor);
        ReportData.getInstance().setContentId(window_player_content_id);
        ReportData.getInstance().setIsSp(window_player_is_sp);
        ReportData.getInstance().setDiversityId(window_player_diversity_id);
        ReportData.getInstance().setAddr(window_player_addr);
    }

    private boolean checkCanJumpLandingPage(AdItemBean ad) {
        boolean hasJumped = false;
        // A landing page opens only when the ad is non-null and AdFormat accepts its material type
        // and link. The return value tells the caller whether the jump happened.
        if (ad != null && AdFormat.canOpenLandingPage(ad.getFs_material_type(), ad.getLink())) {
            MediaExtend adMedia = new MediaExtend();
            if (ad != null && ad.getMonitor() != null) {
                adMedia.setView(ad.getMonitor().getView());
                adMedia.setClick(ad.getMonitor().getClick());
            }

            enterWebViewActivity(ad.getLink(), adMedia,
                    getAdvertManager().isPreRollAd() ? "ftv_orange_pr" : "ftv_orange_epr");
            hasJumped = true;
        }
        return hasJumped;
    }


    private void enterWebViewActivity(String adLink, MediaExtend adMedia, String adType) {
        // The ad time position is saved before hasGoneLandingPage is set and the web view opens,
        // so the ad can resume from there after returning.
        rememberAdTimePosition();

        hasGoneLandingPage = true;
        EntryManager.getInstance().openWebViewWithExtend(GlobalApplication.getApplication(), adLink, adMedia, adType);
    }
}
