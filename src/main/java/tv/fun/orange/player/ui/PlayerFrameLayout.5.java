package tv.fun.orange.player.ui;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.milavia.play.interfaces.IPlayerInterface;
import com.milavia.play.interfaces.IplayerCallback;
import com.milavia.player.play.domain.PlayerData;
import com.obrilor.proxy.FsProxyUtil;
import com.iflytek.xiri.scene.ISceneListener;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import tv.fun.orange.bean.EpisodeFsp;
import tv.fun.orange.bean.EpisodesPageInfo;
import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.utils.DeviceUtil2;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.utils.FunDateTimer;
import tv.fun.orange.common.utils.PlayUrlBuilder;
import tv.fun.orange.common.utils.StringUtil;
import tv.fun.orange.constants.PlaybackState;
import tv.fun.orange.db.HandleDbManager;
import tv.fun.orange.favoritedb.PlayFavoriteDao;
import tv.fun.orange.player.AbsPlayerFrameLayout;
import tv.fun.orange.player.EpisodeFspCallBack;
import tv.fun.orange.player.EpisodeJsonCallBack;
import tv.fun.orange.player.PlayModeHelper;
import tv.fun.orange.report.ReportData;
import tv.fun.orange.utils.PlayTimePrinter;
import tv.fun.orange.utils.PlayUtil;
import tv.fun.orange.widget.LandWebView;
import tv.fun.p2p.DeviceUtils;
import tv.fun.p2p.P2P;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class PlayerFrameLayout extends AbsPlayerFrameLayout
        implements IplayerCallback, ISceneListener, FunDateTimer.TimeObserver, PlayFavoriteDao.FavoriteChangeCallback,
        OnPlayerAdvertPlayCallback, PlayerAdvertPresenter, P2P.P2PCallback {
    private volatile boolean isHbMediaEnable;
    public String mHBYDMediaId;
    public String mLicence;
    private volatile boolean isPlaying = false;
    public PlayerRelativeLayout mPlayerRelativeLayout;
    private PlayerLoadingLayout mPlayerLoadingLayout;
    private LandWebView landWebView;

    // P2P
    private P2P mP2P;
    private String mInfohash;
    private String mFileName;
    private String mFspUrl;

    // VideoView
    private IPlayerInterface mVideoViewPlayer;
    private String mPlayUrl;
    private String mToPlayingHash;

    private long p2pUrlStartTime;

    private long playUrlStartTime;

    private PlayerData mPendingPlayData;
    private int mPendingPlayPollCount;

    private void onAddTask(JSONObject result) {
        Log.i("PlayerFrameLayout", "p2p onAddTask, result:" + result);

        if (result == null) {
            handleBufferError("p2p");
            return;
        }

        int errCode = result.optInt("error_code", -1);
        // Error codes 0 and 1 both count as success. Any other value, including the -1 default
        // when the key is absent, ends buffering with a p2p error.
        if (errCode != 0 && errCode != 1) {
            handleBufferError("p2p");
        } else {
            mInfohash = result.optString("infohash", "");
            mFileName = result.optString("file_name", "");

            Log.i("PlayerFrameLayout", "onAddTask, mToPlayingHash:" + mToPlayingHash + ",mInfohash:" + mInfohash +
                    ", mFileName:" + mFileName);
            // Only the task whose hash matches the one most recently requested in setFspUrl may
            // start playback. A late reply for an earlier hash deletes that task instead of
            // playing it.
            if (!TextUtils.isEmpty(mToPlayingHash) && mToPlayingHash.equalsIgnoreCase(mInfohash)) {
                String playUrl = result.optString("play_url", "");
                if (StringUtil.isEmptyString(playUrl)) {
                    handleBufferError("p2p");
                } else {
                    try {
                        // 对url进行解码
                        mPlayUrl = URLDecoder.decode(playUrl, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        handleBufferError("p2p");
                        return;
                    }
                    // 使用P2P
                    mReportAssistant.videoSource = 2;
                    mReportAssistant.setServerIp("127.0.0.1");
                    mPlayTimePrinter.printPlayUrl(mPlayUrl);
                    setP2pUrl(mPlayUrl, DevicesStrategy.isP2pBufferWaitEnabled());

                    if (DevicesStrategy.isP2pBufferWaitEnabled()) {
                        mP2P.setDownloadInterval(200);
                    }

                    int[] cmds = new int[]{1, 6};
                    mP2P.manageTasks(mFileName, mInfohash, cmds, this);
                }
            } else {
                Log.i("PlayerFrameLayout", "onAddTask, is not want to playing hashid");
                deleteP2PTask(true);
            }
        }
    }

    private void onQueryTask(int mode, JSONObject result) {
        if (result == null) {
            handleBufferError("p2p");
        } else {
            Log.d("PlayerFrameLayout", "onQueryTask mode:" + mode);
            switch (mode) {
                case 1155:
                    int downloadSpeed = result.optInt("download_speed", 0);
                    int downloadProgress = result.optInt("download_progress", 0);
                    // When buffer waiting is on, setP2pUrl only stores the player data, and this
                    // query loop decides when to hand it to the player. Without a pending entry,
                    // nothing is released here.
                    if (DevicesStrategy.isP2pBufferWaitEnabled() && mPendingPlayData != null) {
                        // 速度足够时累计次数，次数或进度达到后开始挂起的播放
                        if (downloadSpeed > 5 * 1024) {
                            mPendingPlayPollCount++;
                        }
                        Log.d("PlayerFrameLayout", "chenyl poll pending play count:" + mPendingPlayPollCount);
                        // Playback is released after five polls faster than 5 * 1024, or once
                        // progress passes 10, whichever comes first. Slow polls do not reset the
                        // count.
                        if (mPendingPlayPollCount >= 5 || downloadProgress > 10) {
                            Log.d("PlayerFrameLayout", "chenyl restart pending play");
                            // Restores the normal poll interval that was shortened to 200 in
                            // onAddTask while waiting.
                            mP2P.setDownloadInterval(PlayModeHelper.pollIntervalMs);
                            // Passing false makes setPlayerData send the data straight to the
                            // player. It also clears the pending fields, so the two resets below
                            // repeat that work.
                            setPlayerData(mPendingPlayData, false);
                            mPendingPlayData = null;
                            mPendingPlayPollCount = 0;
                        }
                    }

                    onProgressChange(0, downloadSpeed, downloadProgress,
                            result.optInt("play_rate", 0));
                    break;
            }
        }
    }

    private void deleteP2PTask(boolean resetP2P) {
        // 如果当前是在p2p playing,不能执行
        if (PlaybackState.isPlaying() && mVideoType == 2) {
            return;
        }
        Log.d("PlayerFrameLayout", "deleteP2PTask mFileName:" + mFileName + ", mInfohash:" + mInfohash);
        // Nothing is sent and no state is cleared unless both a file name and an infohash are
        // known from a successful add.
        if (!StringUtil.isEmptyString(mFileName) && !StringUtil.isEmptyString(mInfohash)) {
            int[] cmds = new int[] {7, 2, 5};
            mP2P.manageTasks(mFileName, mInfohash, cmds, null);

            if (resetP2P) {
                mP2P.resetPreloadState();
            }
            mInfohash = null;
            mFileName = null;
            mPlayUrl = null;
        }
    }

    public void setFspUrl(String fspUrl) {
        Log.i("PlayerFrameLayout", "setFspUrl, fspUrl:" + fspUrl);

        // Only applies while playing with a player present; otherwise the URL is not even stored.
        if (mVideoViewPlayer == null || !isPlaying) {
            Log.e("PlayerFrameLayout", "==setUrl, player is null");
            return;
        }
        mPlayTimePrinter.markFspUrlTime();
        mFspUrl = fspUrl;

        // An empty URL is stored as mFspUrl but starts nothing.
        if (TextUtils.isEmpty(fspUrl)) {
            return;
        }
        setReportValueOnStartPlay();
        // In CDN mode the fsp URL is rebuilt into a direct play URL. If the result no longer
        // starts with "fsp", it takes the plain-URL branch below.
        if (mPlayMode == PlayModeHelper.PlayMode.CDN) { // CDN播放
            String videoType = "mp4";
            if (DevicesStrategy.isTsPlaybackSupported() && fspUrl.contains("vt=3")) {
                videoType = "ts";
            }
            fspUrl = PlayUrlBuilder.buildPlayUrl(
                    DeviceUtils.extractHost(fspUrl), videoType);
            Log.d("PlayerFrameLayout", "first play get cdn url:" + fspUrl);
        }
        if (fspUrl.startsWith("fsp")) {
            String newFspUrl = PlayUtil.addMissingFspFields(fspUrl);
            String cmd = PlayUtil.getMnValue(newFspUrl);
            String hashId = DeviceUtils.extractHost(newFspUrl);
            mReportAssistant.setHashId(hashId);
            mReportHelper.getPlayInfoReport().setHashId(hashId);
            // Recorded before the old task is deleted and the new one added, so onAddTask can
            // recognise the reply meant for this hash.
            mToPlayingHash = hashId;
            // 删除另外一个hashid的p2p
            deleteP2PTask(false);
            String ext = "mp4";
            if (DevicesStrategy.isTsPlaybackSupported() && fspUrl.contains("vt=3")) {
                ext = "ts";
            }
            if (mPlayMode == PlayModeHelper.PlayMode.P2P) {
                if (mP2P != null) {
                    mP2P.addTask(newFspUrl, cmd, ext, false, this);
                    Log.d("PlayerFrameLayout", "setFspUrl: play use p2p");
                } else {
                    Log.e("PlayerFrameLayout", "==setFspUrl: play use p2p p2p is null ==");
                }
            } else {
                if (isShouldSetReportP2PLiteTime()) {
                    playUrlStartTime = System.currentTimeMillis();
                }
                getPlayUrl(hashId, ext);
                Log.d("PlayerFrameLayout", "setFspUrl: play use p2p_lite");
            }

            long size = 0;
            long time = 0;
            try {
                String videoSize = getFspUrlField(newFspUrl, "ts=");
                Log.i("PlayerFrameLayout", "size:" + videoSize);
                if (videoSize != null) {
                    size = Long.parseLong(videoSize);
                }
            } catch (Exception e) {
                Log.e("PlayerFrameLayout", "get video size by url error");
            }
            try {
                String videoTime = getFspUrlField(newFspUrl, "td=");
                Log.i("PlayerFrameLayout", "time:" + videoTime);
                if (videoTime != null) {
                    time = Long.parseLong(videoTime);
                }
            } catch (Exception e) {
                Log.e("PlayerFrameLayout", "get video duration by url error");
            }
            Log.i("PlayerFrameLayout", "fileSize:" + size + ",playTime:" + time);
            long bitRate = 0;
            // The bit rate stays 0 unless both size and duration parsed to positive values. This
            // also keeps the division from dividing by zero.
            if (size > 0 && time > 0) {
                bitRate = size / time;
            }
            Log.i("PlayerFrameLayout", "uriPath:" + newFspUrl + ",bitRate:" + bitRate);
            mPlayerLoadingLayout.setBitrate(bitRate);
        } else {
            // 删除p2p
            deleteP2PTask(true);
            if (mReportAssistant != null) {
                // This comparison of two different literals is always false, so the video source
                // is always set to 1 here.
                if ("beshubei_orange".equals("dangbei") && isHbMediaEnable &&
                        !TextUtils.isEmpty(mHBYDMediaId)) {
                    Log.e("PlayerFrameLayout", "==设置运营商CDN上报==");
                    mReportAssistant.videoSource = 3;
                    ReportData.getInstance().setCdnReportFlag("1");
                } else {
                    mReportAssistant.videoSource = 1;
                }
            }
            mPlayTimePrinter.printPlayUrl(fspUrl);
            mPlayUrl = fspUrl;
            setP2pUrl(fspUrl);
        }
    }

    private void getPlayUrl(final String hashId, final String ext) {
        // Runs on a worker task, so mPlayUrl is written off the main thread.
        GlobalApplication.getInstance().postWorkTask(new Runnable() {

            @Override
            public void run() {
                // Cleared first so that a failed lookup still calls setP2pUrl, with an empty URL.
                mPlayUrl = "";
                try {
                    mPlayUrl = URLDecoder.decode(FsProxyUtil.getInstance().getPlayUrl(DeviceUtil2.getSerialNumber(), hashId, ext), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mPlayTimePrinter.printPlayUrl(mPlayUrl);
                setP2pUrl(mPlayUrl);
            }
        });
    }

    public String getFspUrlField(String fspUrl, String field) {
        String indexStr = null;
        String start = field;
        int startIndex = fspUrl.trim().indexOf(start);
        int endIndex = getEndIndex(fspUrl, startIndex);
        if (startIndex > -1 && endIndex > -1 && endIndex > startIndex) {
            // Skips three characters past startIndex, which assumes every field name passed in is
            // exactly three characters long, such as "ts=" or "td=". Indexes come from the trimmed
            // URL, so leading whitespace would shift the result.
            indexStr = fspUrl.trim().substring(startIndex + 3, endIndex);
        }
        return indexStr;
    }

    private int getEndIndex(String fspUrl, int startIndex) {
        String fspUrlDeal = null;
        if (fspUrl != null) {
            fspUrlDeal = fspUrl.trim();
        }
        // startIndex must be greater than zero, so a field at the very start of the URL is never
        // found and -1 is returned.
        if (fspUrlDeal != null && startIndex > 0 && startIndex < fspUrlDeal.length()) {
            for (int i = startIndex; i < fspUrlDeal.length(); i++) {
                // The last character counts as a terminator, so a value at the very end of the URL
                // loses its final character, because the end index is exclusive in substring. For
                // "...|ts=1234", "123" is returned.
                if (fspUrlDeal.charAt(i) == '|' || i == fspUrlDeal.length() - 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setP2pUrl(final String p2pUrl) {
        setP2pUrl(p2pUrl, false);
    }

    /**
     * When resume is true, the player data is kept pending until onQueryTask sees enough buffer,
     * instead of being played at once.
     */
    private void setP2pUrl(final String p2pUrl, final boolean resume) {
        Log.d("PlayerFrameLayout", "setP2pUrl p2pUrl:" + p2pUrl);


        if (isShouldSetReportP2PLiteTime()) {
            p2pUrlStartTime = System.currentTimeMillis(); // 记录获取地址的时间点
        }

        if (playWebMediaListener != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    playWebMediaListener.playWebMedia(false, null, null, null);
                }
            });
        }
        // Posted to the front of the main queue so playback starts ahead of other pending UI work.
        GlobalApplication.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Log.i("PlayerFrameLayout", "==setP2pUrl, p2pUrl:" + p2pUrl + ", isAdvertise:" + isAdvertise);
                if (getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())) {
                    return;
                }
                // The playing and advert checks run when the task executes, not when it is posted,
                // so a stop or an advert in between drops the URL.
                if (!isPlaying || isAdvertise) {
                    return;
                }
                setBufferStartPlayTime();
                PlayerData playerData = new PlayerData();
                playerData.setmPlayUrl(p2pUrl);
                // mLastPlayPosition is in seconds, and the player expects milliseconds. For
                // example, 90 becomes 90000.
                playerData.setmHistoryPosition(mLastPlayPosition * 1000); // 使用上次保存的播放位置
                Log.i("PlayerFrameLayout", "setP2pUrl, mLastPlayPosition:" + mLastPlayPosition);
                playerData.setLicence(mLicence);
                mPlayTimePrinter.markPlayerDataTime();
                setPlayerData(playerData, resume);
                mPlayerStatus = 1;
                if (mVideoType != 6 &&
                        !getAdvertManager().isFeedAdMedia(getCurrentPlayMedia())
                        && mVideoType != 7) {
                    getAdvertManager().hideAdRemainTime();
                    getAdvertManager().hidePrImage();
                }
                sendTimeOutMessage(3);

                if (mVideoType != 5 && mReportAssistant != null && mVideoType != 6) {
                    mReportAssistant.setStartPosition(mLastPlayPosition * 1000);
                }
                PlayerFrameLayout.this.resetProgress();
                MediaExtend mediaExtend = getCurrentPlayMedia();
                if (mediaExtend != null && !mediaExtend.isAdvertCast()) {
                    HandleDbManager.getInstance().recordAnchorId(String.valueOf(mediaExtend.getAnchor_id()));
                } else {
                    if (mSpecialData != null) {
                        MediaExtend[] extend = mSpecialData.getItems();
                        if (extend != null && extend.length > 0) {
                            HandleDbManager.getInstance().recordAnchorId(String.valueOf(extend[0].getAnchor_id()));
                        }
                    }
                }
            }
        });
    }

    private void setPlayerData(PlayerData playerData, boolean resume) {
        Log.d("PlayerFrameLayout", "setPlayerData waitP2pBuffer:" + resume);
        // Any earlier pending data is dropped, so only the most recent request can be resumed.
        mPendingPlayData = null;
        mPendingPlayPollCount = 0;
        if (resume) {
            mPendingPlayData = playerData;
            Log.d("PlayerFrameLayout", "chenyl suspend play");
        } else {
            mVideoViewPlayer.setMediaData(playerData);
        }
    }

    /**
     * Holds the layout weakly so that a pending request does not keep a detached view alive. A
     * collected layout makes the callback do nothing.
     */
    public static class EpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(final String episodeUrl, final boolean isSuc, final EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handleEpisodeFsp,index:" + episodeUrl + ",isSuc:" + isSuc);
            final PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadMediaPlayInfo(episodeUrl, isSuc, episodeFsp);
            }
        }
    }

    public static class PreloadEpisodeFspHandler implements EpisodeFspCallBack.EpisodeFspHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public PreloadEpisodeFspHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeFsp(final String key, final boolean isSuc, final EpisodeFsp episodeFsp) {
            Log.i("PlayerFrameLayout", "handlePreEpisodeFsp,url_hash:" + key + ",isSuc:" + isSuc);
            final PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                if (key != null) {
                    layout.removePreloadLoader(key);
                }
                // The preload loader is removed for every non-null key, even on failure. A preload
                // starts only on success.
                if (isSuc && episodeFsp != null && key != null) {
                    String playUrl = layout.getFspFromEpisode(episodeFsp, true);
                    PlayModeHelper.getInstance().startPreload(playUrl);
                }
            }
        }
    }

    private static class EpisodeJsonHandler implements EpisodeJsonCallBack.EpisodeJsonHandle {
        private WeakReference<PlayerFrameLayout> layoutRef;

        public EpisodeJsonHandler(PlayerFrameLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleEpisodeJson(final String needUpdatePlayFsp, final boolean isDownLoadSuc,
                                      final EpisodesPageInfo mPdf, final boolean canBeCached) {
            final PlayerFrameLayout layout = layoutRef.get();
            if (layout != null) {
                layout.downloadEpisode(needUpdatePlayFsp, isDownLoadSuc, mPdf, canBeCached);
            }
        }
    }

    @Override
    public void onP2PResponse(int cmd, int status, int downloadType, JSONObject result) {
        Log.i("PlayerFrameLayout", "onP2PResponse, command:" + cmd + ", status:" + status);
        // Any non-zero status fails buffering and deletes the task with a preload reset, whatever
        // the command was.
        if (status != 0) {
            handleBufferError("p2p");
            deleteP2PTask(true);
        } else {
            switch (cmd) {
                case 1:
                    onAddTask(result);
                    break;
                // For a query, downloadType is passed on as the mode. Only mode 1155 is handled
                // there.
                case 2:
                    onQueryTask(downloadType, result);
                    break;
            }
        }
    }

    private PlayWebMediaListener playWebMediaListener;

    private PlayModeHelper.PlayMode mPlayMode;
    private PlayTimePrinter mPlayTimePrinter;


    /**
     * Pauses the video player and hides overlay ads before showing the web view, so the two do not
     * play over each other.
     */
    public void playWebMedia(final MediaExtend extend, String mt) {
        Log.d("PlayerFrameLayout", "====playWebMedia===" + mt);
        EventBus.getDefault().d(extend);
        mVideoViewPlayer.pause();
        getAdvertManager().hideCornerAd();
        getAdvertManager().hideCornerFullAd();
        getAdvertManager().hidePrImage();
        landWebView.setVisibility(View.VISIBLE);
        landWebView.init();
        landWebView.loadWebUrl(mt);
        if (playWebMediaListener != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    playWebMediaListener.playWebMedia(true, extend.getBg_img(),extend.getFormat(),extend.getInstruction());
                }
            });
        }
    }

    public void initRelativeOfMovie(final ArrayList<MediaExtend> relativeData) {//电影
        Log.i("PlayerFrameLayout", "initRelativeOfMovie");
        if (mPlayerRelativeLayout != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(relativeData, 1, 0);
                }
            });
        }
    }

    public void initRelativeOfEpisode(final ArrayList<MediaExtend> episodeData, final String mainTitle) {//电视剧
        Log.i("PlayerFrameLayout", "initRelativeOfEpisode");
        if (mPlayerRelativeLayout != null) {
            GlobalApplication.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    mPlayerRelativeLayout.initRelateView(episodeData, 4, 0, mainTitle);
                }
            });
        }
    }
}
