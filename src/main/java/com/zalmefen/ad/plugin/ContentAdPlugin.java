/*
 * Tracks the content-ad segments of the playing video and, as playback positions arrive, tells the
 * listener when an ad segment starts or stops showing and sends each segment's start and end
 * monitor reports at most once. setVideoInfo stores the schedule, fills one start flag and one end
 * flag per segment and computes each segment's end; setContentAdInfo can then move segments onto
 * supplied key-frame ranges. The playerListener's position callback reads that shared state, along
 * with the vid taken from onVideoInfoGetted. The other overrides do nothing.
 */
package com.zalmefen.ad.plugin;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.zalmefen.ad.api.AdPresenter;
import com.zalmefen.ad.api.IAdMediaPlayer;
import com.zalmefen.ad.event.IAdListener;
import com.zalmefen.ad.event.IAdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdTimeSlot;
import com.zalmefen.ad.pojo.ContentAdSchedule;
import com.zalmefen.ad.pojo.DotRange;
import com.zalmefen.ad.pojo.FlaggedText;
import com.zalmefen.ad.pojo.scenedot.SceneDot;
import com.zalmefen.ad.util.Logger;
import com.zalmefen.ad.util.MonitorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 内容广告插件
 */
public class ContentAdPlugin extends AdPresenter {

    private final String tag = "PluginContent";

    private IAdListener adListener;

    private ContentAdSchedule contentInfo;

    private VideoInfo videoInfo;

    /**
     * True while the last reported position fell inside a segment; it is switched only by
     * onCurrentPositionChanged, so the show and dismiss callbacks fire on changes and not on every
     * tick.
     */
    private boolean adShown;

    /**
     * Indexed in step with contentInfo.segments; setVideoInfo must fill it before position
     * callbacks arrive, or the get by segment index would be out of range.
     */
    private List<Boolean> seenStartFlags;

    private List<Boolean> seenEndFlags;

    /**
     * The listener is kept here as well as in the superclass because the position callback reports
     * show and dismiss through it directly.
     */
    public ContentAdPlugin(IAdMediaPlayer player, ViewGroup parentView, IAdListener listener) {
        super(player, parentView, listener);
        adListener = listener;
        seenStartFlags = new ArrayList<>();
        seenEndFlags = new ArrayList<>();
    }

    @Override
    public int getAdType() {
        // The same code is written into each segment's POSITION and passed literally to
        // onAdDismissed.
        return 27;
    }

    @Override
    public IAdPlayerListener getPlayerListener() {
        return this.playerListener;
    }

    @Override
    public boolean isShowing() {
        return adShown;
    }

    @Override
    public void showAd(FlaggedText flaggedText) {

    }

    @Override
    public void showAdWithUrls(FlaggedText flaggedText, String uri, String timer3sUri) {

    }

    @Override
    public void setEnabled(boolean isEnable) {

    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {

    }

    @Override
    protected void onFloatScreenChanged(boolean isFloating) {

    }

    public void onVideoInfoUpdated() {

    }

    @Override
    public void release2() {

    }

    @Override
    protected void pauseAd() {

    }

    @Override
    protected void resumeAd() {

    }

    @Override
    protected void onPrepared2() {

    }

    @Override
    protected void onCompletion() {

    }

    @Override
    public void onVideoChange() {

    }

    @Override
    protected void onSeekComplete2() {

    }

    @Override
    protected boolean checkPosition(int position, int timeSlotIndex) {
        return false;
    }

    @Override
    public void onSceneDot(SceneDot sceneDot) {

    }

    @Override
    public void setVideoInfo(ContentAdSchedule contentAdSchedule) {
        // Each segment's end is rebuilt as start plus duration, e.g. start 10000 and duration 5000
        // give end 15000; a null schedule or segment list leaves the flag lists unchanged.
        super.setVideoInfo(contentAdSchedule);
        this.contentInfo = contentAdSchedule;
        if (contentInfo != null && contentInfo.segments != null) {
            Logger.debugAlt(tag, "setContentDotInfo:" + contentInfo.segments.size());
            for (int i = 0; i < contentInfo.segments.size(); i++) {
                seenStartFlags.add(i, false);
                seenEndFlags.add(i, false);
                AdTimeSlot adTimeSlot = contentInfo.segments.get(i);
                int start = contentInfo.segments.get(i).start;
                adTimeSlot.end = start + contentInfo.segments.get(i).duration;
            }
        }
    }

    @Override
    public void setContentAdInfo(List<DotRange> list) {
        // For each range, the segment whose start is nearest to the range's start takes that
        // range's start and end, so end no longer equals start plus duration. Example: segment
        // starts 1000 and 5000 with a range at 4200 give offsets 3200 and -800, so segment 1
        // becomes 4200 up to the range's end.
        if (list != null && !list.isEmpty() && contentInfo != null) {
            List<AdTimeSlot> clientDots = this.contentInfo.segments;
            if (clientDots != null && clientDots.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // The search starts from segment 0's offset, so index 0 wins unless a later
                    // offset is strictly smaller; on a tie the earlier segment is kept.
                    int minsuf = list.get(i).start - clientDots.get(0).start;
                    int index = 0;
                    for (int j = 0; j < clientDots.size(); j++) {
                        //第i个视频关键帧打点偏移值
                        int cur_suf = list.get(i).start - clientDots.get(j).start;
                        //找出与当前打点最吻合的一个关键帧点
                        if (Math.abs(minsuf) > Math.abs(cur_suf)) {
                            minsuf = cur_suf;
                            index = j;
                        }
                    }
                    if (index >= 0 && index < clientDots.size()) {
                        Logger.verbose(tag, "correctContentAdDot:i===" + i + "STA==" + list.get(i).start);
                        contentInfo.segments.get(index).start = list.get(i).start;
                        contentInfo.segments.get(index).end = list.get(i).end;
                        Logger.verbose(tag, "correctContentAdDot:index===" + index + "start==" + contentInfo.segments.get(index).start);
                    }
                }
            }
        }
    }

    /**
     * The schedule is read only through this callback, so all show, dismiss and report logic is
     * driven by position updates from the player.
     */
    private IAdPlayerListener playerListener = new IAdPlayerListener() {
        @Override
        public void onCurrentPositionChanged(int currentPosMsec) {
            Logger.debugAlt(tag, "onCurrentPositionChanged:msec = " + currentPosMsec);
            if (contentInfo != null) {
                // A negative index means the position lies outside every segment and leads to the
                // dismiss branch below.
                int segmentIndex = contentInfo.findSegmentIndex(currentPosMsec);
                if (segmentIndex > -1) {
                    if (contentInfo.segments != null && contentInfo.segments.size() > segmentIndex && contentInfo.segments.get(segmentIndex).value != null) {
                        // The segment's value is stamped with the type code as text, so the
                        // reports below carry it.
                        contentInfo.segments.get(segmentIndex).value.POSITION = String.valueOf(getAdType());
                        if (!adShown) {
                            adShown = true;
                            Logger.debugAlt(tag, "content ad show");
                            if (adListener != null) {
                                adListener.onAdRenderSucessed(getAdType(), segmentIndex);
                            }
                        }
                        // Reports fall back to empty ids if video info or the request info has not
                        // arrived yet.
                        String vid = "";
                        String reqid = "";
                        if (videoInfo != null) {
                            vid = videoInfo.vid;
                        }
                        if (contentInfo.adInfo != null) {
                            reqid = contentInfo.adInfo.REQID;
                        }
                        // The start report goes out on the first callback inside the segment.
                        // Because the end check sits in the else branch, the same callback cannot
                        // also send the end report; that waits for a later position past the
                        // segment's end.
                        if (!seenStartFlags.get(segmentIndex)) {
                            seenStartFlags.set(segmentIndex, true);
                            if (contentInfo.segments.get(segmentIndex).value.SUS != null && contentInfo.segments.get(segmentIndex).value.SUS.size() > 0) {
                                MonitorReporter.reportAndClear(contentInfo.segments.get(segmentIndex).value.SUS, "SUS", vid, reqid, contentInfo.segments.get(segmentIndex).value);
                            }
                        } else if (!seenEndFlags.get(segmentIndex) && currentPosMsec > contentInfo.segments.get(segmentIndex).end) {
                            // The end flag is set only when there are end URLs, so a segment with
                            // none simply repeats this check on later callbacks.
                            if (contentInfo.segments.get(segmentIndex).value.SUE != null && contentInfo.segments.get(segmentIndex).value.SUE.size() > 0) {
                                seenEndFlags.set(segmentIndex, true);
                                MonitorReporter.reportAndClear(contentInfo.segments.get(segmentIndex).value.SUE, "SUE", vid, reqid, contentInfo.segments.get(segmentIndex).value);
                            }
                        }
                    }
                } else {
                    // Dismiss fires once when leaving a shown segment and passes the negative
                    // index returned by the lookup.
                    if (adShown) {
                        adShown = false;
                        Logger.debugAlt(tag, "content ad dismiss");
                        if (adListener != null) {
                            adListener.onAdDismissed(27, segmentIndex);
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestVideo(String vid) {

        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, String msg) {
            // The new VideoInfo becomes the source of the vid used in later monitor reports.
            onVideoInfoUpdated();
            ContentAdPlugin.this.videoInfo = videoInfo;
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onRealVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int screenWidth, int screenHeigh) {

        }

        @Override
        public void onVideoQualityChanged() {

        }

        @Override
        public void onAdBegin(int type, int requestId) {

        }

        @Override
        public void onAdCountUpdate(int leftTimeSec) {

        }

        @Override
        public void onAdEnd(int type, int requestId) {

        }

        @Override
        public void onOrientationChanged(boolean isFullScreen) {

        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onError(int errorType, String errorMsg) {

        }

        @Override
        public void onControllerBarVisibleChanged(boolean isShow) {

        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }
    };
}
