/*
 * Keeps a registry of memory download threads keyed by playlist key, and routes player, seek, P2P
 * and CDN events to the matching thread. A thread is created lazily by getMemoryStream, and
 * creating one for a new key first stops and drops every other registered thread. Callbacks and
 * speed-test preload streams that arrive before a thread exists are parked in CB and
 * FIRST_DOWNLOAD_STREAM, then handed to the thread when it starts. Every access to the three maps
 * happens under the class lock. The class also builds a comma-separated status string that ends in
 * a CRC32 checksum.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class TsMemoryManager {
    private static final String TAG = "TsMemoryManager";

    /**
     * Running download threads by playlist key; because getMemoryStream stops all others before
     * adding one, it normally holds a single entry.
     */
    private static SparseArray<TsMemoryThread> THREADS = new SparseArray<TsMemoryThread>();
    /**
     * Callbacks set before their key has a thread; getMemoryStream removes the entry and attaches
     * it when it starts that key's thread.
     */
    private static SparseArray<PlayerProxyPlugin.PlayerInfoCallback> CB = new SparseArray<PlayerProxyPlugin.PlayerInfoCallback>();
    /**
     * Speed-test streams from getMemoryBySpeedTest, one per key; a starting thread adopts its own
     * key's stream and the others are closed.
     */
    private static SparseArray<TsMemoryStream> FIRST_DOWNLOAD_STREAM = new SparseArray<TsMemoryStream>();

    /**
     * Overload with download=false, meaning the caller wants data rather than only starting
     * buffering.
     */
    public static TsMemoryStream getMemoryStream(int m3u8key, int tsIndex, boolean preloading){
        return getMemoryStream(m3u8key, tsIndex, preloading, false);
    }

    /**
     * Returns null when memory caching is off for the key's definition, when no media playlist is
     * loaded, or when a fake playlist is only asked to start downloading; otherwise delegates to
     * the key's thread, creating it first.
     */
    public static TsMemoryStream getMemoryStream(int m3u8key, int tsIndex, boolean preloading, boolean download){
        //判断当前播放是否支持tsMemory
        if (!RuntimeConfig.usingTsMemory(M3u8Data.getDefinition(m3u8key))){
            if (ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) PLg.i(TAG, "disable using ts memory for key=" + m3u8key);
            return null;
        }
        // The registry is checked again under the lock below, so two concurrent callers cannot
        // both start a thread for one key.
        TsMemoryThread thread = find(m3u8key);
        if (ShuttleLog.isPrintD()){
            PLg.i(TAG, "fakeM3u8Debug getMemoryStream thread:" + (thread == null) + " fake:" + M3u8Data.getIsFake(m3u8key) + " justStartDownload:" + download + " tsIndex:" + tsIndex);
        }
        if (null == thread){
            if (M3u8Data.getHlsMediaPlaylist(m3u8key) == null){
                return null;
            }
            // Fake playlists never get a download thread; they are served from the first-TS
            // speed-test file instead.
            if (M3u8Data.getIsFake(m3u8key)){
                if (download){
                    //只是启动缓冲
                    return null;
                }
                return getMemoryBySpeedTest(m3u8key, tsIndex);
            }
            PlayerProxyPlugin.PlayerInfoCallback cb = null;
            TsMemoryStream preloadStream = null;
            synchronized (TsMemoryManager.class){
                thread = THREADS.get(m3u8key, null);
                if (null == thread){
                    //新的播放来了
                    int size = THREADS.size();
                    // Only one playback is kept: each thread left for another key is stopped, and
                    // its data is cleared later if CLEAR_DATA_IF_FORGET_STOP is set.
                    if (size > 0){
                        //停止未停止的下载线程
                        for (int i = 0; i < size; i++) {
                            int key = THREADS.keyAt(i);
                            if (ShuttleLog.isPrintE()){
                                PLg.e(TAG, "ERROR!! FORGET to stop downloading thread["+i+"/"+size+"], info=" + M3u8Data.logString(key));
                            }
                            TsMemoryThread delete = THREADS.valueAt(i);
                            delete.stopCache();
                            if (RuntimeConfig.CLEAR_DATA_IF_FORGET_STOP){
                                LocalServerHelp.delayClear(key);
                            }
                        }
                        // Clearing after the loop keeps index-based iteration valid while the
                        // threads are stopped.
                        THREADS.clear();
                    }
                    // Taking the parked callback and preload stream inside the lock gives them to
                    // this creator only; they are attached after the lock is released.
                    cb = CB.get(m3u8key, null);
                    CB.delete(m3u8key);
                    preloadStream = FIRST_DOWNLOAD_STREAM.get(m3u8key, null);
                    FIRST_DOWNLOAD_STREAM.remove(m3u8key);
                    TsMemoryFile file = FirstTsDownloader.getTsFile();
                    // Example: a download request for index 4 starts the thread at 5 if the
                    // first-TS file holds index 4 and is already recycled, or if the preload
                    // stream is for index 5.
                    int startTsIndex = tsIndex;
                    if(download) {
                        if (file != null && tsIndex == file.mTsIndex && file.mRecycled) {
                            startTsIndex = tsIndex + 1;
                            if (ShuttleLog.isPrintD()){
                                PLg.i(TAG, "finish sending preload stream, start download from index=" + startTsIndex);
                            }
                        } else if (preloadStream != null && tsIndex + 1 == preloadStream.getTsIndex()) {
                            startTsIndex = tsIndex + 1;
                            if (ShuttleLog.isPrintD()){
                                PLg.i(TAG, "finish sending preload stream, start download from index2=" + startTsIndex);
                            }                        }
                    }
                    PLg.i(TAG, "TsMemoryThread,m3u8key:"+m3u8key+",startTsIndex:"+startTsIndex);
                    thread = new TsMemoryThread(m3u8key, startTsIndex);
                    THREADS.put(m3u8key, thread);
                    if (ProxyInnerConfig.isDebugSend() && ShuttleLog.isPrintD()) PLg.i(TAG, "start init TsMemoryThread, download=" + download + "; key=" + m3u8key + "; start=" + tsIndex + "/" + startTsIndex + "; cb=" + cb + "; preload=" + preloadStream, new Exception());

                    // This key's preload stream was removed above, so anything still here belongs
                    // to other keys; those streams are marked to clear on close and closed, with
                    // errors ignored.
                    int streamSize = FIRST_DOWNLOAD_STREAM.size();
                    if (streamSize > 0){
                        for (int i = 0; i < streamSize; i++) {
                            int key = FIRST_DOWNLOAD_STREAM.keyAt(i);
                            TsMemoryStream stream = FIRST_DOWNLOAD_STREAM.valueAt(i);
                            if (ShuttleLog.isPrintW()){
                                PLg.w(TAG, "reset unused preload stream, key=" + key + "; stream=" + stream);
                            }
                            try {
                                stream.markClearOnClose();
                                stream.close();
                            } catch (Throwable e) {}
                        }
                        FIRST_DOWNLOAD_STREAM.clear();
                    }
                    // The first stream is then requested from the chosen start index, not from the
                    // one the caller passed.
                    tsIndex = startTsIndex;
                }
            }
            if (cb != null){
                if (ShuttleLog.isPrintD()) PLg.i(TAG, "reset PlayerInfoCallback after download thread is started");
                thread.setInfoCallback(cb);
            }
            if (preloadStream != null){
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "reset preload memory stream after download thread is started");
                thread.setPreloadStream(preloadStream);
                preloadStream.setThread(thread);
            }
        }
        return thread.getMemoryStream(tsIndex, preloading, download);
    }

    /**
     * Builds a stream for a fake playlist. It is backed by the first-TS file if that file holds
     * tsIndex; otherwise it is an empty stream with size -1 and no file.
     */
    private static TsMemoryStream getMemoryBySpeedTest(int m3u8key, int tsIndex) {
        TsMemoryStream stream;
        TsMemoryFile file = FirstTsDownloader.getTsFile();
        if (file == null || tsIndex != file.mTsIndex) {
            stream = new TsMemoryStream(null, tsIndex, -1, null);
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "fakeM3u8Debug getMemoryStream return empty! tsIndex:" + tsIndex + " file.mTsIndex:" + (file != null ? file.mTsIndex + "" : "null"));
        } else {
            stream = new TsMemoryStream(null, tsIndex, file.mFileSize, file);
            if (ShuttleLog.isPrintI()) PLg.i(TAG, "fakeM3u8Debug getMemoryStream return preload ts! tsIndex:" + tsIndex);
        }
        // Replaces this key's earlier speed-test stream so that at most one is parked per key.
        synchronized (TsMemoryManager.class){
            //记录测速视频流（FIRST_DOWNLOAD_STREAM），并释放之前的流
            TsMemoryStream memoryStream = FIRST_DOWNLOAD_STREAM.get(m3u8key);
            if (memoryStream != null){
                TsMemoryFile preload = memoryStream.getFile();
                if (ShuttleLog.isPrintI()) PLg.i(TAG, "try release previous preload=" + preload);
                try {
                    memoryStream.close();
                } catch (Throwable e) {
                }
                if (preload != null) {
                    //在关闭流之后回收
                    if (preload.mTsIndex != tsIndex) {
                        preload.recycle();
                    }
                }
            }
            FIRST_DOWNLOAD_STREAM.put(m3u8key, stream);
        }
        return stream;
    }

    public static void notifyLoadingStarted(int m3u8key, boolean preload){
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.notifyLoadingStarted(preload);
        }
    }

    public static void notifyLoadingFinished(int m3u8key, boolean preload){
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.notifyLoadingFinished(preload);
        }
    }

    /**
     * Also drops any parked callback. With no thread, only the first-TS downloader state for the
     * key is cleared. stopCache runs outside the lock.
     */
    public static void stop(int m3u8key){
        TsMemoryThread thread = null;
        synchronized (TsMemoryManager.class){
            CB.remove(m3u8key);
            thread = THREADS.get(m3u8key);
            if (null == thread){
                if (ShuttleLog.isPrintW()) PLg.w(TAG, "invalid m3u8key for stop, key="+m3u8key);
                FirstTsDownloader.clear(m3u8key, -1, 0);
                return;
            }
            THREADS.remove(m3u8key);
        }
        thread.stopCache();
    }

    /**
     * This and the following notifications go to the thread of the currently playing key, not a
     * passed key, and are dropped when that key has no thread.
     */
    public static void p2pStatusChanged(boolean open){
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.p2pStatusChanged(open);
        }
    }

    public static void vodP2pStatusChanged(boolean open) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.vodP2pStatusChanged(open);
        }
    }

    public static void fetchP2pDataChanged(boolean finished){
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.fetchP2pDataChanged(finished);
        }
    }

    public static void fetchVodP2pDataChanged(boolean finished) {
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.fetchVodP2pDataChanged(finished);
        }
    }

    public static void restartPp2pByAccs(int m3u8key) {
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.restartPp2pByAccs();
        }
    }

    public static void pcdnStatusChanged(boolean finished){
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.pcdnStatusChanged(finished);
        }
    }

    public static void p2pCartonInfoChanged(boolean willStopFetch, int cartonCount){
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.p2pCartonInfoChanged();
        }
    }

    public static void speedMultiplierChanged(float prevSpeedMultiplier){
        TsMemoryThread thread = find(M3u8Data.getPlayingKey());
        if (thread != null){
            thread.speedMultiplierChanged(prevSpeedMultiplier);
        }
    }

    /**
     * Pool setup runs on ThreadPool so the caller does not block; capability() can therefore be
     * read before init has run.
     */
    public static void initMemoryPool(final int maxSize, final int fileSize){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                TsMemoryPool.init(maxSize, fileSize);
            }
        });
    }

    public static int capability(){
        return TsMemoryPool.capability();
    }

    public static void clearMemoryCache(){
        TsMemoryPool.clear();
    }

    /**
     * The pool is cleared only when no download thread is registered; otherwise each remaining
     * thread is logged and the pool is kept.
     */
    public static void releaseMemory(){
        synchronized (TsMemoryManager.class){
            int size = THREADS.size();
            if (size > 0){
                for (int i = 0; i < size; i++) {
                    int key = THREADS.keyAt(i);
                    if (ShuttleLog.isPrintW()){
                        PLg.w(TAG, "Before release memory, should exit downloading thread["+i+"/"+size+"], info=" + M3u8Data.logString(key));
                    }
                }
                return;
            }
        }
        //当前已经没有播放线程，可以直接回收缓存
        TsMemoryPool.clear();
    }

    public static int getHistorySpeed(){
        return TsMemoryThread.getHistorySpeed();
    }
    /**
     * True when the history speed is at least NET_SPEED_FOR_4K.
     */
    public static boolean netSpeedSupport4K() {
        return getHistorySpeed() >= RuntimeConfig.NET_SPEED_FOR_4K;
    }

    /**
     * Acts only when exactly one thread exists. For a test playlist the call is skipped; with
     * delay=true it is retried once after 10 seconds with delay=false, so the retry never
     * schedules another.
     */
    public static void onlySee(final int[] startRange, final int[] endRange, boolean delay){
        TsMemoryThread thread = null;
        synchronized (TsMemoryManager.class){
            if (THREADS.size() == 1){
                if (ProxyP2pTest.isTestM3u8(THREADS.keyAt(0))) {
                    if (delay) {
                        ThreadPool.schedule(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                onlySee(startRange, endRange, false);
                                return null;
                            }
                        }, 10, TimeUnit.SECONDS);
                    }
                    return;
                }
                thread = THREADS.valueAt(0);
            }
        }
        if (null == thread){
            return;
        }
        thread.onlySee(startRange, endRange);
    }

    public static void seekTo(int m3u8key, int position){
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.seekTo(position);
        }
    }

    /**
     * With no thread for the key, the master playlist's last variant URL is mapped to a download
     * key, which is used when positive. If there is still no thread, the callback is parked in CB
     * until getMemoryStream starts that key's thread, replacing any earlier parked callback.
     */
    public static void setInfoCallback(int m3u8key, PlayerProxyPlugin.PlayerInfoCallback cb){
        TsMemoryThread thread = null;
        if ((thread = find(m3u8key)) == null){
            if (ShuttleLog.isPrintD()) PLg.i(TAG, "download thread is not started for key=" + m3u8key);
            HlsMasterPlaylist master = M3u8Data.getMasterPlaylist(m3u8key);
            if (master != null && master.variants != null && master.variants.size() > 0){
                int downloadCacheKey = LocalServerHelp.findM3u8KeyFromLocalUri(master.variants.get(master.variants.size()-1).localUrl, true);
                if (downloadCacheKey > 0){
                    m3u8key = downloadCacheKey;
                    if (ShuttleLog.isPrintD()) PLg.i(TAG, "find video download thread[key="+m3u8key+"]");
                }
            }
        }
        if ((thread=find(m3u8key))==null){
            synchronized (TsMemoryManager.class){
                CB.put(m3u8key, cb);
            }
        } else {
            thread.setInfoCallback(cb);
        }
    }

    public static JSONObject getTsInfo(int m3u8key, long position){
        TsMemoryThread thread = find(m3u8key);
        return thread == null ? null : thread.getTsInfo(position);
    }

    public static void sendStreamResult(int m3u8key, int tsIndex, boolean ok){
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.sendStreamResult(tsIndex, ok);
        }
    }

    public static void forceCDNForErrorByte(int m3u8key, int tsIndex) {
        TsMemoryThread thread = find(m3u8key);
        if (thread != null){
            thread.forceCDNForErrorByte(tsIndex, true);
        }
    }

    /**
     * With no thread, only the previous failure for the same vid is returned. With a thread, that
     * earlier value replaces the thread's value when the thread's value is empty or matches either
     * listed address, provided the earlier value is non-empty.
     */
    public static String getLastFailCdnIp(int m3u8key, long time){
        TsMemoryThread thread = find(m3u8key);
        if (thread == null){
            String failCdnIp = TsMemoryThread.checkPreviousFailCdnIpWithSameVid(m3u8key);
            if (!TextUtils.isEmpty(failCdnIp) && ShuttleLog.isPrintD()) PLg.i(TAG, "find previous error cdnip=" + failCdnIp);
            return failCdnIp;
        } else {
            String failCdnIp = thread.getLastFailCdnIp(time);
            if (TextUtils.isEmpty(failCdnIp) || failCdnIp.equals("255.255.255.253") || failCdnIp.equals("255.255.255.254")){
                String failCdnIp2 = TsMemoryThread.checkPreviousFailCdnIpWithSameVid(m3u8key);
                if (!TextUtils.isEmpty(failCdnIp2)) {
                    if (ShuttleLog.isPrintD()) PLg.i(TAG, "find previous error cdnip2=" + failCdnIp2);
                    return failCdnIp2;
                }
            }
            return failCdnIp;
        }
    }

    public static JSONObject getTsInfoWithIndex(int m3u8key, int index){
        TsMemoryThread thread = find(m3u8key);
        return thread == null ? null : thread.getTsInfoWithIndex(index);
    }

    /**
     * Same lookup as findTsThread; the lock keeps reads from overlapping registry changes.
     */
    private static TsMemoryThread find(int m3u8key){
        synchronized (TsMemoryManager.class){
            return THREADS.get(m3u8key);
        }
    }

    public static TsMemoryThread findTsThread(int m3u8key) {
        synchronized (TsMemoryManager.class){
            return THREADS.get(m3u8key);
        }
    }

    /**
     * Returns 0 with no thread, which the status string then reports as low buffer under the
     * default threshold.
     */
    public static long getPlayerBuffer(int m3u8Key) {
        TsMemoryThread thread = find(m3u8Key);
        return thread == null ? 0 : thread.caculateRealPlayerBuffer();
    }

    /**
     * 3 stands for the stage when no thread exists.
     */
    public static int getPlayerStage(int m3u8key) {
        TsMemoryThread thread = find(m3u8key);
        return thread == null ? 3 : thread.getState();
    }


    //字段依次为: 是否重试, 2, 网络类型, 实时网速(KB), 1024000, 播放器缓冲, 播放阶段, 是否低缓冲, 0, 0, CRC32校验值
    public static String getFun_X_Proto_Info(int m3u8Key, int queryFlag) {
        // Joins the fields named above, then appends the CRC32 of the joined text plus
        // contentCode; contentCode itself is not output. Example: REAL_TIME_SPEED 2500000 gives
        // the field 2500, and a negative speed gives 0.
        StringBuilder builder = new StringBuilder();
        long realTimeSpeedKb = TsMemoryThread.REAL_TIME_SPEED / 1000;
        long playerBuffer = getPlayerBuffer(m3u8Key);
        //是否低缓冲
        long configBuffer = CloudConfigWrapper.getConfigIntValue("shuttle.player.buffer.low", 10000);
        boolean bufferLow = playerBuffer < configBuffer;
        builder.append(queryFlag > 0 ? "1" : "0").append(",");
        builder.append("2").append(",");
        int networkType = NetworkStateUtils.getNetWorkType();
        String network = "7";
        // Network type 1 maps to "5", type 9 to "6", and any other type to "7".
        switch (networkType) {
            case 1:
                network = "5";
                break;
            case 9:
                network = "6";
                break;
        }
        builder.append(network).append(",");
        builder.append(String.valueOf(realTimeSpeedKb < 0 ? 0 : realTimeSpeedKb)).append(",");
        builder.append("1024000").append(",");
        builder.append(String.valueOf(playerBuffer)).append(",");
        builder.append(String.valueOf(getPlayerStage(m3u8Key))).append(",");
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "configBuffer : " + configBuffer + " playerBuffer : "+ playerBuffer + " bufferLow : " + bufferLow);
        }
        builder.append(bufferLow ? "1" : "0").append(",");
        builder.append("0").append(",");
        builder.append("0");
        String contentCode = "ExampleVendor";
        String content = builder.toString() + contentCode;
        long crc32 = getCrc32(content);
        String fix = String.valueOf(crc32);
        builder.append(",").append(fix);
        return builder.toString();
    }


    /**
     * Null input yields 11 null slots, matching the field count, so callers can index without a
     * check; otherwise the string is split on commas.
     */
    public static String[] getFun_X_Proto_InfoArray(String fun_x_proto_info) {
        if (fun_x_proto_info == null) {
            return new String[11];
        }
        return fun_x_proto_info.split(",");
    }

    /**
     * getBytes uses the platform default charset.
     */
    public static long getCrc32(String content) {
        CRC32 crc32 = new CRC32();
        crc32.update(content.getBytes());
        return crc32.getValue();
    }

    /**
     * Rebuilds the string from split fields: the last element, the old checksum, is dropped, and a
     * fresh CRC32 over the joined remaining fields is appended. Example: 11 fields give the first
     * 10 joined, then a comma and the new checksum.
     */
    public static String getFun_X_Proto_Info(String[] split) {
        if (split == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < split.length - 1; i++) {
            // The second-to-last field gets no trailing comma, so the checksum is added with a
            // single separator.
            if (i == split.length - 2 && split.length - 2 > 0) {
                builder.append(split[i]);
            } else {
                builder.append(split[i]).append(",");
            }
        }
        long crc32 = getCrc32(builder.toString());
        builder.append(",").append(crc32);
        return builder.toString();
    }

    public static boolean use302SchedulerIfNeed() {
        return RuntimeConfig.SHUTTLE_BUFFERLOW_302_SCHEDULER;
    }
}
