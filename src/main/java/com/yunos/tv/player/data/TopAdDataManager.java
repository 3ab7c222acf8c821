/*
 * Keeps one shared set of ad playback state: the pre-roll (site 7) and mid-roll (site 8) ad
 * wrappers, the index of the ad now playing, a cap on how many ads are really played, and the
 * current video and album identity. mCurrentAdSites picks which wrapper the index, size and
 * duration methods read, so callers set the site first. Per-ad durations are summed to map a play
 * time onto an ad index, total a break, or snap a time to an ad boundary. clearData resets this
 * state and tears down the UPS presenter that getAdDnaPresenter builds on demand.
 */
package com.yunos.tv.player.data;

import android.content.Context;

import com.youku.aliplayer.mergeurl.params.AdUrlItem;
import com.youku.aliplayer.mergeurl.params.MergedUrl;
import com.youku.ups.model.UpsParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IMediaAdPlayer;
import com.yunos.tv.player.media.presenter.AdPresenter;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.media.presenter.UpsPresenterImpl;
import com.yunos.tv.player.top.IAdInfoWrapper;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopAdDataManager {

    private static final int CONNECT_TIME_OUT = 10000;
    private static final int READ_TIME_OUT = 10000;
    private static final String TAG = "TopAdDataManager";
    private static final double SIX_MINUTE = 6 * 60 * 1000;
    // 7: 前贴广告, 8: 中插广告
    private int mCurrentAdSites = 7;
    /**
     * updateCurrentPlayAdIndex never lowers this value; only setCurrentPlayingAdIndex and
     * clearData can move it back.
     */
    private int mCurrentPlayingAdIndex = 0;  // 当前正在播放的广告index
    /**
     * Count of ads actually played from the list. The value -1, set by clearData, means unset.
     * While it is 0 or below, updateCurrentPlayAdIndex does nothing and getTotalAdDurationTime
     * sums the whole list.
     */
    private int mRealAdMakeUrlNumber = -1;
    private String mVideoId;
    private String mVideoName;
    private String mShowId;
    private String mAlbumId;
    private String mAlbumName;
    private String mEndType = "0";
    private boolean mCurrPageLoginVip = false;

    private IAdInfoWrapper mPreYkAdWrapper;
    private IAdInfoWrapper mMidYkAdWrapper;
    private MergedUrl mPreloadMergeUrl;

    /**
     * The nested holder class is initialised on the first call, so the instance is created lazily,
     * and the JVM's class initialisation builds it exactly once.
     */
    public final static TopAdDataManager getInstance() {
        return SingletonHolder.instance;
    }

    public int getCurrentAdSites() {
        return mCurrentAdSites;
    }

    public void setCurrentAdSites(int adSites) {
        mCurrentAdSites = adSites;
    }

    /**
     * Returns null when the site is neither 7 nor 8, when the wrapper or its list is missing or
     * empty, or when the index lies outside 0..size-1.
     */
    public AdUrlItem getCurrentAdInfo() {
        ArrayList<AdUrlItem> lstAdUrl = null;
        if (mCurrentAdSites == 7) {
            lstAdUrl = mPreYkAdWrapper == null ? null : mPreYkAdWrapper.getAdUrlList();
        } else if (mCurrentAdSites == 8) {
            lstAdUrl = mMidYkAdWrapper == null ? null : mMidYkAdWrapper.getAdUrlList();
        }

        int adSize = lstAdUrl == null ? 0 : lstAdUrl.size();
        SLog.d(TAG, "getCurrentAdInfo adSize = " + adSize + " mCurrentPlayingAdIndex = " + mCurrentPlayingAdIndex);
        return (adSize == 0 || adSize <= mCurrentPlayingAdIndex || mCurrentPlayingAdIndex < 0) ? null
                : lstAdUrl.get(mCurrentPlayingAdIndex);
    }

    private ArrayList<AdUrlItem> getAllCurrentAdInfo() {
        ArrayList<AdUrlItem> lstAdUrl = null;
        if (mCurrentAdSites == 7) {
            lstAdUrl = mPreYkAdWrapper == null ? null : mPreYkAdWrapper.getAdUrlList();
        } else if (mCurrentAdSites == 8) {
            lstAdUrl = mMidYkAdWrapper == null ? null : mMidYkAdWrapper.getAdUrlList();
        }
        return lstAdUrl;
    }

    /**
     * The ad wrappers are dropped before the identity fields are nulled. Passing nulls to
     * updateTopAdDataManager also clears the identity held by VpmLogManager. The index goes back
     * to 0 and the real-ad count to -1. mCurrentAdSites, mShowId, mPreloadMergeUrl and the VIP
     * flag are left untouched.
     */
    public void clearData() {
        resetPreAdData();
        resetMidAdData();
        updateTopAdDataManager(null, null, null, null);
        mCurrentPlayingAdIndex = 0;
        mRealAdMakeUrlNumber = -1;
        mEndType = "0";

        clearUpsData();
        AdPresenter.getInstance().destory();
        VpmLogManager.getInstance().setAdIndex(0);
    }

    private UpsPresenterImpl mUpsPresenterImpl;
    private BaseVideoDataParams<UpsParams> mCurrentUpsParams;

    /**
     * Invalidates the presenter's video data before destroying it and then drops the reference, so
     * the next getAdDnaPresenter call builds a fresh presenter.
     */
    public void clearUpsData() {
        if (mUpsPresenterImpl != null) {
            mUpsPresenterImpl.invalidVideoData();
            mUpsPresenterImpl.destory();
            mUpsPresenterImpl = null;
        }
    }

    /**
     * Unlike clearData, this keeps the ad wrappers and the playing index; only the identity fields
     * and the end type change.
     */
    public void reInitData(String videoId, String videoName, String albumId, String albumName) {
        updateTopAdDataManager(videoId, videoName, albumId, albumName);
        mEndType = "0";
    }

    public void updateTopAdDataManager(String videoId, String videoName, String albumId, String albumName) {
        mVideoId = videoId;
        mVideoName = videoName;
        mAlbumId = albumId;
        mAlbumName = albumName;

        // Forwards the identity so the logging side stays in step; when called from clearData,
        // both values are null.
        VpmLogManager.getInstance().setVideoInfo(mVideoId, mVideoName);
    }

    public void setPreloadMergeUrl(MergedUrl url) {
        mPreloadMergeUrl = url;
    }

    public MergedUrl getPreloadMergeUrl() {
        return mPreloadMergeUrl;
    }

    private TopAdDataManager() {
    }

    private static class SingletonHolder {
        private static final TopAdDataManager instance = new TopAdDataManager();
    }

    private void resetPreAdData() {
        mPreYkAdWrapper = null;
    }

    private void resetMidAdData() {
        mMidYkAdWrapper = null;
    }

    public int getCurrentPlayingAdIndex() {
        return mCurrentPlayingAdIndex;
    }

    public void setCurrentPlayingAdIndex(int index) {
        SLog.d(TAG, "Update current playing ad index = " + index);
        mCurrentPlayingAdIndex = index;
    }

    public int getRealAdMakeUrlNumber() {
        return mRealAdMakeUrlNumber;
    }

    public void setRealAdMakeUrlNumber(int makeUrlNumber) {
        mRealAdMakeUrlNumber = makeUrlNumber;
    }

    /**
     * Divides the item's duration by 1000 with integer truncation, e.g. 15500 gives 15. It returns
     * 0 for an index outside 0..size-1, a missing wrapper or a null list item.
     */
    public int getPreAdDurationByIndex(int index) {
        int preAdInfoSize = getPreAdListSize();
        int duration = 0;
        if (preAdInfoSize > 0 &&  index >= 0 && index < preAdInfoSize) {
            if (mPreYkAdWrapper != null) {
                AdUrlItem adUrlItem = mPreYkAdWrapper.getAdUrlList().get(index);
                if (adUrlItem != null) {
                    duration = adUrlItem.getDuration() / 1000;
                    SLog.d(TAG, "getPreAdDurationByIndex duration=" + duration);
                    return duration;
                }
            }
            SLog.d(TAG, "getPreAdDurationByIndex not found");
            return duration;
        }
        SLog.d(TAG, "getPreAdDurationByIndex invalid index=" + index + " preAdInfoSize=" + preAdInfoSize);
        return duration;
    }

    /**
     * Same rules as getPreAdDurationByIndex, but reads the mid-roll list and logs only on success.
     */
    public int getMidAdDurationByIndex(int index) {
        int adInfoSize = getMidAdListSize();
        int duration = 0;
        if (adInfoSize > 0 && index >= 0 && index < adInfoSize) {
            if (mMidYkAdWrapper != null) {
                AdUrlItem adUrlItem = mMidYkAdWrapper.getAdUrlList().get(index);
                if (adUrlItem != null) {
                    duration = adUrlItem.getDuration()  / 1000;
                    SLog.d(TAG, "getMidAdDurationByIndex duration=" + duration);
                    return duration;
                }
            }
            return duration;
        }
        return duration;
    }

    /**
     * Sums the truncated durations of indices 0..adIndex. For example, items of 15, 30 and 10 with
     * adIndex 1 give 45. An out-of-range adIndex gives 0.
     */
    public int getPreAdDurationUtilNthAd(int adIndex) {
        int preAdInfoSize = getPreAdListSize();
        int duration = 0;
        if (preAdInfoSize > 0) {
            if (mPreYkAdWrapper != null && adIndex >= 0 && adIndex < preAdInfoSize) {
                for (int i = 0; i <= adIndex; i++) {
                    duration += getPreAdDurationByIndex(i);
                }
                SLog.d(TAG, "getPreAdDurationUtilNthAd duration=" + duration);
            }
            return duration;
        }
        SLog.d(TAG, "getPreAdDurationUtilNthAd preAdInfoSize=0");
        return duration;
    }

    public int getMidAdDurationUtilNthAd(int adIndex) {
        int adInfoSize = getMidAdListSize();
        int duration = 0;
        if (adInfoSize > 0 && mMidYkAdWrapper != null && adIndex >= 0 && adIndex < adInfoSize) {
            for (int i = 0; i <= adIndex; i++) {
                duration += getMidAdDurationByIndex(i);
            }
            return duration;
        }
        return duration;
    }

    /**
     * Sums only the first mRealAdMakeUrlNumber ads when that count is between 1 and size-1,
     * otherwise the whole list. For example, with 4 ads and a count of 2, indices 0..1 are summed;
     * with a count of -1 or 4, all four are summed. An empty list passes -1 to the cumulative
     * method and gives 0.
     */
    public int getTotalAdDurationTime() {
        int duration = 0;
        if (mCurrentAdSites == 7) {
            duration = (getRealAdMakeUrlNumber() > 0 && getRealAdMakeUrlNumber() < getPreAdListSize())
                    ? getPreAdDurationUtilNthAd(getRealAdMakeUrlNumber() - 1) : getPreAdDurationUtilNthAd(getPreAdListSize() - 1);
        } else if (mCurrentAdSites == 8) {
            duration = (getRealAdMakeUrlNumber() > 0 && getRealAdMakeUrlNumber() < getMidAdListSize())
                    ? getMidAdDurationUtilNthAd(getRealAdMakeUrlNumber() - 1) : getMidAdDurationUtilNthAd(getMidAdListSize() - 1);
        }
        return duration;
    }

    public int getPreAdListSize() {
        ArrayList<AdUrlItem> pre = mPreYkAdWrapper == null ? null : mPreYkAdWrapper.getAdUrlList();
        return pre == null ? 0 : pre.size();
    }

    public int getAdListSize(IAdInfoWrapper adInfoWrapper) {
        ArrayList<AdUrlItem> listAdUrls = adInfoWrapper == null ? null : adInfoWrapper.getAdUrlList();
        return listAdUrls == null ? 0 : listAdUrls.size();
    }

    public int getMidAdListSize() {
        ArrayList<AdUrlItem> mid = mMidYkAdWrapper == null ? null : mMidYkAdWrapper.getAdUrlList();
        return mid == null ? 0 : mid.size();
    }

    /**
     * Short form that always stores the new index and fires the pre-roll events, with no change
     * listener.
     */
    public void updateCurrentPlayAdIndex(int currentTime, boolean isToNextAd, int playTime, int fullScreenTime) {
        updateCurrentPlayAdIndex(currentTime, isToNextAd, playTime, fullScreenTime, true, null);
    }

    // 更新当前正在播放的广告index
    public void updateCurrentPlayAdIndex(int currentTime, boolean isToNextAd, int playTime, int fullScreenTime,
                                         boolean isNeedData, IMediaAdPlayer.OnAdChangeListener listener) {
        // Picks the wrapper for the current site; any other site leaves it null, so the guard
        // below skips all work.
        IAdInfoWrapper adInfoWrapper = null;
        if (mCurrentAdSites == 7) {
            adInfoWrapper = mPreYkAdWrapper;
        } else if (mCurrentAdSites == 8) {
            adInfoWrapper = mMidYkAdWrapper;
        }
        int size = getAdListSize(adInfoWrapper);
        // Requires a positive real-ad count, then limits the list size to it, so ads beyond that
        // count are never chosen.
        if (adInfoWrapper != null && size > 0 && getRealAdMakeUrlNumber() > 0) {
            size = Math.min(size, getRealAdMakeUrlNumber());
            int index = 0;
            // When skipping ahead, the time scan is bypassed and the next index is taken directly;
            // the clamps below keep it at most size-1.
            if (isToNextAd) {
                index = mCurrentPlayingAdIndex + 1;
            } else {
                // 按累计时长找出当前时间所处的广告
                int totalDuration = 0;
                for (int i = 0; i < size; i++) {
                    if (mCurrentAdSites == 7) {
                        totalDuration += getPreAdDurationByIndex(i);
                    } else if (mCurrentAdSites == 8) {
                        totalDuration += getMidAdDurationByIndex(i);
                    }
                    // Durations are in whole units after the division by 1000, so they are
                    // multiplied back before comparing with currentTime. Example: ads of 15, 30
                    // and 10 with currentTime 20000: 20000 >= 15000 sets index 1, while 45000 and
                    // 55000 are not reached, so index stays 1.
                    if (currentTime >= totalDuration * 1000) {
                        index = i + 1;
                    }
                }
            }
            // A time past the last boundary, or skipping from the last ad, would give size; this
            // pins it to the last playable ad.
            if (index >= size) {
                index = size - 1;
            }
            if (index >= getRealAdMakeUrlNumber() && getRealAdMakeUrlNumber() > 0) {
                index = getRealAdMakeUrlNumber() - 1;
            }
            // The old index is captured here because the end hook must run while the stored index
            // still points at the finished ad.
            int lastIndex = mCurrentPlayingAdIndex;
            // Pre-roll hooks fire only on a forward move with isNeedData set: the end hook runs
            // before the index is stored and the play hook runs after it.
            if (index != 0 && index > lastIndex && isNeedData) {
                if (mCurrentAdSites == 7) {
                    onPreAdEndEvent(-1, ""+playTime, ""+fullScreenTime, true);
                }
            }
            // Takes the larger of the new and old index, so a time scan that lands on an earlier
            // ad never moves playback backwards.
            int curIndex = index > lastIndex ? index : lastIndex;
            boolean indexChange = (curIndex != mCurrentPlayingAdIndex);
            // The listener is called even when isNeedData is false; in that case the index is not
            // stored, so later calls can report the same change again.
            if (indexChange && listener != null) {
                listener.onAdChange(curIndex);
            }
            if (isNeedData) {
                setCurrentPlayingAdIndex(curIndex);
            }
            if (index != 0 && index > lastIndex && isNeedData) {
                if (mCurrentAdSites == 7) {
                    onPreAdPlayEvent(-1);
                }
            }
        }
    }

    /**
     * Walks the cumulative durations and returns an exact match, or else the last cumulative sum
     * below adDuration. For example, ads of 15, 30 and 10 give sums 15, 45 and 55, and adDuration
     * 50 returns 45. If adDuration exceeds every sum, the last sum reached is returned.
     */
    public int getUpdatedLastAdDuration(int adDuration) {
        int duration = 0;
        if (mCurrentAdSites == 7) {
            int preAdInfoSize = getPreAdListSize();
            if (mPreYkAdWrapper == null || preAdInfoSize <= 0) {
                return duration;
            }
            int tmpAdDuration = 0;
            // The loop is also bounded by the real-ad count, so with a count of 0 or -1 it never
            // runs and 0 is returned.
            for (int i = 0; i < preAdInfoSize && i < getRealAdMakeUrlNumber(); i++) {
                tmpAdDuration = getPreAdDurationUtilNthAd(i);
                if (adDuration == tmpAdDuration) {
                    return tmpAdDuration;
                } else if (adDuration < tmpAdDuration) {
                    return duration;
                }
                duration = tmpAdDuration;
            }
        } else if (mCurrentAdSites == 8) {
            int adInfoSize = getMidAdListSize();
            if (mMidYkAdWrapper == null || adInfoSize <= 0) {
                return duration;
            }
            int tmpAdDuration = 0;
            for (int i = 0; i < adInfoSize && i < getRealAdMakeUrlNumber(); i++) {
                tmpAdDuration = getMidAdDurationUtilNthAd(i);
                if (adDuration == tmpAdDuration) {
                    return tmpAdDuration;
                } else if (adDuration < tmpAdDuration) {
                    return duration;
                }
                duration = tmpAdDuration;
            }
        }
        return duration;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public String getVideoName() {
        return mVideoName;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    /**
     * Returns null unless the site is 7 or 8 and the matching wrapper is set.
     */
    public String getAdsDuration(int adSites) {
        String result = null;
        switch (adSites) {
            case 7:
                if (mPreYkAdWrapper != null) {
                    result = getAdsDuration(mPreYkAdWrapper);
                }
                break;
            case 8:
                if (mMidYkAdWrapper != null) {
                    result = getAdsDuration(mMidYkAdWrapper);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Joins the raw getDuration values, not divided by 1000, with "|"; for example 15000 and 30000
     * give "15000|30000". Null items are skipped. An empty or null list gives "", while a null
     * wrapper gives null.
     */
    private String getAdsDuration(IAdInfoWrapper adInfoWrapper) {
        String durations = null;
        if (adInfoWrapper != null) {
            int size = 0;
            ArrayList<AdUrlItem> listAdUrls = adInfoWrapper.getAdUrlList();
            size = listAdUrls == null ? 0 : listAdUrls.size();
            StringBuffer paramsBuf = new StringBuffer("");
            if (size > 0) {
                AdUrlItem lastAdUrlItem = listAdUrls.get(size - 1);
                for (AdUrlItem adUrlItem : listAdUrls) {
                    if (adUrlItem != null) {
                        paramsBuf.append(adUrlItem.getDuration());
                        // The check compares references with the list's final element, so the
                        // separator is left off only after that element.
                        if (adUrlItem != lastAdUrlItem) {
                            paramsBuf.append("|");
                        }
                    }
                }
            }
            durations = paramsBuf.toString();
        }
        return durations;
    }
    
    public void setAlbumId(String albumId) {
        mAlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        mAlbumName = albumName;
    }

    public boolean isCurrPageLoginVip() {
        return mCurrPageLoginVip;
    }

    public void setCurrPageLoginVip(boolean currPageLoginVip) {
        mCurrPageLoginVip = currPageLoginVip;
    }

    public String getEndType() {
        return mEndType;
    }

    public void setEndType(String type) {
        mEndType = type;
    }

    /**
     * The code is concatenated to a string, so a null code is stored as the text "null". The same
     * pair is logged as a warning.
     */
    private Map buildErrorMap(String code, String msg) {
        Map map = new HashMap();
        map.put("code", "" + code);
        map.put("message", msg);
        SLog.w(TAG, "GetYkPreAdDataNull code=" + code + ",message=" + msg);
        return map;
    }

    public String getShowId() {
        return mShowId;
    }

    public void setShowId(String showId) {
        mShowId = showId;
    }

    public IAdInfoWrapper getPreAdData() {
        return mPreYkAdWrapper;
    }

    public void setPreAdData(IAdInfoWrapper adData) {
        mPreYkAdWrapper = adData;
    }

    public IAdInfoWrapper getMidAdData() {
        return mMidYkAdWrapper;
    }

    public void setMidAdData(IAdInfoWrapper adData) {
        mMidYkAdWrapper = adData;
    }

    public void onPauseAdShow(int currPosition, int duration) {
    }

    public void onPreAdPlayEvent(int currPos) {
    }

    public void onInsertAdPlayEvent(int midPoint, int videoDuration, int detailT, int vipTime, boolean vipLogin) {
    }

    public void onPauseAdClose(int currPosition, int duration, long pauseShowTime) {
    }

    public void onPreAdEndEvent(int currPos, String playTime, String fullTime, boolean ykEvent, String error) {
    }

    public void onPreAdEndEvent(int currPos, String playTime, String fullTime, boolean ykEvent) {
        // Forwards with a null error to the five-argument form.
        onPreAdEndEvent(currPos, playTime, fullTime, ykEvent, null);
    }

    public void onInsertAdEndEvent(int midPoint, int videoDuration, int detailT, int vipTime, boolean vipLogin, int playtime, boolean needYoukuEvent, String error) {
    }

    public void onInsertAdEndEvent(int midPoint, int videoDuration, int detailT, int vipTime, boolean vipLogin, int playtime, boolean needYoukuEvent) {
        onInsertAdEndEvent(midPoint, videoDuration, detailT, vipTime, vipLogin, playtime, needYoukuEvent, null);
    }

    public void onInsertAdEndEvent(int midPoint, int videoDuration, int detailT, int vipTime, boolean vipLogin, int playtime) {
        // Uses true for needYoukuEvent, then the seven-argument form adds a null error.
        onInsertAdEndEvent(midPoint, videoDuration, detailT, vipTime, vipLogin, playtime, true);
    }

    public void onVideoAdClick(Context context, long duration) {
    }

    public void onPauseAdClick(Context context, long duration){
    }

    public ArrayList<String> getImpressionMonitorUrls() {
        return null;
    }

    public String getCurrResourceUrl() {
        return "";
    }

    public String getYoukuMonitorUrl() {
        return null;
    }

    public void initUpsParams(BaseVideoDataParams<UpsParams> baseVideoDataParams) {
        mCurrentUpsParams = baseVideoDataParams;
    }

    private boolean mVideoNeedPreloadData = true;
    private boolean mAdNeedPreloadData = true;

    public void setVideoNeedPreloadData(boolean preloadData) {
        mVideoNeedPreloadData = preloadData;
    }

    /**
     * The flag is also pushed to the AdPresenter singleton so ad loading follows the same setting.
     */
    public void setAdNeedPreloadData(boolean preloadData) {
        mAdNeedPreloadData = preloadData;
        AdPresenter.getInstance().setNeedPreload(mAdNeedPreloadData);
    }

    /**
     * The presenter is created lazily under a class-level lock and only after initUpsParams has
     * supplied parameters; until then this returns null. The inner null check stops two threads
     * that pass the outer check from both creating one.
     */
    public UpsPresenterImpl getAdDnaPresenter() {
        if (mUpsPresenterImpl == null) {
            synchronized (TopAdDataManager.class) {
                if (mUpsPresenterImpl == null && mCurrentUpsParams != null) {
                    // The view passed in here only logs its callbacks and reports false for both
                    // isNeedUpdate and isPreload.
                    mUpsPresenterImpl = new UpsPresenterImpl(mCurrentUpsParams, CachedVideoData.getInstance(UpsVideoData.getInstance(), LocalVideoData.getInstance()), new IVideoAdContract.UpsView() {
                        @Override
                        public void setPresenter(IBasePresenter presenter) {
                            logPresenterSet((IVideoAdContract.UpsPresenter) presenter);
                        }

                        @Override
                        public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> playInfoVideoResult) {
                            SLog.d(TAG, " getAdDnaPresenter onUpsOk ");
                        }

                        @Override
                        public void onUpsFail(Throwable throwable) {
                            SLog.d(TAG, " getAdDnaPresenter onUpsFail ");
                        }

                        public void logPresenterSet(IVideoAdContract.UpsPresenter presenter) {
                            SLog.d(TAG, " getAdDnaPresenter setPresenter ");
                        }

                        @Override
                        public boolean isNeedUpdate() {
                            SLog.d(TAG, " getAdDnaPresenter isNeedUpdate : false");
                            return false;
                        }

                        @Override
                        public boolean isPreload() {
                            SLog.d(TAG, " getAdDnaPresenter isPreload : false");
                            return false;
                        }
                    });
                }
            }
        }
        // The video preload flag is applied again on every call, so changes made by
        // setVideoNeedPreloadData after creation still take effect.
        if (mUpsPresenterImpl != null) {
            mUpsPresenterImpl.setNeedPreload(mVideoNeedPreloadData);
        }
        return mUpsPresenterImpl;
    }

    /**
     * The label follows from the pre-roll list only: "无广告" (no ad) when it is empty, "trueView"
     * when the wrapper says so, otherwise "视频" (video).
     */
    public String getBeforeAdType() {
        if (getPreAdListSize() == 0) {
            return "无广告";
        } else if (mPreYkAdWrapper != null && mPreYkAdWrapper.isTrueView()) {
            return "trueView";
        } else {
            return "视频";
        }
    }
}
