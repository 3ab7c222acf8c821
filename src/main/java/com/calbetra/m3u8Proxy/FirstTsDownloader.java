/*
 * Preloads one HLS media segment into a TsMemoryFile ahead of playback and keeps at most one such
 * job in the static SINGLE field. startDownload creates the instance, and its constructor hands
 * downloadTs to FastPlayThreadPool. downloadTs runs asyncDownloadTs on ThreadPool as repeated
 * attempts and watches each attempt through an AsyncDownloader monitor, raising the file's
 * mTimeoutIndex to abandon one that stalls. asyncDownloadTs reads from the local P2P cache or over
 * HTTP, resuming with a Range header when allowed, checks the first byte and the length, writes
 * into the TsMemoryFile and reports result maps through LocalServerHelp. Each attempt is bound to
 * the mTimeoutIndex value it started with, so clear() or the watchdog cancels it by raising that
 * counter.
 */
package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.IOUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstTsDownloader {

    /**
     * Per-attempt handshake between the worker and the waiting loop in downloadTs: the worker sets
     * mFinished and notifies under this object's monitor, and mIsNotTs tells the loop to stop
     * retrying because the network data did not start with a TS sync byte.
     */
    private static class AsyncDownloader {
        private boolean mIsNotTs = false;
        private boolean mFinished = false;
    }

    public static final String TAG = "FirstTsDownloader";
    /**
     * The one live preload, guarded by the FirstTsDownloader class monitor; startDownload is the
     * only place that sets it and clear the only place that nulls it.
     */
    private static FirstTsDownloader SINGLE = null;
    /**
     * mM3u8Key and mVideoIndex are what clear compares against to decide whether a clear request
     * is older than this preload.
     */
    private final int mM3u8Key;
    private final int mVideoIndex;
    private final String mM3u8Url;
    private final HlsMediaPlaylist.Segment mSeg;
    /**
     * Fallback size for the relative bandwidth in asyncDownloadTs when contentLength is not
     * positive.
     */
    private int mAvgTsSize = 0;
    private TsMemoryFile mToDownload = null;
    private final boolean mIsDrmIrdetod;
    private final HttpNetTool.SRC_TYPE mYkSource;
    /**
     * True when RuntimeConfig names a next static TS domain for the segment host; together with
     * STATIC_TS_SUPPORT_RANGE it enables Range resume and lets downloadTs abandon an attempt once
     * a segment duration has passed.
     */
    private final boolean mHostSupportRange;
    /**
     * Set by clear and by outcomes that end the whole preload (chunked response, invalid length,
     * write errors); shouldContinue reads it so every read loop and retry round stops.
     */
    private boolean mExitDownload = false;
    /**
     * Lets the slow-download notice in the finally block of asyncDownloadTs go out at most once
     * per preload.
     */
    private boolean mReportSlow = true;
    /**
     * Set when downloadTs leaves its retry loop, followed by notifyAll on this instance so threads
     * waiting on its monitor wake up.
     */
    private boolean mFinished = false;
    /**
     * mVid and mQua are parsed from the playlist URL in downloadTs and become part of the local
     * P2P cache key.
     */
    private String mVid = "";
    private String mQua = "";

    private FirstTsDownloader(int m3u8Key, String m3u8Url, HlsMediaPlaylist.Segment seg, String drmType, int tsIndex,
            int tsIndexExcludeAd) {
        mM3u8Key = m3u8Key;
        mVideoIndex = TsMemoryThread.createVideoIndex();
        mM3u8Url = m3u8Url;
        mSeg = seg;
        mIsDrmIrdetod = DrmWrapper.DRM_IRDETOD.equals(drmType);
        // A parse failure is swallowed and leaves host or urlHost null for the RuntimeConfig
        // lookups below.
        String host = null, urlHost = null;
        try {
            host = Uri.parse(mM3u8Url).getHost();
            urlHost = Uri.parse(seg.getUrl(mM3u8Url)).getHost();
        } catch (Throwable e) {
        }
        // The source type depends only on whether RuntimeConfig has a next playlist domain for the
        // playlist host; only OTHER is treated differently later on.
        boolean b = !TextUtils.isEmpty(RuntimeConfig.getNextM3u8Domain(host));
        mYkSource = b ? HttpNetTool.SRC_TYPE.YOUKU : HttpNetTool.SRC_TYPE.OTHER;
        mHostSupportRange = !TextUtils.isEmpty(RuntimeConfig.getNextStaticTsDomain(urlHost));

        // The file gets the fresh video index from TsMemoryThread, so clear can tell this preload
        // apart from older and newer ones.
        mToDownload = new TsMemoryFile(mVideoIndex, tsIndex);
        mToDownload.mRealTsIndex = tsIndexExcludeAd;
        // durationUs is multiplied by 1000 here and in downloadTs to get milliseconds and by
        // 1000000 in asyncDownloadTs to get microseconds, so it holds seconds; 6.0 gives 6000 ms.
        mToDownload.mDurationMS = (int) (mSeg.durationUs * 1000f);

        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "init: is youku source=" + mYkSource + " m3u8:" + m3u8Url);
        }
        // The download begins inside the constructor, and startDownload still holds the class
        // lock, so SINGLE is assigned only after this task has already been queued.
        FastPlayThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                downloadTs(mToDownload);
            }
        });
    }

    /**
     * Does nothing in light-thread mode; otherwise the first caller wins and later calls are
     * ignored until clear empties SINGLE, and the check and the creation share one class-lock
     * block so two callers cannot both create a preload.
     */
    public static void startDownload(int m3u8Key, String m3u8Url, HlsMediaPlaylist.Segment seg, String drmType,
            int tsIndex, int tsIndexExcludeAd) {
        if (RuntimeConfig.useLightThreadMode()) {
            return;
        }
        synchronized (FirstTsDownloader.class) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "fakeM3u8Debug startDownload SINGLE:" + (SINGLE == null) + " m3u8:" + m3u8Url
                                + " tsIndex:" + tsIndex);
            }
            if (SINGLE != null) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "somebody has started preload, ignore current command");
                }
                return;
            }
            SINGLE = new FirstTsDownloader(m3u8Key, m3u8Url, seg, drmType, tsIndex, tsIndexExcludeAd);
        }
    }

    /**
     * Returns the instance itself or null rather than a boolean, so callers can read its key,
     * video index and finished flag.
     */
    public static FirstTsDownloader hasPreload() {
        synchronized (FirstTsDownloader.class) {
            return SINGLE;
        }
    }

    /**
     * Callers reach the shared TsMemoryFile through this; it returns null once clear has detached
     * the preload.
     */
    public static TsMemoryFile getTsFile() {
        synchronized (FirstTsDownloader.class) {
            return (SINGLE != null) ? SINGLE.mToDownload : null;
        }
    }

    /**
     * Detaches the preload unless it is newer than the request: a positive nextVideoIndex is
     * compared with mVideoIndex, otherwise nextM3u8Key with mM3u8Key. With SINGLE.mVideoIndex 5,
     * clear(k, 3, n) leaves it alone, while clear(k, 5, n) or clear(k, 7, n) removes it, because
     * only a strictly smaller value returns early.
     */
    public static void clear(int nextM3u8Key, int nextVideoIndex, int keepBlockCount) {
        FirstTsDownloader needDeleted;
        synchronized (FirstTsDownloader.class) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "try clear preload, key=" + nextM3u8Key + ", videoIndex=" + nextVideoIndex +
                        ", keep block=" + keepBlockCount + "; exist=" + ((SINGLE != null ? SINGLE.mM3u8Key
                        : -1) + "/" + (SINGLE != null ? SINGLE.mVideoIndex : -1)));
            }
            if (SINGLE != null) {
                if (nextVideoIndex > 0) {
                    if (nextVideoIndex < SINGLE.mVideoIndex) {
                        return;
                    }
                } else {
                    if (nextM3u8Key < SINGLE.mM3u8Key) {
                        return;
                    }
                }
            }
            // Detaching under the class lock and cleaning up outside it keeps startDownload,
            // hasPreload and getTsFile from waiting on the cleanup, which takes the instance and
            // file monitors.
            needDeleted = SINGLE;
            SINGLE = null;
        }
        if (needDeleted != null) {
            synchronized (needDeleted) {
                if (!needDeleted.mToDownload.isDownloaded()) {
                    M3u8Data.timeLogAddSplit(needDeleted.mM3u8Key, "firstTsDownloadFail_" + needDeleted.mToDownload.mTsIndex);
                }
                // Raising mTimeoutIndex makes shouldContinue false and the request listener's
                // isCancel true for any attempt that started with the old value, so reads in
                // flight stop.
                needDeleted.mToDownload.mTimeoutIndex++;
                synchronized (needDeleted.mToDownload) {
                    // Up to keepBlockCount leading entries of mSmall, bounded by its size, are set
                    // to null under the file's own monitor before recycle; keepBlockCount 3 with
                    // two blocks clears only entries 0 and 1.
                    for (int i = 0; i < keepBlockCount && i < needDeleted.mToDownload.mSmall.size(); i++) {
                        needDeleted.mToDownload.mSmall.set(i, null);
                    }
                }
                needDeleted.mToDownload.recycle();
                // Setting this after recycle stops the retry loop in downloadTs from starting
                // another attempt on the recycled file.
                needDeleted.mExitDownload = true;
            }
        }
    }

    public boolean isFinished() {
        return mFinished;
    }

    public int getM3u8Key() {
        return mM3u8Key;
    }

    public int getVideoIndex() {
        return mVideoIndex;
    }


    /**
     * Runs on the FastPlayThreadPool thread and acts as a watchdog: each round hands one attempt
     * to ThreadPool and waits on it in 100 ms steps.
     */
    private void downloadTs(final TsMemoryFile tsFile) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "fakeM3u8Debug FirstTsDownloader downloadTs index:" + tsFile.mTsIndex + " url:" + tsFile.tsUrl);
        }
        // The vid and type query parameters of the playlist URL become part of the local P2P cache
        // key built in asyncDownloadTs.
        mVid = ProxyUtils.findParam(mM3u8Url, "vid=", "&", true);
        mQua = ProxyUtils.findParam(mM3u8Url, "type=", "&", true);
        // Loops until the file is complete, clear() or a fatal error sets mExitDownload, the
        // content is not TS, or the failed attempts pass RETRY_COUNT_WHEN_ERROR.
        while (!mExitDownload && !tsFile.isDownloaded()
                && tsFile.mRetryCount <= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
            long startTime = System.currentTimeMillis();
            // A new AsyncDownloader per round means a late notify from an abandoned attempt cannot
            // wake or finish a later round.
            final AsyncDownloader downloader = new AsyncDownloader();
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception is swallowed so that mFinished is always set and the waiting
                    // thread always wakes, even when the attempt throws.
                    try {
                        asyncDownloadTs(tsFile, downloader);
                    } catch (Throwable e) {
                    }
                    synchronized (downloader) {
                        downloader.mFinished = true;
                        downloader.notify();
                    }
                }
            });
            synchronized (downloader) {
                // 支持range时，阻塞时间超过seg duration之后，自动切换到下个ts
                long dur = (long) (mSeg.durationUs * 1000);
                if (dur <= 0) {
                    dur = 10000;
                }
                long timeOut = 0;
                boolean isSwitch = false;
                // The stall window is TIME_TO_SWITCH_IF_NO_BYTES times dur, raised to
                // LEAST_TIME_TO_SWITCH_IF_NO_BYTES if smaller; with a multiplier of 0.5 and 6000
                // ms it is 3000 ms unless that floor is larger.
                timeOut = (long) (RuntimeConfig.TIME_TO_SWITCH_IF_NO_BYTES * dur);
                if (timeOut < RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES) {
                    timeOut = RuntimeConfig.LEAST_TIME_TO_SWITCH_IF_NO_BYTES;
                }
                // Taken once per round, so the stall check below measures progress since the round
                // began, not per 100 ms wait.
                long lastDownloadBytes = tsFile.mDownloadedSize;
                long timeWait;
                // The wait ends when the attempt finishes or the stall check trips; the elapsed
                // time past dur also ends it, but only when Range resume is enabled, because
                // otherwise the second half of the condition stays true.
                while ((timeWait = System.currentTimeMillis() - startTime) < dur
                        || !(mHostSupportRange && RuntimeConfig.STATIC_TS_SUPPORT_RANGE)) {
                    if (downloader.mFinished) {
                        break;
                    }
                    try {
                        downloader.wait(100);
                    } catch (Throwable e) {
                    }

                    // After the stall window has passed, a round that has added fewer than 10240
                    // bytes to the file counts as a stall and is abandoned.
                    if (timeWait > timeOut) {

                        if (tsFile.mDownloadedSize - lastDownloadBytes < 10240) {
                            isSwitch = true;
                            break;
                        }
                    }

                }
                // A stall, or an elapsed time past dur (even when the attempt had just finished),
                // raises mTimeoutIndex, cancelling the running attempt through shouldContinue and
                // isCancel, and raises mSwitchCdn, which the next request passes as its request
                // index and in the 302 scheduler header.
                if (timeWait > dur || isSwitch) {
                    tsFile.mTimeoutIndex++;
                    tsFile.mSwitchCdn++;
                }

                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "downloadTs: async download index(" + tsFile.mTsIndex + ") status=" + downloader.mFinished +
                            "; cost=" + timeWait + "/" + dur + "/" + isSwitch + "; isExit=" + mExitDownload +
                            "; wait for available memory=" + tsFile.mWaitTimeForWrite);
                }
                // A non-TS network response ends the retry loop at once and leaves the file
                // incomplete.
                if (downloader.mIsNotTs) {
                    break;
                }
            }
        }
        // mFinished is written before the lock is taken, then notifyAll wakes any thread waiting
        // on this instance.
        mFinished = true;
        synchronized (this) {
            this.notifyAll();
        }
    }

    /**
     * Makes one attempt to fill tsFile, from the local P2P cache or the network, and records the
     * outcome in tsFile fields and the utInfo report map. A failure increments mRetryCount, which
     * bounds the retry loop in downloadTs.
     */
    private void asyncDownloadTs(final TsMemoryFile tsFile, AsyncDownloader downloader) {

        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "MSG_FIRST_FRAME " + tsFile.mTsIndex + " startDownLoadFirstTs:"
                    + System.currentTimeMillis());
        }
        tsFile.updateFirstCdnIp();
        tsFile.mWaitTimeForWrite = 0;
        // Snapshot that binds this attempt: once downloadTs or clear raises mTimeoutIndex, every
        // shouldContinue check here returns false and the request listener reports a cancel.
        int timeoutIndex = tsFile.mTimeoutIndex;
        int contentLength = 0;
        String finalUrl = mSeg.getUrl(mM3u8Url);
        tsFile.tsUrl = finalUrl;
        // Seconds times 1000000 gives microseconds for the bandwidth and bitrate figures below.
        long durationUs = (long) (mSeg.durationUs * 1000000);
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "downloadTs: enter tsIndex(" + tsFile.mTsIndex + "), tsUrl: " + finalUrl);
        }
        long requestStartTime = System.currentTimeMillis();
        long responseTime = 0;
        long startTime = requestStartTime;
        // This check comes before the try block, so a superseded attempt leaves without running
        // the finally block's statistics or the httpNetworking calls.
        if (!shouldContinue(tsFile, timeoutIndex)) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "fakeM3u8Debug startDownload shouldContinue return! timeoutIndex:"
                                + timeoutIndex);
            }
            return;
        }
        Map<String, String> utInfo = new HashMap<String, String>();
        utInfo.put("psid", ProxyUtils.findParam(finalUrl, "psid=", "&", true));
        utInfo.put("proxy_vod_from_p2p_cache", "false");
        utInfo.put("bk_url", "false");

        // Range resume needs both the per-host flag and the global switch; it also changes how
        // downloadTs times out its rounds.
        boolean tryParseRange = mHostSupportRange && RuntimeConfig.STATIC_TS_SUPPORT_RANGE;
        boolean isLocal = false;
        IP2p.ITsData localData = null;
        // The local P2P cache is tried only on the first attempt (timeoutIndex 0), when P2P is not
        // off for this file, the URL has neither the "ccode=0902&" marker nor an "/ad/" path, and
        // the real index is not negative; any later attempt goes to the network.
        if (timeoutIndex == 0 && !tsFile.mP2pOff && finalUrl.indexOf("ccode=0902&") < 0
                && finalUrl.indexOf("/ad/") < 0 && tsFile.mRealTsIndex >= 0) {
            // The cache key is vid, type, the MD5 of the file id taken from the URL, and the real
            // TS index, joined by underscores.
            String key = mVid + "_" + mQua + "_" + ProxyUtils.getMd5Value(P2PProxyCacheUtils
                    .getFileId(finalUrl)) + "_" + tsFile.mRealTsIndex;
            localData = P2PCacheMgr.getInstance().getTsDataFromLocal(mVid, mQua, tsFile.mRealTsIndex, key);
            if (localData != null) {
                contentLength = localData.getTsSize(0);
                // A local hit counts only when getTsSize(0) reports a positive size; otherwise the
                // network path is used with contentLength reset by the response.
                isLocal = contentLength > 0;
            }
        }
        HttpNetTool.HttpWrapper wrapper = null;
        BufferedInputStream in = null;
        String errorCode = "";
        int startRange = 0;
        try {
            // Marks networking as active; the finally block always makes the matching
            // httpNetworking(false) call.
            ProxyPreload.httpNetworking(true);
            Map<String, String> req = new HashMap<String, String>();
            // Checked again because the P2P lookup above may have taken long enough for the
            // attempt to be cancelled.
            if (!shouldContinue(tsFile, timeoutIndex)) {
                return;
            }
            if (isLocal) {
                utInfo.put("bk_url", "pp2p");
                tsFile.mDataFrom = 2;
            } else {
                // A Range header is sent only when bytes are already stored and resume is enabled;
                // with 150000 bytes held the header is "bytes=150000-" and readCount below starts
                // from 150000.
                if (tsFile.mDownloadedSize > 0 && tryParseRange) {
                    startRange = tsFile.mDownloadedSize;
                    req.put("Range", "bytes=" + startRange + "-");
                }
                Map<String, String> curTsReceiveHeaders;
                // getRequestHeader adds the no-cache headers to the same map it returns, so req
                // and curTsReceiveHeaders are one object.
                curTsReceiveHeaders = getRequestHeader(req);
                if (TsMemoryManager.use302SchedulerIfNeed()) {
                    curTsReceiveHeaders.put("Fun-X-Proto-Info",
                            TsMemoryManager.getFun_X_Proto_Info(mM3u8Key, tsFile.mSwitchCdn));
                }
                // The listener copies the CDN, 302 and HTTP DNS addresses onto the file and into
                // utInfo, cancels the request once mTimeoutIndex moves past this attempt's
                // snapshot, and reports mSwitchCdn as the request index.
                wrapper = HttpNetTool.sendHttpRequest(finalUrl, curTsReceiveHeaders,
                        new HttpNetTool.netToolListener() {
                            @Override
                            public void onIpObtain(String cdnIp) {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "downloadTs: index(" + tsFile.mTsIndex + ") onIpObtain=" + cdnIp);
                                }
                                tsFile.cdnIp = cdnIp;
                            }

                            @Override
                            public void on302IpObtain(String ip302) {
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "downloadTs: index(" + tsFile.mTsIndex + ") on302IpObtain=" + ip302);
                                }
                                tsFile.cdn302Ip = ip302;
                                if (utInfo != null) {
                                    utInfo.put("302ip", ip302);
                                }
                            }

                            @Override
                            public void onHttpDnsIp(String httpDnsIp) {
                                tsFile.httpDnsIp = httpDnsIp;
                                if (utInfo != null) {
                                    utInfo.put("httpdnsip", httpDnsIp);
                                }
                            }

                            @Override
                            public boolean isCancel() {
                                return timeoutIndex != tsFile.mTimeoutIndex;
                            }

                            @Override
                            public int getRequestIndex() {
                                return tsFile.mSwitchCdn;
                            }

                            @Override
                            public String getValueByKey(String key) {
                                if ("force_used_local_dns".equals(key)) {
                                    return "false";
                                }
                                return "";
                            }
                        }, mYkSource);
            }

            utInfo.put("url", finalUrl);
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "MSG_FIRST_FRAME " + tsFile.mTsIndex + " firstTsDownloadConnected:"
                        + System.currentTimeMillis());
            }
            M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadConnected_" + tsFile.mTsIndex);
            // Local data is treated as an HTTP 200 with no headers, so none of the header and
            // error-code work in the next block runs for it.
            int responseCode = 200;
            String headerInfo = "";
            int errorInfo = 0;
            Map<String, List<String>> connHeaderField = null;
            Map<String, String> temp = null;
            if (!isLocal) {
                responseCode = HttpNetTool.getResponseCode(wrapper);
                connHeaderField = HttpNetTool.getConnHeadFields(wrapper);
                headerInfo = ProxyUtils.convertHeaderInfoToStr(connHeaderField);
                temp = new HashMap<String, String>();
                ProxyUtils.convertHeaderInfo(temp, connHeaderField, false);
                // The error code combines the response code with the Via header and is stored on
                // the file only if the connection turns out to have failed.
                errorInfo = ProxyConst.convertCodeByVia(responseCode, temp.get("Via"));
                errorCode = String.valueOf(ProxyConst.convertCode(2, errorInfo));
                tsFile.headerFields = connHeaderField;
                // firstCdnNode is -2 for the OTHER source; for the other source it is parsed from
                // Via only while it is still negative, so the first parsed node is kept across
                // attempts.
                if (mYkSource == HttpNetTool.SRC_TYPE.OTHER) {
                    tsFile.firstCdnNode = -2;
                } else if (connHeaderField != null && tsFile.firstCdnNode < 0) {
                    List<String> values = connHeaderField.get("Via");
                    if (values == null) {
                        values = connHeaderField.get("via");
                    }
                    if (values != null) {
                        for (String str : values) {
                            if (!TextUtils.isEmpty(str)) {
                                // The node number is the text between ".cn" and the next "["; a
                                // value such as "x.cn25[hit]" gives 25. A missing "[" or a
                                // non-numeric value throws and is skipped, and the loop stops at
                                // the first positive number.
                                int indexCnBegin = str.indexOf(".cn");
                                if (indexCnBegin > 0) {
                                    try {
                                        int indexCnEnd = str.indexOf("[", indexCnBegin + 3);
                                        tsFile.firstCdnNode = Integer.parseInt(str.substring(indexCnBegin + 3,
                                                indexCnEnd));
                                        if (tsFile.firstCdnNode > 0) {
                                            break;
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        }
                    }
                }
                utInfo.put("pk_first_node", "" + tsFile.firstCdnNode);//第一次命中节点
                if (temp != null) {
                    String[] md5Value = HttpNetTool.getStaticsTsMD5ValueWithETag(null, null,
                            temp);
                    // Only a two-element result is used: the first element is the content MD5 and
                    // the second the ETag MD5.
                    if (md5Value != null && md5Value.length == 2) {
                        tsFile.tsContentMD5Value = md5Value[0];
                        tsFile.tsETagMD5Value = md5Value[1];
                    }
                }
                if (wrapper != null && !TextUtils.isEmpty(wrapper.getRedirectUrl())) {
                    tsFile.tsUrl302 = wrapper.getRedirectUrl();
                    utInfo.put("302url", tsFile.tsUrl302);
                }
                if (!TextUtils.isEmpty(tsFile.httpDnsIp)) {
                    utInfo.put("httpdnsip", tsFile.httpDnsIp);
                }
            }
            responseTime = System.currentTimeMillis();
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "downloadTs: responseCode: " + responseCode + " extra : " + errorCode);
            }
            utInfo.put("pk_stat_type", "pk_ts_cache");
            utInfo.put("seg_no", String.valueOf(tsFile.mTsIndex));
            utInfo.put("res_code", String.valueOf(responseCode));
            utInfo.put("header_str", headerInfo);
            if (isLocal) {
                utInfo.put("res_info", "from_pp2p_device=local");
                utInfo.put("ip", "255.255.255.255");
            } else {
                utInfo.put("res_info", HttpNetTool.getResponseInfo(wrapper));
                if (!TextUtils.isEmpty(tsFile.cdnIp)) {
                    utInfo.put("ip", tsFile.cdnIp);
                } else {
                    tsFile.cdnIp = HttpNetTool.getIP(wrapper);
                    utInfo.put("ip", tsFile.cdnIp);
                }
                if (!TextUtils.isEmpty(tsFile.cdn302Ip)) {
                    utInfo.put("302ip", tsFile.cdn302Ip);
                }
            }
            if (tsFile != null) {
                tsFile.info = utInfo;
            }

            // A chunked response sets mExitDownload and ends the whole preload instead of counting
            // as a retryable failure.
            if (connHeaderField != null) {
                List<String> result = connHeaderField.get("Transfer-Encoding");
                if (result != null && result.contains("chunked")) {
                    utInfo.put("succ", "0");
                    utInfo.put("pk_extra", "100003");
                    LocalServerHelp.sendOnTsInfo(0,
                            ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100003", utInfo);
                    mExitDownload = true;
                    if (ShuttleLog.isPrintW()) {
                        PLg.w(TAG, "exit downloadTs for data chunked");
                    }
                    return;
                }
            }

            // A failed connection adds one to mRetryCount; since downloadTs loops while
            // mRetryCount is at most RETRY_COUNT_WHEN_ERROR, a limit of 3 allows four attempts,
            // and only the last one is reported as a TS failure rather than a notice.
            if (isLocal || HttpNetTool.connIsSuccessful(wrapper)) {
                contentLength = isLocal ? contentLength : HttpNetTool.getLengthFromInputStream(wrapper);
            } else {
                if (tsFile != null) {
                    tsFile.mErrorCode = errorCode;
                    tsFile.info = utInfo;
                }
                utInfo.put("succ", "0");
                utInfo.put("pk_extra", errorCode);
                utInfo.put("99768", String.valueOf((TsMemoryUtil.isNetworkAvailable())));
                utInfo.put("99770", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_NOT_CONNECT");
                if (tsFile.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                    utInfo.put("pk_extra", "99770");
                    LocalServerHelp.sendOnTsInfo(0,
                            ErrorCode.PROXY_TS_REQ_RES_NO_OK, "99770", utInfo);
                } else {
                    try {
                        LocalServerHelp.sendOnNotifyInfo(0,
                                ErrorCode.PROXY_NOTIFY_INFO, "99770", utInfo);
                    } catch (Throwable e) {
                    }
                }
                tsFile.mRetryCount++;
                return;
            }

            // mFileSize keeps the first positive length seen, so a later response on a resumed
            // attempt does not replace it.
            if (contentLength > 0 && tsFile.mFileSize < 0) {
                tsFile.mFileSize = contentLength;
            }

            if (!shouldContinue(tsFile, timeoutIndex)) {
                return;
            }

            // An invalid length ends the whole preload, not just this attempt.
            if (!checkContentLengthValid(tsFile.mFileSize, utInfo, tsFile)) {
                mExitDownload = true;
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "exit downloadTs for invalid content length");
                }
                return;
            }

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + "), content length=" + contentLength +
                        ", file size=" + tsFile.mFileSize);
            }

            byte[] data = new byte[ProxyConfig.IO_BUFFER_SIZE];
            int byteRead = 0;
            boolean isCheckTs = true;
            // lastLog is the next tenth of the length at which a progress line is logged.
            int readCount = 0, lastLog = 1;

            long readStartTime = 0;
            // With Range resume, readCount starts at the resume point so that it stays comparable
            // with the full mFileSize.
            if (tryParseRange && startRange > 0) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "downloadTs: support header range, range start=" + startRange);
                }
                readCount = startRange;
            }
            readStartTime = System.nanoTime();
            if (isLocal) {
                in = new BufferedInputStream(new TsMemoryP2pStream(localData, startRange));
            } else {
                in = new BufferedInputStream(HttpNetTool.getInputStream(wrapper), ProxyConfig.IO_BUFFER_SIZE);
            }
            MessageDigest digester = null;
            int digesterCount = 0;
            try {
                if (RuntimeConfig.COMPUTE_MD5_WHEN_DOWNLOAD) {
                    digester = MessageDigest.getInstance("MD5");
                }
            } catch (Throwable thr) {
            }
            long readTime = 0;
            int timeoutCount = 0;//用于读取超时计数
            // 已写入tsFile的数据位置
            int writeCount = startRange;
            while (shouldContinue(tsFile, timeoutIndex)) {

                try {
                    // Reads accumulate in data until at least 20480 bytes are held; reads of 8000,
                    // 8000 and 8000 bytes are processed as one batch of 24000.
                    int read = in.read(data, byteRead, ProxyConfig.IO_BUFFER_SIZE - byteRead);

                    // At end of stream, a partial batch still in the buffer is processed once with
                    // read set to its size; the next call returns -1 with nothing held and the
                    // loop breaks below.
                    if (read < 0) {
                        if (byteRead > 0) {
                            read = byteRead;
                            byteRead = 0;
                        }
                    } else {
                        byteRead += read;
                        if (byteRead < 20480 && read > 0) {
                            if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "buffer offset=" + byteRead);
                            }
                            continue;
                        }
                        read = byteRead;
                        byteRead = 0;
                    }

                    if (ProxyInnerConfig.isDebugDload() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "read count=" + read + "; total read=" + readCount);
                    }

                    //检测第一包是否是ts流的同步字节
                    if (read > 0 && isCheckTs && (!tryParseRange || startRange == 0)) {
                        isCheckTs = false;
                        if (data[0] != 0x47 && !mIsDrmIrdetod) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG,
                                        "downloadTs readStream[tsIndex:" + tsFile.mTsIndex + "] download file no no no ts file, local=" + isLocal);
                            }
                            // Non-TS local data turns P2P off for this file and ends the attempt
                            // without mIsNotTs, so the next round of downloadTs fetches the
                            // segment from the network.
                            if (isLocal) {
                                tsFile.mP2pOff = true;
                                break;
                            } else {
                                downloader.mIsNotTs = true;
                                break;
                            }
                        }
                    }

                    if (read > 0) {
                        // offset skips bytes already written when the stream restarts below
                        // writeCount: readCount 10000, writeCount 12000 and read 5000 give offset
                        // 2000 and a 3000-byte write. With Range the server starts at writeCount,
                        // so the offset is 0.
                        if (tryParseRange || readCount + read > writeCount) {
                            int offset = !tryParseRange && writeCount > readCount ? writeCount - readCount : 0;
                            int tsWriteSize = tsFile.write(mVideoIndex, data, offset, read - offset, timeoutIndex, writeCount);
                            if (digester != null) {
                                digesterCount += read - offset;
                                try {
                                    digester.update(data, offset, read - offset);
                                } catch (Throwable thr) {
                                    if (ShuttleLog.isPrintW()) {
                                        PLg.w(TAG, "error update md5 for download", thr);
                                    }
                                    digester = null;
                                }
                            }
                            readTime = tsFile.mWaitTimeForWrite;
                            // A short write stops the attempt; the codes -1, -2 and -3 set bits
                            // 0x20, 0x40 and 0x80, all inside the 0xe0 mask that ends the whole
                            // preload after the loop.
                            if (tsWriteSize != read - offset) {
                                if (tsWriteSize == -1) {
                                    tsFile.mHasTsError = tsFile.mHasTsError | 0x20;
                                } else if (tsWriteSize == -2) {
                                    tsFile.mHasTsError = tsFile.mHasTsError | 0x40;
                                } else if (tsWriteSize == -3) {
                                    tsFile.mHasTsError = tsFile.mHasTsError | 0x80;
                                }
                                if (ShuttleLog.isPrintW()) {
                                    PLg.w(TAG, "NO MEMORY222");
                                }
                                break;
                            }
                            writeCount += tsWriteSize;
                        }
                        readCount += read;
                        // Reaching the stored full size ends the loop without waiting for the end
                        // of the stream.
                        if (readCount == tsFile.mFileSize) {
                            break;
                        }
                    } else if (read < 0) {
                        break;
                    }

                    long time = System.nanoTime();
                    // readTime is mWaitTimeForWrite taken as milliseconds (times 1000000 gives
                    // nanoseconds) and removed from the elapsed time; the speed is bits per
                    // second, so 400000 bytes in 2000000000 ns gives 1600000. It is updated after
                    // 100 ms of read time, after 200 KB, or at the full length.
                    long currentReadTime = time - readStartTime - 1000 * 1000 * readTime;
                    if (currentReadTime > 100 * 1000 * 1000 || readCount - startRange > 1024 * 200 || readCount == contentLength) {
                        TsMemoryThread.REAL_TIME_SPEED = (readCount - startRange) * 8000000000L / currentReadTime;
                    }
                    // Logs once per further tenth of contentLength: with contentLength 1000000,
                    // reaching 250000 bytes logs and sets lastLog to 3, so the next line comes
                    // after 300000.
                    if (ShuttleLog.isPrintD() && (readCount - startRange) * 10 > lastLog * contentLength) {
                        lastLog = ((readCount - startRange) * 10 / contentLength) + 1;
                        PLg.i(TAG, "real time speed2=" + TsMemoryThread.REAL_TIME_SPEED);
                    }
                } catch (SocketTimeoutException exception) {
                    timeoutCount++;
                    if (ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ")" + "; read count=" + readCount +
                                "; timeout count=" + timeoutCount);
                    }
                    if (timeoutCount >= RuntimeConfig.RETRY_COUNT_WHEN_TIMEOUT) {
                        throw exception;
                    }
                }
            }
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "downloadTs: tsIndex(" + tsFile.mTsIndex + ")" + " readCount=" + readCount +
                        "; contentLength=" + contentLength + "; from local=" + isLocal);
            }
            // The MD5 of the written bytes only goes to the log; "INVALID" stays if hex conversion
            // throws.
            if (RuntimeConfig.COMPUTE_MD5_WHEN_DOWNLOAD && ShuttleLog.isPrintI()) {
                byte[] digests = digester != null ? digester.digest() : null;
                String md5 = digester == null ? null : "INVALID";
                try {
                    md5 = digester == null ? null : IOUtils.byteArray2HexString(digests);
                } catch (Throwable thr) {
                }
                PLg.i(TAG, "downloadTs: ts index=" + tsFile.mTsIndex + ", md5=" + md5 + ", range=" + startRange + "/" + digesterCount);
            }
            // Time spent waiting for memory to write into is taken off the end time, so req_time
            // counts network time only.
            long curRequestTime = System.currentTimeMillis() - readTime;
            ProxyUtils.safeClose(in);
            in = null;

            if (isLocal) {
                utInfo.put("pk_ts_from", "pp2p");
                utInfo.put("PROXY_KEY_P2P_VOD_UPLOAD_REMOTE_LOCAL", String.valueOf(isLocal));
            } else {
                utInfo.put("pk_ts_from", "cdn");
            }
            // Success is reported only when a positive length was known and the file is complete;
            // an incomplete file with no write error falls through and downloadTs retries it.
            if (contentLength > 0 && tsFile.isDownloaded()) {
                synchronized (this) {
                    tsFile.mDownloadTime = (int) (curRequestTime - requestStartTime);
                }

                M3u8Data.timeLogAddSplit(mM3u8Key, "firstTsDownloadFinished_" + tsFile.mTsIndex);
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "MSG_FIRST_FRAME " + tsFile.mTsIndex + " firstTsDownloadFinished:"
                            + System.currentTimeMillis());
                    PLg.i(TAG, "0x" + Integer.toHexString(hashCode()) + ": downloadTs: index=" + tsFile.mTsIndex +
                            "; time=" + (curRequestTime - requestStartTime) + "; duration=" + durationUs);
                }
                utInfo.put("req_start_time", String.valueOf(requestStartTime));
                utInfo.put("req_end_time", String.valueOf(responseTime));
                utInfo.put("downloaded_time", String.valueOf(curRequestTime));
                utInfo.put("req_time", String.valueOf(curRequestTime - requestStartTime));
                utInfo.put("duration", String.valueOf(durationUs));
                utInfo.put("retry_count", String.valueOf(tsFile.mRetryCount));
                utInfo.put("content_length", String.valueOf(tsFile.mFileSize));
                utInfo.put("99760", "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SUCCESS");
                utInfo.put("succ", "1");
                utInfo.put("pk_extra", "99760");
                LocalServerHelp.sendOnTsInfo(0,
                        ErrorCode.PROXY_TS_REQ_OK, "99760", utInfo);

                // 记录该CDN节点的下载速度
                if (mYkSource == HttpNetTool.SRC_TYPE.YOUKU && !isLocal && wrapper != null
                        && startRange * 3 < contentLength) {
                    String cdnIp = TextUtils.isEmpty(wrapper.redirectUrl) ? tsFile.cdnIp : tsFile.cdn302Ip;
                    try {
                        String host = Uri.parse(wrapper.getRequestUrl()).getHost();
                        float speed = (contentLength - startRange) * 8000f / (curRequestTime - requestStartTime);
                        HttpNetTool.putHttpSpeedIP(host, cdnIp, speed);
                        if (speed / (contentLength * 8000000f / durationUs) > 2f) {
                            HttpNetTool.removeSlowIp(cdnIp);
                        }
                    } catch (Throwable e) {
                    }
                }

            } else if ((tsFile.mHasTsError & 0xe0) != 0) {
                tsFile.updateFirstCdnIp();
                if (!TextUtils.isEmpty(tsFile.firstCdnIp)) {
                    utInfo.put("pk_first_cdnip", tsFile.firstCdnIp);
                } else {
                    utInfo.put("pk_first_cdnip", "empty");
                }
                tsFile.info = utInfo;
                utInfo.put("succ", "0");
                utInfo.put("pk_extra", "100011");
                LocalServerHelp.sendOnTsInfo(mM3u8Key,
                        ErrorCode.PROXY_TS_REQ_RES_NO_OK, "100011", utInfo);
                mExitDownload = true;
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "exit downloadTs for invalid TS data");
                }
                return;
            }
        } catch (Throwable e) {
            // The subclass checks come first because SocketTimeoutException and SocketException
            // are both IOException subclasses.
            utInfo.put("retry_count", String.valueOf(tsFile.mRetryCount));
            String errorKey;
            String errorType;
            if (e instanceof SocketTimeoutException) {
                //调用超时
                errorKey = "99762";
                errorType = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_TIMEOUT";
            } else if (e instanceof SocketException) {
                //网络io异常
                errorKey = "99763";
                errorType = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_SOCKET_ERROR";
            } else if (e instanceof IOException) {
                //io其他异常
                errorKey = "99764";
                errorType = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_IO_ERROR";
            } else {
                errorKey = "99761";
                errorType = "ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_ERROR";
            }
            String errorContext = errorType + " exception: " + Log.getStackTraceString(e);
            try {
                int line = TsMemoryUtil.findLineNumber(e, FirstTsDownloader.class.getName());
                errorContext += "; line=" + line;
                errorContext += "; class=" + e.getClass().getSimpleName();
            } catch (Throwable e1) {
            }
            utInfo.put(errorKey, errorType);
            utInfo.put("err_msg", "ProxyConst.PROXY_EXTRA_TS_MEMORY_EXCEPTION"
                    + "(" + errorKey + ")" + "downloadTs_exception " + errorContext);
            utInfo.put("pk_extra", errorKey);
            utInfo.put("succ", "0");
            // As with a failed connection, only the last allowed retry goes out through
            // sendOnTsInfo; earlier ones are sent as notices.
            if (tsFile.mRetryCount >= RuntimeConfig.RETRY_COUNT_WHEN_ERROR) {
                LocalServerHelp.sendOnTsInfo(0,
                        ErrorCode.PROXY_NOTIFY_INFO, errorKey, utInfo);
            } else {
                try {
                    LocalServerHelp.sendOnNotifyInfo(0,
                            ErrorCode.PROXY_NOTIFY_INFO, errorKey, utInfo);
                } catch (Throwable e1) {
                }
            }
            tsFile.mErrorCode = errorKey;
            tsFile.info = utInfo;
            tsFile.mRetryCount++;
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "downloadTs exception, tsIndex=" + tsFile.mTsIndex, e);
            }
        } finally {
            // Runs for every attempt that entered the try, including early returns; bandWidth is
            // elapsed ms times 1000 over durationUs times SPEED_MULTIPLIER, so 3000 ms for 6000000
            // us gives 0.5 times the multiplier, and larger means slower.
            long duration = System.currentTimeMillis() - startTime - 0;
            float bandWidth = 1f;
            if (durationUs > 0) {
                bandWidth = (duration * 1000f) / (durationUs) * RuntimeConfig.SPEED_MULTIPLIER;
            }

            // Bytes gained by this attempt, falling back to the file size minus the resume point
            // if negative, and floored at 1 so the division below cannot be by zero.
            int downloadedSize = tsFile.mDownloadedSize - startRange;
            if (downloadedSize < 0) {
                downloadedSize = tsFile.mFileSize - startRange;
            }
            if (downloadedSize < 1) {
                downloadedSize = 1;
            }
            // Scales the time ratio to the whole file: bandWidth 0.5 with 250000 of 1000000 bytes
            // downloaded gives 2.0.
            float relateBandWidth = bandWidth * (contentLength > 0 ? contentLength : mAvgTsSize) / downloadedSize;
            // The slow mark goes to the 302 address when the request was redirected, otherwise to
            // the first CDN address.
            if (wrapper != null && (bandWidth > RuntimeConfig.SLOW_DOWNLOAD_SPEED || relateBandWidth > RuntimeConfig.SLOW_DOWNLOAD_SPEED)) {
                HttpNetTool.notifySlowIp(TextUtils.isEmpty(wrapper.redirectUrl) ? tsFile.cdnIp : tsFile.cdn302Ip, 1);
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "downloadTs: index=" + tsFile.mTsIndex + ": speed=" + bandWidth + "; relate=" + relateBandWidth +
                        "; duration=" + durationUs + "; cost=" + duration + "; wait=" + 0 + "; slowIp=" + HttpNetTool.SLOW_IP);
            }
            // The slow notice is sent once per preload, for non-backup files, and also when the
            // file is still incomplete after the attempt.
            if (mReportSlow) {
                if (bandWidth > RuntimeConfig.SLOW_DOWNLOAD_SPEED || relateBandWidth > RuntimeConfig.SLOW_DOWNLOAD_SPEED || !tsFile.isDownloaded()) {
                    if (!tsFile.mBackup) {
                        mReportSlow = false;
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "downloadTs: download slowly. index=" + tsFile.mTsIndex + "; duration=" +
                                    durationUs + "; speed=" + bandWidth);
                        }
                        Map<String, String> temps = new HashMap<String, String>();
                        temps.putAll(utInfo);
                        temps.remove("succ");
                        temps.remove("99760");
                        temps.put("99785", "ProxyConst.PROXY_EXTRA_TS_CACHE_SLOW_SPEED");
                        temps.put("pk_extra", "99785");
                        try {
                            LocalServerHelp.sendOnNotifyInfo(0,
                                    ErrorCode.PROXY_NOTIFY_INFO, "99785", temps);
                        } catch (Throwable ee) {
                        }
                    }
                }
            }
            // Cleanup runs whatever the outcome; in may already be null after the close on the
            // success path.
            ProxyUtils.safeClose(in);
            HttpNetTool.cancel(wrapper);
            ProxyPreload.httpNetworking(false);
        }
    }


    /**
     * Returns true only when the length passes both checks. Without DRM or decryption it must be a
     * multiple of the 188-byte TS packet (188000 passes, 188001 fails and sets bit 4 with a
     * notice), and 1.5 times the length must fit the pool's final capability (2000000 needs
     * 3000000); the capacity failure is only logged.
     */
    private boolean checkContentLengthValid(int contentLength,
            Map<String, String> info,
            TsMemoryFile tsFile
    ) {
        boolean isOknumber = false;
        boolean needDecrypt = M3u8Data.isNeedDecrypt(mM3u8Key);
        if (!mIsDrmIrdetod && !needDecrypt && contentLength % 188 != 0) {
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "invalid content length=" + contentLength);
            }

            Map<String, String> temps = new HashMap<String, String>(info);
            String errorCode = "99786";
            temps.put("pk_extra", errorCode);
            temps.put("99786", "ProxyConst.PROXY_EXTRA_TS_CACHE_INVALID_SIZE");
            try {
                LocalServerHelp.sendOnNotifyInfo(0,
                        ErrorCode.PROXY_NOTIFY_INFO, errorCode, temps);
            } catch (Throwable e) {
            }
            tsFile.mHasTsError = tsFile.mHasTsError | 4;
        } else {
            long needSize = (contentLength * 3 / 2);
            if (needSize > TsMemoryPool.finalCapability()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "available memory size should be " + needSize + " at least.");
                }
            } else {
                isOknumber = true;
            }
        }
        return isOknumber;
    }

    /**
     * Reads under this instance's monitor, the same one clear holds when it raises mTimeoutIndex
     * and sets mExitDownload.
     */
    private boolean shouldContinue(TsMemoryFile tsFile, int timeoutIndex) {
        synchronized (this) {
            return !mExitDownload && timeoutIndex == tsFile.mTimeoutIndex;
        }
    }

    /**
     * Modifies and returns the caller's map; "Connection: close" and the no-cache headers apply to
     * every network request of this class.
     */
    private Map<String, String> getRequestHeader(Map<String, String> requestHeader) {
        requestHeader.put("Cache-Control", "no-cache,no-store");
        requestHeader.put("Pragma", "no-cache");
        requestHeader.put("Connection", "close");
        return requestHeader;
    }
}
