/*
 * Provides the shared base for the player view. It is a FrameLayout that holds playback state
 * fields used by subclasses and callers, declares the abstract playback, ad, related-media and
 * special-topic operations a concrete player implements, and supplies common reporting code. At
 * the start of a play, setReportValueOnStartPlay creates a fresh report session and records start
 * times, player type, clarity and the received-byte count in it. Later setters add the break
 * reason, the continuous-play flag and the end position, except for video types 5 and 6. Listeners
 * for player events and surface changes are held only through weak references.
 */
package tv.fun.orange.player;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.fun.orange.R;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.bean.SpecialMediaData;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.ToastDialog;
import tv.fun.orange.player.ui.PlayerWorkHandler;
import tv.fun.orange.player.uicontroller.controller.PlayerControllerView;
import tv.fun.orange.report.PlayInfo;
import tv.fun.orange.report.PlayReportData;
import tv.fun.orange.report.ReportHelper;
import tv.fun.orange.report.ReportUtil;

public abstract class AbsPlayerFrameLayout extends FrameLayout {
    private static final String TAG = "AbsPlayerFrameLayout";

    /**
     * Values for setSwitchText's textType: SWITCH_PAY selects the try-watch message and
     * SWITCH_DETAIL the titbit message; any other value posts a task that changes nothing.
     */
    public static final int SWITCH_PAY = 1;
    public static final int SWITCH_DETAIL = 2;

    /**
     * Ad type codes stored in AdIndexState.adType; AD_TYPE_PR is the default for a new
     * AdIndexState.
     */
    public static final int AD_TYPE_PR = 1;
    public static final int AD_TYPE_EPR = 3;
    public static final int AD_TYPE_SPOTLIGHT = 4;

    //当前播放的媒资类型（别的公司媒资，合作视频）
    private CurrentPlayerType mCurrentPlayerType;

    /**
     * Reported as the clarity at play start only when isWindowPlayOnly is true; otherwise the
     * controller's more-menu supplies the value.
     */
    public String mCurrentClarity = "";//当前清晰度值
    public boolean isFirstBuffer;
    public SpecialMediaData mSpecialData;// 特征影片对应的专题type
    /**
     * Selects the clarity source in setReportValueOnStartPlay; when false, mControllerView must be
     * non-null at that point or the call throws.
     */
    public boolean isWindowPlayOnly = false;
    public boolean mIsSingle;
    public int mDuration = 0;
    public String mMediaId;

    public String mMediaName;
    public int mVideoType;//1点播、2直播、4样车、5 合作媒资、6 别的做媒资
    public String mEpisodeId;//当前正在播放的剧集
    public int mPlayerStatus = 0;
    public boolean canWatch = true; //是否可以观看
    public boolean watchTitbits = false; // 是否观看花絮
    public boolean hasShowWatchTryEnd = false;
    /**
     * Read by setSwitchText: the empty string selects the education try-watch text, and any other
     * value, null included, selects the general try-watch text.
     */
    public String mVipType; //观看类型
    /**
     * Both are replaced on every initReportData call, and mReportAssistant is always the PlayInfo
     * of the current mReportHelper session; the guarded report setters below do nothing while they
     * are null.
     */
    public ReportHelper mReportHelper;
    public PlayInfo mReportAssistant;
    public EpisodesPageInfo mEpisodesPageInfo;

    //视图
    public PlayerControllerView mControllerView;
    public boolean isPauseAdShowing;

    protected boolean isFullScreen = false;
    public boolean isAdvertise;
    protected int layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight, layoutMarginLeft, layoutMarginTop;
    protected int layoutScaleWidth = 0, layoutScaleHeight = 0, layoutScaleMarginLeft = 0, layoutScaleMarginTop = 0;
    protected boolean isLayoutScale = false;
    public boolean isUserDrag;
    public int lastPosition = -1;

    public PlayerWorkHandler mPlayerWorkHandler;
    public HandlerThread mPlayerWorkThread;


    /**
     * getOrder returns true only while this is exactly the empty string; a null value makes it
     * return false.
     */
    public String mOrder = "";
    /**
     * Last scene stored through setStopScene; null until the first call.
     */
    public StopScene mCurrStopScene;
    public int mLastPlayPosition = 0;
    public boolean mCanScaleToWindow = true;//是否支持切换到小屏
    /**
     * Created in the constructor, so setSwitchText can use it without a null check; only its
     * message is changed there.
     */
    public ToastDialog mSwitchDialog;
    public String Mtype;

    public interface PlayerStatusListener {
        void playerError();

        boolean playerComplete();

        void playerWantHighClarity(String hcutdclarity);

        void playerNoAuthority(int noAuthorityCode, String authority);

        void playerAdPosition(String mediaName, String mediaId, AdIndexState adState);

        void playerPayToSkipAd(String mDetailPageUrl);

        void playerChangeToWindow();

        void playerToPlay(String mDetailPageUrl, int mEpisodeType, int mEid);

        void playerExit();

        void onFirstFrame();

        void playerOnPrepare();
    }

    public interface SurfaceCallback {

        void surfaceCreated(SurfaceHolder holder);

        void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

        void surfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * Weak so the player does not keep the listener or surface owner alive; the caller must hold
     * its own strong reference, and get() can return null once the object is collected.
     */
    public WeakReference<PlayerStatusListener> mPlayerStatusListener = null;
    public WeakReference<SurfaceCallback> mSurfaceCallback = null;

    public abstract int getCurrentPosition();

    public abstract String getCurrentEpisodeId();

    public abstract int getDuration();

    public abstract void resetControllerViewStatus();

    public abstract boolean isCurrentLongMedia();

    public abstract void setActBg(boolean visible);

    public abstract boolean isRelease();

    public abstract void playMedia(PlayEpisodeBuilder builder);

    public abstract void saveHistory(int time);

    public abstract void resetAuthStatus();

    public abstract void stopPlayback(boolean saveHistory);

    public abstract boolean start();

    public abstract boolean pause();

    public abstract void sendTimeOutMessage(int delayMillis);

    public abstract void releasePlayer();

    public abstract boolean isWatchTry();

    public abstract boolean isPlaying();

    public abstract void playRelateOfMoive(ArrayList<MediaExtend> copy, int playI, int playLength);

    public abstract void playRelativeLayoutIndex(int position);

    public abstract void showStopLayout(StopScene scene);

    public abstract void playSpecial(SpecialMediaData finalData, String episodesId);

    public abstract void playSpecial(SpecialMediaData finalData, String episodesId, int clickIndex);

    public abstract void playSpecial(SpecialMediaData finalData, String episodesId, int clickIndex, int orangeHCutVideoUrl);

    public abstract void playSpecial(SpecialMediaData finalData, String episodesId, int clickIndex, int clickIndex1, int orangeHCutVideoUrl);

    public abstract void playSpecialIndexVideo(int index);

    public abstract void playSpecialNext();

    public abstract void playSpecialContinue();

    public abstract void refreshSpecialData(MediaExtend[] mediaExtends, int id);

    public abstract void setFullScreen(String... strings);

    public abstract void insertSpecialData(SpecialMediaData specialMediaData);

    public abstract void hideVideoTitle();

    public abstract void showVideoTitle();

    public abstract void showPauseAd();

    public abstract int getPlayerScaleMode();

    public abstract void setPlayerScaleMode(int mode);

    public abstract MediaExtend getCurrentPlayMedia();

    public abstract void seekTo(int time);

    public abstract void resetRelatedMedia();

    public abstract boolean hasInitRelative();

    public abstract int getCurrentPlayIndex();

    public abstract void setPlayerPage(String adPage);

    public abstract void setPlayerPage(String errorPage, String adPage);

    public abstract boolean checkCurrentAdIsLanding();

    public abstract void setWindowScreen();

    public abstract int getSpecialPosistion();

    public abstract void setShowProgress();

    public void setStopScene(StopScene mScene) {
        mCurrStopScene = mScene;
    }

    public StopScene getStopScene() {
        return mCurrStopScene;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Passing null clears the listener instead of wrapping null in a reference.
     */
    public void setPlayerStatusListener(PlayerStatusListener playerStatusListener) {
        if (null == playerStatusListener) mPlayerStatusListener = null;
        else mPlayerStatusListener = new WeakReference<>(playerStatusListener);
    }

    public void setSurfaceCallback(SurfaceCallback surfaceCallback) {
        if (null == surfaceCallback) mSurfaceCallback = null;
        else mSurfaceCallback = new WeakReference<>(surfaceCallback);
    }

    /**
     * Turning window scaling off immediately forces full screen through setFullScreen with no
     * arguments; turning it on only sets the flag and leaves the current screen mode unchanged.
     */
    public void setCanScaleToWindow(boolean canTo) {
        mCanScaleToWindow = canTo;
        if (mCanScaleToWindow == false) {
            setFullScreen();
        }
    }

    /**
     * Posts the work to the main thread through postMainTask because it reads resources and
     * changes the dialog's text, so callers may be on any thread. Each branch loads one string and
     * colors three character ranges, with the middle range in the highlight color.
     */
    public void setSwitchText(final int textType) {
        Log.i(TAG, "setSwitchText, textType:" + textType);
        GlobalApplication.getInstance().postMainTask(new Runnable() {
            @Override
            public void run() {
                if (SWITCH_PAY == textType) {
                    SpannableStringBuilder sBuilder = null;
                    if ("".equals(mVipType)) {
                        sBuilder = new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_edu_toast));
                    } else {
                        sBuilder = new SpannableStringBuilder(getResources().getString(R.string.player_watch_try_toast));
                    }
                    // The ranges are [0,7), [7,10) and [10,end), so characters 7, 8 and 9 get the
                    // highlight color. The string must have at least 10 characters, or setSpan
                    // throws IndexOutOfBoundsException.
                    sBuilder.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(0xFFFFC600), 7, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 10, sBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mSwitchDialog.setMessage(sBuilder);
                }else if(SWITCH_DETAIL == textType) {
                    SpannableStringBuilder sBuilder = new SpannableStringBuilder(
                            getResources().getString(R.string.player_watch_titbit_toast));
                    // The same pattern shifted: [0,9), then the highlighted range [9,12), then
                    // [12,end), so the titbit text needs at least 12 characters.
                    sBuilder.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(0xFFFFC600), 9, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    sBuilder.setSpan(new ForegroundColorSpan(0xCCEEEEEE), 12, sBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    mSwitchDialog.setMessage(sBuilder);
                }
            }
        });
    }

    /**
     * Records where a user drag starts, multiplied by 1000 for the report (position 12 becomes
     * 12000); does nothing until initReportData has created mReportAssistant.
     */
    public void setDragStartPosition() {
        if (null != mReportAssistant) {
            mReportAssistant.setDragStartPosition(this.getCurrentPosition() * 1000);
        }
    }

    /**
     * True only when mOrder is the empty string; the comparison ignores case but has no effect on
     * an empty value.
     */
    public boolean getOrder() {
        return "".equalsIgnoreCase(mOrder);
    }

    public boolean isAdverting() {
        return isAdvertise;
    }

    public CurrentPlayerType getCurrentPlayerType() {
        return mCurrentPlayerType;
    }

    public void setCurrentPlayerType(CurrentPlayerType type) {
        mCurrentPlayerType = type;
    }

    /**
     * Always false in this class.
     */
    public boolean isPlayerRelateVeiwShowing() {
        return false;
    }

    public boolean isPlayerControlViewShowing() {
        return false;
    }

    /**
     * Starts a new report session for a play. initReportData must run first: the later lines write
     * into mReportHelper and mReportAssistant, so without it values would go into the previous
     * play's session or throw on null before the first play. It then sets the player type, lets
     * setReportVaule add subclass values and records the start times.
     */
    public void setReportValueOnStartPlay() {
        initReportData();
        setPlayerType(getPlayerType());
        setReportVaule();
        // Monotonic elapsedRealtime is used for the first-buffer and play start times, while the
        // PlayInfo start timestamp uses wall-clock time.
        mReportHelper.getFirstBufferInfo().setStartTime(SystemClock.elapsedRealtime());
        mReportHelper.getPlayReportData().setStartTime(SystemClock.elapsedRealtime());
        mReportAssistant.setStartTimestamp(System.currentTimeMillis());
        mReportHelper.getFirstBufferInfo().setBufferStartTime(SystemClock.elapsedRealtime());
        // Window-only playback has no controller menu to ask, so the value stored in
        // mCurrentClarity is mapped instead.
        mReportAssistant.setVideoRate(ReportUtil.mapVideoRate(isWindowPlayOnly ?
                    getmCurrentClarity() : mControllerView.getMoreMenuView()
                    .getOrangeCurrentClarity()));
        // TrafficStats.getTotalRxBytes exists from API level 8, so the total received byte count
        // at play start is stored only on those versions.
        if (Build.VERSION.SDK_INT >= 8) {
            mReportAssistant.setStartRxBytes(TrafficStats.getTotalRxBytes());
        }
    }

    private String getmCurrentClarity() {
        return mCurrentClarity;
    }

    /**
     * Each call discards the previous session; the new helper from ReportUtil.createDefaultSession
     * supplies the PlayInfo that becomes mReportAssistant.
     */
    public void initReportData(){
        mReportHelper = ReportUtil.createDefaultSession();
        mReportAssistant = mReportHelper.getPlayInfo();
    }

    /**
     * Maps mVideoType to the report code: 1 gives 1, 4 gives 3, and every other value, including
     * 0, 2, 5 and 6, gives 2.
     */
    private int getPlayerType(){
        if(mVideoType == 1)
            return 1;
        else if(mVideoType == 4)
            return 3;
        else
            return 2;
    }

    /**
     * Stored as a string; ignored when no session exists yet.
     */
    public void setPlayerType(int playerType){
        if (null != mReportAssistant) {
            mReportAssistant.setPlayerType(String.valueOf(playerType));
        }
    }

    /**
     * Empty hook called by setReportValueOnStartPlay after the player type is set, so a subclass
     * can add its own fields to the new session.
     */
    public void setReportVaule(){}

    /**
     * Types 5 and 6 are excluded from this report, as they are in setLian and setEndPosition
     * below; a null reason, session or PlayReportData is ignored.
     */
    public void setPlayBreakReason(String reason) {
        if (mVideoType == 5 || mVideoType == 6) return;
        if (null != mReportHelper && null != reason) {
            PlayReportData playReportData = mReportHelper.getPlayReportData();
            if (null != playReportData) {
                playReportData.setPlayBreakReason(reason);
            }
        }
    }

    public void setLian(boolean b) {
        if (mVideoType == 5 || mVideoType == 6) return;
        if (null != mReportAssistant) {
            mReportAssistant.setLian(b);
        }
    }

    /**
     * endPosition is multiplied by 1000 before it is stored, the same scaling used in
     * setDragStartPosition.
     */
    public void setEndPosition(int endPosition) {
        if (mVideoType == 5 || mVideoType == 6) return;
        if (null != mReportAssistant) {
            mReportAssistant.setEndPosition(endPosition * 1000);
        }
    }

    /**
     * Builds the switch dialog up front with its icon size and background, so later setSwitchText
     * calls only change its message.
     */
    public AbsPlayerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mSwitchDialog = new ToastDialog(getContext());
        mSwitchDialog.setIconSize(getResources().getDimensionPixelSize(R.dimen.dimen_50px),
                getResources().getDimensionPixelSize(R.dimen.dimen_60px));
        mSwitchDialog.setIconBackground(getResources().getDrawable(R.drawable.relate_icon));
    }

    /**
     * Fluent request object passed to playMedia: each setter returns the builder so calls can be
     * chained. mediaId, subtitle, title and episodeId default to empty strings, position to -1 and
     * showControls to true; the other flags and the pay fields default to false, zero or null.
     */
    public static class PlayEpisodeBuilder {
        private String mediaId = "", subtitle = "", title = "", episodeId = "";
        private int videoType = 0, episodesPayMums, blockId, position = -1;
        private String episodesPayMode, vipType, guildAdImg, mType, qrcodeUrl, openType;
        private boolean continuePlay = false, canWatch, autoPlay = false, isSingle = false,
                isUserGuideAd, reverse = false ;
        private boolean showControls = true;
        private AdIndexState lastAd = null;
        private int repeatCount = 0;

        public int getPosition() {
            return position;
        }

        public int getBlockId() {
            return blockId;
        }

        public boolean isReverse() {
            return reverse;
        }

        public PlayEpisodeBuilder setReverse(boolean reverse) {
            this.reverse = reverse;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public PlayEpisodeBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public PlayEpisodeBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getMediaId() {
            return mediaId;
        }

        public PlayEpisodeBuilder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public int getVideoType() {
            return videoType;
        }

        public PlayEpisodeBuilder setVideoType(int videoType) {
            this.videoType = videoType;
            return this;
        }

        public String getMType() {
            return mType;
        }

        public PlayEpisodeBuilder setMType(String mType) {
            this.mType = mType;
            return this;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public PlayEpisodeBuilder setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
            return this;
        }

        public boolean isContinuePlay() {
            return continuePlay;
        }

        public PlayEpisodeBuilder setContinuePlay(boolean continuePlay) {
            this.continuePlay = continuePlay;
            return this;
        }

        public AdIndexState getLastAd() {
            return lastAd;
        }

        public PlayEpisodeBuilder setLastAd(AdIndexState lastAd) {
            this.lastAd = lastAd;
            return this;
        }

        public String getEpisodesPayMode() {
            return episodesPayMode;
        }

        public PlayEpisodeBuilder setEpisodesPayMode(String episodesPayMode) {
            this.episodesPayMode = episodesPayMode;
            return this;
        }

        public boolean isCanWatch() {
            return canWatch;
        }

        public PlayEpisodeBuilder setCanWatch(boolean canWatch) {
            this.canWatch = canWatch;
            return this;
        }

        public PlayEpisodeBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public boolean isShowControls() {
            return showControls;
        }

        public PlayEpisodeBuilder setShowControls(boolean showControls) {
            this.showControls = showControls;
            return this;
        }

        public int getEpisodesPayMums() {
            return episodesPayMums;
        }

        public PlayEpisodeBuilder setEpisodesPayMums(int episodesPayMums) {
            this.episodesPayMums = episodesPayMums;
            return this;
        }

        public String getVipType() {
            return vipType;
        }

        public PlayEpisodeBuilder setVipType(String vipType) {
            this.vipType = vipType;
            return this;
        }

        /**
         * Lists fields for logging, including guildAdImg, qrcodeUrl and repeatCount, but leaves
         * out subtitle, title, autoPlay, isSingle and showControls.
         */
        public String toString() {
            return "PlayEpisodeBuilder{" +
                    "mediaId='" + mediaId + '\'' +
                    ", videoType=" + videoType +
                    ", episodeId='" + episodeId + '\'' +
                    ", continuePlay=" + continuePlay +
                    ", canWatch=" + canWatch +
                    ", episodesPayMode='" + episodesPayMode + '\'' +
                    ", episodesPayMums=" + episodesPayMums +
                    ", vipType='" + vipType + '\'' +
                    ", guildAdImg='" + guildAdImg + '\'' +
                    ", lastAd=" + lastAd +
                    ", MType='" + mType + '\'' +
                    ", qrcodeUrl='" + qrcodeUrl + '\'' +
                    ", openType='" + openType + '\'' +
                    ", repeatCount=" + repeatCount +
                    ", isUserGuideAd=" + isUserGuideAd +
                    ", reverse=" + reverse +
                    ", blockId=" + blockId +
                    ", position=" + position+
                    '}';
        }

        public PlayEpisodeBuilder setSingle(boolean single) {
            isSingle = single;
            return this;
        }

        public boolean isSingle() {
            return isSingle;
        }

        public PlayEpisodeBuilder setQrcodeUrl(String qrcodeUrl) {
            this.qrcodeUrl = qrcodeUrl;
            return this;
        }

        public String getQrcodeUrl() {
            return qrcodeUrl;
        }

        public PlayEpisodeBuilder setOpenType(String openType) {
            this.openType = openType;
            return this;
        }

        public String getOpenType() {
            return openType;
        }

        public PlayEpisodeBuilder setRepeatCount(int repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

        public int getRepeatCount() {
            return repeatCount;
        }

        public PlayEpisodeBuilder setGuildAdImg(String guildAdImg) {
            this.guildAdImg = guildAdImg;
            return this;
        }

        public String getGuildAdImg() {
            return guildAdImg;
        }

        public boolean isUserGuideAd() {
            return isUserGuideAd;
        }

        public PlayEpisodeBuilder setUserGuideAd(boolean userGuideAd) {
            isUserGuideAd = userGuideAd;
            return this;
        }
    }

    /**
     * Holds ad progress: an ad type code, an index and the last ad position. It is the type
     * carried in PlayEpisodeBuilder.lastAd and passed to playerAdPosition. A new instance starts
     * at AD_TYPE_PR with index and position 0.
     */
    public static class AdIndexState {
        private int adType = AD_TYPE_PR;
        private int index = 0;
        private int lastAdPosition = 0;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getLastAdPosition() {
            return lastAdPosition;
        }

        public void setLastAdPosition(int lastAdPosition) {
            this.lastAdPosition = lastAdPosition;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        /**
         * adType is left out of the log text.
         */
        public String toString() {
            return "index=" + index + ", lastAdPosition:" + lastAdPosition;
        }
    }

    /**
     * Reason playback stopped, as stored by setStopScene and taken by showStopLayout.
     */
    public enum StopScene {
        PLAYER_COMPLTETE, // 播放完成
        PLAYER_ERROR, // 本集播放失败
        PLAYER_NO_AUTHORITY,  //没有播放权限
        PLAYER_4K,
    }

    /**
     * Returned by getCurrentPlayerType; null until setCurrentPlayerType is called.
     */
    public enum CurrentPlayerType {
        PLAYER_TYPE_ORANGE,//橙子播放器
        PLAYER_TYPE_YOUKU //合作播放器优酷
    }
}
