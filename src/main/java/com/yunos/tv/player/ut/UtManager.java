/*
 * Collects playback telemetry for a video player session and sends it as custom hits through the
 * UT analytics tracker. One shared instance takes player callbacks (playback info, prepared,
 * playing, seek, buffering, definition switches, ads, errors, completion) and turns them into
 * timestamps, counters and packed strings. These live in its own fields and in the shared UtPublic
 * parameters. Each send method builds a map, lets UtPublic.fillParams add the shared fields, in
 * many cases hands the map to OnPlayerUTListener callbacks, and wraps it in a
 * UTOriginalCustomHitBuilder. A session should start with onPlaybackInfo, which clears the
 * previous state and issues a new session id; the closing paths send the end and statistics hits
 * and stop the heartbeats, which run on OTTPlayer's handler, while hits issued on the UI thread
 * move to a private worker thread.
 */
package com.yunos.tv.player.ut;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.yunos.tv.common.common.Logger;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.common.utils.DebugLog;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.model.IVideoView;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.tsproxy.TsProxyManager.ProxyEvent;
import com.yunos.tv.player.tools.MtopConstants;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.util.DigestUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UtManager {
    /**
     * ATC log types; sendATCEvent writes the number it is given into the log_type field, and the
     * ad callbacks below pass the literals 1, 2 and 3.
     */
    public static final int EVENT_ATC_AD_END = 2;
    public static final int EVENT_ATC_AD_START = 1;
    public static final int EVENT_ATC_VIDEO_START = 3;
    /**
     * Read once when the class loads, so changing the debug setting later does not affect the
     * verbose byte-count logs that this flag gates.
     */
    private static final boolean debugEnabled = OTTPlayer.isDebug();
    /**
     * When true, sendHitBuilderWithKey writes every field of every outgoing hit to DebugLog; it is
     * public and static, so any caller can switch this dump on for all hits.
     */
    public static boolean windowStateLogged = false;
    /**
     * Created lazily by getInstance; creating it also starts the worker thread, so there is one
     * such thread per instance.
     */
    private static UtManager instance;
    private HandlerThread utHandlerThread;
    private OnPlayerUTListener playerUTListener;
    /**
     * Page name given to most hits; nothing in this class assigns it, so it stays null until a
     * caller sets it.
     */
    public String pageName;
    /**
     * Set to the session start in onPlaybackInfo and refreshed whenever an ad starts; resetState
     * does not clear it, so it can outlive a session.
     */
    public long lastPlayMillis = 0L;
    /**
     * Wall-clock milestones in epoch milliseconds; 0 means the milestone has not been reached in
     * this session, and the <= 0 checks further down rely on that to record each milestone only
     * once.
     */
    public long playStartMillis;
    public long viewReadyMillis;
    public long videoInfoMillis;
    public long startMillis;
    public long prepareMillis;
    public long firstSwitchMillis;
    public long playBeginMillis;
    public long playEndMillis;
    /**
     * Milliseconds from onPlaybackInfo to the first onPrepared; reported as cost in the play-start
     * hit and as buffer_time_len in the play-end hit.
     */
    public int bufferTimeLen;
    public int draftTimeLen;
    /**
     * Counts user seeks (the three-argument onBufferStarted) and definition switch requests; both
     * paths also open a seek interval.
     */
    public int draftCount;
    /**
     * Open pause interval: onSeekStarted sets the flag and start time, and the next main-content
     * playing update or sendPlayEnd adds the elapsed time to pauseTimeLen and clears it.
     */
    boolean bufferingFlag = false;
    long pauseStartMillis = 0L;
    public int pauseTimeLen;
    public int pauseCount;

    /**
     * Open stall interval: onBufferStarted opens it only after main content began and while no
     * seek is open, and the next playing update adds its length to totalCatonDuration.
     */
    boolean catonStartedFlag = false;
    long catonStartMillis = 0L;
    public int totalCatonDuration;
    public int catonCount;
    /**
     * Semicolon-separated five-minute segment indices of the stalls, in order, for example
     * "0;2;2".
     */
    public String catonArea;
    /**
     * How many times onDefinitionSwitched reported types 1, 2 and 3.
     */
    public int playSdTimes;
    public int playHdTimes;
    public int playHd2Times;
    /**
     * Window-state trail built by updateWindowState, such as "1&4200|2"; sent in the statistics
     * hit.
     */
    public String playerInfo;
    /**
     * Pipe-separated "a&b" pairs; user seeks store from&to, definition switch requests store
     * position&newDefinition, and onSeekStarted stores the position twice.
     */
    public String seekInfo;
    /**
     * Milliseconds played in each of definition types 1, 2 and 3, summed from the switch times
     * below when playback resumes.
     */
    public int playSdDuration;
    public int playHdDuration;
    public int playHd2Duration;
    /**
     * Time of the latest switch into each type; onPlayingStateUpdate folds in only the first
     * non-zero one in sd, hd, hd2 order and then clears all three.
     */
    long sdSwitchMillis = 0L;
    long hdSwitchMillis = 0L;
    long hd2SwitchMillis = 0L;
    /**
     * Handler on utHandlerThread; sendHitBuilderWithKey posts UI-thread sends here.
     */
    private Handler utHandler = null;
    /**
     * Open seek interval; while the flag is set, buffering is not counted as a stall, and
     * onBufferEnded adds the interval to seekDuration.
     */
    boolean seekingFlag;
    long seekStartMillis;
    public int seekDuration;
    /**
     * Set only by onCatonStarted; reported as complete=1 in the end and stop hits.
     */
    public boolean playCompleteFlag;
    /**
     * Player position captured once per session, at the first main-content playing update or on a
     * closing path, whichever comes first.
     */
    public int videoTime;
    public String httpHeader;
    /**
     * Suffix of every bitrate description; resetState sets it to "h264" and nothing here changes
     * it afterwards.
     */
    public String videoCodec;
    /**
     * Public counter that this class only reads: onTsRequested sends the segment hit when it
     * equals exactly 2, and resetState leaves it untouched.
     */
    public int definitionSwitchCount;
    /**
     * Reported as retry_times in the next play-start hit and zeroed right after, so each retry
     * count is sent once.
     */
    public int retryCount = 0;
    /**
     * True while a session is open; it gates the completion path, error reporting and live
     * heartbeat sends. resetState and the closing paths clear it, and onPlaybackInfo and
     * onAdPlayingChanged set it again.
     */
    private boolean inPlaySession = true;
    /**
     * Ensures at most one play-start hit per session; sendPlayStart clears it, and each closing
     * path checks it so a session that never reached playing still sends one.
     */
    private boolean needSendPlayStart = true;
    /**
     * Current definition code; 5 switches the reported rate mode to "auto", and getBitrateDesc
     * maps the other codes to labels.
     */
    private int definition = 0;
    /**
     * Set when onDefinitionChanged sees a new code; the next ended stall reports the switch end to
     * VpmLogManager and clears the flag.
     */
    private boolean definitionChanged = false;
    /**
     * Limits the "playing" status hit to one per session.
     */
    private boolean playingReported = false;
    private boolean hasOnPrepared = false;
    private boolean hasOnError = false;
    /**
     * Set by onPlaybackInfo so that the first frame sends exactly one stopplayback hit.
     */
    private boolean playStatReportPending = false;
    /**
     * Disk cache figures taken from proxy info; sent once by the next VOD heartbeat and then
     * emptied.
     */
    private String cacheDiskUsed = "";
    private String cacheDiskFree = "";
    /**
     * Bytes per source since the last report; -1 means nothing has been recorded since resetState,
     * and updateTsSpeedInfo zeroes all six counters on the first sample.
     */
    private long cdnBytes = -1L;
    private long pcdnBytes = -1L;
    private long pp2pBytes = -1L;
    private long cdnTime = 0L;
    private long pcdnTime = 0L;
    private long pp2pTime = 0L;

    private UtManager() {
        // The worker thread starts here, so it exists before any hit can be sent.
        initUtThread();
    }

    public static UtManager getInstance() {
        // Lazy creation with no locking; the first caller creates the instance and the worker
        // thread.
        if (instance == null) {
            instance = new UtManager();
        }
        return instance;
    }

    private void initUtThread() {
        // A HandlerThread has a Looper once start() returns, so getLooper() gives a usable looper
        // for the Handler built next.
        this.utHandlerThread = new HandlerThread("YingshiUTThread");
        this.utHandlerThread.start();
        this.utHandler = new Handler(this.utHandlerThread.getLooper());
    }

    /**
     * Clears everything one session collects, including the shared UtPublic, ad and segment stats.
     * It does not touch definition, definitionChanged, definitionSwitchCount, lastPlayMillis,
     * pageName or the heartbeat counters, which carry over into the next session. It also leaves
     * inPlaySession and needSendPlayStart false, so a caller must set them again afterwards.
     */
    private void resetState() {
        UtPublic.getInstance().reset();
        this.adStat.reset();
        this.tsStat.reset();
        this.playStartMillis = 0L;
        this.viewReadyMillis = 0L;
        this.videoInfoMillis = 0L;
        this.startMillis = 0L;
        this.prepareMillis = 0L;
        this.firstSwitchMillis = 0L;
        this.playBeginMillis = 0L;
        this.playEndMillis = 0L;
        this.draftTimeLen = 0;
        this.draftCount = 0;
        this.bufferingFlag = false;
        this.pauseStartMillis = 0L;
        this.pauseTimeLen = 0;
        this.pauseCount = 0;

        this.catonStartedFlag = false;
        this.catonStartMillis = 0L;
        this.totalCatonDuration = 0;
        this.catonCount = 0;
        this.catonArea = "";
        this.playSdTimes = 0;
        this.playHdTimes = 0;
        this.playHd2Times = 0;

        this.playerInfo = "";
        // Back to 0 so the next updateWindowState starts a fresh playerInfo trail instead of
        // appending to the old one.
        this.windowState = 0;

        this.seekInfo = "";
        this.playSdDuration = 0;
        this.playHdDuration = 0;
        this.playHd2Duration = 0;
        this.seekingFlag = false;
        this.seekStartMillis = 0L;
        this.seekDuration = 0;
        this.playCompleteFlag = false;
        this.bufferTimeLen = 0;
        this.videoTime = 0;
        this.inPlaySession = false;
        this.needSendPlayStart = false;
        this.sdSwitchMillis = 0L;
        this.hdSwitchMillis = 0L;
        this.hd2SwitchMillis = 0L;
        this.httpHeader = "";
        // Restores the codec suffix used by getBitrateDesc before onPlaybackInfo computes the new
        // bitrate.
        this.videoCodec = "h264";

        this.playingReported = false;
        this.hasOnPrepared = false;
        this.hasOnError = false;
        this.playStatReportPending = false;
        this.avSyncCount = 0;
        this.avSyncPositions = "";
        this.avSyncInfo = null;

        // Back to the -1 sentinel so that the first speed sample of the new session zeroes every
        // counter.
        this.cdnBytes = -1L;
        this.pcdnBytes = -1L;
        this.pp2pBytes = -1L;
        this.cdnTime = 0L;
        this.pcdnTime = 0L;
        this.pp2pTime = 0L;
        this.retryCount = 0;

        this.cacheDiskUsed = "";
        this.cacheDiskFree = "";
    }

    public static String generateSessionId() {
        // Hashes the device UUID followed by the current millisecond time, so two sessions from
        // one device differ as long as they start in different milliseconds.
        return DigestUtils.digest(OttSystemConfig.getUUID() + System.currentTimeMillis());
    }

    /**
     * Starts a new session: wipes the old state, opens the session flags, records the start time,
     * fills the shared parameters from the playback info and sends the play-request hit.
     */
    public void onPlaybackInfo(IVideo video, PlaybackInfo playbackInfo) {
        resetState();
        // These three flags have to follow resetState, which clears them; set before it, they
        // would be lost and the session would send no play-start or stopplayback hit.
        this.playStatReportPending = true;
        this.inPlaySession = true;
        this.needSendPlayStart = true;

        this.playStartMillis = System.currentTimeMillis();
        this.lastPlayMillis = this.playStartMillis;

        this.definition = playbackInfo.getDefinition();
        UtPublic.getInstance().definition = definition;
        // A new session id for every playback; all later hits of this session carry it.
        UtPublic.getInstance().sessionId = generateSessionId();

        String videoId = playbackInfo.getFiledId();
        // Falls back to the numeric videoId in the JSON when the file id is empty; org.json's
        // optLong yields 0 for a missing key, so the id becomes "0".
        if (TextUtils.isEmpty(videoId) && playbackInfo.getJSONObject() != null) {
            videoId = String.valueOf(playbackInfo.getJSONObject().optLong("videoId"));
        }
        UtPublic.getInstance().videoId = videoId;

        // Code 5 reports "auto", any other code "fix"; definitionLevel is the code plus one, so
        // code 2 gives level 3.
        UtPublic.getInstance().rateMode = this.definition == 5 ? "auto" : "fix";
        UtPublic.getInstance().bitrate = getBitrateDesc(this.definition);
        UtPublic.getInstance().definitionLevel = this.definition + 1;

        UtPublic.getInstance().playCodes = 200;
        UtPublic.getInstance().videoType = playbackInfo.getVideoType();
        // The user counts as logged in when any one of the three tokens is non-empty.
        if ((TextUtils.isEmpty(playbackInfo.getYktk()))
                && (TextUtils.isEmpty(playbackInfo.getAToken()))
                && (TextUtils.isEmpty(playbackInfo.getPToken()))) {
            UtPublic.getInstance().isLogin = 0;
        } else {
            UtPublic.getInstance().isLogin = 1;
        }
        UtPublic.getInstance().isLive = playbackInfo.isLive();
        UtPublic.getInstance().playReason = playbackInfo.getPlayReason();

        // Video type 1 keeps the defaults. Type 2 marks the session live and uses the raw file id,
        // even an empty one, replacing the JSON fallback. Types 3 and 5 set play times 2 and 4,
        // and any other type sets 3.
        if (playbackInfo.getVideoType() != 1) {
            if (playbackInfo.getVideoType() == 2) {
                UtPublic.getInstance().isLive = true;
                UtPublic.getInstance().videoId = playbackInfo.getFiledId();

                UtPublic.getInstance().videoUri = playbackInfo.getVideoUri();
            } else if (playbackInfo.getVideoType() == 3) {
                UtPublic.getInstance().playTimes = 2;
                UtPublic.getInstance().videoUri = playbackInfo.getVideoUri();
            } else if (playbackInfo.getVideoType() == 5) {
                UtPublic.getInstance().playTimes = 4;
            } else {
                UtPublic.getInstance().playTimes = 3;
            }
        }
        // Runs after the type switch, so any live session ends with play times 1; for example type
        // 3 with isLive true gives 1, not 2.
        if (UtPublic.getInstance().isLive) {
            UtPublic.getInstance().playTimes = 1;
        }
        // Sent last, so the request hit carries every field set above.
        sendPlayRequest();
    }

    public void onVideoViewReady(IVideoView videoView) {
        this.viewReadyMillis = System.currentTimeMillis();
    }

    public void onVideoInfo(IVideo video, OttVideoInfo videoInfo) {
        // Album id is the program id when present, otherwise the show id; the user id is copied to
        // both userId and ytId.
        this.videoInfoMillis = System.currentTimeMillis();

        if (!TextUtils.isEmpty(videoInfo.getProgramId())) {
            UtPublic.getInstance().albumId = videoInfo.getProgramId();
        } else {
            UtPublic.getInstance().albumId = videoInfo.getShowId();
        }
        UtPublic.getInstance().showId = videoInfo.getShowId();
        UtPublic.getInstance().isPaid = (!videoInfo.isFree());
        UtPublic.getInstance().isPreview = videoInfo.isPreview();
        UtPublic.getInstance().previewTime = videoInfo.getPreviewTime();

        UtPublic.getInstance().userId = videoInfo.getUserId();
        UtPublic.getInstance().ytId = videoInfo.getUserId();
        UtPublic.getInstance().isVip = videoInfo.isVip();
    }

    private void onPlayStarted(IVideo video) {
        this.startMillis = System.currentTimeMillis();
    }

    /**
     * Records the prepare time and derives the startup cost from the session start. For example, a
     * start at 1000000 and prepare at 1002500 give bufferTimeLen 2500; later calls keep that first
     * value because it is already positive.
     */
    private void onPrepared(IVideo video) {
        this.prepareMillis = System.currentTimeMillis();
        if ((this.bufferTimeLen <= 0) && (this.playStartMillis > 0L)) {
            this.bufferTimeLen = ((int) (this.prepareMillis - this.playStartMillis));
        }
        // Set before the prepared hit so the flag is also reported by later error and end hits.
        this.hasOnPrepared = true;
        sendPrepared();
    }

    /**
     * Counts a pause and opens a pause interval that the next main-content playing update closes;
     * the seek info gets the current position twice, as "p&p".
     */
    private void onSeekStarted(IVideo video) {
        this.pauseCount += 1;
        this.pauseStartMillis = System.currentTimeMillis();
        this.bufferingFlag = true;

        int curPosMillis = video.getCurrentPosition();
        if (TextUtils.isEmpty(this.seekInfo)) {
            this.seekInfo = (curPosMillis + "&" + curPosMillis);
        } else {
            this.seekInfo = (this.seekInfo + "|" + curPosMillis + "&" + curPosMillis);
        }
    }

    /**
     * Runs on every playing notification. It refreshes duration and player type, and during main
     * content it closes the open pause, stall and definition intervals, records the first play
     * time and sends the play-start hit once. The playing-status hit is sent once per session even
     * if the first notification comes during an ad.
     */
    private void onPlayingStateUpdate(IVideo video) {
        long curTimeMillis = System.currentTimeMillis();

        UtPublic.getInstance().duration = video.getDuration();
        if (video.isAdPlaying()) {
            // During an ad the reported duration is the ad's, as a string in the ad stats.
            this.adStat.duration = ("" + video.getDuration());
        }

        MediaPlayer.Type playerType = video.getMediaPlayerType();
        // Maps the player engine to the numeric code stored in UtPublic; any other type gives 0.
        if (playerType == MediaPlayer.Type.ADO_PLAYER) {
            UtPublic.getInstance().playerType = 2;
        } else if (playerType == MediaPlayer.Type.DNA_PLAYER) {
            UtPublic.getInstance().playerType = 4;
        } else if (playerType == MediaPlayer.Type.SOFT_PLAYER) {
            UtPublic.getInstance().playerType = 5;
        } else {
            UtPublic.getInstance().playerType = 0;
        }

        // Ad playback only updates the flag; none of the main-content counters below move while an
        // ad plays.
        if (video.isAdPlaying()) {
            UtPublic.getInstance().isAdPlaying = true;
        } else {
            UtPublic.getInstance().isAdPlaying = false;
            if (this.playBeginMillis <= 0L) {
                this.playBeginMillis = curTimeMillis;
            }

            // Closes the pause opened by onSeekStarted. For example, a pause started at 5000 and
            // playing at 6200 adds 1200 to pauseTimeLen.
            if ((this.bufferingFlag) && (this.pauseStartMillis > 0L)) {
                this.pauseTimeLen += (int) (curTimeMillis - this.pauseStartMillis);
                this.pauseStartMillis = 0L;
            }
            this.bufferingFlag = false;

            // Closes the stall opened in onBufferStarted; if a definition change was pending, its
            // end goes to VpmLogManager once and the flag is cleared.
            if ((this.catonStartedFlag) && (this.catonStartMillis > 0L)) {
                this.totalCatonDuration += (int) (curTimeMillis - this.catonStartMillis);
                this.catonStartMillis = 0L;
                if (this.definitionChanged) {
                    if (video != null) {
                        VpmLogManager.getInstance().onChangeDefinitionEnd(video.getCodecInfo(), video.getDuration(), 0.0F, video.getSourceBitrate());
                    }
                    this.definitionChanged = false;
                }
            }
            this.catonStartedFlag = false;
            if (this.seekingFlag) {
            }
            this.seekingFlag = false;

            // Only one branch runs, so if two switch times are set, only the first in sd, hd, hd2
            // order is counted. For example, an sd switch at 10000 and playing at 14000 add 4000
            // to playSdDuration.
            if (this.sdSwitchMillis > 0L) {
                this.playSdDuration = (int) (curTimeMillis - this.sdSwitchMillis + this.playSdDuration);
            } else if (this.hdSwitchMillis > 0L) {
                this.playHdDuration = (int) (curTimeMillis - this.hdSwitchMillis + this.playHdDuration);
            } else if (this.hd2SwitchMillis > 0L) {
                this.playHd2Duration = (int) (curTimeMillis - this.hd2SwitchMillis + this.playHd2Duration);
            }
            this.sdSwitchMillis = 0L;
            this.hdSwitchMillis = 0L;
            this.hd2SwitchMillis = 0L;

            // Fills videoTime on the first main-content playing update only.
            if (this.videoTime <= 0) {
                this.videoTime = video.getCurrentPosition();
            }

            if (this.needSendPlayStart) {
                sendPlayStart();
            }

        }

        // Marked before sending, so a second playing update cannot send the status hit again.
        if (!this.playingReported) {
            this.playingReported = true;
            sendPlayingStatus();
        }
    }

    /**
     * Records a definition switch request as a seek-like interval: it counts a drag, opens the
     * seek interval so the buffering that follows is not a stall, appends position&newDefinition
     * to the seek info and starts a VPM seek.
     */
    public void onSwitchDefinitionState(IVideo video, int newDefinition, int millis) {
        this.draftCount += 1;
        this.seekingFlag = true;
        this.seekStartMillis = System.currentTimeMillis();

        int curPosMillis = video.getCurrentPosition();
        if (TextUtils.isEmpty(this.seekInfo)) {
            this.seekInfo = (curPosMillis + "&" + newDefinition);
        } else {
            this.seekInfo = (this.seekInfo + "|" + curPosMillis + "&" + newDefinition);
        }

        VpmLogManager.getInstance().onSeekStart(curPosMillis, millis);
    }

    /**
     * Closes the seek interval opened by a seek or definition switch and ends any VPM seek. It
     * does not touch the stall interval, which closes on the next playing update.
     */
    public void onBufferEnded(IVideo video) {
        if ((this.seekingFlag) && (this.seekStartMillis > 0L)) {
            this.seekDuration += (int) (System.currentTimeMillis() - this.seekStartMillis);
        }

        if (VpmLogManager.getInstance().isSeeking()) {
            VpmLogManager.getInstance().onSeekEnd(video.getCurrentPosition());
        }

        this.seekingFlag = false;
    }

    public void onBufferStarted(IVideo video) {
        // Counts a stall only after main content has begun and only when no seek is open, so
        // startup buffering and seek buffering are left out.
        if ((this.playBeginMillis > 0L) && (!this.seekingFlag)) {
            this.catonStartedFlag = true;
            this.catonCount += 1;

            // index of the five-minute segment in which the stall happened
            int progressSegmentIndex = video.getCurrentPosition() / 1000 / 60 / 5;
            // For example, position 725000 ms gives 725 s, 12 min and segment 2; with earlier
            // stalls in segments 0 and 2, catonArea becomes "0;2;2".
            if (TextUtils.isEmpty(this.catonArea)) {
                this.catonArea = ("" + progressSegmentIndex);
            } else {
                this.catonArea = (this.catonArea + ";" + progressSegmentIndex);
            }
            this.catonStartMillis = System.currentTimeMillis();

            this.httpHeader = video.getHttpHeader();
            if (OTTPlayer.isDebug()) {
                SLog.i("UtManager", "http_header=" + this.httpHeader);
            }
        }
    }

    /**
     * Closes a session that played to its end: sets complete, fills any missing begin, end and
     * position values, sends play start if still due, then the end, statistics and AV-sync hits,
     * and stops the VOD heartbeat. Returns at once when no session is open, so a second call sends
     * nothing.
     */
    public void onCatonStarted(IVideo video) {
        if (!this.inPlaySession) {
            return;
        }

        // Only this path sets the completion flag, so the end hit reports complete=1 only for
        // sessions closed here.
        this.playCompleteFlag = true;

        if (this.playBeginMillis <= 0L) {
            this.playBeginMillis = System.currentTimeMillis();
        }
        if (this.playEndMillis <= 0L) {
            this.playEndMillis = System.currentTimeMillis();
        }
        if (this.videoTime <= 0) {
            this.videoTime = video.getCurrentPosition();
        }
        this.seekingFlag = false;
        this.catonStartedFlag = false;
        this.seekingFlag = false;

        // The order matters: play start must precede play end so that a session that never reached
        // playing still reports both.
        if (this.needSendPlayStart) {
            sendPlayStart();
        }
        sendPlayEnd();
        sendPlayStatistics();

        sendAvSyncDetect((IBaseVideo) video);

        stopVodHeartBeat();
        // Cleared last, so the heartbeat and the inPlaySession checks elsewhere stop for this
        // session.
        this.inPlaySession = false;
    }

    /**
     * Records the failure, sends error hits while a session is open, collects CDN details for the
     * VPM error report, and then closes the session on every call. The end and AV-sync hits and
     * the heartbeat stops run even when no session is open.
     */
    public void onError(IVideo video, IMediaError mediaError) {
        this.hasOnError = true;
        if (this.playBeginMillis <= 0L) {
            this.playBeginMillis = System.currentTimeMillis();
        }
        if (this.playEndMillis <= 0L) {
            this.playEndMillis = System.currentTimeMillis();
        }
        if (this.videoTime <= 0) {
            this.videoTime = video.getCurrentPosition();
        }

        // Error hits go out only for an open session, so a second error after the session closed
        // only repeats the end hit.
        if (this.inPlaySession) {
            if (mediaError != null) {
                ErrorType errorType = mediaError.getErrorType();
                // Both DRM error types get a dedicated event with the code; other errors map their
                // code into the shared parameters through UtPublic.mapErrorCode.
                if (errorType == ErrorType.DRM_MAKE_URL_ERROR) {
                    sendErrorCodeEvent("drmMakeUrlError", mediaError.getCode());
                } else if (errorType == ErrorType.DRM_PLAY_ERROR) {
                    sendErrorCodeEvent("drmPlayError", mediaError.getCode());
                } else {
                    int openErrorCode = mediaError.getCode();

                    UtPublic.getInstance().mapErrorCode(openErrorCode);
                }
            }

            // Play start goes first, so a session that failed before playing still has a start hit
            // before its error hit.
            if (this.needSendPlayStart) {
                sendPlayStart();
            }
            sendErrorEvent(mediaError);

            // playUrl comes from the view's current play URL; url is the network source URL, or
            // for type-1 media env info the proxy segment URL when the source URL is empty.
            String playUrl = "";
            String url = null;
            if (video != null) {
                url = video.getNetSourceURL();
            }
            if (mediaError != null) {
                int errorCode = mediaError.getCode();
                int errorExtra = mediaError.getExtra();

                String media_info = "";
                String errorResion = "";
                String cdnIp = "-1";
                String via_value = "";
                if (video != null) {
                    try {
                        if (video instanceof OTTVideoView) {
                            playUrl = ((OTTVideoView) video).getCurrentPlayUrl();
                        }

                        if (mediaError != null) {
                            MediaEnvInfo mediaEnvInfo = mediaError.getMediaEnvInfo();
                            // Info type 1 carries segment download detail; it becomes a JSON-like
                            // media_info with the segment error code, index, retry count, IP and
                            // bandwidth, and its IP is the first CDN IP candidate.
                            if ((mediaEnvInfo != null) && (mediaEnvInfo.getInfoType() == 1)) {
                                StringBuilder sb = new StringBuilder();
                                if (!TextUtils.isEmpty(media_info)) {
                                    sb.append("{\"msg\":\"" + video.getErrorMsg() + "\",");
                                } else {
                                    sb.append("{");
                                }

                                if (!TextUtils.isEmpty(playUrl)) {
                                    sb.append("\"p_u\":\"" + playUrl + "\",");
                                }

                                sb.append("\"ts_d_info_type\":\"" + mediaEnvInfo.getInfoType() + "\",")
                                        .append("\"ts_d_error_code\":\"" + mediaEnvInfo.getErrorCode() + "\",")
                                        .append("\"ts_d_error_index\":\"" + mediaEnvInfo.getErrorIndex() + "\",")
                                        .append("\"ts_d_retry_count\":\"" + mediaEnvInfo.getRetryCount() + "\",")
                                        .append("\"ts_d_ip\":\"" + mediaEnvInfo.getIp() + "\",")
                                        .append("\"ts_d_error_bw\":\"" + mediaEnvInfo.getErrorBandwidth() + "\"").append("}");

                                cdnIp = mediaEnvInfo.getIp();
                                media_info = sb.toString();
                                errorResion = mediaEnvInfo.getErrorReason();
                                via_value = mediaEnvInfo.getViaHeader();

                                if (TextUtils.isEmpty(url)) {
                                    url = mediaEnvInfo.getExtra("proxy_ts_url");
                                }

                                // A missing, loopback or "-1" IP is no real CDN address, so the
                                // PCDN address in the Via header is tried next.
                                if ((TextUtils.isEmpty(cdnIp))
                                        || (("127.0.0.1".equals(cdnIp)) || ("-1".equals(cdnIp)))) {
                                    String parsedCdnip = parseViaCdnIp(via_value);
                                    if (!TextUtils.isEmpty(parsedCdnip)) {
                                        cdnIp = parsedCdnip;
                                        SLog.i("UtManager", "get error cdnip from header1=" + cdnIp);
                                    }
                                }
                            } else {
                                media_info = "";
                            }
                        }

                        // Without type-1 detail, media_info becomes {"msg":...} with the player's
                        // error message, plus "p_u" when a play URL is known.
                        if (TextUtils.isEmpty(media_info)) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("{\"msg\":\"").append(video.getErrorMsg());
                            if (TextUtils.isEmpty(playUrl)) {
                                sb.append("\"}");
                            } else {
                                sb.append("\", \"p_u\":\"" + playUrl + "\"}");
                            }
                            media_info = sb.toString();
                        }

                        // A non-empty error reason or HTTP header from the video replaces the
                        // values taken from the media env info.
                        if (!TextUtils.isEmpty(video.getErrorReason())) {
                            errorResion = video.getErrorReason();
                        }

                        String httpHeader = video.getHttpHeader();
                        if (!TextUtils.isEmpty(httpHeader)) {
                            via_value = httpHeader;
                        }

                        // Second try for a usable IP, this time from the video's own HTTP header.
                        if ((TextUtils.isEmpty(cdnIp)) || (("127.0.0.1".equals(cdnIp)) || ("-1".equals(cdnIp)))) {
                            String cdnip2 = parseViaCdnIp(httpHeader);
                            if (!TextUtils.isEmpty(cdnip2)) {
                                cdnIp = cdnip2;
                                SLog.i("UtManager", "get error cdnip from header2=" + cdnIp);
                            }
                        }

                        // Last try: asks the m3u8 proxy client for the last failing CDN IP; any
                        // exception here is swallowed, so the report goes out with whatever IP was
                        // found so far.
                        if ((TextUtils.isEmpty(cdnIp)) || (("127.0.0.1".equals(cdnIp)) || ("-1".equals(cdnIp)))) {
                            try {
                                JSONObject options3 = new JSONObject();
                                options3.put("m3u8", playUrl);
                                options3.put("lastFailCdnIp", System.currentTimeMillis());
                                String proxyCdnIp = (String) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(options3);

                                SLog.i("UtManager", "try to get error cdnip from shuttle=" + cdnIp);

                                cdnIp = !TextUtils.isEmpty(proxyCdnIp) ? proxyCdnIp : cdnIp;
                            } catch (Throwable t) {
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from the collection above are printed, and the VPM report
                        // below still runs with the values gathered before the failure.
                        e.printStackTrace();
                    }

                }

                // Some codes are left out of the VPM report; see shouldReportError.
                if (shouldReportError(errorCode, errorExtra)) {
                    VpmLogManager.getInstance().onVideoError(errorCode, media_info, errorExtra, errorResion, cdnIp, playUrl, url, via_value);
                }
            }
        }

        // Runs whether or not a session was open, followed by both heartbeat stops.
        sendPlayEnd();

        sendAvSyncDetect((IBaseVideo) video);

        stopLiveHeartBeat();
        stopVodHeartBeat();
        this.inPlaySession = false;
    }

    private String parseViaCdnIp(String httpheader) {
        String ip = "";
        if (!TextUtils.isEmpty(httpheader)) {
            int h5Index = httpheader.indexOf("Via");
            int h5_5Index = -1;
            if (h5Index >= 0) {
                h5_5Index = httpheader.indexOf("PCDN[", h5Index);
            }
            // The tag must come after the first "Via"; a "PCDN[" that appears only before it is
            // ignored.
            if ((h5Index >= 0) && (h5_5Index > 0)) {
                int ipEndIndex = httpheader.indexOf("]", h5_5Index);
                ip = httpheader.substring(h5_5Index + 5, ipEndIndex);
                if (!Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", ip + ".")) {
                    ip = "";
                }
            }
        }
        return ip;
    }

    /**
     * Filters errors out of the VPM report. Codes whose division by 10000 gives 20100 lie in
     * 201000000..201009999, and the part above 201000000 from 1000 to 4999 is dropped; for example
     * 201001234 leaves 1234 and is not reported, while 201000500 is. Code 32 is dropped as well.
     */
    private boolean shouldReportError(int errorCode, int whatExtra) {
        boolean ret = true;
        if (errorCode / 10000 == 20100) {
            int subCode = errorCode % 201000000;
            if (subCode >= 1000 && subCode < 5000) {
                ret = false;
            }
        }

        if (errorCode == 32) {
            ret = false;
        }

        return ret;
    }

    /**
     * Counts a switch into type 1, 2 or 3 and stamps its time; onPlayingStateUpdate later turns
     * that time into played duration. Other types are ignored.
     */
    public void onDefinitionSwitched(IVideo video, int definitionType) {
        long curTimeMillis = System.currentTimeMillis();
        if (definitionType == 1) {
            this.playSdTimes += 1;
            this.sdSwitchMillis = curTimeMillis;
        } else if (definitionType == 2) {
            this.playHdTimes += 1;
            this.hdSwitchMillis = curTimeMillis;
        } else if (definitionType == 3) {
            this.playHd2Times += 1;
            this.hd2SwitchMillis = curTimeMillis;
        }
    }

    /**
     * Updates the current definition and the derived rate mode, bitrate and level in UtPublic;
     * whether the code differs is kept in definitionChanged for the next ended stall.
     */
    public void onDefinitionChanged(IVideo video, boolean manual, int newDefinition) {
        this.definitionChanged = this.definition != newDefinition;
        this.definition = newDefinition;
        UtPublic.getInstance().definition = this.definition;
        UtPublic.getInstance().rateMode = this.definition == 5 ? "auto" : "fix";
        UtPublic.getInstance().bitrate = getBitrateDesc(newDefinition);
        UtPublic.getInstance().definitionLevel = newDefinition + 1;
        if (this.definitionChanged) {
        }
    }

    /**
     * Maps a definition code to a label plus the codec suffix, for example 2 gives "HD_h264" and 8
     * gives "HDR_4K_h264"; 5 and any unlisted code give the "HLS_" label.
     */
    private String getBitrateDesc(int definition) {
        return definition == 0 ? "LD_" + this.videoCodec
                : definition == 1 ? "SD_" + this.videoCodec
                : definition == 2 ? "HD_" + this.videoCodec
                : definition == 3 ? "UD_" + this.videoCodec
                : definition == 4 ? "4K_" + this.videoCodec
                : definition == 7 ? "HDR_1080_" + this.videoCodec
                : definition == 8 ? "HDR_4K_" + this.videoCodec
                : definition == 6 ? "DOLBY_" + this.videoCodec
                : definition == 9 ? "X_" + this.videoCodec : "HLS_" + this.videoCodec;
    }

    /**
     * Dispatches numeric player events; 1 start, 2 prepared, 3 playing, 4 seek start, 6 buffering
     * start, and any other value is ignored.
     */
    public void onPlayerEventType(IVideo video, int eventType) {
        switch (eventType) {
            case 1:
                onPlayStarted(video);
                break;
            case 2:
                onPrepared(video);
                break;
            case 3:
                onPlayingStateUpdate(video);
                break;
            case 4:
                onSeekStarted(video);
                break;
            case 6:
                onBufferStarted(video);
                break;
            default:
        }
    }

    /**
     * DRM URL creation and DRM playback each send a custom event under a fixed name; other events
     * send nothing.
     */
    public void onVideoEvent(IVideo video, IMediaMTopInfo dataBundle, VideoEvent event) {
        if (event == VideoEvent.DRM_MAKE_URL) {
            sendCustomEvent("4002");
        } else if (event == VideoEvent.DRM_PLAY) {
            sendCustomEvent("4003");
        }
    }

    /**
     * Called when ad playback starts or stops. It reopens the session and records the first switch
     * time used as the window-state offset base. When the ad stops, it fills the play begin time
     * and starts the live or VOD heartbeat; ATC log type 1 goes out for live after an ad stops and
     * type 3 when an ad starts.
     */
    public void onAdPlayingChanged(IVideo video, boolean started, int totalTime) {
        this.inPlaySession = true;
        UtPublic.getInstance().isAdPlaying = started;
        // Set once per session; updateWindowState measures every window change from this time.
        if (this.firstSwitchMillis <= 0L) {
            this.firstSwitchMillis = System.currentTimeMillis();
        }

        if (!started) {
            if (this.playBeginMillis <= 0L) {
                this.playBeginMillis = System.currentTimeMillis();
            }

            if (UtPublic.getInstance().isLive) {
                startLiveHeartBeat();
                sendATCEvent(1);
            } else {
                startVodHeartBeat();
            }
        } else if (UtPublic.getInstance().isLive) {
            sendATCEvent(3);
        }
    }

    /**
     * Called when the ad state changes. For live, an ad start sends ATC log type 2. An ad end with
     * no total time closes the session like completion, without setting the complete flag. Every
     * call also stops the live heartbeat and clears the buffering, stall and seek flags.
     */
    public void onAdStateChanged(IVideo video, boolean started, int totalTime) {
        if (this.inPlaySession) {
            if (started) {
                if (UtPublic.getInstance().isLive) {
                    sendATCEvent(2);
                }
            } else {
                UtPublic.getInstance().isAdPlaying = false;
                // A total time of 0 or less takes the closing path: the end, statistics and
                // AV-sync hits go out and the VOD heartbeat stops.
                if (totalTime <= 0) {
                    this.inPlaySession = false;
                    if (this.playBeginMillis <= 0L) {
                        this.playBeginMillis = System.currentTimeMillis();
                    }
                    if (this.playEndMillis <= 0L) {
                        this.playEndMillis = System.currentTimeMillis();
                    }
                    if (this.videoTime <= 0) {
                        this.videoTime = video.getCurrentPosition();
                    }

                    if (this.needSendPlayStart) {
                        sendPlayStart();
                    }
                    sendPlayEnd();
                    sendPlayStatistics();
                    sendAvSyncDetect((IBaseVideo) video);
                    stopVodHeartBeat();
                }
            }
        }
        // Runs whether or not a session is open, so an ad change for a live stream stops its
        // heartbeat until onAdPlayingChanged starts it again.
        if (UtPublic.getInstance().isLive) {
            stopLiveHeartBeat();
        }
        // An ad change abandons any open pause, stall or seek without adding its time, so ad
        // periods are not counted as buffering.
        this.bufferingFlag = false;
        this.catonStartedFlag = false;
        this.seekingFlag = false;

        if (started) {
            this.lastPlayMillis = System.currentTimeMillis();
        }
    }

    private String cleanCdnIp(String cdnIp) {
        String retCdnip = "";
        if (!TextUtils.isEmpty(cdnIp)) {
            if (cdnIp.contains("PCDN")) {
                if (cdnIp.contains(",")) {
                    retCdnip = cdnIp.substring(0, cdnIp.indexOf(","));
                }
            } else {
                retCdnip = cdnIp;
            }
        }
        return retCdnip;
    }

    /**
     * Takes per-segment download info from the player. It stores the cleaned segment IP as the CDN
     * IP, and for records of type 0 copies the timing fields into tsStat and adds to the segment
     * count and total length. Objects that are not InfoExtend are ignored.
     */
    public void onTsRequested(IVideo video, Object tsInfoRaw) {
        if ((tsInfoRaw instanceof InfoExtend)) {
            long args2;
            long sendTime;
            long firstBtime;
            long lastBtime;
            long tsDuration;
            long tsLength;
            String traceId;

            if ((tsInfoRaw instanceof InfoExtend)) {
                args2 = ((InfoExtend) tsInfoRaw).getTsBitRate();
                sendTime = ((InfoExtend) tsInfoRaw).getTsFirstSendTime();
                firstBtime = ((InfoExtend) tsInfoRaw).getTsFirstBackTime();
                lastBtime = ((InfoExtend) tsInfoRaw).getTsLastBackTime();
                tsDuration = ((InfoExtend) tsInfoRaw).getTsDuration();
                tsLength = ((InfoExtend) tsInfoRaw).getTsLength();
                traceId = "";
                String ip = ((InfoExtend) tsInfoRaw).getTsIp();
                if (OTTPlayer.isDebug()) {
                    SLog.i("UtManager", "onRequestTs tsIp=" + ip);
                }
                UtPublic.getInstance().cdnIp = cleanCdnIp(ip);
            } else {
                args2 = ((InfoExtend) tsInfoRaw).getTsBitRate();
                sendTime = ((InfoExtend) tsInfoRaw).getTsFirstSendTime();
                firstBtime = ((InfoExtend) tsInfoRaw).getTsFirstBackTime();
                lastBtime = ((InfoExtend) tsInfoRaw).getTsLastBackTime();
                tsDuration = ((InfoExtend) tsInfoRaw).getTsDuration();
                tsLength = ((InfoExtend) tsInfoRaw).getTsLength();
                traceId = ((InfoExtend) tsInfoRaw).getTraceId();
                String netSourceUrl = video.getNetSourceURL();
                String remoteIp = null;

                if ((netSourceUrl == null) || (netSourceUrl.equals("")) || (!netSourceUrl.contains("IP:"))) {
                    SLog.e("UtManager", "onRequestTs:getNetSourceURL null===");
                } else {
                    remoteIp = netSourceUrl.substring(netSourceUrl.indexOf("IP:") + 3, netSourceUrl.indexOf(","));
                }
                if (!TextUtils.isEmpty(remoteIp)) {
                    UtPublic.getInstance().cdnIp = remoteIp;
                }
            }
            if (OTTPlayer.isDebug()) {
                SLog.i("UtManager", "onRequestTs cdnIp=" + UtPublic.getInstance().cdnIp);
            }
            // the low 56 bits hold the value, the top byte the record type
            long args1 = args2 << 8 >> 8;
            // Arithmetic shifts keep the sign: a top byte of 0 gives type 0 with the value
            // unchanged, for example 8000 stays 8000 with type 0, while a top byte of 1 gives type
            // 1.
            args2 >>= 56;
            // Only type 0 is handled; records of other types leave the stats unchanged.
            switch ((int) args2) {
                case 0:
                    this.tsStat.startTime = args1;
                    this.tsStat.firstBtime = firstBtime;
                    this.tsStat.lastBtime = lastBtime;
                    this.tsStat.sendTime = sendTime;
                    this.tsStat.tsDuration = tsDuration;
                    this.tsStat.length = tsLength;
                    this.tsStat.traceId = traceId;
                    UtPublic.getInstance().tsCount += 1L;
                    // tsCount and tsTotalLength keep growing over the session, so they hold
                    // totals, not the latest segment.
                    UtPublic.getInstance().tsTotalLength += this.tsStat.length;

                    // The segment hit goes out only while the externally maintained switch count
                    // is exactly 2.
                    if (this.definitionSwitchCount == 2) {
                        sendDownTsEvent();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the stopplayback hit at the first frame, once per onPlaybackInfo, since the flag is
     * cleared after the send.
     */
    public void onPlayStartFirstFrame(IVideo video) {
        if (this.playStatReportPending) {
            sendPlayStop();
            this.playStatReportPending = false;
        }
    }

    /**
     * Fills the caller's map with the shared fields and sends it as it is, so the caller's map is
     * modified.
     */
    public void sendLoadTimeEvent(HashMap<String, String> map) {
        UtPublic.getInstance().fillParams("19999", map);

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999, "u_load_time", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports SDK start-up cost under its own "SDKInit" page and without a session id, since it
     * can run before any playback.
     */
    public void sendInitEvent(int cost) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("init_cost", String.valueOf(cost));

        UtPublic.getInstance().fillParams("1010", map);

        try {
            notifyPlayerEvent(12008, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("SDKInit", 12008, null, null, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent at the end of onPlaybackInfo, so it carries the fresh session id and the definition,
     * login and live fields.
     */
    private void sendPlayRequest() {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_play_request", UtPublic
                    .getInstance().sessionId,
                    null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendPrepared() {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_onprepared", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries the position captured in videoTime; on an ad-first session that can still be 0.
     */
    private void sendPlayingStatus() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("video_time", String.valueOf(this.videoTime));
        UtPublic.getInstance().fillParams("19999", map);
        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_status_playing", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the session timing at the first frame. It fills a missing begin time, but when no
     * end is recorded it uses the current time only for the hit and leaves playEndMillis at 0.
     * Times are in seconds, for example 1700000123456 ms gives 1700000123.
     */
    private void sendPlayStop() {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);

        if (this.playBeginMillis <= 0L) {
            this.playBeginMillis = System.currentTimeMillis();
        }

        long stopEndMillis = this.playEndMillis > 0L ? this.playEndMillis : System.currentTimeMillis();
        map.put("play_start_time", String.valueOf(this.playBeginMillis / 1000L));
        map.put("play_end_time", String.valueOf(stopEndMillis / 1000L));
        map.put("video_time", String.valueOf(this.videoTime));
        map.put("complete", this.playCompleteFlag ? "1" : "0");
        map.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        map.put("has_onerror", this.hasOnError ? "1" : "0");
        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_stopplayback", UtPublic
                    .getInstance().sessionId,
                    null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the single play-start hit. The flag is cleared first, so the later guarded calls skip
     * even if sending throws. The bitrate is recomputed in case the definition changed since
     * onPlaybackInfo. The retry count is reported and zeroed.
     */
    private void sendPlayStart() {
        this.needSendPlayStart = false;
        UtPublic.getInstance().bitrate = getBitrateDesc(this.definition);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cost", String.valueOf(this.bufferTimeLen));
        map.put("video_time", String.valueOf(this.videoTime));
        map.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        map.put("isSupportH265", SystemProUtils.isSupportH265Device() ? "1" : "0");
        UtPublic.getInstance().fillParams("2001", map);
        SLog.i("UtManager", "sendPlayStart psid=" + UtPublic.getInstance().psid + " bitrate: " + UtPublic.getInstance().bitrate);

        // Added after fillParams so the send time reflects this moment and is not replaced by a
        // shared value.
        map.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        map.put("retry_times", String.valueOf(this.retryCount));
        this.retryCount = 0;
        try {
            notifyPlayerEvent(12002, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12002,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);

            SLog.i("UtManager", "sendPlayStart isLive=" + UtPublic.getInstance().isLive);
            // Live sessions send a second copy to the play app key, with app_key added to the map
            // before the second builder is made.
            if (UtPublic.getInstance().isLive) {
                map.put("app_key", MtopConstants.playAppKey);
                UTOriginalCustomHitBuilder builder2 = new UTOriginalCustomHitBuilder(this.pageName, 12002,
                        UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);

                sendHitBuilderWithKey(builder2, MtopConstants.playAppKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the session summary. It fills missing begin and end times and closes any open pause so
     * pause_time_len includes it; it does not close an open stall or seek.
     */
    private void sendPlayEnd() {
        if (this.playBeginMillis <= 0L) {
            this.playBeginMillis = System.currentTimeMillis();
        }
        if (this.playEndMillis <= 0L) {
            this.playEndMillis = System.currentTimeMillis();
        }

        if ((this.bufferingFlag) && (this.pauseStartMillis > 0L)) {
            this.pauseTimeLen += (int) (System.currentTimeMillis() - this.pauseStartMillis);
            this.pauseStartMillis = 0L;
        }
        this.bufferingFlag = false;

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("buffer_time_len", String.valueOf(this.bufferTimeLen));
        map.put("ping_rtt", "");
        map.put("ping_loss", "");
        map.put("http_header", this.httpHeader);
        map.put("total_caton_dur", String.valueOf(this.totalCatonDuration));
        map.put("play_start_time", String.valueOf(this.playBeginMillis / 1000L));
        map.put("play_end_time", String.valueOf(this.playEndMillis / 1000L));
        map.put("draft_time_len", String.valueOf(this.draftTimeLen));
        map.put("draft_cnt", String.valueOf(this.draftCount));
        map.put("pause_time_len", String.valueOf(this.pauseTimeLen));
        map.put("pause_cnt", String.valueOf(this.pauseCount));
        map.put("video_time", String.valueOf(this.videoTime));
        map.put("caton_cnt", String.valueOf(this.catonCount));
        map.put("caton_area", this.catonArea);
        map.put("complete", this.playCompleteFlag ? "1" : "0");
        map.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        map.put("has_onerror", this.hasOnError ? "1" : "0");
        map.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
        map.put("CDNDownloadTotalSize", String.valueOf(UtPublic.getInstance().endTime));
        map.put("P2PDownloadTotalSize", String.valueOf(UtPublic.getInstance().startTime));
        UtPublic.getInstance().fillParams("2008", map);

        map.put("ut_send_time", String.valueOf(System.currentTimeMillis()));

        try {
            notifyPlayerEvent(12003, map);
            // The cast to int happens before the division, so the duration is whole seconds: begin
            // 1000000 and end 1095400 give 95400 / 1000 = 95.
            int timeUse = (int) (this.playEndMillis - this.playBeginMillis) / 1000;

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12003,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, String.valueOf(timeUse), map);
            sendHitBuilder(builder);

            SLog.i("UtManager", "sendPlayEnd isLive=" + UtPublic.getInstance().isLive);
            if (UtPublic.getInstance().isLive) {
                map.put("app_key", MtopConstants.playAppKey);
                UTOriginalCustomHitBuilder builder2 = new UTOriginalCustomHitBuilder(this.pageName, 12003,
                        UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, String.valueOf(timeUse), map);

                sendHitBuilderWithKey(builder2, MtopConstants.playAppKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null error only the shared fields are sent; otherwise code, message, reason, type,
     * extra, network availability and the prepared flag are included.
     */
    private void sendErrorEvent(IMediaError error) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (error != null) {
            map.put("error_code", String.valueOf(error.getCode()));
            map.put("error_msg", error.getErrorMsg());
            map.put("error_reason", error.getErrorReason());
            map.put("error_type", String.valueOf(error.getErrorType()));
            map.put("error_extra", String.valueOf(error.getExtra()));
            map.put("network_available", NetworkManager.isNetworkAvailable(OTTPlayer.getAppContext()) ? "1" : "0");
            map.put("has_onprepared", this.hasOnPrepared ? "1" : "0");
        }
        UtPublic.getInstance().fillParams("4001", map);
        try {
            notifyPlayerEvent(12010, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12010,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 means no window state yet; 1 normal, 2 fullscreen, 3 floating, as chosen in
     * updateWindowState.
     */
    private int windowState = 0;

    /**
     * Builds the playerInfo trail. Fullscreen wins over floating. The first call records just the
     * state; each later change appends "&offset|state", where the offset is milliseconds since
     * firstSwitchMillis, or 0 before any ad change. For example normal, then fullscreen 4200 ms
     * later, gives "1&4200|2"; repeating the same state adds nothing.
     */
    public void updateWindowState(boolean fullscreen, boolean isFloat) {
        int state = 1;
        if (fullscreen) {
            state = 2;
        } else if (isFloat) {
            state = 3;
        }

        if (this.windowState <= 0) {
            this.windowState = state;

            this.playerInfo = String.valueOf(this.windowState);
        } else if (state != this.windowState) {
            this.windowState = state;

            int offsetMillis = 0;
            if (this.firstSwitchMillis > 0L) {
                offsetMillis = (int) (System.currentTimeMillis() - this.firstSwitchMillis);
            }
            this.playerInfo = (this.playerInfo + "&" + offsetMillis + "|" + this.windowState);
        }
        SLog.d("UtManager", "updateWindowState isFullscreen=" + fullscreen + " isFloat=" + isFloat + " playerinfo=" + this.playerInfo);
    }

    /**
     * Keeps the disk cache figures only when the proxy info's extra field equals one fixed value;
     * other proxy info leaves the stored figures as they were.
     */
    public void updateProxyInfo(String key, Map<String, String> proxyInfo) {
        if ((proxyInfo != null) && (proxyInfo.containsKey("ts_proxy_extra")) && ("99862".equals(proxyInfo.get("ts_proxy_extra")))) {
            this.cacheDiskUsed = proxyInfo.get("p2p_cache_disk_used_size");
            this.cacheDiskFree = proxyInfo.get("pp2p_cache_disk_free");
        }
    }

    /**
     * Adds one segment download to the byte and time counters. Peer type 2 counts as pp2p, 1 as
     * PCDN, and any other type is split: the pp2p and PCDN parts go to their counters and the
     * rest, clamped at 0, to CDN, while the whole time goes to cdnTime. For example 1000 bytes
     * with pp2p 300 and PCDN 200 add 300, 200 and 500.
     */
    public void updateTsSpeedInfo(long byteSize, long timeMs, int peerType, int ppp2pLength, int pcdnLength) {
        // The first sample after resetState turns the -1 sentinels into real zero counters.
        if (this.cdnBytes < 0L) {
            this.cdnBytes = 0L;
            this.pcdnBytes = 0L;
            this.pp2pBytes = 0L;
            this.cdnTime = 0L;
            this.pcdnTime = 0L;
            this.pp2pTime = 0L;
        }

        if (peerType == 2) {
            this.pp2pBytes += byteSize;
            this.pp2pTime += timeMs;
        } else if (peerType == 1) {
            this.pcdnBytes += byteSize;
            this.pcdnTime += timeMs;
        } else {
            if (ppp2pLength > 0) {
                this.pp2pBytes += ppp2pLength;
                byteSize -= ppp2pLength;
                if (debugEnabled) {
                    SLog.d("UtManager", "updateTsSpeedInfo: some data is from pp2p=" + ppp2pLength);
                }
            }
            if (pcdnLength > 0) {
                this.pcdnBytes += pcdnLength;
                byteSize -= pcdnLength;
                if (debugEnabled) {
                    SLog.d("UtManager", "updateTsSpeedInfo: some data is from pcdn=" + pcdnLength);
                }
            }
            this.cdnBytes += (byteSize >= 0L ? byteSize : 0L);
            this.cdnTime += timeMs;
        }
        if (debugEnabled) {
            SLog.d("UtManager", "updateTsSpeedInfo: bytesPp2p=(" + this.pp2pBytes + "," + this.pp2pTime + "); bytesPcdn=(" + this.pcdnBytes + ","
                    + this.pcdnTime + "); bytesCdn=(" + this.cdnBytes + "," + this.cdnTime + ")");
        }
    }

    /**
     * Sends the definition counts and durations, the window and seek trails and the total seek
     * time; called only from the completion and ad-end closing paths.
     */
    private void sendPlayStatistics() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("play_sd_times", String.valueOf(this.playSdTimes));
        map.put("play_hd_times", String.valueOf(this.playHdTimes));
        map.put("play_hd2_times", String.valueOf(this.playHd2Times));

        SLog.d("UtManager", "playerinfo=" + this.playerInfo);
        map.put("playerinfo", this.playerInfo);
        map.put("seekinfo", this.seekInfo);
        map.put("play_sd_duration", String.valueOf(this.playSdDuration));
        map.put("play_hd_duration", String.valueOf(this.playHdDuration));
        map.put("play_hd2_duration", String.valueOf(this.playHd2Duration));
        map.put("seek_duration", String.valueOf(this.seekDuration));

        UtPublic.getInstance().fillParams("2007", map);
        try {
            notifyPlayerEvent(12008, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12008,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the shared fields, with the event name passed to fillParams.
     */
    private void sendCustomEvent(String eventName) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams(eventName, map);
        try {
            notifyPlayerEvent(12008, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12008,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like sendCustomEvent, with the error code added before the shared fields are filled in.
     */
    private void sendErrorCodeEvent(String eventId, int errorCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("errorCode", String.valueOf(errorCode));
        UtPublic.getInstance().fillParams(eventId, map);
        try {
            notifyPlayerEvent(12008, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12008,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the latest type-0 segment record from tsStat to the shared fields.
     */
    private void sendDownTsEvent() {
        SLog.d("UtManager", "sendDownTsEvent");
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("3005", map);
        this.tsStat.fill(map);

        try {
            notifyPlayerEvent(12006, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12006,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the block time and the ad stats for the current ad sites from TopAdDataManager.
     */
    public void sendAdBlockEvent(long blockTime) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("block_time", String.valueOf(blockTime));
        int adBlockResult = TopAdDataManager.getInstance().getCurrentAdSites();
        this.adStat.fill(adBlockResult, map);

        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_ad_block", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendAdBlockEvent without the block time.
     */
    public void sendAdBlockSkipEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        int adBlockResult = TopAdDataManager.getInstance().getCurrentAdSites();
        this.adStat.fill(adBlockResult, map);

        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_ad_block_skip", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null env info only the shared fields are sent.
     */
    public void sendSkipTsError(MediaEnvInfo envInfo) {
        SLog.d("UtManager", "sendSkipTsError");
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);

        if (envInfo != null) {
            map.put("ts_d_info_type", String.valueOf(envInfo.getInfoType()));
            map.put("ts_d_error_code", String.valueOf(envInfo.getErrorCode()));
            map.put("ts_d_error_index", String.valueOf(envInfo.getErrorIndex()));
            map.put("ts_d_retry_count", String.valueOf(envInfo.getRetryCount()));
            map.put("ts_d_ip", String.valueOf(envInfo.getIp()));
            map.put("ts_d_error_bw", String.valueOf(envInfo.getErrorBandwidth()));
        }

        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_skip_ts_error", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a segment proxy event without notifying listeners.
     */
    public void sendTsProxyInfo(ProxyEvent proxyEvent) {
        SLog.d("UtManager", "sendTsProxyInfo");
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);

        if (proxyEvent != null) {
            // A missing error code gives "" for both the status and the description fields.
            map.put("ts_proxy_type", String.valueOf(proxyEvent.getErrorCode() != null ? (Object) Integer.valueOf(proxyEvent.getErrorCode().getRequestStatus()) : ""));
            map.put("ts_proxy_type_desc", String.valueOf(proxyEvent.getErrorCode() != null ? proxyEvent.getErrorCode().getDescription() : ""));
            map.put("ts_proxy_extra", proxyEvent.getExtra());
            map.put("ts_d_error_code", proxyEvent.getExtraInfo());
            map.put("ts_d_ip", proxyEvent.getCdnIp());
            // Added last, so the event's own data replaces any shared or earlier field of the same
            // name.
            map.putAll(proxyEvent.getData());
        }

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_ts_proxy_statics", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's data is added after the shared fields and the used type, so it replaces any of
     * them with the same name.
     */
    public void sendTsProxyUsed(int usedType, HashMap<String, String> data) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("ts_proxy_used_type", String.valueOf(usedType));
        map.putAll(data);

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_ts_proxy_used_statics", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pageName parameter becomes the hit's event name, while the page is still the pageName
     * field; the caller's map is filled and sent as it is.
     */
    public void sendNamedEvent(String pageName, HashMap<String, String> data) {
        UtPublic.getInstance().fillParams("19999", data);
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    pageName, UtPublic.getInstance().sessionId, null, data);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio/video sync problems in this session: the count, a trail of positions each followed by
     * "|", and the latest extra info.
     */
    int avSyncCount = 0;
    String avSyncPositions = "";
    String avSyncInfo = null;

    /**
     * Sends only when at least one sync problem was recorded; the closing paths call it once per
     * session.
     */
    public void sendAvSyncDetect(IBaseVideo video) {
        if (this.avSyncCount > 0) {
            SLog.d("UtManager", "sendAvSyncDetect");
            HashMap<String, String> map = new HashMap<String, String>();
            UtPublic.getInstance().fillParams("19999", map);
            map.put("av_sync_cnt", String.valueOf(this.avSyncCount));
            map.put("av_sync_pos", this.avSyncPositions);

            if (this.avSyncInfo != null) {
                map.put("av_sync_info", this.avSyncInfo);
            }

            map.put("video_url", video.getCurrentPlayUrl());
            map.put("player_type", "" + video.getMediaPlayerType());

            try {
                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                        "ott_player_av_sync_detect", UtPublic
                        .getInstance().sessionId,
                        null, map);

                sendHitBuilder(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the current position and a "|", for example "12000|45000|"; the info text is
     * replaced only when data is non-null.
     */
    public void onAvSyncDetected(IBaseVideo video, TsInfo info, Object data) {
        this.avSyncCount += 1;
        this.avSyncPositions = (this.avSyncPositions + String.valueOf(video.getCurrentPosition()) + "|");

        if (data != null) {
            this.avSyncInfo = data.toString();
        }
    }

    /**
     * Reports which path was chosen for a video when switching between proxy and direct playback.
     */
    public void sendProxySwitch(String videoId, int errorCode, boolean mProxyFirst, boolean mDegradeToKt) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("video_id", videoId);
        map.put("error_code", String.valueOf(errorCode));
        map.put("use_proxy", mProxyFirst ? "1" : "0");
        map.put("enable_proxy_switch", mDegradeToKt ? "1" : "0");

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_proxy_switch", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendProxySwitchError(String videoId, int errorCode, boolean tsProxyUsed) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("video_id", videoId);
        map.put("error_code", String.valueOf(errorCode));
        map.put("use_proxy", tsProxyUsed ? "1" : "0");
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_proxy_switch_error", UtPublic
                    .getInstance().sessionId,
                    null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the cloud config codes and messages; the sub message is written to the same key three
     * times, which leaves one value.
     */
    public void sendCloudConfigError(String code, String msg, String code2, String msg2) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("code", code);
        map.put("msg", msg);
        map.put("sub_code", code2);
        map.put("sub_msg", msg2);

        map.put("sub_msg", msg2);
        map.put("sub_msg", msg2);
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_cloud_config_error", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reschedules itself every 300000 ms, which is five minutes, until stopVodHeartBeat removes
     * it; with no handler it stops after one run.
     */
    private Runnable vodHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            UtManager.this.sendVodHeartBeatEvent();
            if (OTTPlayer.getHandler() != null) {
                OTTPlayer.getHandler().postDelayed(UtManager.this.vodHeartBeatTask, 300000L);
            }
        }
    };
    /**
     * Sends a live heartbeat, then reschedules with a delay that grows with the shared
     * heartBeatCount; the send itself is skipped while no session is open, but rescheduling goes
     * on.
     */
    private Runnable liveHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            UtManager.this.sendLiveHeartBeatEvent();
            UtManager.this.heartBeatCount += 1;
            if (OTTPlayer.getHandler() != null) {
                UtManager.this.heartBeatDelay = UtManager.this.getNextHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(UtManager.this.liveHeartBeatTask, UtManager.this.heartBeatDelay * 1000);
            }
        }
    };
    /**
     * Same schedule as the live task, without the session check and with its own send.
     */
    private Runnable lunboHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            UtManager.this.sendLunboHeartBeatEvent();
            UtManager.this.heartBeatCount += 1;
            if (OTTPlayer.getHandler() != null) {
                UtManager.this.heartBeatDelay = UtManager.this.getNextHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(UtManager.this.lunboHeartBeatTask, UtManager.this.heartBeatDelay * 1000);
            }
        }
    };
    /**
     * Shared by the live and lunbo heartbeats: the number of the next heartbeat and the delay, in
     * seconds, of the last scheduled one; each stop resets both.
     */
    int heartBeatCount = 0;
    int heartBeatDelay = 0;

    /**
     * Schedules the first VOD heartbeat five minutes from now on OTTPlayer's handler.
     */
    public void startVodHeartBeat() {
        SLog.i("UtManager", "startVodHeartBeat");

        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().postDelayed(this.vodHeartBeatTask, 300000L);
        }
    }

    public void stopVodHeartBeat() {
        SLog.i("UtManager", "stopVodHeartBeat");

        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.vodHeartBeatTask);
        }
    }

    /**
     * Starts only when the count is 0, so a running live or lunbo heartbeat is not started twice.
     * The first send comes after 5 seconds.
     */
    public void startLiveHeartBeat() {
        SLog.i("UtManager", "startLiveHeartBeat");

        if (this.heartBeatCount <= 0) {
            this.heartBeatCount += 1;
            if (OTTPlayer.getHandler() != null) {
                this.heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(this.liveHeartBeatTask, this.heartBeatDelay * 1000);
            }
        }
    }

    /**
     * Zeroing the count lets the next start schedule again; removeCallbacks drops a pending run of
     * this task only.
     */
    public void stopLiveHeartBeat() {
        SLog.i("UtManager", "stopLiveHeartBeat");

        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.liveHeartBeatTask);
        }
    }

    /**
     * Same guard and schedule as startLiveHeartBeat, using the lunbo task.
     */
    public void startLunboHeartBeat() {
        SLog.i("UtManager", "startLunboHeartBeat");

        if (this.heartBeatCount <= 0) {
            this.heartBeatCount += 1;
            if (OTTPlayer.getHandler() != null) {
                this.heartBeatDelay = getNextHeartBeatDelay();
                OTTPlayer.getHandler().postDelayed(this.lunboHeartBeatTask, this.heartBeatDelay * 1000);
            }
        }
    }

    public void stopLunboHeartBeat() {
        SLog.i("UtManager", "stopLunboHeartBeat");

        this.heartBeatCount = 0;
        this.heartBeatDelay = 0;
        if (OTTPlayer.getHandler() != null) {
            OTTPlayer.getHandler().removeCallbacks(this.lunboHeartBeatTask);
        }
    }

    /**
     * Delay in seconds from the count: 5 while the count is 2 or less, 10 at 3, 20 after that.
     * Traced from a start: posts with count 1 after 5 s, the first send makes count 2 and waits 5
     * s, the second makes 3 and waits 10 s, and from the third on it waits 20 s.
     */
    private int getNextHeartBeatDelay() {
        int delay;
        if (this.heartBeatCount <= 2) {
            delay = 5;
        } else if (this.heartBeatCount == 3) {
            delay = 10;
        } else {
            delay = 20;
        }
        SLog.i("UtManager", "getNextHeartBeatDelay delay=" + delay);
        return delay;
    }

    /**
     * Sends VOD speed figures every five minutes and includes the cache figures at most once.
     */
    private void sendVodHeartBeatEvent() {
        SLog.i("UtManager", "sendVodHeartBeatEvent");

        HashMap<String, String> map = new HashMap<String, String>();

        UtPublic.getInstance().fillParams("19999", map);

        String cacheUsed = this.cacheDiskUsed;
        String cacheFree = this.cacheDiskFree;
        // Cache figures are sent and cleared only when both are non-empty; a lone value stays
        // until the other arrives.
        if ((!TextUtils.isEmpty(cacheUsed)) && (!TextUtils.isEmpty(cacheFree))) {
            map.put("cache_disk_used", cacheUsed);
            map.put("cache_disk_free", cacheFree);
            this.cacheDiskUsed = "";
            this.cacheDiskFree = "";
        }

        fillSpeedInfo(map);
        map.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_ts_proxy_used_vod", UtPublic
                    .getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a live heartbeat with speed figures, the heartbeat number and the delay that ended
     * with this send, to the play app key only.
     */
    private void sendLiveHeartBeatEvent() {
        SLog.i("UtManager", "sendLiveHeartBeatEvent");

        if (!this.inPlaySession) {
            SLog.i("UtManager", "sendLiveHeartBeatEvent isInPlaySession false");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();

        UtPublic.getInstance().fillParams("3005", map);
        fillSpeedInfo(map);
        map.put("lognum", String.valueOf(this.heartBeatCount));
        map.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        map.put("data_speed", String.valueOf(UtPublic.getInstance().dataSpeed));
        try {
            notifyPlayerEvent(12030, map);

            // app_key is added after the listeners were notified, so they do not get that field.
            map.put("app_key", MtopConstants.playAppKey);
            UTOriginalCustomHitBuilder builder3 = new UTOriginalCustomHitBuilder(this.pageName, 12030,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId,
                    String.valueOf(this.heartBeatDelay), map);

            sendHitBuilderWithKey(builder3, MtopConstants.playAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds bytes, time and speed for CDN, PCDN and pp2p, and resets each counter, so each
     * heartbeat covers only the period since the previous one. A source with zero time reports 0
     * bytes and speed 0.
     */
    private void fillSpeedInfo(HashMap<String, String> map) {
        long cdnBytes;
        long cdnTime;
        float cdnSpeed;
        if (map != null) {
            if (debugEnabled) {
                SLog.d("UtManager", "updateSpeedInfo: bytesPp2p=(" + this.pp2pBytes + "," + this.pp2pTime + "); bytesPcdn=(" + this.pcdnBytes + ","
                        + this.pcdnTime + "); bytesCdn=(" + this.cdnBytes + "," + this.cdnTime + ")");
            }
            cdnBytes = this.cdnBytes;
            cdnTime = this.cdnTime;
            cdnSpeed = 0.0F;
            if (cdnTime > 0L) {
                // Bytes per second divided by 128, which equals kilobits per second with 1024 bits
                // per kilobit. For example 256000 bytes in 2000 ms give 128000 bytes per second
                // and a speed of 1000.0.
                cdnSpeed = cdnBytes * 1000.0F / (float) cdnTime / 128.0F;
            } else {
                cdnBytes = 0L;
            }
            // Reset to 0, not -1, so updateTsSpeedInfo keeps adding to them without re-zeroing.
            this.cdnBytes = 0L;
            this.cdnTime = 0L;
            map.put("cdn_bytes", String.valueOf(cdnBytes));
            map.put("cdn_time", String.valueOf(cdnTime));
            map.put("cdn_speed", String.valueOf(cdnSpeed));

            long pcdnBytes = this.pcdnBytes;
            long pcdnTime = this.pcdnTime;
            float pcdnSpeed = 0.0F;
            if (pcdnTime > 0L) {
                pcdnSpeed = pcdnBytes * 1000.0F / (float) pcdnTime / 128.0F;
            } else {
                pcdnBytes = 0L;
            }
            this.pcdnBytes = 0L;
            this.pcdnTime = 0L;
            map.put("pcdn_bytes", String.valueOf(pcdnBytes));
            map.put("pcdn_time", String.valueOf(pcdnTime));
            map.put("pcdn_speed", String.valueOf(pcdnSpeed));

            long pp2pBytes = this.pp2pBytes;
            long pp2pTime = this.pp2pTime;
            float pp2pSpeed = 0.0F;
            if (pp2pTime > 0L) {
                pp2pSpeed = pp2pBytes * 1000.0F / (float) pp2pTime / 128.0F;
            } else {
                pp2pBytes = 0L;
            }
            this.pp2pBytes = 0L;
            this.pp2pTime = 0L;
            map.put("pp2p_bytes", String.valueOf(pp2pBytes));
            map.put("pp2p_time", String.valueOf(pp2pTime));
            map.put("pp2p_speed", String.valueOf(pp2pSpeed));
        }
    }

    /**
     * Lunbo heartbeat: number and delay only, without speed figures or a session check.
     */
    private void sendLunboHeartBeatEvent() {
        SLog.i("UtManager", "sendLiveHeartBeatEvent");

        HashMap<String, String> map = new HashMap<String, String>();

        UtPublic.getInstance().fillParams("3005", map);
        map.put("lognum", String.valueOf(this.heartBeatCount));
        map.put("ut_send_time", String.valueOf(System.currentTimeMillis()));
        try {
            notifyPlayerEvent(12030, map);

            UTOriginalCustomHitBuilder builder3 = new UTOriginalCustomHitBuilder(this.pageName, 12030,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId,
                    String.valueOf(this.heartBeatDelay), map);
            // Goes to the shell app key, not the play app key the live heartbeat uses.
            sendHitBuilderWithKey(builder3, MtopConstants.shellAppKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendReleaseTimeout(int releaseTime) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("timeout_times", String.valueOf(releaseTime));

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ott_player_release_timeout", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendUpsLoadTime(HashMap<String, String> map) {
        UtPublic.getInstance().fillParams("19999", map);

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "ups_load_time", UtPublic.getInstance().sessionId, null, map);

            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAccsCmdExecute(int cmdType) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("accCmdType", String.valueOf(cmdType));

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "accs_cmd_execute", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendReceiveAccsCmd(int cmdType) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("accCmdType", String.valueOf(cmdType));

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "receive_accs_cmd", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAccsResponse(int cmdType, int responseCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("accsResponseCode", String.valueOf(responseCode));
        map.put("accsCmdType", String.valueOf(cmdType));

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "receive_accs_response", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The start position is written under channel_id and the session's videoTime under vid.
     */
    public void sendPlaybackVodLive(long startPosition, String extra) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("channel_id", String.valueOf(startPosition));
        map.put("vid", String.valueOf(this.videoTime));

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "playback_vod_live", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendH265DecodeError(String errorMsg) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("decode_error", errorMsg);

        try {
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 19999,
                    "h265_decode", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent under the fixed "PAGE_ATC" page, not pageName, with user agent, device type and brand.
     */
    public void sendATCEvent(int eventType) {
        SLog.d("UtManager", "reportATCEvent eventType=" + eventType);
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams("19999", map);
        map.put("log_type", String.valueOf(eventType));
        map.put("ua", OTTPlayer.getUserAgent());
        map.put("dev_type", "TV");
        map.put("brand", Build.BRAND);
        try {
            notifyPlayerEvent(19999, map);

            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("PAGE_ATC",
                    19999, "EVENT_ATC_LOG", UtPublic
                    .getInstance().sessionId, null,
                    map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null map; the caller picks page, event id and first argument, and no
     * session id is attached.
     */
    public void sendCustomHit(String pageName, int eventId, String arg1, HashMap<String, String> map) {
        if (map != null) {
            UtPublic.getInstance().fillParams("19999", map);
            try {
                notifyPlayerEvent(eventId, map);

                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(pageName, eventId, arg1, null, null, map);
                sendHitBuilder(builder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The video view's seek from positionBeforePlaying to position: counted as a drag and recorded
     * in the seek info as "from&to"; the buffering it brings is the seek's, not a stall.
     */
    public void onBufferStarted(IVideo video, int position, int positionBeforePlaying) {
        this.draftCount += 1;
        this.seekingFlag = true;
        this.seekStartMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(this.seekInfo)) {
            this.seekInfo = (positionBeforePlaying + "&" + position);
        } else {
            this.seekInfo = (this.seekInfo + "|" + positionBeforePlaying + "&" + position);
        }
        // The seek stays open until onBufferEnded, which also ends this VPM seek.
        VpmLogManager.getInstance().onSeekStart(positionBeforePlaying, position);
    }

    // The video view calls this form.

    public void onSwitchDefinitionState(IVideo video, int newDefinition) {
        // Passes 0 as the millis value handed to VpmLogManager.onSeekStart.
        onSwitchDefinitionState(video, newDefinition, 0);
    }

    /**
     * The caller's properties are added after the shared fields, so they replace any field of the
     * same name; a null map sends the shared fields only.
     */
    public void sendCustomEvent(String eventName, Map<String, String> props) {
        HashMap<String, String> map = new HashMap<String, String>();
        UtPublic.getInstance().fillParams(eventName, map);
        if (props != null) {
            map.putAll(props);
        }
        try {
            notifyPlayerEvent(12008, map);
            UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(this.pageName, 12008,
                    UtPublic.getInstance().videoId, UtPublic.getInstance().sessionId, null, map);
            sendHitBuilder(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry for a plain property map, sent as a custom event named "custom".
     */
    public void sendHitBuilder(Map<String, String> props) {
        sendCustomEvent("custom", props);
    }

    /**
     * Sends to the default UT app key.
     */
    private void sendHitBuilder(UTHitBuilders.UTHitBuilder builder) {
        sendHitBuilderWithKey(builder, OTTPlayer.getUTAppKey());
    }

    /**
     * Turns the builder into its field map, adds the app version and package name, optionally
     * dumps the fields, and sends them to the tracker for the given app key.
     */
    private void sendHitBuilderWithKey(final UTHitBuilders.UTHitBuilder builder, final String appKey) {
        final Map<String, String> val = builder.build();
        // The app info is added only when both the built map and the app info exist.
        if ((val != null) && (OTTPlayer.getCurAppInfo() != null)) {
            val.put("version_code", String.valueOf(OTTPlayer.getCurAppInfo().versionCode));
            val.put("package_name", OTTPlayer.getCurAppInfo().packageName);
        }
        if (windowStateLogged) {
            StringBuilder sb = new StringBuilder();
            // PAGE, EVENTID, ARG1 and ARG2 are the builder's keys for page, event id and the first
            // two arguments; the loop below prints them again along with every other field.
            String pageName = val.get("PAGE");
            String eventId = val.get("EVENTID");
            String videoId = val.get("ARG1");
            String sessionId = val.get("ARG2");
            sb.append("pageName=" + pageName + "|");
            sb.append("eventId=" + eventId + "|");
            sb.append("videoId=" + videoId + "|");
            sb.append("session_id=" + sessionId + "|");
            for (String key : val.keySet()) {
                sb.append(key + "=" + val.get(key) + "|");
            }
            DebugLog.log("UtManager", "sendUTBuilder:" + sb.toString());
        }
        // hits issued on the UI thread are handed over to the UT worker thread
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Logger.log("UtManager", "current thread is uithread");
            if (this.utHandler != null) {
                this.utHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("UtManager", "execute runnnable ut send");
                        UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(val);
                    }
                });
            } else {
                Logger.log("UtManager", "mUtHandler is null");
                UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(val);
            }
        } else {
            // Calls from any other thread send directly on that thread.
            UTAnalytics.getInstance().getTrackerByAppkey(appKey).send(val);
        }
    }

    /**
     * One strong listener slot that is separate from the weak listener set; setting it replaces
     * the previous listener.
     */
    public void setOnPlayerUTListener(OnPlayerUTListener listener) {
        this.playerUTListener = listener;
    }

    public OnPlayerUTListener getPlayerUTListener() {
        return this.playerUTListener;
    }

    /**
     * Listeners are held weakly so registration does not keep them alive; entries whose target was
     * collected stay in the set and are skipped.
     */
    private Set<WeakReference<OnPlayerUTListener>> playerUTListeners = new HashSet<>();

    /**
     * Ignores null, and ignores a listener that is already registered, compared by identity.
     */
    public void addPlayerUTListener(OnPlayerUTListener listener) {
        if (listener == null) {
            return;
        }
        boolean exist = false;
        for (WeakReference<OnPlayerUTListener> l : this.playerUTListeners) {
            if (l.get() == listener) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            this.playerUTListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes the first entry that refers to this listener and returns at once, so the set is not
     * changed again while the loop runs.
     */
    public void removePlayerUTListener(OnPlayerUTListener listener) {
        if (listener == null) {
            return;
        }

        for (WeakReference<OnPlayerUTListener> l : this.playerUTListeners) {
            if (l.get() == listener) {
                this.playerUTListeners.remove(l);
                return;
            }
        }
    }

    /**
     * Calls the single listener first, then every weak listener that is still alive, on the thread
     * that sent the hit and with the same map, before the hit is built.
     */
    private void notifyPlayerEvent(int eventType, HashMap<String, String> msg) {
        if (this.playerUTListener != null) {
            this.playerUTListener.onPlayerEvent(eventType, msg);
        }
        for (WeakReference<OnPlayerUTListener> listener : this.playerUTListeners) {
            if (listener.get() != null) {
                listener.get().onPlayerEvent(eventType, msg);
            }
        }
    }

    /**
     * Per-session ad and segment stats, cleared by resetState and written into the ad-block and
     * segment hits.
     */
    public AdInfo2 adStat = new AdInfo2();
    public TsInfo tsStat = new TsInfo();
}
