/*
 * Downloads the transport-stream segments of one HLS playlist into a folder per video and quality,
 * either straight over HTTP or by remote copy through P2pManager. A caller builds it with a
 * sequence number, calls startLoadVideoData to fix the URL, vid and quality, then initCache to
 * create the folder and the disk-usage policy, then loadM3U8, which picks one of two playlist
 * walks that feed segments to loadTs or loadTsToCopy. The walks and the per-segment loaders share
 * mStop, the failure and exception counters, mTsFinishList and mDownloadTotal. Those values end
 * each walk as a push-DB record, a cache event and a listener callback. The disk-usage policy
 * reports back through notify, which can stop a running walk.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.net.Uri;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.HttpNetTool;
import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.m3u8Proxy.P2pManager;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.m3u8Proxy.PUtils.SubtitleUtils;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.ProxyPreload;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.TsMemoryP2pStream;
import com.calbetra.m3u8Proxy.file.DiskUsageCallback;
import com.calbetra.m3u8Proxy.file.P2PFileCache;
import com.calbetra.m3u8Proxy.file.P2PLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PServerCtlLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PTotalSizeLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsPlaylistParser;
import com.calbetra.m3u8Proxy.videocache.ProxyCacheException;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements DiskUsageCallback so the LRU disk-usage object built in initCache, and the segment
 * loaders themselves, can report deleted entries and a stop verdict back through notify.
 */
public class P2PLoadTsData implements DiskUsageCallback {
    private static final String TAG = "pp2pcache_P2PLoadTsData";
    /**
     * Used only as the "sequence[n]" prefix in log lines, so the output of several loaders running
     * at once can be told apart.
     */
    private int mSequence = 0;
    public P2PLoadTsData(int seq){
        mSequence = seq;
    }


    /**
     * Handed to every P2PFileCache this object creates; stays null until initCache succeeds.
     */
    private P2PLruDiskUsage mDiskUsage;

    private String mLoadUrl;
    /**
     * Segment count of the playlist: the HTTP walk counts only segments that pass the ad filter,
     * while the copy walk counts every segment. It feeds the m3u8 marker name, the DB record and
     * the finish checks.
     */
    private int mTsCount = 0;
    /**
     * Hot level from the caller; it is written into the marker m3u8 file name.
     */
    private long mHot = 0;
    /**
     * Taken from the "vid=" query parameter, or "NV" when the URL has none; it prefixes every file
     * name and DB key this class builds.
     */
    private String mVid;
    private String mQuality;

    /**
     * Folder named vid_quality under the save root; it holds finished segment files, the marker
     * m3u8 and any ".d" files that deleteNoFinishTsFile removes.
     */
    private File mSubSaveDir;

    /**
     * Cache for the segment being fetched right now; it is a field so the finally blocks of the
     * loaders can close it and, unless the segment finished, delete it.
     */
    private P2PFileCache mTsCache;
    private P2PCacheListener mP2PCacheListener;
    /**
     * Private lock used only for timed waits; this class never notifies it, so each wait lasts its
     * full timeout unless the thread is interrupted.
     */
    private final Object waitLock = new Object();

    /**
     * Raised by stop(), by a failed initCache and by a stop-download verdict from the file cache;
     * every walk and read loop checks it and breaks.
     */
    private AtomicBoolean mStop = new AtomicBoolean(false);
    /**
     * Set back to 0 whenever a segment yields a usable length and raised on each failed fetch, so
     * it counts consecutive failures; a walk ends once it exceeds TS_DOWNLOAD_FAILED_COUNT.
     */
    private AtomicInteger mFailedCount = new AtomicInteger(0);
    /**
     * Raised on every IOException or ProxyCacheException and never reset here; a walk ends once it
     * exceeds TS_DOWNLOAD_EXCEPTION_COUNT.
     */
    private AtomicInteger mExceptionCount = new AtomicInteger(0);
    /**
     * Set by loadM3U8; the HTTP walk reads its tsRegin to choose where to start.
     */
    private HotVideoEntity mHotVideoEntity;
    /**
     * Bytes received across all segments of this run; it becomes cdnSize in the DB record and the
     * numerator of the reported speed.
     */
    private long mDownloadTotal = 0;

    /**
     * Keys of segments that are complete on disk, either fetched in this run or found already
     * present; its size drives isFinishMore, isDownFinish and the listener's finish flag.
     */
    private ArrayList<String> mTsFinishList = new ArrayList<String>();

    // 远程拷贝单个TS的最大尝试次数
    private int mTsRemoteCopyRetryCount = 8;
    // TS 请求失败时的重试次数
    private int mTsHttpReqRetryCount = 0;


    /**
     * True only after initCache has built the folder and the disk-usage policy; isInit combines it
     * with the save switch.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);

    /**
     * Must run before initCache, because the folder name is built from mVid and mQuality. For
     * example, a URL containing "vid=abc&" gives mVid "abc", and a URL without a vid gives "NV".
     */
    public void startLoadVideoData(String url, long hotLevel, P2PCacheListener listener){
        mLoadUrl = url;
        mP2PCacheListener = listener;
        mVid = ProxyUtils.findParam(url,"vid=","&",true);
        mVid = TextUtils.isEmpty(mVid)?"NV":mVid;
        mQuality = StreamTypeUtils.getQualityByUrl(url);
        mHot = hotLevel;
    }


    /**
     * Each failure path clears mInit and raises mStop, so a walk started anyway breaks at its
     * first check instead of writing into a missing folder.
     */
    public void initCache(File savePath){
        if(savePath == null || !savePath.exists()){
            if(ShuttleLog.isPrintI()) {
                PLg.i(TAG, "initCache rootDir is null");
            }
            mInit.set(false);
            mStop.set(true);
            return;
        }
        // With peer networking disabled the cache is left uninitialised, in the same way as a
        // missing root folder.
        if(!NetworkStateUtils.getPP2PNetEnable()){
            mInit.set(false);
            mStop.set(true);
            return;
        }
        try {
            // Example: vid "abc" and quality "q" give the subfolder "abc_q" under savePath.
            mSubSaveDir = new File(savePath, mVid + "_" + mQuality);
            boolean isCreate = FileUtils.makesureMakeDir(mSubSaveDir);
            if(!isCreate){
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "initCache isCreate is false");
                }
                mInit.set(false);
                mStop.set(true);
                return;
            }
            // Chooses between the server-controlled LRU policy and the total-size LRU policy; both
            // are capped at P2P_CACHE_SIZE and both report evictions back to this object's notify.
            if(P2PHotVidMTop.getHotDownloadCtlByServer()) {
                //Disk cleanup
                mDiskUsage = new P2PServerCtlLruDiskUsage(this,
                        (long) P2PConstant.P2P_CACHE_SIZE);
            }else {
                //Disk cleanup
                mDiskUsage = new P2PTotalSizeLruDiskUsage(this,
                        (long) P2PConstant.P2P_CACHE_SIZE);
            }
            // A successful init also clears a stop flag left over from an earlier failure, so the
            // same object can run again.
            mInit.set(true);
            mStop.set(false);


        }catch (Exception e){
            e.printStackTrace();
            mInit.set(false);
            mStop.set(true);
        }

    }

    /**
     * Refreshed on each isInit call; when it is false, the HTTP walk waits out playback and loadTs
     * abandons a segment mid-read while something plays.
     */
    private AtomicBoolean mPlayingSaveEnable = new AtomicBoolean(true);
    public boolean isInit(){
        // A non-empty debug property overrides the runtime config value, and only the exact string
        // "true" enables saving. For example, an empty property with the config set to "false"
        // makes isInit return false even after a good initCache.
        String debugSave = SysProp.get("debug.proxy.pp2p.ts.ldsave", "");
        boolean enableSaveEnable = "true".equals(TextUtils.isEmpty(debugSave) ? RuntimeConfig.getConfigValue(
                "proxy.pp2p.cache.ts.load.save", "true") : debugSave);
        mPlayingSaveEnable.set(P2PProxyCacheUtils.getSaveEnableIsPlaying());
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "isInit loadTs : " + enableSaveEnable
                    + " ,init : " + mInit.get() + " ,mPlayingSaveEnable :" + mPlayingSaveEnable);
        }
        return mInit.get() && enableSaveEnable;
    }

    /**
     * Copy walk: fetches the playlist, hands P2pManager the full list of segment names, then pulls
     * each segment through loadTsToCopy. It keeps going only while the no-start-region flag stays
     * true.
     */
    private void loadM3U8FormHttpToCopy(){
        HttpNetTool.HttpWrapper wrapper = null;
        HlsMediaPlaylist hlsPlaylist = null;

        long totalPre = System.currentTimeMillis();
        try{
            wrapper = HttpNetTool.sendHttpRequest(mLoadUrl, getRequestHeader(null), true, HttpNetTool.SRC_TYPE.YOUKU);
            int responseCode = HttpNetTool.getResponseCode(wrapper);
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttpToCopy responseCode : " + responseCode);
            }
            // Only a successful response is parsed; otherwise hlsPlaylist stays null, the segment
            // walk is skipped, and the DB record, report and listener call still run.
            if (HttpNetTool.connIsSuccessful(wrapper)) {
                String urlRedirected = wrapper.getRedirectUrl();
                hlsPlaylist = (HlsMediaPlaylist) new HlsPlaylistParser().parse(Uri.parse(mLoadUrl), HttpNetTool.getInputStream(wrapper),
                        urlRedirected,-1, -1);
            } else {
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttpToCopy failed.");
                }
            }
        }catch (IOException e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttpToCopy exception", e);
            }
        }finally {
            // Releases the connection after parsing has consumed the stream, on both the success
            // path and the failure path.
            HttpNetTool.cancel(wrapper);
        }

        // Cloud config sets the retry count and the playing interval unless a debug property is
        // set, in which case the current values stay. The interval is a static field of
        // P2PConstant, so the new value applies process-wide.
        if (TextUtils.isEmpty(SysProp.get("debug.proxy.pp2p.cache.rcpcnt", ""))) {
            mTsRemoteCopyRetryCount = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.remotecp.count", 8);
        }
        if (TextUtils.isEmpty(SysProp.get("debug.proxy.pp2p.cache.rcpInter", ""))) {
            P2PConstant.TS_DOWNLOAD_INTERVAL_CP_PLAYING = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.remotecp.interval", 60000);
        }
        // Writes a push record before the walk, with the counts as they stand then (zero on a
        // fresh object); the finally block writes it again with the final counts.
        savePushCopyInfoToPushDB();
        try {

            // Only playlists with an end tag are walked, so a playlist that is still growing is
            // never copied.
            if(null != hlsPlaylist && !hlsPlaylist.isEmpty() && hlsPlaylist.hasEndTag) {
                // Counts every segment, including the ones the ad filter skips below.
                mTsCount = hlsPlaylist.segments.size();
                saveM3U8ToLocal();
                // First pass: names each non-ad segment as vid_quality_md5(fileId)_index. For
                // example, vid "abc", quality "q" and the fourth kept segment give
                // "abc_q_<md5>_3"; ad segments and null entries do not advance the index.
                ArrayList<String> success = new ArrayList<String>();
                int index = 0;
                for (HlsMediaPlaylist.Segment segment : hlsPlaylist.getSegments()) {
                    if (segment == null) {
                        continue;
                    }
                    String tsUrl = segment.getUrl(hlsPlaylist.getRealUrl());
                    if (!TextUtils.isEmpty(tsUrl) && (tsUrl.contains("ccode=0902") || tsUrl.contains("/ad/"))) {
                        continue;
                    }
                    if(!mStop.get()) {
                        String fileId = P2PProxyCacheUtils.getFileId(tsUrl);
                        String tsFileName = mVid + "_" + mQuality + "_"
                                + ProxyUtils.getMd5Value(fileId) + "_" + index;
                        index++;
                        success.add(tsFileName);
                    }else{
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy stop(break): segment url : ");
                        }
                        break;
                    }
                }
                // Registers all names with P2pManager before any segment is pulled, so remote
                // copies can be requested by the same keys that loadTsToCopy builds.
                P2pManager.getInstance().startLoad(mLoadUrl,success,0,0,false, false, false, true);

                // Second pass recomputes the index with the same skip rules as the first pass, so
                // each key passed to loadTsToCopy matches a name given to startLoad.
                index = 0;
                for (HlsMediaPlaylist.Segment segment : hlsPlaylist.getSegments()) {
                    if (segment == null) {
                        continue;
                    }
                    String tsUrl = segment.getUrl(hlsPlaylist.getRealUrl());
                    if (!TextUtils.isEmpty(tsUrl) && (tsUrl.contains("ccode=0902") || tsUrl.contains("/ad/"))) {
                        continue;
                    }
                    if(!NetworkStateUtils.getPP2PNetEnable()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy netenable(break):  ");
                        }
                        break;
                    }
                    if(mStop.get()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy stop(break): segment url : ");
                        }
                        break;
                    }
                    // This walk is the reverse of the HTTP walk: it stops as soon as the
                    // no-start-region flag turns false.
                    if (!P2PProxyCacheUtils.getIsNoStartRegion()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy stop(getIsNoStartRegion false)");
                        }
                        break;
                    }
                    if(!P2PProxyCacheUtils.isSupportDynamicP2P(tsUrl)){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy isSupportDynamicP2P(break):  ");
                        }
                        break;
                    }
                    // While something plays, the segment is skipped after a wait rather than
                    // retried; the index still advances so the keys of later segments stay
                    // aligned.
                    if (P2PProxyCacheUtils.getIsPlaying()) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintV()) {
                            PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy stop(isPlaying): segment url : "+ tsUrl);
                        }
                        waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP);
                        index++;
                        continue;
                    }
                    if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy checkSaveCacheIsFull is true");
                        }
                        break;
                    }
                    if(mFailedCount.get() > P2PConstant.TS_DOWNLOAD_FAILED_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy failed count > 3(break): segment url : ");
                        }
                        break;
                    }
                    if(mExceptionCount.get() > P2PConstant.TS_DOWNLOAD_EXCEPTION_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy exception count > 3(break): segment url : ");
                        }
                        break;
                    }

                    // Pauses before each segment, so a walk over n segments spends at least n
                    // times TS_DOWNLOAD_INTERVAL_CP in waits.
                    waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP);
                    loadTsToCopy(tsUrl,index);
                    index ++;
                }
            }else{
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy hlsPlaylist is empty.");
                }
            }
        }catch (IOException e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttpToCopy IOException", e);
            }
        }
        finally {
            // Runs on every exit path, including early breaks and IOException, so each walk ends
            // with a report, removal of ".d" files and a listener callback.
            try {
                long now_time = System.currentTimeMillis();
                HashMap<String, String> mMsgHashMap = null;
                StringBuilder sb = new StringBuilder();
                mMsgHashMap = new HashMap<String, String>();
                sb.append("vid:").append(mVid).append("_qua:").append(mQuality);
                mMsgHashMap.put("pp2p_cache_info", sb.toString());
                // Time in milliseconds minus one TS_DOWNLOAD_INTERVAL per finished segment. For
                // example, 100000 ms elapsed with 5 segments finished and a 2000 ms interval
                // leaves 90000 ms; with 9000000 bytes received the speed is 100 bytes per
                // millisecond.
                long timeInvValid = now_time - totalPre - mTsFinishList.size()* P2PConstant.TS_DOWNLOAD_INTERVAL;
                double speed = 0.0F;
                // When the subtraction leaves zero or less, the speed is reported as 0 instead of
                // dividing by a non-positive time.
                if( timeInvValid > 0.0F ){
                    speed = (double) mDownloadTotal / (double) (timeInvValid);
                }
                // Writes the push record again with the final counts; the returned bean supplies
                // dataInfo and sceneInfo for the event.
                P2PCacheBean pcache = savePushCopyInfoToPushDB();
                mMsgHashMap.put("pp2p_cache_upload_cdn", P2PConstant.DOWN_FROM_PCOPY);
                mMsgHashMap.put("pp2p_cache_upload_from", String.valueOf(P2PConstant.VIDEO_FROM_PUSH));
                mMsgHashMap.put("pp2p_cache_dataInfo", String.valueOf(pcache!=null?pcache.dataInfo:""));
                mMsgHashMap.put("pp2p_cache_sceneInfo", String.valueOf(pcache!=null?pcache.sceneInfo:""));
                mMsgHashMap.put("pp2p_cache_run_time", P2PConstant.HOT_LIST_REQUEST_TIME);
                mMsgHashMap.put("pp2p_cache_ts_down_size", String.valueOf(mDownloadTotal));
                mMsgHashMap.put("pp2p_cache_from_down_speed", String.valueOf(speed));
                mMsgHashMap.put("pp2p_cache_from_down_ts_count", String.valueOf(mTsCount));
                mMsgHashMap.put("pp2p_cache_from_down_real_ts_count", String.valueOf(mTsFinishList.size()));
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99868",mMsgHashMap);

                // Removes leftover ".d" files before the listener hears about the run, and the
                // listener call itself goes to the thread pool.
                deleteNoFinishTsFile();
                msgNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the cache-DB entry for this vid and, when one exists, marks it DOWN_FROM_CDN and saves
     * it. It then writes a push record that reuses that entry's dataInfo, sceneInfo and date where
     * present. The bean is returned even when an exception cut it short, so callers may get a
     * partly filled record.
     */
    private P2PCacheBean savePushCopyInfoToPushDB() {
        P2PCacheBean ret = new P2PCacheBean();
        try {
            P2PCacheBean pcache = P2PCacheDao.getP2PCacheBean(mVid);
            if (pcache == null || TextUtils.isEmpty(pcache.videoId)) {
                pcache = new P2PCacheBean();
            } else {
                pcache.isPublish = P2PConstant.DOWN_FROM_CDN;
                P2PCacheDao.updateItemInfo(pcache);
            }
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "savePushCopyInfoToPushDB");
            }
            ret.videoId = mVid;
            ret.vvCount = String.valueOf(mTsCount);
            ret.cdnSize = String.valueOf(mDownloadTotal);
            ret.p2pSize = "0";
            ret.tsCount = String.valueOf(mTsFinishList.size());
            ret.quality = mQuality;
            ret.m3u8Url = mLoadUrl;
            ret.isPublish = P2PConstant.DOWN_FROM_PCOPY;
            // Counts as finished when fewer than 10 segments are missing. For example, 120
            // segments with 112 done leaves 8 missing, giving "1"; with 110 done, 10 are missing,
            // giving "0".
            ret.isDownFinish = ((mTsCount - mTsFinishList.size()) < 10) ? "1" : "0";
            ret.isExist = "1";
            ret.isPrepush = P2PConstant.VIDEO_FROM_PUSH;
            ret.dataInfo = !TextUtils.isEmpty(pcache.dataInfo) ? pcache.dataInfo : "{\"from\":\"collection\"}";
            ret.sceneInfo = !TextUtils.isEmpty(pcache.sceneInfo) ? pcache.sceneInfo : "{\"sceneId\":\"exper_one\"}";
            // The quality's "mp5" prefix sets the h265 field to "1".
            ret.h265 = mQuality.startsWith("mp5") ?  "1" : "0";
            ret.reserve1 = "push";
            ret.reserve2 = "cdn";
            ret.date = !TextUtils.isEmpty(pcache.date) ? pcache.date : P2PConstant.HOT_LIST_REQUEST_TIME;
            P2PPushDao.savePushDataToDB(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * HTTP walk: fetches the playlist, filters out ad segments, then fetches segments in three
     * ranges starting at the hot entity's region, each through loadTs.
     */
    private void loadM3U8FormHttp() {
        HttpNetTool.HttpWrapper wrapper = null;
        HlsMediaPlaylist hlsPlaylist = null;
        long totalPre = System.currentTimeMillis();
        try{

            String debugRetry = SysProp.get("debug.proxy.pp2p.cache.ts.retry", "");
            // The debug property wins over cloud config, and a value that does not parse falls
            // back to 1. For example, config "0" means no length retries, while "abc" means one
            // retry.
            mTsHttpReqRetryCount = ProxyUtils.strToInt(TextUtils.isEmpty(debugRetry) ? CloudConfigWrapper.getConfigValue(
                    "sysplayer.proxy.pp2p.cache.ts.retry", "0") : debugRetry, 1);

            wrapper = HttpNetTool.sendHttpRequest(mLoadUrl, getRequestHeader(null), true, HttpNetTool.SRC_TYPE.YOUKU);
            int responseCode = HttpNetTool.getResponseCode(wrapper);
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttp responseCode : " + responseCode
                        + ", ts req retry count:" + mTsHttpReqRetryCount);
            }
            if (HttpNetTool.connIsSuccessful(wrapper)) {
                String urlRedirected = wrapper.getRedirectUrl();
                hlsPlaylist = (HlsMediaPlaylist) new HlsPlaylistParser().parse(Uri.parse(mLoadUrl), HttpNetTool.getInputStream(wrapper),
                        urlRedirected,-1, -1);
            } else {
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttp failed.");
                }
            }
        }catch (IOException e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttp exception", e);
            }
        }finally {
            HttpNetTool.cancel(wrapper);
        }
        savePushInfoToPushDB();

        try {
            // As in the copy walk, only playlists with an end tag are fetched.
            if(null != hlsPlaylist && !hlsPlaylist.isEmpty() && hlsPlaylist.hasEndTag) {
                // Keeps only segments whose URL contains neither marker, so indices used in the
                // file names count kept segments only.
                ArrayList<HlsMediaPlaylist.Segment> realSegs = new ArrayList<>();
                for (HlsMediaPlaylist.Segment segment : hlsPlaylist.getSegments()) {
                    String tsUrl = segment.getUrl(hlsPlaylist.getRealUrl());
                    if (!TextUtils.isEmpty(tsUrl) && (tsUrl.contains("ccode=0902") || tsUrl.contains("/ad/"))) {
                        continue;
                    }
                    realSegs.add(segment);
                }
                mTsCount = realSegs.size();
                saveM3U8ToLocal();
                int size = realSegs.size();
                int startIndex = 0;
                int endIndex = 0;
                try {
                    // tsRegin holds "start,end", and each part is converted against the kept
                    // segment count. Any exception here, including a missing hot entity, falls
                    // back to a region of 0,0.
                    if (!TextUtils.isEmpty(mHotVideoEntity.tsRegin)) {
                        String[] region = mHotVideoEntity.tsRegin.split(",");
                        if (region != null && region.length == 2) {
                            startIndex = P2PProxyCacheUtils.getTsRegion(ProxyUtils.strToInt(region[0], 0), size);
                            endIndex = P2PProxyCacheUtils.getTsRegion(ProxyUtils.strToInt(region[1], 0), size);
                            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttp convert startIndex : "
                                        + startIndex + " ,endIndex : " + endIndex
                                        + ", tsRegion[0]: " + region[0]
                                        + " ,tsRegion[1]:" + region[1]
                                        + " ,size : " + size);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startIndex = 0;
                    endIndex = 0;
                }
                // Clamps the region: a start outside [0,size) becomes 0, a negative end becomes 0,
                // and an end at or past size becomes size. For example, size 50 with a converted
                // region of 60,80 gives start 0 and end 50.
                if (startIndex < 0) {
                    startIndex = 0;
                } else if (startIndex >= size) {
                    startIndex = 0;
                }

                if (endIndex < 0) {
                    endIndex = 0;
                } else if (endIndex >= size) {
                    endIndex = size;
                }
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sequence["+mSequence+"]"+"loadM3U8FormHttp startIndex : "
                            + startIndex + " ,endIndex : " + endIndex + " ,size : " + mTsCount);
                }
                // 只有分片下载后才前进；播放中等待后重试同一分片
                int i=startIndex;
                // Region pass over [startIndex, endIndex). With size 50, start 10 and end 30, the
                // three passes visit 10–29, then 0–9, then 30–49, covering every index once unless
                // a check breaks early; a 0,0 region leaves only the last pass, which covers 0–49.
                for(; i<endIndex;){
                    HlsMediaPlaylist.Segment segment = realSegs.get(i);
                    if (segment == null) {
                        continue;
                    }
                    String url = segment.getUrl(hlsPlaylist.getRealUrl());
                    if(mStop.get()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp stop(break): segment url : ");
                        }
                        break;
                    }
                    if(!NetworkStateUtils.getPP2PNetEnable()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp netenable(break):  ");
                        }
                        break;
                    }
                    // This walk is the reverse of the copy walk: it stops as soon as the
                    // no-start-region flag turns true.
                    if (P2PProxyCacheUtils.getIsNoStartRegion()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp noStartRegion(break): segment url : ");
                        }
                        break;
                    }
                    if(!P2PProxyCacheUtils.isSupportDynamicP2P(url)){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp isSupportDynamicP2P(break):  ");
                        }
                        break;
                    }
                    // During playback with saving disabled, the walk waits
                    // TS_DOWNLOAD_INTERVAL_CP_PLAYING and rechecks the same index; with saving
                    // enabled and httpNetWait true, it reruns the checks for the same index at
                    // once.
                    if (P2PProxyCacheUtils.getIsPlaying()) {
                        if(!mPlayingSaveEnable.get()){
                            waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP_PLAYING);
                            continue;
                        }
                        if (ProxyPreload.httpNetWait()) {
                            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp continue(isPlaying): segment url : ");
                            }
                            continue;
                        }
                    }
                    if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp checkSaveCacheIsFull is true");
                        }
                        break;
                    }
                    if(mFailedCount.get() > P2PConstant.TS_DOWNLOAD_FAILED_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp failed count > 3(break): segment url : ");
                        }
                        break;
                    }
                    if(mExceptionCount.get() > P2PConstant.TS_DOWNLOAD_EXCEPTION_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp exception count > 3(break): segment url : ");
                        }
                        break;
                    }
                    // The pause runs before every fetch, so the speed formula in finally subtracts
                    // one interval per finished segment.
                    waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL);
                    loadTs(url, i);
                    i++;
                }
                i=0;
                // Head pass over the segments before the region start, with the same checks as the
                // region pass.
                for(; i<startIndex;){
                    HlsMediaPlaylist.Segment segment = realSegs.get(i);
                    if (segment == null) {
                        continue;
                    }
                    String url = segment.getUrl(hlsPlaylist.getRealUrl());
                    if(mStop.get()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp stop(break): segment url : ");
                        }
                        break;
                    }
                    if(!NetworkStateUtils.getPP2PNetEnable()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp netenable(break):  ");
                        }
                        break;
                    }
                    if (P2PProxyCacheUtils.getIsNoStartRegion()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp noStartRegion(break): segment url : ");
                        }
                        break;
                    }
                    if(!P2PProxyCacheUtils.isSupportDynamicP2P(url)){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp isSupportDynamicP2P(break):  ");
                        }
                        break;
                    }
                    if (P2PProxyCacheUtils.getIsPlaying()) {
                        if(!mPlayingSaveEnable.get()){
                            waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP_PLAYING);
                            continue;
                        }
                        if (ProxyPreload.httpNetWait()) {
                            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp continue(isPlaying): segment url : ");
                            }
                            continue;
                        }
                    }
                    if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp checkSaveCacheIsFull is true");
                        }
                        break;
                    }
                    if(mFailedCount.get() > P2PConstant.TS_DOWNLOAD_FAILED_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp failed count > 3(break): segment url : ");
                        }
                        break;
                    }
                    if(mExceptionCount.get() > P2PConstant.TS_DOWNLOAD_EXCEPTION_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp exception count > 3(break): segment url : ");
                        }
                        break;
                    }

                    waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL);
                    loadTs(url, i);
                    i++;
                }

                // Tail pass over the segments from the region end to the last kept segment, with
                // the same checks.
                for (i=endIndex; i<size; ) {
                    HlsMediaPlaylist.Segment segment = realSegs.get(i);
                    if (segment == null) {
                        continue;
                    }
                    String url = segment.getUrl(hlsPlaylist.getRealUrl());
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintV()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp index :" + i + ": segment url : " + url);
                    }
                    if(mStop.get()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp stop(break): segment url : ");
                        }
                        break;
                    }
                    if(!NetworkStateUtils.getPP2PNetEnable()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp netenable(break):  ");
                        }
                        break;
                    }
                    if (P2PProxyCacheUtils.getIsNoStartRegion()) {
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp noStartRegion(break): segment url : ");
                        }
                        break;
                    }
                    if(!P2PProxyCacheUtils.isSupportDynamicP2P(url)){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp isSupportDynamicP2P(break):  ");
                        }
                        break;
                    }
                    if (P2PProxyCacheUtils.getIsPlaying()) {
                        if(!mPlayingSaveEnable.get()){
                            waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP_PLAYING);
                            continue;
                        }
                        if (ProxyPreload.httpNetWait()) {
                            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp continue(isPlaying): segment url : ");
                            }
                            continue;
                        }
                    }
                    if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp checkSaveCacheIsFull is true");
                        }
                        break;
                    }
                    if(mFailedCount.get() > P2PConstant.TS_DOWNLOAD_FAILED_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp failed count > 3(break): segment url : ");
                        }
                        break;
                    }
                    if(mExceptionCount.get() > P2PConstant.TS_DOWNLOAD_EXCEPTION_COUNT){
                        if(ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp exception count > 3(break): segment url : ");
                        }
                        break;
                    }
                    waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL);
                    loadTs(url, i);
                    i++;
                }
            }else{
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp hlsPlaylist is empty.");
                }
            }
        }catch (IOException e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]" + "loadM3U8FormHttp IOException", e);
            }
        }
        finally {
            // Same report as the copy walk, except for the event id "99853" and the upload source
            // DOWN_FROM_CDN.
            try {
                long now_time = System.currentTimeMillis();
                long timeInvValid = now_time - totalPre - mTsFinishList.size()* P2PConstant.TS_DOWNLOAD_INTERVAL;
                double speed = 0.0f;
                if( timeInvValid > 0.0f ){
                    speed = (double) mDownloadTotal / (double) (timeInvValid);
                }
                HashMap<String, String> mMsgHashMap = null;
                StringBuilder sb = new StringBuilder();
                mMsgHashMap = new HashMap<String, String>();
                sb.append("vid:").append(mVid).append("_qua:").append(mQuality);
                mMsgHashMap.put("pp2p_cache_info", sb.toString());
                P2PCacheBean pcache = savePushInfoToPushDB();
                mMsgHashMap.put("pp2p_cache_upload_cdn", P2PConstant.DOWN_FROM_CDN);
                mMsgHashMap.put("pp2p_cache_upload_from", String.valueOf(P2PConstant.VIDEO_FROM_PUSH));
                mMsgHashMap.put("pp2p_cache_dataInfo", String.valueOf(pcache!=null?pcache.dataInfo:""));
                mMsgHashMap.put("pp2p_cache_sceneInfo", String.valueOf(pcache!=null?pcache.sceneInfo:""));
                mMsgHashMap.put("pp2p_cache_ts_down_size", String.valueOf(mDownloadTotal));
                mMsgHashMap.put("pp2p_cache_run_time", P2PConstant.HOT_LIST_REQUEST_TIME);
                mMsgHashMap.put("pp2p_cache_from_down_speed",String.valueOf(speed));
                mMsgHashMap.put("pp2p_cache_from_down_ts_count",String.valueOf(mTsCount));
                mMsgHashMap.put("pp2p_cache_from_down_real_ts_count", String.valueOf(mTsFinishList.size()));

                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99853", mMsgHashMap);

                deleteNoFinishTsFile();
                msgNotify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same as savePushCopyInfoToPushDB except that the new push record is marked DOWN_FROM_CDN
     * instead of DOWN_FROM_PCOPY.
     */
    private P2PCacheBean savePushInfoToPushDB() {
        P2PCacheBean ret = new P2PCacheBean();
        try {
            P2PCacheBean pcache = P2PCacheDao.getP2PCacheBean(mVid);
            if (pcache == null || TextUtils.isEmpty(pcache.videoId)) {
                pcache = new P2PCacheBean();
            } else {
                pcache.isPublish = P2PConstant.DOWN_FROM_CDN;
                P2PCacheDao.updateItemInfo(pcache);
            }
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "savePushInfoToPushDB");
            }
            ret.videoId = mVid;
            ret.vvCount = String.valueOf(mTsCount);
            ret.cdnSize = String.valueOf(mDownloadTotal);
            ret.p2pSize = "0";
            ret.tsCount = String.valueOf(mTsFinishList.size());
            ret.quality = mQuality;
            ret.m3u8Url = mLoadUrl;
            ret.isPublish = P2PConstant.DOWN_FROM_CDN;
            ret.isDownFinish = ((mTsCount - mTsFinishList.size()) < 10) ? "1" : "0";
            ret.isExist = "1";
            ret.isPrepush = P2PConstant.VIDEO_FROM_PUSH;
            ret.dataInfo = !TextUtils.isEmpty(pcache.dataInfo) ? pcache.dataInfo : "{\"from\":\"collection\"}";
            ret.sceneInfo = !TextUtils.isEmpty(pcache.sceneInfo) ? pcache.sceneInfo : "{\"sceneId\":\"exper_one\"}";
            ret.h265 = mQuality.startsWith("mp5") ?  "1" : "0";
            ret.reserve1 = "push";
            ret.reserve2 = "cdn";
            ret.date = !TextUtils.isEmpty(pcache.date) ? pcache.date : P2PConstant.HOT_LIST_REQUEST_TIME;
            P2PPushDao.savePushDataToDB(ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Chooses a walk from flags read once at entry. With no start region, remote copy enabled and
     * nothing playing, it runs the copy walk. With no start region but copy disabled or playback
     * running, it only resets the polling timer. Otherwise it runs the HTTP walk. After a walk
     * that finished more than 10 segments, the cache-DB entry is updated: isPublish becomes "2"
     * after a copy, or isPrepush becomes "1" after HTTP.
     */
    public void loadM3U8(final HotVideoEntity hotVideoEntity){
        mHotVideoEntity  = hotVideoEntity;
        boolean isNoStartRegion = P2PProxyCacheUtils.getIsNoStartRegion();
        boolean isPlaying = P2PProxyCacheUtils.getIsPlaying();
        boolean remoteCopy = P2PProxyCacheUtils.getP2PRemoteCopy();
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "loadM3U8 enter noStartRegion : " + isNoStartRegion
                    + " ,isPlaying : " + isPlaying + " ,remoteCopy : " + remoteCopy);
        }
        try {
            if (isNoStartRegion) {
                if (!remoteCopy || isPlaying) {
                    P2PFetchTimer.getInstance().reSetPollingTimer();
                } else {
                    loadM3U8FormHttpToCopy();
                    // A copy walk that ended on too many consecutive failures also resets the
                    // polling timer.
                    if(mFailedCount.get() > P2PConstant.TS_DOWNLOAD_FAILED_COUNT){
                        P2PFetchTimer.getInstance().reSetPollingTimer();
                    }
                    if(isFinishMore()) {
                        P2PCacheBean pcache = P2PCacheDao.getP2PCacheBean(mVid);
                        if (pcache != null && !TextUtils.isEmpty(pcache.videoId)) {
                            pcache.isPublish = "2";
                            P2PCacheDao.updateItemInfo(pcache);
                        }
                    }
                }
            }else{
                loadM3U8FormHttp();
                if(isFinishMore()) {
                    P2PCacheBean pcache = P2PCacheDao.getP2PCacheBean(mVid);
                    if (pcache != null && !TextUtils.isEmpty(pcache.videoId)) {
                        pcache.isPrepush = "1";
                        P2PCacheDao.updateItemInfo(pcache);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * True from 11 finished segments upward; exactly 10 gives false.
     */
    private boolean isFinishMore(){
        return mTsFinishList.size() > 10;
    }
    /**
     * Deletes files in the subfolder whose names contain the vid and end in ".d". When the folder
     * cannot be listed, the null array makes the loop throw, and the catch logs it. It runs after
     * each walk and from stop() on the pool thread.
     */
    private void deleteNoFinishTsFile(){
        try {
            if (mSubSaveDir != null) {
                File[] deleteFiles = mSubSaveDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return (!TextUtils.isEmpty(filename) && filename.contains(mVid) && filename.endsWith(".d"));
                    }
                });
                for (File delete : deleteFiles) {
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"]"+"deleteNoFinishTsFile: " + delete.getAbsolutePath());
                    }
                    if(delete.delete()){
                    }
                }
            }
        }catch (Exception e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]"+"deleteNoFinishTsFile Exception", e);
            }
        }
    }
    /**
     * Looks in the file's parent folder for any non-empty file whose name starts with vid_quality
     * and ends in ".m3u8". The middle of the name is ignored, so a marker written with another
     * request time, hot level or count still counts; only the length of the first match is
     * checked.
     */
    private boolean isM3U8Exist(File file) {
        boolean ret = false;
        try {
            if (file != null) {
                File[] noStartRegion = file.getParentFile().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return (!TextUtils.isEmpty(filename) && filename.startsWith(mVid + "_" + mQuality) && filename.endsWith(".m3u8"));
                    }
                });
                if (noStartRegion != null && noStartRegion.length > 0) {
                    if (noStartRegion[0].length() > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isExist exception", e);
            }
        }

        return ret;
    }
    /**
     * Writes a marker file named vid_quality_requestTime_hot_count.m3u8, such as
     * "abc_q_T_5_120.m3u8". It holds the encoded load URL, not the playlist text. When a matching
     * marker already exists, it only updates the timestamp of the computed path and writes
     * nothing.
     */
    private void saveM3U8ToLocal() {
        FileWriter fw = null;
        try {
            String fileName = mVid+"_"+mQuality+"_"+ P2PConstant.HOT_LIST_REQUEST_TIME+"_"+mHot+"_"+mTsCount+".m3u8";
            File file = new File(mSubSaveDir, fileName);
            boolean isExist = isM3U8Exist(file);
            if(isExist){
                file.setLastModified(System.currentTimeMillis());
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sequence["+mSequence+"]"+"saveM3U8ToLocal is Exist : " + fileName
                            + " ,file length : " + file.length()
                            + " modify : " + file.lastModified());
                }
                return;
            }
            fw = new FileWriter(file);
            String convertUrl = SubtitleUtils.encode(mLoadUrl);
            fw.write(convertUrl);

            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sequence["+mSequence+"]"+"saveM3U8ToLocal oldUrl : " + mLoadUrl + "\n ,saveUrl : " + convertUrl);
                PLg.i(TAG, "sequence["+mSequence+"]"+"saveM3U8ToLocal write finish : " + fileName + ", totalCount : " + mTsCount);
            }
        } catch (IOException e) {
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]"+"saveM3U8ToLocal exception", e);
            }
        } finally {
            ProxyUtils.safeClose(fw);
        }


    }

    /**
     * Pulls one segment from the remote copy into the subfolder, trying up to
     * mTsRemoteCopyRetryCount times. An attempt ends on playback, on missing remote data, on a
     * partial file or on an exception. The loop exits early on success, on an existing file, or
     * when the region flag turns false.
     */
    private void loadTsToCopy(final String tsUrl, final int index){
        long offset = 0;
        long writeDisk = 0;
        if (!P2PProxyCacheUtils.checkSaveCacheIsFull()) {
            // 远程拷贝先下载到私有目录，最多尝试 mTsRemoteCopyRetryCount 次
            int count = 0;
            boolean isStopDownload = false;
            boolean isWriteFinish = false;
            boolean isDownloadFinish = false;
            // Built the same way as the names registered with P2pManager.startLoad, so the remote
            // side is asked for data under a matching key.
            String key = mVid+"_"+mQuality+"_"+ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsUrl))+"_"+index;

            do {
                // When the region flag turns false, the whole copy walk is stopped, not just this
                // segment.
                if(!P2PProxyCacheUtils.getIsNoStartRegion()){
                    if(ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "sequence[" + mSequence + "]" + "loadTsToCopy stop(getIsNoStartRegion false)");
                    }
                    mStop.set(true);
                    break;
                }
                // 下载成功或文件已存在时保留缓存文件
                boolean deleteCache = true;
                // Reset for each attempt so the finally block never closes or deletes a cache left
                // from an earlier attempt.
                mTsCache = null;
                try {
                    // Playback halts remote copying and waits; the pass still counts as one of the
                    // attempts.
                    if (P2PProxyCacheUtils.getIsPlaying()) {
                        P2pManager.getInstance().stopRemoteCopy();
                        if(ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ")isPlaying, stopRemoteCopy");
                        }
                        waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP_PLAYING);
                    } else{

                        File file = new File(mSubSaveDir.getAbsolutePath(), key);
                        // A non-empty file from an earlier run counts as finished without fetching
                        // anything, and it is kept because deleteCache is cleared.
                        if (file != null && file.length() > 0) {
                            if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ")file exist");
                            }
                            mTsFinishList.add(key);
                            deleteCache = false;
                            break;
                        }
                        mTsCache = new P2PFileCache(file, mDiskUsage);
                        String finalLoadUrl,finalKey;
                        finalLoadUrl = tsUrl;
                        finalKey = key;

                        IP2p.ITsData privateP2pTsData = P2pManager.getInstance().getTsData(index, finalKey, 2);
                        long remoteLength = 0;
                        if(privateP2pTsData != null){
                            remoteLength = privateP2pTsData.getTsSize(2*1000);
                        }
                        // No remote data, or a length of zero or less, costs one attempt plus a
                        // wait of TS_DOWNLOAD_INTERVAL_CP.
                        if (privateP2pTsData == null || remoteLength <= 0) {
                            if(ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") privateP2pTsData is null or length : "
                                        + remoteLength + " ,retry : " + count);
                            }
                            waitForSourceData(P2PConstant.TS_DOWNLOAD_INTERVAL_CP);
                        } else {
                            // The cache may decide from the size that nothing more should be
                            // stored; the whole walk then stops, and the finally block reports it
                            // through notify.
                            isStopDownload = mTsCache.isStopDownload(remoteLength);
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") privateP2pTsData : " + privateP2pTsData
                                        + " ,isStopDownload : " + isStopDownload
                                        + " ,length : " + remoteLength);
                            }
                            if(isStopDownload){
                                mStop.set(true);
                            } else if (privateP2pTsData != null && remoteLength>0) {
                                mFailedCount.set(0);
                                // The MD5 value and ETag are looked up from the URL and applied
                                // only when both come back as a two-element array.
                                String[] staticsTsMD5ValueWithETag = HttpNetTool.getStaticsTsMD5ValueWithETag(finalLoadUrl, HttpNetTool.SRC_TYPE.YOUKU, null);
                                if(staticsTsMD5ValueWithETag != null && staticsTsMD5ValueWithETag.length == 2){
                                    mTsCache.setMD5Value(staticsTsMD5ValueWithETag[0], staticsTsMD5ValueWithETag[1], P2PProxyCacheUtils.isStaticTsDomain(finalLoadUrl));
                                }
                                // Reads the remote data through a memory stream, using a buffer
                                // ten times DEFAULT_BUFFER_SIZE.
                                InputStream inputStream = new TsMemoryP2pStream(privateP2pTsData, 0);
                                offset = 0;
                                byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE * 10];
                                int readCount;
                                // Stops reading on playback (after halting the remote copy), when
                                // exactly remoteLength bytes are in, on mStop, or once the region
                                // flag turns false; the region check comes after each append.
                                while ((readCount = inputStream.read(buffer, 0, buffer.length)) != -1) {
                                    if (privateP2pTsData != null && P2PProxyCacheUtils.getIsPlaying()) {
                                        P2pManager.getInstance().stopRemoteCopy();
                                        if(ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "sequence["+mSequence+"]"+"loadTsToCopy(" + index + ") stopRemoteCopy, because is playing");
                                        }
                                        break;
                                    }
                                    mTsCache.append(buffer, readCount);
                                    offset += readCount;
                                    if (offset == remoteLength) {
                                        break;
                                    }
                                    if(mStop.get()){
                                        if(ShuttleLog.isPrintE()) {
                                            PLg.e(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") stop(break) length : " + remoteLength + " ,offset : " + offset);
                                        }
                                        break;
                                    }
                                    if(P2PProxyCacheUtils.getIsNoStartRegion()){
                                        continue;
                                    }
                                    if(ShuttleLog.isPrintE()) {
                                        PLg.e(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") getIsNoStartRegion(break) length : " + remoteLength + " ,offset : " + offset);
                                    }
                                    break;
                                }
                                mDownloadTotal += offset;
                                writeDisk += offset;
                                // A segment counts as received only when the byte count matches
                                // exactly; a short read leaves the partial file to be deleted in
                                // finally and retried.
                                isDownloadFinish = (remoteLength == offset);
                                mTsCache.complete();
                                isWriteFinish = false;
                                // With MD5 enabled, the cache is expected to hold
                                // PROXY_P2P_MD5_LENGTH bytes more than the payload. For example, a
                                // 1000-byte segment must show 1000 plus that length as available.
                                if(P2PProxyCacheUtils.isUsedMD5Encrypt()){
                                    if(mTsCache.available() == remoteLength + P2PConstant.PROXY_P2P_MD5_LENGTH) {
                                        isWriteFinish = true;
                                    }
                                }else{
                                    if(mTsCache.available() == remoteLength) {
                                        isWriteFinish = true;
                                    }
                                }

                                if(ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "sequence["+mSequence+"]" + " pp2plookup loadTsToCopy(" + index + ") length : " + remoteLength + " ,offset : " + offset
                                            + " ,isDownloadFinish : " + isDownloadFinish + " ,isWriteFinish : " + isWriteFinish);
                                }
                                // Only a completed cache that received and wrote every byte is
                                // recorded and kept; otherwise the loop tries again.
                                if (mTsCache.isCompleted() && isDownloadFinish && isWriteFinish) {
                                    mTsFinishList.add(key);
                                    deleteCache = false;
                                    break;
                                }
                            } else {
                                if(ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ")failed.");
                                }
                                mFailedCount.getAndIncrement();
                            }
                        }
                    }
                    // The success, existing-file and region breaks skip this increment, so they
                    // leave count below the limit and the failure check after the loop does not
                    // fire.
                    count ++;
                } catch (IOException e){
                    count++;
                    mExceptionCount.getAndIncrement();
                    if(ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") exception.", e);
                    }
                }catch (ProxyCacheException e2){
                    count++;
                    mExceptionCount.getAndIncrement();
                    if(ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "sequence["+mSequence+"]" + " loadTsToCopy(" + index + ")ProxyCacheException.", e2);
                    }
                } finally {
                    if(ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + " loadTsToCopy(" + index + ") writeDiskSize : " + writeDisk);
                    }
                    // Adds the bytes counted in writeDisk to the shared saved-size total that
                    // checkSaveCacheIsFull consults.
                    if(writeDisk>0L){
                        P2PProxyCacheUtils.updateSaveCacheDataSize(writeDisk);
                    }

                    // Closes before deleting, so an unfinished attempt leaves no file behind.
                    if (mTsCache != null) {
                        mTsCache.close();
                    }
                    if(deleteCache && mTsCache != null){
                        mTsCache.delete();
                    }
                    // A stop verdict goes through notify with an empty delete list, which calls
                    // stop() and forwards the event to the listener.
                    if (isStopDownload) {
                        if(ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ") isStopDownload  true >::< ");
                        }
                        notify(new ArrayList<String>(), mVid, isStopDownload);
                    }
                }
            } while (count < mTsRemoteCopyRetryCount);
            // Exhausting every attempt counts as one failure toward TS_DOWNLOAD_FAILED_COUNT.
            if(count == mTsRemoteCopyRetryCount){
                if(ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadTsToCopy(" + index + ")failed. ,retry : "+count);
                }
                mFailedCount.getAndIncrement();
            }
        }else{
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sequence["+mSequence+"]" + "loadTsToCopy checkSaveCacheIsFull is true");
            }
        }
    }

    /**
     * Fetches one segment over HTTP into the subfolder in a single attempt. Only the length probe
     * is retried, and every return inside the try still runs the finally block, which cancels the
     * request and closes the cache.
     */
    private void loadTs(final String tsUrl, final int index){
        HttpNetTool.HttpWrapper wrapper = null;
        long offset = 0;
        long writeDisk = 0;
        if (!P2PProxyCacheUtils.checkSaveCacheIsFull()) {
            boolean isStopDownload = false;
            boolean isWriteFinish;
            boolean isDownloadFinish;
            // 下载成功或文件已存在时保留缓存文件
            boolean deleteCache = true;
            // The key has the same form as in loadTsToCopy, so a segment stored by either path is
            // found by the other.
            String key = mVid+"_"+mQuality+"_"+ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsUrl))+"_"+index;
            try {
                File file = new File(mSubSaveDir.getAbsolutePath(), key);
                if (file != null && file.length() > 0) {
                    if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + "LoadTs(" + index + ")file exist");
                    }
                    deleteCache = false;
                    mTsFinishList.add(key);
                    return;
                }
                mTsCache = new P2PFileCache(file, mDiskUsage);

                wrapper = HttpNetTool.sendHttpRequest(tsUrl, getRequestHeader(null), false, HttpNetTool.SRC_TYPE.YOUKU);
                isDownloadFinish = false;
                isWriteFinish = false;
                int responseCode = HttpNetTool.getResponseCode(wrapper);
                long totalLength = HttpNetTool.getLengthFromInputStream(wrapper);
                int reqCount = 0;
                // Re-requests while the length is unknown. For example, with a retry count of 2
                // and a length that stays 0, three requests are sent and the last one is used.
                while(totalLength <= 0 && reqCount < mTsHttpReqRetryCount){
                    HttpNetTool.cancel(wrapper);
                    wrapper = HttpNetTool.sendHttpRequest(tsUrl, getRequestHeader(null), false, HttpNetTool.SRC_TYPE.YOUKU);
                    responseCode = HttpNetTool.getResponseCode(wrapper);
                    totalLength = HttpNetTool.getLengthFromInputStream(wrapper);
                    reqCount++;
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"],retry count:"+reqCount+", loadTs(" + index + ") responseCode : " + responseCode + " ,length : " + totalLength);
                    }
                }
                // A stop verdict from the cache ends this segment and raises mStop for the whole
                // walk; the finally block deletes the new file and calls notify.
                isStopDownload = mTsCache.isStopDownload(totalLength);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") responseCode : " + responseCode
                            + " ,isStopDownload : " + isStopDownload + " ,length : " + totalLength);
                }
                if(isStopDownload){
                    mStop.set(true);
                    return;
                }

                // A non-success status or a missing length counts as one failure, and the empty
                // cache is deleted in finally.
                if (HttpNetTool.connIsSuccessful(wrapper) && totalLength > 0) {
                    HashMap<String, String> headerMaps = new HashMap<String, String>();
                    ProxyUtils.convertHeaderInfo(headerMaps, HttpNetTool.getConnHeadFields(wrapper), false);
                    // Here the MD5 value and ETag come from the response headers, whereas the copy
                    // path looks them up from the URL.
                    String[] staticsTsMD5ValueWithETag = HttpNetTool.getStaticsTsMD5ValueWithETag(null,null,headerMaps);
                    if(staticsTsMD5ValueWithETag != null && staticsTsMD5ValueWithETag.length == 2){
                        mTsCache.setMD5Value(staticsTsMD5ValueWithETag[0], staticsTsMD5ValueWithETag[1], P2PProxyCacheUtils.isStaticTsDomain(tsUrl));
                    }
                    mFailedCount.set(0);
                    InputStream inputStream = HttpNetTool.getInputStream(wrapper);
                    offset = 0;
                    byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
                    int readCount;
                    // The loop ends on mStop, on playback with saving disabled, at end of stream,
                    // or once exactly totalLength bytes are in. While httpNetWait is true during
                    // playback, it loops without reading.
                    while (true) {
                        if(mStop.get()){
                            if(ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") stop(break) length : " + totalLength + " ,offset : " + offset);
                            }
                            break;
                        }
                        if(P2PProxyCacheUtils.getIsPlaying()){
                            if(!mPlayingSaveEnable.get()){
                                if(ShuttleLog.isPrintE()) {
                                    PLg.e(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") no save(break) length : " + totalLength + " ,offset : " + offset);
                                }
                                break;
                            }
                            if (ProxyPreload.httpNetWait()) {
                                if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                                    PLg.i(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") httpNetWait(continue) length : " + totalLength + " ,offset : " + offset);
                                }
                                continue;
                            }
                        }
                        readCount = inputStream.read(buffer, 0, buffer.length);
                        if(readCount < 0) {
                            if(ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") no data length : " + totalLength + " ,offset : " + offset);
                            }
                            break;
                        }
                        mTsCache.append(buffer, readCount);
                        offset += readCount;
                        if (totalLength == offset) {
                            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") finish length : " + totalLength + " ,offset : " + offset);
                            }
                            break;
                        }
                    }
                    mDownloadTotal += offset;
                    writeDisk += offset;
                    // Only an exact byte count marks the download finished; a stream that ends
                    // early leaves the file to be deleted.
                    isDownloadFinish = ((totalLength == offset) ? true : false);
                    mTsCache.complete();
                    // As in the copy path, with MD5 enabled the written size must exceed the
                    // payload by PROXY_P2P_MD5_LENGTH.
                    if(P2PProxyCacheUtils.isUsedMD5Encrypt()){
                        if(mTsCache.available() == totalLength + P2PConstant.PROXY_P2P_MD5_LENGTH) {
                            isWriteFinish = true;
                        }
                    }else{
                        if(mTsCache.available() == totalLength) {
                            isWriteFinish = true;
                        }
                    }

                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + " pp2plookup loadTs(" + index + ") length : " + totalLength + " ,offset : " + offset + " ,isDownloadFinish : "
                                + isDownloadFinish + " ,isWriteFinish : " + isWriteFinish);
                    }
                    // Only a segment that passes all three checks is kept; anything else is
                    // deleted in finally.
                    if (mTsCache.isCompleted() && isDownloadFinish && isWriteFinish) {
                        deleteCache = false;
                        mTsFinishList.add(key);
                    }
                } else {
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + " loadTs(" + index + ")failed.");
                    }
                    mFailedCount.getAndIncrement();
                }
            } catch (IOException e){
                mExceptionCount.getAndIncrement();
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "sequence["+mSequence+"]" + " loadTs(" + index + ") exception.", e);
                }
            }catch (ProxyCacheException e2){
                mExceptionCount.getAndIncrement();
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "sequence["+mSequence+"]" + "  loadTs(" + index + ")ProxyCacheException.", e2);
                }
            } finally {
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "sequence["+mSequence+"]" + " loadTs(" + index + ")writeDiskSize : " + writeDisk);
                }
                if(writeDisk>0L){
                    P2PProxyCacheUtils.updateSaveCacheDataSize(writeDisk);
                }
                // Cancels the request on every exit path, including the early returns for a stop
                // verdict.
                HttpNetTool.cancel(wrapper);

                if (mTsCache != null) {
                    mTsCache.close();
                }
                if(deleteCache && mTsCache != null){
                    mTsCache.delete();
                }
                if (isStopDownload) {
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "sequence["+mSequence+"]" + "loadTs(" + index + ") isStopDownload  true >::< ");
                    }
                    notify(new ArrayList<String>(), mVid, isStopDownload);
                }
            }
        }else{
            if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sequence["+mSequence+"]" + "loadTs checkSaveCacheIsFull is true");
            }
        }
    }
    /**
     * Sleeps on the private lock for the given number of milliseconds. An interrupt becomes an
     * IOException; catching InterruptedException clears the thread's interrupt flag, and it is not
     * set again. In a walk this ends the loop through its IOException handler, while inside
     * loadTsToCopy it costs one attempt.
     */
    private void waitForSourceData(long waitTime) throws IOException {
        synchronized (waitLock) {
            try {
                waitLock.wait(waitTime);
            } catch (InterruptedException e) {
                throw new IOException("sequence["+mSequence+"]"+"Waiting source data is interrupted!", e);
            }
        }
    }
    /**
     * Only raises the flag, which the loops see at their next check; the ".d" cleanup runs on the
     * pool thread so the caller does not wait on disk work.
     */
    public void stop(){
        if(ShuttleLog.isPrintI()) {
            PLg.i(TAG, "stop");
        }
        mStop.set(true);
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                deleteNoFinishTsFile();
            }
        });
    }
    /**
     * Reports on the pool thread. The run counts as all finished when 0 ≤ mTsCount − finished <
     * M3U8_TS_IS_ALL_DIFF; for example, 100 segments with 98 done leaves 2, which passes if that
     * constant is above 2. The listener receives mTsFinishList itself.
     */
    private void msgNotify(){
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if(mP2PCacheListener!=null){
                    boolean isAllDownloadFinish = false;
                    if((mTsCount - mTsFinishList.size()) < P2PConstant.M3U8_TS_IS_ALL_DIFF
                            && (mTsCount - mTsFinishList.size()) >= 0){
                        isAllDownloadFinish = true;
                    }
                    if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "sequence["+mSequence+"]"+"onCache "
                                + " isAllDownloadFinish :  " + isAllDownloadFinish
                                + " ,tsCount : " + mTsCount
                                + " ,size : " + mTsFinishList.size());
                    }
                    mP2PCacheListener.onCache(mVid, mLoadUrl, mTsFinishList, isAllDownloadFinish, mTsCount);
                }
            }
        });
    }

    /**
     * On the pool thread, removes the push-DB rows for the deleted entries, then passes the same
     * arguments to the listener's onEvent.
     */
    private void diskUsageNotify(final ArrayList<String> deleteList, final String vid, final boolean isStopDownload){
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                deleteVIDInfoFromPushDB(deleteList);
                if(mP2PCacheListener!=null){
                    mP2PCacheListener.onEvent(deleteList, vid, isStopDownload);
                }
            }
        });
    }
    /**
     * Builds no-cache request headers with connection close and a user agent, copying Range only
     * when the given map has one; every call in this class passes null, so no Range is sent.
     */
    private static Map<String, String> getRequestHeader(final Map<String, String> headerMaps) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Cache-Control", "no-cache,no-store");
        map.put("Pragma", "no-cache");
        map.put("Connection", "close");
        map.put("User-Agent", ProxyUtils.getRequestUA(headerMaps));
        if(headerMaps != null && headerMaps.containsKey("Range")){
            map.put("Range", headerMaps.get("Range"));
        }
        return map;
    }

    /**
     * Copies the list before iterating, so the loop is unaffected if the caller's list changes;
     * each non-empty entry is deleted by id.
     */
    private void deleteVIDInfoFromPushDB(ArrayList<String> deleteList) {
        if (deleteList == null || deleteList.size() <= 0) {
            return;
        }
        try {
            ArrayList<String> mDeleteList = new ArrayList<String>();
            mDeleteList.addAll(deleteList);
            if (mDeleteList == null || mDeleteList.size() <= 0) {
                return;
            }
            int count = mDeleteList.size();
            for (int i = 0; i < count; i++) {
                String vid_qua = mDeleteList.get(i);
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "deleteVIDInfoFromPushDB vid_qua : " + vid_qua);
                }
                if (!TextUtils.isEmpty(vid_qua)) {
                    P2PPushDao.deleteById(vid_qua);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by the disk-usage policy and by both segment loaders. A stop verdict stops the walk
     * right away on the calling thread, while the DB cleanup and listener event go to the pool.
     */
    @Override
    public void notify(ArrayList<String> deleteList, String vid, boolean isStopDownload) {
        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, new StringBuilder().append("sequence[").append(mSequence).append("]").append("DiskUsage notify ")
                    .append(" vid : ").append(vid)
                    .append(" ,isStopDownload : ").append(isStopDownload)
                    .append(" deleteList : ").append(deleteList != null ? deleteList.size() : 0)
                    .toString());
        }
        if(isStopDownload){
            stop();
        }
        if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "notify : delete : " + P2PProxyCacheUtils.getArrayListContent(deleteList));
        }
        diskUsageNotify(deleteList, vid, isStopDownload);
    }
}
