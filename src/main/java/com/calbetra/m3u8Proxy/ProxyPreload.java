/*
 * Preloads an HLS stream ahead of playback, outside the proxy: run() fetches the playlist through
 * a preload M3u8Fetcher, waits a bounded time for it to finish, writes a local m3u8 copy, then
 * downloads the first segment and a run of segments at the seek position into PRELOAD_FILE_DIR.
 * Each file is written to a ".tmp" name and renamed only on success, and PreloadCacheMgr is told
 * when each attempt ends. The static httpNetIsBusying flag pauses segment reads while other
 * networking is active. The static clear methods delete preloaded files by URL, by type or all at
 * once, and use the directory set by init().
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 独立于代理之外的预加载功能
 */
public class ProxyPreload implements Runnable {
    private static String TAG = "ProxyPreload";

    //下载预加载的文件的根目录
    public static String PRELOAD_FILE_DIR;
    //预加载临时文件后缀
    private static String PRELOAD_M3U8_FILE_TEMP = ".tmp";
    private static String PRELOAD_TS_FILE_TEMP = ".tmp";
    /**
     * Number of extra segments preloaded after the seek segment, read from cloud config on each
     * run(); the loop at 224 preloads count+1 segments starting at the seek segment.
     */
    public static int PRELOAD_CONTINUE_TS_COUNT = 0;

    /**
     * Shared across all preloads; while true, segment downloads pause between reads in
     * httpNetWait().
     */
    public static AtomicBoolean httpNetIsBusying = new AtomicBoolean(false);
    /**
     * Reset to false by ClearPreload once its work returns.
     */
    public static AtomicBoolean clearDataIsBusying = new AtomicBoolean(false);
    /**
     * Upper bound, in milliseconds, of a single pause in httpNetWait().
     */
    public static long BUSY_WAIT_TIME = 1000;

    /**
     * Pauses at most BUSY_WAIT_TIME ms when the busy flag is set, ending early if
     * httpNetworking(false) calls notifyAll, and returns the flag as it then stands; the timeout
     * bounds each pause even if no notify arrives.
     */
    public static boolean httpNetWait() {
        if (httpNetIsBusying.get()) {
            synchronized (httpNetIsBusying) {
                try {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "httpNetWait wait.");
                    }
                    httpNetIsBusying.wait(BUSY_WAIT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return httpNetIsBusying.get();
    }

    /**
     * Sets the shared busy flag; clearing it also wakes every thread paused in httpNetWait() so
     * downloads resume at once rather than after the timeout.
     */
    public static void httpNetworking(boolean isBusying) {
        if(ShuttleLog.isPrintV()) {
            PLg.i(TAG, "httpNetworking isBusying ： "+isBusying);
        }
        httpNetIsBusying.set(isBusying);
        if(!isBusying) {
            try {
                synchronized (httpNetIsBusying) {
                    httpNetIsBusying.notifyAll();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the preload key, so the playlist and its data go to the preload store, separate
     * from normal proxy data.
     */
    private M3u8Fetcher mFetcher;
    private int mM3u8Key;
    private String mM3u8RequestUrl;
    /**
     * Seek position in milliseconds, used to choose which segments to preload after the first.
     */
    private int mSeekMiliSecond;

    /**
     * The constructor calls init(), so PRELOAD_FILE_DIR is set and the busy flag reset before any
     * run() or static clear call that relies on them.
     */
    public ProxyPreload(int m3u8Key, int seekMiliSecond) {
        //预加载的m3u8_ts存放于独立的路径/预加载m3u8_ts独立的key
        mFetcher = M3u8Fetcher.createPreload(m3u8Key);
        mM3u8Key = m3u8Key;
        mM3u8RequestUrl = M3u8Data.getOriginalUri(m3u8Key);
        mSeekMiliSecond = seekMiliSecond;
        init();
    }

    @Override
    public void run() {
        // Runs in order: report the start (99600), read the segment count, fetch the playlist
        // synchronously, wait for its status to leave DOWNLOADING, then save and preload.
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "preloadM3U8 enter preloadM3U8 url="+ mM3u8RequestUrl);
        }
        Map<String, String> map = new HashMap<>();
        map.put("pk_extra", "99600");
        LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99600", map);

        PRELOAD_CONTINUE_TS_COUNT = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.preload.count", 0);
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "sendOnNotifyInfo Preload_Info "+ map.toString() + " ,PRELOAD_CONTINUE_TS_COUNT ： "+PRELOAD_CONTINUE_TS_COUNT);
        }
        // Called directly, so the fetch runs on this thread before the status polling below.
        mFetcher.run();

        long t = System.currentTimeMillis();
        // Polls in steps of up to 50 ms until the playlist is no longer DOWNLOADING or
        // RuntimeConfig.M3U8_PRELOAD_SYNC_TIME has passed, so a stalled fetch cannot block this
        // thread indefinitely.
        while (M3u8Data.getM3u8Status(mM3u8Key, false) == M3u8Data.M3U8STATUS.DOWNLOADING) {
            M3u8Data.waitM3u8Finished(mM3u8Key, false, 50);
            if ((System.currentTimeMillis() - t) >  RuntimeConfig.M3U8_PRELOAD_SYNC_TIME){
                break;
            }
        }

        // A playlist still DOWNLOADING after the wait is left alone and nothing is saved or
        // preloaded.
        if (M3u8Data.getM3u8Status(mM3u8Key, false) == M3u8Data.M3U8STATUS.DOWNLOADING) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "preloadM3u8(key="+ mM3u8Key + "; uri=" + mM3u8RequestUrl + ") is in another preloading");
                }
        } else {
            saveM3u8AndPreloadTs();
        }
    }

    /**
     * Chooses the preload directory: "preload" under LocalServerHelp.rootDir, adding a separator
     * only when the root lacks a trailing "/", or under the app cache dir when no root is set.
     */
    private void init() {
        if(!TextUtils.isEmpty(LocalServerHelp.rootDir)){
            if(LocalServerHelp.rootDir.endsWith("/")){
                PRELOAD_FILE_DIR = LocalServerHelp.rootDir + "preload";
            } else{
                PRELOAD_FILE_DIR = LocalServerHelp.rootDir + File.separator + "preload";
            }
        } else {
            PRELOAD_FILE_DIR = ProxyUtils.getCacheDir(ProxyConfig.sContext) + File.separator + "preload";
        }
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "startPreload_ init path " + PRELOAD_FILE_DIR);
        }
        FileUtils.makesureMkdir(PRELOAD_FILE_DIR);
        // Resets the shared flag so a new preload does not start in the paused state.
        httpNetIsBusying.set(false);
    }

    //获取预加载请求头信息
    private Map<String, String> getRequestHeader(Map<String, String> headers) {
        // Mutates and returns the map passed in; the headers ask intermediaries not to serve or
        // keep a cached copy and close the connection after the response.
        headers.put("Cache-Control", "no-cache,no-store");
        headers.put("Pragma", "no-cache");
        headers.put("Connection", "close");
        return headers;
    }

    //将m3u8文件存至本地，然后预加载ts
    private void saveM3u8AndPreloadTs() {
        // Declared outside the try so the finally can delete a leftover temp file and report it to
        // PreloadCacheMgr.
        File fileTmp = null;
        boolean isRename = false;
        HlsMediaPlaylist playlistTmp = null;
        FileOutputStream fos = null;
        try {
            playlistTmp = M3u8Data.getHlsMediaPlaylist(mM3u8Key);
            // Requires a playlist with positive target duration and at least one segment;
            // otherwise nothing is written and the finally still reports a null file.
            if (playlistTmp == null || playlistTmp.targetDurationUs <= 0 || playlistTmp.segments == null || playlistTmp.segments.size() == 0) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "saveM3u8: no valid playlist");
                }
                return ;
            }
            String saveM3U8FileName = ProxyUtils.getDownloadM3U8FileName(mM3u8RequestUrl);
            // Writes under a ".tmp" name first so a partly written playlist never appears under
            // its final name.
            String m3u8FileName = saveM3U8FileName + PRELOAD_M3U8_FILE_TEMP;
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveM3u8: preload dir=" + PRELOAD_FILE_DIR + ", fileName=" + m3u8FileName);
            }
            fileTmp = FileUtils.createNewFile(PRELOAD_FILE_DIR, m3u8FileName);
            if (fileTmp == null) {
                if (ShuttleLog.isPrintW()) {
                    PLg.w(TAG, "saveM3u8: preloadM3U8File create file failed.");
                }
                return;
            }
            fos = new FileOutputStream(fileTmp);

            String realUrl = playlistTmp.getRealUrl();
            StringBuilder sb = new StringBuilder();
            sb.append("#EXTM3U").append("\r\n");
            // Media sequence is written only for a live playlist (no end tag) with a sequence
            // above zero.
            if(playlistTmp.mediaSequence > 0 && !playlistTmp.hasEndTag) {
                sb.append("#EXT-X-MEDIA-SEQUENCE").append(":").append(playlistTmp.mediaSequence).append("\r\n");
            }
            // Target duration is converted from microseconds to whole seconds by integer division,
            // e.g. 10,500,000 us gives 10.
            sb.append("#EXT-X-TARGETDURATION").append(":").append(playlistTmp.targetDurationUs / 1000000L).append("\r\n");
            if (playlistTmp.version > 0) {
                sb.append("#EXT-X-VERSION").append(":").append(playlistTmp.version).append("\r\n");
            }
            for (int i = 0, size = playlistTmp.segments.size(); i < size; i++) {
                HlsMediaPlaylist.Segment segment = playlistTmp.segments.get(i);
                if(segment != null) {
                    // A discontinuity tag is placed before each segment flagged as starting a new
                    // discontinuity sequence.
                    if(segment.hasRelativeDiscontinuitySequence) {
                        sb.append("#EXT-X-DISCONTINUITY").append("\r\n");
                    }
                    sb.append("#EXTINF").append(":").append(segment.durationUs).append(",").append("\r\n");
                    // Segment URLs are resolved against the playlist's real URL, so the saved file
                    // holds full URLs.
                    sb.append(segment.getUrl(realUrl)).append("\r\n");
                }
            }
            if(playlistTmp.hasEndTag) {
                sb.append("#EXT-X-ENDLIST").append("\r\n");
            }
            // Uses CRLF line endings and the platform default charset for the bytes.
            fos.write(sb.toString().getBytes());
            fos.close();
            fos = null;

            // Renaming publishes the playlist; if this fails or is never reached, the finally
            // deletes the temp file.
            isRename = fileTmp.renameTo(new File(PRELOAD_FILE_DIR, saveM3U8FileName));
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "saveM3u8: saveM3U8FileName=" + saveM3U8FileName + ", isRename=" + isRename);
            }
        } catch (Throwable e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "error saveM3u8", e);
                }
        } finally {
            ProxyUtils.safeClose(fos);
            if (!isRename) {
                ProxyUtils.deleteFile(fileTmp);
            }
            // Called on every path through this block; fileTmp still names the ".tmp" path even
            // after a successful rename.
            PreloadCacheMgr.getInstance().onComplete(fileTmp);
        }
        try {
            // The first segment is preloaded whatever the seek position, under index 0.
            String firstTsUrl = playlistTmp.segments.get(0).getUrl(playlistTmp.getRealUrl());
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "preLoadTsAction: firstTsUrl=" + firstTsUrl + ", seekSecond=" + mSeekMiliSecond);
            }
            if (!TextUtils.isEmpty(firstTsUrl)) {
                preloadTs(firstTsUrl, ProxyUtils.getDownloadTsFileName(firstTsUrl, 0), 0);
            }

            // A negative start index skips the seek-based preloading; only the first segment is
            // then fetched.
            int startSegNo = M3u8Data.getStartSegNo(mSeekMiliSecond, playlistTmp);
            if(startSegNo >= 0) {
                //预加载特定的ts文件。
                for (int count = 0; count <= PRELOAD_CONTINUE_TS_COUNT; count++) {
                    int continueSegNo = startSegNo + count;
                    // Segment 0 was already fetched above, so it is skipped; e.g. start 0 with a
                    // count of 2 fetches segments 1 and 2, while start 3 fetches 3, 4 and 5.
                    if(continueSegNo == 0) {
                        continue;
                    } else {
                        // An index past the end of the segment list throws, and the catch below
                        // ends any further preloading.
                        String segUrl = playlistTmp.segments.get(continueSegNo).getUrl(playlistTmp.getRealUrl());
                        if(ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "preLoadTsAction: continue preload ts segment("+continueSegNo+")");
                        }
                        if (!TextUtils.isEmpty(segUrl)) {
                            preloadTs(segUrl, ProxyUtils.getDownloadTsFileName(segUrl, continueSegNo), continueSegNo);
                        }
                    }
                }
            }
        } catch (Throwable e){
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error download ts", e);
            }
        }
    }

    /**
     * 预加载ts
     * @param preLoadTsUrl 预加载TS地址
     * @param saveTsFileName 预加载文件保存的名字
     * @param segNo 分片号
     */
    private void preloadTs(String preLoadTsUrl, String saveTsFileName, int segNo) {
        // The guards below return before the try, so these early exits send no notification and do
        // not call PreloadCacheMgr.
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "preloadTs enter preLoadTsUrl : "+preLoadTsUrl+" ,saveTsFileName : "+saveTsFileName);
        }
        HttpNetTool.HttpWrapper httpWrapper = null;
        BufferedInputStream is = null;
        FileOutputStream os = null;
        boolean isRenameSuc = false;
        File preloadTsFile = null;
        int responseCode = 0;
        String exp_code_str = "";
        Map<String,String> extraMap = new HashMap<>();
        if(TextUtils.isEmpty(preLoadTsUrl)){
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "preloadTs enter preLoadTsUrl is null. ");
            }
            return ;
        }
        // Only http and https URLs are downloaded; local or other schemes are ignored.
        if(!preLoadTsUrl.startsWith("http://") && !preLoadTsUrl.startsWith("https://")){
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "preloadTs enter preLoadTsUrl no online ");
            }
            return ;
        }
        if(TextUtils.isEmpty(saveTsFileName)){
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "preloadTs enter saveTsFileName is empty ");
            }
            return ;
        }
        if(TextUtils.isEmpty(PRELOAD_FILE_DIR)){
            if (ShuttleLog.isPrintW()) {
                PLg.w(TAG, "preloadTs File Dir is empty.");
            }
            return ;
        }
        File checkTsFileName = new File(PRELOAD_FILE_DIR, saveTsFileName);
        // A non-empty file under the final name counts as already preloaded; an empty one is
        // downloaded again.
        if (checkTsFileName != null && checkTsFileName.exists() && checkTsFileName.length() > 0){
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "preloadTs file has exist.");
            }
            return ;
        }
        try {
            long requestStartTime = System.currentTimeMillis();
            // The request uses fresh no-cache headers built by getRequestHeader().
            httpWrapper = HttpNetTool.sendHttpRequest(preLoadTsUrl, getRequestHeader(new HashMap<String, String>()), false, HttpNetTool.SRC_TYPE.YOUKU);
            responseCode = HttpNetTool.getResponseCode(httpWrapper);
            long responseTime = System.currentTimeMillis();

            if(ShuttleLog.isPrintI()) {
                PLg.i(TAG, "preloadTs  responseCode : " + responseCode);
            }
            // The statistics map built here is shared by the success, failure and exception
            // notifications below.
            exp_code_str = String.valueOf(ProxyConst.convertCode(2, responseCode));
            extraMap.put("pk_stat_type", "pk_preload_ts");
            extraMap.put("url", preLoadTsUrl);
            extraMap.put("ip", HttpNetTool.getIP(httpWrapper));
            extraMap.put("seg_no", String.valueOf(segNo));
            extraMap.put("req_time", String.valueOf(responseTime - requestStartTime));
            extraMap.put("header_str", ProxyUtils.convertHeaderInfoToStr(HttpNetTool.getConnHeadFields(httpWrapper)));
            extraMap.put("psid", ProxyUtils.findParam(preLoadTsUrl, "psid=", "&", true));
            // An unsuccessful response reports 99604 with the response code and returns; the
            // finally still cancels the request.
            if (!HttpNetTool.connIsSuccessful(httpWrapper)) {
                extraMap.put("succ", String.valueOf(0));
                extraMap.put("exp_code", !TextUtils.isEmpty(exp_code_str)? exp_code_str: "");
                extraMap.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_FAILED response : "+responseCode);
                extraMap.put("pk_extra", "99604");
                LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99604", extraMap);
                return ;
            }

            try {
                String saveTempTsFileName = saveTsFileName + PRELOAD_TS_FILE_TEMP;
                // The segment is streamed into a ".tmp" file and renamed only after a complete
                // download.
                preloadTsFile =  FileUtils.createNewFile(PRELOAD_FILE_DIR , saveTempTsFileName);
                if (preloadTsFile == null){
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "preloadTs preloadTsFile create file failed.");
                    }
                    return;
                }
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "preloadTs preloadTsFile : " + preloadTsFile.getAbsolutePath());
                }
                os = new FileOutputStream(preloadTsFile);

                // Expected length from the server, compared to the bytes written to decide whether
                // the download is complete.
                long serverCount = HttpNetTool.getLengthFromInputStream(httpWrapper);
                is =  new BufferedInputStream(HttpNetTool.getInputStream(httpWrapper), ProxyConfig.IO_BUFFER_SIZE);
                byte[] buffer = new byte[ProxyConfig.IO_BUFFER_SIZE];
                int len = -1;
                long totalCount = 0;
                while ((len = is.read(buffer)) > 0){
                    // Each chunk waits on the shared busy flag first, so other networking is
                    // favoured over preloading.
                    httpNetWait();
                    totalCount = totalCount + len;
                    os.write(buffer, 0, len);
                }
                os.flush();

                // The rename and success report (99603) happen only when the server gave a
                // positive length and exactly that many bytes arrived; otherwise control falls
                // through with no report and the finally deletes the temp file.
                if(serverCount>0 & totalCount>0 && totalCount==serverCount) {
                    isRenameSuc = preloadTsFile.renameTo(new File(preloadTsFile.getParentFile().getAbsolutePath(), saveTsFileName));
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "preloadTs saveTsFileName : " + saveTsFileName + " ,isRename : " + isRenameSuc);
                    }
                    // Save time is measured from the response, so it covers the body transfer and
                    // write.
                    long saveTime = System.currentTimeMillis() - responseTime;
                    extraMap.put("save_time", String.valueOf(saveTime));
                    extraMap.put("succ", String.valueOf(1));
                    extraMap.put("pk_extra", "99603");
                    LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99603", extraMap);
                    return ;
                }
            } catch (IOException e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "preloadTs getPreloadOutputStream", e);
                }
                // Rethrown so the outer handler sends the exception report (99609).
                throw e;
            }
        } catch (Throwable e) {
            // Cleared so the finally deletes any partial temp file.
            isRenameSuc = false;
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "preloadTs exception", e);
            }
            extraMap.put("succ", String.valueOf(0));
            extraMap.put("exp_code", TextUtils.isEmpty(exp_code_str)?"" : exp_code_str);
            extraMap.put("err_msg", "ProxyConst.PROXY_EXTRA_PRELOAD_TS_EXCEPTION exception : "+e.getMessage());
            extraMap.put("pk_extra", "99609");
            LocalServerHelp.sendOnNotifyInfo(mM3u8Key, ErrorCode.PROXY_NOTIFY_INFO, "99609", extraMap);
        } finally {
            // Streams are closed and the request cancelled on every path, including the early
            // returns inside the try.
            ProxyUtils.safeClose(os);
            ProxyUtils.safeClose(is);
            HttpNetTool.cancel(httpWrapper);
            if(!isRenameSuc){
                ProxyUtils.deleteFile(preloadTsFile);
            }
            PreloadCacheMgr.getInstance().onComplete(preloadTsFile);
        }
    }

    /**
     * Runs a clear on a worker thread and then resets clearDataIsBusying; the reset always runs
     * because clearPreloadProcess catches all throwables.
     */
    public static class ClearPreload implements Runnable {
        private List<String> mList;
        public ClearPreload(List<String> list) {
            mList = list;
        }
        @Override
        public void run() {
            clearPreloadProcess(mList);
            clearDataIsBusying.set(false);
        }
    }

    /**
     * 删除预加载目录
     * prop list.size()==0 删除所有
     * prop list.size()==1 clear
     * prop list.size()>1 删除list中的url
     */
    public static void clearPreloadProcess(List<String> list) {
        try {
            // Null or empty list removes everything in the preload directory.
            if(list == null || list.size() <= 0){
                if(ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "clearPreloadProcess allData");
                }
                FileUtils.delAllFile(PRELOAD_FILE_DIR);
            } else if (list != null && list.size() == 1){
                String filterUrl = list.get(0);
                if("clear=m3u8".equals(filterUrl)) {
                    deleteFileByType("m3u8");
                } else if("clear=ts".equals(filterUrl)) {
                    deleteFileByType("ts");
                } else {
                    deleteFileByUrl(filterUrl);
                }
            } else {
                // With two or more entries each is treated as a URL, so "clear=ts" in such a list
                // is not a type filter.
                for(String filterUrl : list) {
                    deleteFileByUrl(filterUrl);
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error clearPreloadProcess", e);
            }
        }
    }

    /**
     * 删除指定URL m3u8_tsList
     */
    public static void deleteFileByUrl(String m3u8Url) {
        try {
            if(TextUtils.isEmpty(m3u8Url)){
                return ;
            }
            // URLs containing "m3u8?" are skipped and nothing is deleted for them.
            if(m3u8Url.contains("m3u8?")){
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "deleteFileByUrl no m3u8 file.");
                }
                return ;
            }
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "deleteFileByUrl enter");
            }
            // Files are matched by the name derived from the URL, the same name used when saving
            // the playlist.
            String filterM3u8 = ProxyUtils.getDownloadM3U8FileName(m3u8Url);
            if(!TextUtils.isEmpty(PRELOAD_FILE_DIR)) {
                File dirFile = new File(PRELOAD_FILE_DIR);
                // listFiles() returns null when the directory is missing or unreadable; that case
                // deletes nothing.
                File[] childFiles = dirFile.listFiles();
                if (childFiles != null && childFiles.length > 0) {
                    for (int i = 0; i < childFiles.length; i++) {
                        String path = "";
                        File fileTemp = childFiles[i];
                        if (fileTemp != null) {
                            path = childFiles[i].getAbsolutePath();
                        }
                        // Matching is a substring test on the full path, so the ".tmp" form of the
                        // name also matches.
                        if (!TextUtils.isEmpty(path) && path.contains(filterM3u8)) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "deleteFileByUrl path : " + path);
                            }
                            FileUtils.delFile(path);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error deleteFileByUrl, url=" + m3u8Url, e);
            }
        }
    }

    /**
     * 删除指定类型的数据
     * @param fileType m3u8/ts
     */
    public static void deleteFileByType(String fileType) {
        try {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "deleteFileByType enter");
            }
            if(!TextUtils.isEmpty(PRELOAD_FILE_DIR)) {
                File dirFile = new File(PRELOAD_FILE_DIR);
                File[] childFiles = dirFile.listFiles();
                if (childFiles != null && childFiles.length > 0) {
                    for (int i = 0; i < childFiles.length; i++) {
                        String path = "";
                        File fileTemp = childFiles[i];
                        if (fileTemp != null) {
                            path = childFiles[i].getAbsolutePath();
                        }
                        // Matching is a suffix test on the full path, so ".tmp" files match
                        // neither "m3u8" nor "ts" and are left in place.
                        if (!TextUtils.isEmpty(path) && path.endsWith(fileType)) {
                            if (ShuttleLog.isPrintI()) {
                                PLg.i(TAG, "deleteFileByType path : " + path);
                            }
                            FileUtils.delFile(path);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "error deleteFileByType, type=" + fileType, e);
            }
        }
    }
}
