package com.calbetra.m3u8Proxy;

import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The memory side of one playback (one playlist key). From the moment it is created it downloads
 * the segments of the playlist, from the one the player is at onward, into TsMemoryFile objects
 * on a pool thread, and hands them out as TsMemoryStream to the local server, so that a segment
 * the player asks for is sent from memory and not fetched again.
 * <p>
 * It downloads ahead only while the segments kept in memory from the player's segment on last
 * less than PLAYER_BUFFER_VOD_AS_ENOUGH (PLAYER_BUFFER_LIVE_AS_ENOUGH for a live playlist), and
 * stops at the playlist's end and when the playback is stopped. A segment is released once it has
 * been sent (keeping KEEP_TS_COUNT_BEFORE_RELEASE of them), or when memory runs short and the
 * player has moved past it. A segment that cannot be downloaded is left to the local server,
 * which then reads it from its url.
 */
public class TsMemoryThread {
    public static final String TAG = "TsMemoryThread";

    /**
     * The last measured download speed, bits per second.
     */
    public static volatile long REAL_TIME_SPEED = 0;
    /**
     * The playlist key this device serves as a super peer, 0 for none.
     */
    public static volatile int M3U8KEY_AS_SUPER_PEER = 0;

    private static final AtomicInteger VIDEO_INDEX = new AtomicInteger(0);
    private static volatile boolean sFullScreen = false;
    private static volatile String sLastFailCdnIp = null;
    private static volatile int sLastFailKey = 0;

    private final int mM3u8Key;
    private final int mVideoIndex;
    private volatile PlayerProxyPlugin.PlayerInfoCallback mInfoCallback;
    private volatile TsMemoryStream mPreloadStream;
    private volatile boolean mExit = false;
    private volatile boolean mLoading = false;
    private volatile int mCurrentTsIndex;
    private volatile boolean mPp2pOpen = true;
    private volatile boolean mPcdnFinished = false;
    /**
     * The ranges the player plays in "only see" mode: start positions and durations (ms); null
     * when it plays the whole video.
     */
    private volatile int[] mOnlySeePositions;
    private volatile int[] mOnlySeeDurations;

    /**
     * The segments kept in memory (downloading, downloaded or waiting), by index; guarded by this.
     */
    private final SparseArray<TsMemoryFile> mFiles = new SparseArray<TsMemoryFile>();
    /**
     * Segments whose download failed: they are not tried again and the local server reads them
     * from their url. Guarded by this.
     */
    private final Set<Integer> mFailed = new HashSet<Integer>();
    /**
     * The streams handed out and not yet closed; guarded by this.
     */
    private final List<TsMemoryStream> mStreams = new ArrayList<TsMemoryStream>();

    public TsMemoryThread(int m3u8Key, int startTsIndex) {
        mM3u8Key = m3u8Key;
        mCurrentTsIndex = startTsIndex;
        mVideoIndex = createVideoIndex();
        // The download starts at once on the ts pool, so creating the object starts the playback's
        // downloading.
        TsThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downloadLoop();
            }
        });
    }

    public static int createVideoIndex() {
        return VIDEO_INDEX.incrementAndGet();
    }

    /**
     * The last measured speed in kbit/s.
     */
    public static int getHistorySpeed() {
        return (int) (REAL_TIME_SPEED / 1000);
    }

    public static void setFullScreenStatus(boolean fullScreen) {
        sFullScreen = fullScreen;
    }

    /**
     * The cdn ip that last failed, when it failed for the same playlist.
     */
    public static String checkPreviousFailCdnIpWithSameVid(int m3u8Key) {
        return sLastFailKey == m3u8Key ? sLastFailCdnIp : null;
    }

    public int getVideoIndex() {
        return mVideoIndex;
    }

    public void setInfoCallback(PlayerProxyPlugin.PlayerInfoCallback cb) {
        mInfoCallback = cb;
    }

    public void setPreloadStream(TsMemoryStream stream) {
        mPreloadStream = stream;
    }

    /**
     * The player is at segment tsIndex: downloading goes on from there. Unless download is set
     * (which only starts the downloading), returns the stream of the segment from memory: the
     * preloaded first segment, or the segment downloaded (or being downloaded) here. Returns null
     * when the segment cannot come from memory.
     */
    public TsMemoryStream getMemoryStream(int tsIndex, boolean preloading, boolean download) {
        if (mExit) {
            return null;
        }
        TsMemoryStream preload = mPreloadStream;
        if (!download && preload != null && preload.getTsIndex() == tsIndex) {
            mPreloadStream = null;
            mCurrentTsIndex = tsIndex;
            return preload;
        }
        synchronized (this) {
            mCurrentTsIndex = tsIndex;
            // Wakes the download loop, which now starts from tsIndex.
            notifyAll();
            if (download || mFailed.contains(tsIndex)) {
                return null;
            }
            TsMemoryFile file = mFiles.get(tsIndex);
            if (file == null || file.mRecycled) {
                HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
                if (segment == null) {
                    return null;
                }
                file = newFile(tsIndex, segment);
            }
            TsMemoryStream stream = new TsMemoryStream(this, tsIndex, file.mFileSize, file);
            mStreams.add(stream);
            return stream;
        }
    }

    public void notifyLoadingStarted(boolean preload) {
        mLoading = true;
    }

    public void notifyLoadingFinished(boolean preload) {
        mLoading = false;
    }

    /**
     * Ends the playback's downloading, frees its memory and wakes whatever waits on it.
     */
    public void stopCache() {
        mExit = true;
        TsMemoryStream preload = mPreloadStream;
        mPreloadStream = null;
        if (preload != null) {
            try {
                preload.close();
            } catch (Throwable ignored) {
            }
        }
        List<TsMemoryFile> files = new ArrayList<TsMemoryFile>();
        synchronized (this) {
            for (int i = 0; i < mFiles.size(); i++) {
                files.add(mFiles.valueAt(i));
            }
            mFiles.clear();
            mStreams.clear();
            notifyAll();
        }
        for (TsMemoryFile file : files) {
            file.recycle();
        }
        if (ShuttleLog.isPrintI()) PLg.i(TAG, "stopCache key=" + mM3u8Key);
    }

    public boolean isExit() {
        return mExit;
    }

    public void p2pStatusChanged(boolean open) {
        mPp2pOpen = open;
    }

    public void vodP2pStatusChanged(boolean open) {
        mPp2pOpen = open;
    }

    public void fetchP2pDataChanged(boolean finished) {
    }

    public void fetchVodP2pDataChanged(boolean finished) {
    }

    public void restartPp2pByAccs() {
        mPp2pOpen = true;
    }

    public void pcdnStatusChanged(boolean finished) {
        mPcdnFinished = finished;
    }

    public void p2pCartonInfoChanged() {
    }

    /**
     * The player's play speed changes from prevSpeedMultiplier (RuntimeConfig.SPEED_MULTIPLIER
     * takes the new one): the streams waiting out a delayed send are woken, so that their next
     * send is paced at the new speed.
     */
    public void speedMultiplierChanged(float prevSpeedMultiplier) {
        List<TsMemoryStream> streams;
        synchronized (this) {
            streams = new ArrayList<TsMemoryStream>(mStreams);
        }
        for (TsMemoryStream stream : streams) {
            synchronized (stream) {
                stream.notifyAll();
            }
        }
        if (ShuttleLog.isPrintI()) PLg.i(TAG, "speed changed from " + prevSpeedMultiplier + "; key=" + mM3u8Key);
    }

    /**
     * The player plays only the ranges given (start positions and durations, ms; none or empty:
     * the whole video): only the segments in them are downloaded ahead, and the last
     * FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE segments sent are kept, as a jump to the next range
     * may start in one of them.
     */
    public void onlySee(int[] positions, int[] durations) {
        boolean on = positions != null && durations != null && positions.length > 0 && positions.length == durations.length;
        synchronized (this) {
            mOnlySeePositions = on ? positions : null;
            mOnlySeeDurations = on ? durations : null;
            notifyAll();
        }
    }

    /**
     * The player moved to position (ms): the segment there becomes the current one.
     */
    public void seekTo(int position) {
        JSONObject info = getTsInfo(position);
        if (info != null) {
            synchronized (this) {
                mCurrentTsIndex = info.optInt("index", mCurrentTsIndex);
                notifyAll();
            }
        }
    }

    /**
     * The segment playing at position (ms): its index, start and duration.
     */
    public JSONObject getTsInfo(long position) {
        HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        if (playlist == null) {
            return null;
        }
        for (int i = 0; i < playlist.segments.size(); i++) {
            HlsMediaPlaylist.Segment segment = playlist.segments.get(i);
            long start = (long) (segment.relativeStartTimeUs * 1000);
            long end = start + (long) (segment.durationUs * 1000);
            if (position >= start && position < end) {
                return getTsInfoWithIndex(i);
            }
        }
        return null;
    }

    public JSONObject getTsInfoWithIndex(int index) {
        HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, index);
        if (segment == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("index", index);
            info.put("startTime", segment.relativeStartTimeUs);
            info.put("duration", segment.durationUs);
        } catch (Exception ignored) {
        }
        return info;
    }

    /**
     * Segment tsIndex was sent (ok) or not: once sent, the player moves on to the next segment
     * and the segments sent are released, but for the last KEEP_TS_COUNT_BEFORE_RELEASE.
     */
    public void sendStreamResult(int tsIndex, boolean ok) {
        if (!ok) {
            return;
        }
        List<TsMemoryFile> release = new ArrayList<TsMemoryFile>();
        synchronized (this) {
            // The player may have asked for the next segment before this result came: the window
            // does not go back to a segment sent and released.
            if (mCurrentTsIndex == tsIndex) {
                mCurrentTsIndex = tsIndex + 1;
            }
            int keep = RuntimeConfig.KEEP_TS_COUNT_BEFORE_RELEASE;
            if (mOnlySeePositions != null) {
                keep = Math.max(keep, RuntimeConfig.FINISHED_TS_COUNT_TO_SUPPORT_ONLY_SEE);
            }
            int last = tsIndex - keep;
            for (int i = mFiles.size() - 1; i >= 0; i--) {
                TsMemoryFile file = mFiles.valueAt(i);
                if (mFiles.keyAt(i) <= last && !isInUse(file)) {
                    release.add(file);
                    mFiles.removeAt(i);
                }
            }
            notifyAll();
        }
        for (TsMemoryFile file : release) {
            file.recycle();
        }
    }

    /**
     * Segment tsIndex had wrong bytes: the failing cdn is remembered for this playlist.
     */
    public void forceCDNForErrorByte(int tsIndex, boolean fromPlayer) {
        TsMemoryFile file;
        synchronized (this) {
            file = mFiles.get(tsIndex);
        }
        sLastFailCdnIp = file != null ? file.cdnIp : null;
        sLastFailKey = mM3u8Key;
    }

    public String getLastFailCdnIp(long time) {
        return sLastFailKey == mM3u8Key ? sLastFailCdnIp : null;
    }

    /**
     * How much the player has buffered ahead, ms; 0 while it is loading.
     */
    public long caculateRealPlayerBuffer() {
        return mLoading ? 0 : caculatePlayerBufferLocked();
    }

    /**
     * The time between the player's position and the end of the segments already handed out.
     */
    public long caculatePlayerBufferLocked() {
        PlayerProxyPlugin.PlayerInfoCallback cb = mInfoCallback;
        HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, mCurrentTsIndex);
        if (cb == null || segment == null) {
            return 0;
        }
        long sentEnd = (long) (segment.relativeStartTimeUs * 1000);
        return Math.max(0, sentEnd - cb.getPosition());
    }

    /**
     * The player's state, 3 when it is not known.
     */
    public int getState() {
        PlayerProxyPlugin.PlayerInfoCallback cb = mInfoCallback;
        return cb == null ? 3 : cb.getState();
    }

    public boolean shouldContinue(int tsIndex) {
        return !mExit;
    }

    public boolean shouldContinue(TsMemoryFile file, int tsTimeoutIndex) {
        return !mExit && file != null && !file.mRecycled && file.mTimeoutIndex == tsTimeoutIndex;
    }

    /**
     * Frees memory of segments the player has moved past and no stream still sends; true when
     * some was freed.
     */
    public boolean findMoreAvailableMemory() {
        List<TsMemoryFile> release = new ArrayList<TsMemoryFile>();
        synchronized (this) {
            for (int i = mFiles.size() - 1; i >= 0; i--) {
                TsMemoryFile file = mFiles.valueAt(i);
                if (mFiles.keyAt(i) < mCurrentTsIndex && !isInUse(file)) {
                    release.add(file);
                    mFiles.removeAt(i);
                }
            }
        }
        for (TsMemoryFile file : release) {
            file.recycle();
        }
        return !release.isEmpty();
    }

    public void onBeforeTsFileRecycled(TsMemoryFile file) {
    }

    public void onAfterTsFileRecycled(TsMemoryFile file) {
        synchronized (this) {
            notifyAll();
        }
    }

    public boolean isFastDownloaded() {
        return REAL_TIME_SPEED >= RuntimeConfig.FAST_DOWNLOAD_SPEED * 1000L;
    }

    /**
     * Whether sending of segment tsIndex, byteOffset bytes of it sent, should wait (its stream then
     * sends at about the play speed): so while the VOD speed limit is on
     * (RuntimeConfig.isLimitSpeedOnVodEnable), for a VOD playlist whose player is not loading and
     * has what is sent ahead of its position reach PLAYER_BUFFER_VOD_AS_ENOUGH.
     */
    public boolean willDelaySending(int tsIndex, int byteOffset) {
        PlayerProxyPlugin.PlayerInfoCallback cb = mInfoCallback;
        HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, tsIndex);
        if (mLoading || cb == null || playlist == null || !playlist.hasEndTag || segment == null
                || !RuntimeConfig.isLimitSpeedOnVodEnable()) {
            return false;
        }
        TsMemoryFile file;
        synchronized (this) {
            file = mFiles.get(tsIndex);
        }
        long sentEnd = (long) (segment.relativeStartTimeUs * 1000);
        if (file != null && file.mFileSize > 0) {
            sentEnd += (long) (segment.durationUs * 1000f) * byteOffset / file.mFileSize;
        }
        return sentEnd - cb.getPosition() >= RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH;
    }

    /**
     * Whether the segment lies in one of the "only see" ranges (always, when none is set).
     */
    private boolean isSeen(HlsMediaPlaylist.Segment segment) {
        int[] positions = mOnlySeePositions;
        int[] durations = mOnlySeeDurations;
        if (positions == null || durations == null) {
            return true;
        }
        long start = (long) (segment.relativeStartTimeUs * 1000);
        long end = start + (long) (segment.durationUs * 1000f);
        for (int i = 0; i < positions.length && i < durations.length; i++) {
            if (start < (long) positions[i] + durations[i] && end > positions[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The downloaded memory file of segment tsIndex, which a data test sends in place of another
     * segment, or null.
     */
    public TsMemoryFile findErrorTsForTest(int tsIndex) {
        synchronized (this) {
            TsMemoryFile file = mFiles.get(tsIndex);
            return file != null && file.isDownloaded() ? file : null;
        }
    }

    private TsMemoryFile newFile(int tsIndex, HlsMediaPlaylist.Segment segment) {
        TsMemoryFile file = new TsMemoryFile(this, tsIndex);
        // durationUs holds seconds.
        file.mDurationMS = (int) (segment.durationUs * 1000f);
        mFiles.put(tsIndex, file);
        return file;
    }

    /**
     * Whether a stream handed out still sends file; closed streams are dropped on the way.
     */
    private boolean isInUse(TsMemoryFile file) {
        boolean used = false;
        for (int i = mStreams.size() - 1; i >= 0; i--) {
            TsMemoryStream stream = mStreams.get(i);
            TsMemoryFile streamFile = stream.getFile();
            if (streamFile == null) {
                mStreams.remove(i);
            } else if (streamFile == file && !stream.isEnd()) {
                used = true;
            }
        }
        return used;
    }

    /**
     * The next segment to download: the first one from the player's segment on that is not in
     * memory (a segment kept on disk by a preload or history load counts as kept), while the
     * segments kept last less than the enough-buffer time; in "only see" mode the segments out of
     * its ranges are passed over, unless the player waits for one. Null when there is none for now.
     */
    private TsMemoryFile nextToDownload() {
        HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        if (playlist == null) {
            return null;
        }
        long enough = playlist.hasEndTag ? RuntimeConfig.PLAYER_BUFFER_VOD_AS_ENOUGH : RuntimeConfig.PLAYER_BUFFER_LIVE_AS_ENOUGH;
        synchronized (this) {
            long kept = 0;
            for (int index = mCurrentTsIndex; kept < enough && !mExit; index++) {
                HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, index);
                if (segment == null) {
                    // the end of the playlist
                    return null;
                }
                TsMemoryFile file = mFiles.get(index);
                if (file != null && file.startReadTime == 0) {
                    return file;
                }
                if (!isSeen(segment)) {
                    continue;
                }
                if (file == null && !mFailed.contains(index) && !isOnDisk(playlist, segment, index)) {
                    return newFile(index, segment);
                }
                kept += (long) (segment.durationUs * 1000f);
            }
            return null;
        }
    }

    private static boolean isOnDisk(HlsMediaPlaylist playlist, HlsMediaPlaylist.Segment segment, int index) {
        String url = segment.getUrl(playlist.getRealUrl());
        return ProxyPreloadUtil.hasPreloadTs(url, index) != null || ProxyPreloadUtil.hasHistoryLoadTs(url, index) != null;
    }

    private void downloadLoop() {
        while (!mExit) {
            TsMemoryFile file = nextToDownload();
            if (file == null) {
                synchronized (this) {
                    if (!mExit) {
                        try {
                            wait(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                continue;
            }
            file.startReadTime = System.currentTimeMillis();
            if (!download(file)) {
                failed(file);
            }
        }
    }

    /**
     * Downloads segment file.mTsIndex from its url into file; true when it is there whole or the
     * download was only cut short by a release or the stop.
     */
    private boolean download(TsMemoryFile file) {
        HlsMediaPlaylist playlist = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
        HlsMediaPlaylist.Segment segment = M3u8Data.getTsInfo(mM3u8Key, file.mTsIndex);
        if (playlist == null || segment == null) {
            return false;
        }
        int timeoutIndex = file.mTimeoutIndex;
        file.tsUrl = segment.getUrl(playlist.getRealUrl());
        HttpNetTool.HttpWrapper wrapper = null;
        try {
            wrapper = HttpNetTool.sendHttpRequest(file.tsUrl, new HashMap<String, String>(), false, HttpNetTool.SRC_TYPE.OTHER);
            if (!HttpNetTool.connIsSuccessful(wrapper)) {
                file.mErrorCode = String.valueOf(HttpNetTool.getResponseCode(wrapper));
                if (ShuttleLog.isPrintW()) PLg.w(TAG, "download failed, code=" + file.mErrorCode + "; ts=" + file);
                return false;
            }
            int length = HttpNetTool.getLengthFromInputStream(wrapper);
            if (length <= 0) {
                // Without a length the stream cannot be handed out whole.
                return false;
            }
            file.cdnIp = HttpNetTool.getIP(wrapper);
            file.mFileSize = length;
            InputStream in = HttpNetTool.getInputStream(wrapper);
            byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
            int written = 0;
            long start = System.nanoTime();
            while (written < length && shouldContinue(file, timeoutIndex)) {
                int read = in.read(buffer, 0, Math.min(buffer.length, length - written));
                if (read < 0) {
                    break;
                }
                int done = file.write(mVideoIndex, buffer, 0, read, timeoutIndex, written);
                if (done != read) {
                    break;
                }
                written += done;
            }
            long elapsed = System.nanoTime() - start;
            if (elapsed > 0 && written > 0) {
                REAL_TIME_SPEED = written * 8000000000L / elapsed;
            }
            file.mDownloadTime = (int) (elapsed / 1000000L);
            return file.isDownloaded() || !shouldContinue(file, timeoutIndex);
        } catch (Throwable e) {
            if (ShuttleLog.isPrintW()) PLg.w(TAG, "download error, ts=" + file, e);
            return !shouldContinue(file, timeoutIndex);
        } finally {
            HttpNetTool.cancel(wrapper);
        }
    }

    /**
     * The segment is given up: it leaves memory and the streams waiting for it tell their reader
     * to read it from its url.
     */
    private void failed(TsMemoryFile file) {
        List<TsMemoryStream> waiting = new ArrayList<TsMemoryStream>();
        synchronized (this) {
            mFailed.add(file.mTsIndex);
            if (mFiles.get(file.mTsIndex) == file) {
                mFiles.remove(file.mTsIndex);
            }
            for (TsMemoryStream stream : mStreams) {
                if (stream.getFile() == file) {
                    waiting.add(stream);
                }
            }
        }
        for (TsMemoryStream stream : waiting) {
            stream.markExitAndContinueCDN();
        }
        file.recycle();
    }
}
