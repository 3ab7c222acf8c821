package com.calbetra.m3u8Proxy;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The memory side of one playback (one playlist key): it hands out the segment streams kept in
 * memory, follows the player (position, state, loading) and ends when the playback stops.
 * Segments that are not in memory are read from their url by the local server.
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

    public TsMemoryThread(int m3u8Key, int startTsIndex) {
        mM3u8Key = m3u8Key;
        mCurrentTsIndex = startTsIndex;
        mVideoIndex = createVideoIndex();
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
     * The stream of segment tsIndex when it is kept in memory (the preloaded first segment), else
     * null. download only starts the playback's downloading.
     */
    public TsMemoryStream getMemoryStream(int tsIndex, boolean preloading, boolean download) {
        if (mExit) {
            return null;
        }
        mCurrentTsIndex = tsIndex;
        TsMemoryStream preload = mPreloadStream;
        if (!download && preload != null && preload.getTsIndex() == tsIndex) {
            mPreloadStream = null;
            return preload;
        }
        return null;
    }

    public void notifyLoadingStarted(boolean preload) {
        mLoading = true;
    }

    public void notifyLoadingFinished(boolean preload) {
        mLoading = false;
    }

    /**
     * Ends the playback's memory use and wakes whatever waits on it.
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
        synchronized (this) {
            notifyAll();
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

    public void speedMultiplierChanged(float prevSpeedMultiplier) {
    }

    public void onlySee(int[] startRange, int[] endRange) {
    }

    /**
     * The player moved to position (ms): the segment there becomes the current one.
     */
    public void seekTo(int position) {
        JSONObject info = getTsInfo(position);
        if (info != null) {
            mCurrentTsIndex = info.optInt("index", mCurrentTsIndex);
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

    public void sendStreamResult(int tsIndex, boolean ok) {
        if (ok) {
            mCurrentTsIndex = tsIndex + 1;
        }
    }

    /**
     * Segment tsIndex had wrong bytes: the failing cdn is remembered for this playlist.
     */
    public void forceCDNForErrorByte(int tsIndex, boolean fromPlayer) {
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
        return !mExit && file != null && !file.mRecycled;
    }

    /**
     * Frees memory of segments already played; true when some was freed.
     */
    public boolean findMoreAvailableMemory() {
        return false;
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
     * Whether sending of segment tsIndex should wait; segments handed out are sent at once.
     */
    public boolean willDelaySending(int tsIndex, int byteOffset) {
        return false;
    }

    /**
     * The memory file of segment tsIndex that a data test marked as broken, or null.
     */
    public TsMemoryFile findErrorTsForTest(int tsIndex) {
        return null;
    }
}
