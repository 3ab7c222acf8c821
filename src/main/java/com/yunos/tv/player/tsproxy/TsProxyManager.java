/*
 * Wraps a PlayerProxyClient local stream proxy behind a lazily created singleton: callers start
 * the server, turn a remote playlist URL into a local one with getLocalUrl, and stop it, and the
 * start, address change and stop steps each report a usage event on a background thread. A static
 * ProxyListener receives the proxy's playlist, running-status, segment, network and backup
 * callbacks. It forwards them as ProxyEvents to UtManager, feeds reportStats and VpmLogManager,
 * and records failures in static fields. convertErrorCode later reads that recorded state to
 * rewrite a player error's code, extra and reason. reset clears the state at start, at stop and
 * when a successful-send callback arrives, so failures from an earlier session are dropped.
 */
package com.yunos.tv.player.tsproxy;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.NetWorkListener;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.yunos.tv.common.common.BackgroundExecutor;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.error.MediaErrorFactory;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.util.NumberUtils;
import com.yunos.tv.player.ut.UtManager;
import com.yunos.tv.player.ut.UtPublic;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TsProxyManager {


    /**
     * Created once by initClient and reused; most wrappers below do nothing, or return 0 or an
     * empty string, while it is still null.
     */
    private PlayerProxyClient mProxyClient;

    //tsproxy NetWorkListener
    private NetWorkListener mNetWorkListener;

    //tsproxy start
    public static final int TS_PROXY_START = 0;
    //tsproxy stop
    public static final int TS_PROXY_STOP = 1;
    //修改url为本地地址
    public static final int TS_PROXY_CHANGE_ADDRESS = 2;
    //播放url == null
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_EMPTY = 3;
    //播放url 是代理正确地址
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_PROXY = 4;
    //播放url 是原始地址
    public static final int TS_PROXY_CHANGE_ADDRESS_IS_ORIGIN = 5;
    //非tsproxy播放类型
    public static final int TS_PROXY_NO_USED = -1;
    //tsproxy is started
    private static boolean sProxyStarted = false;
    //tsproxy http head
    private static Map<String, String> sTsInfoMap = new HashMap<String, String>();

    // errorcode: 异常时的请求状态码
    private static int sErrorCode = 0;
    // errorcode: 异常时的扩展错误码
    private static String sErrorExtra = "";

    /**
     * Segment URL recorded by onTsInfo when an OK result with extra 99410 carries pk_ts_curr_url;
     * convertErrorCode matches it against the queued failures.
     */
    private static String sTsCurrentUrl;
    /**
     * Numeric form of extra_type from the latest failing onTsInfo call, 0 when that text is empty;
     * copied into sErrorCode only when a queued failure matches sTsCurrentUrl.
     */
    private static int sTsErrorCode;
    /**
     * Info maps of recent failing segment callbacks, oldest first; onTsInfo drops the head once
     * the size exceeds 20, so the queue holds at most 21 entries.
     */
    private static ConcurrentLinkedQueue<Map<String, String>> sTsQueue = new ConcurrentLinkedQueue<Map<String,String>>();

    private static TsProxyManager sInstance;
    /**
     * Lazily creates the single manager, checking again inside the lock so that a caller which
     * waited for the lock does not build a second instance.
     */
    public static TsProxyManager getInstance(){
				if(sInstance == null) {
						// The lock is taken on the PlayerProxyClient class object, so it is shared
						// with any other code synchronizing on that class.
						synchronized (PlayerProxyClient.class) {
								if(sInstance == null) {
										sInstance = new TsProxyManager();
								}
						}
				}
				return sInstance;
		}

		/**
		 * Private so that getInstance is the only way to obtain a manager.
		 */
		private TsProxyManager(){
    }

    /**
     * Takes effect only if called before startProxyServer, which registers this listener or
     * installs a ProxyListener when none is set; unregisterCallback removes whichever one is held
     * here.
     */
    public void setNetWorkListener(NetWorkListener netWorkListener){
        this.mNetWorkListener = netWorkListener;
    }

    /**
     * Clears every piece of recorded failure state that convertErrorCode reads; sProxyStarted is
     * left alone, and no code in this class sets it back to false.
     */
    private static void reset() {
        sErrorCode = 0;
        sErrorExtra =  "";
        sTsCurrentUrl = "";
        sTsErrorCode = 0;
        sTsQueue.clear();
        sTsInfoMap.clear();
    }

    /**
     * Gets the client and runs checkAvailableAndStart only when it is first created; later calls
     * do nothing, so availability is not rechecked here.
     */
    public void initClient(){
        if(null == mProxyClient){
            mProxyClient = PlayerProxyClient.getPlayerProxyClient();
            mProxyClient.checkAvailableAndStart();
        }
    }

    /**
     * Steps run in order: the failure state is reset, the client is created, the listener is
     * registered, the server is started, and only then is sProxyStarted set. Any exception is
     * printed and swallowed, leaving sProxyStarted as it was, which convertErrorCode reports as
     * ts_proxy_no_start when it was still false.
     */
    public void startProxyServer(){
        SLog.d("TsProxyManager", "SystemPlayer startProxyServer.");
        long start_time = System.currentTimeMillis();
        try {
            reset();
            initClient();
            if (null == mNetWorkListener) {
                // The default listener is used when setNetWorkListener was not called first.
                mNetWorkListener = new ProxyListener();
            }
            // Registering before startProxyServer means the listener is already attached when the
            // server is started.
            mProxyClient.registerCallback(mNetWorkListener);
            mProxyClient.startProxyServer();

            // Stores the version reported by the proxy in a static ProxyConst field, where any
            // reader of ProxyConst will see it.
            ProxyConst.TS_PROXY_VER_VALUE = mProxyClient.getProxyValueFromKey("ts_proxy_ver_value");
            sProxyStarted = true;

            SLog.d("TsProxyManager", "SystemPlayer startProxyServer time(ms): " + String.valueOf(System.currentTimeMillis() - start_time));

            // The usage report runs on BackgroundExecutor so the caller does not wait on
            // UtManager; the start event carries an empty map.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    UtManager.getInstance().sendTsProxyUsed(TS_PROXY_START, new HashMap<String, String>());
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //关闭代理
    public void stopServer(String playUrl){
        SLog.d("TsProxyManager", "SystemPlayer stopServer.");
        // With no client the stop report and the proxy call are skipped, but reset still runs, so
        // the recorded failure state is cleared either way.
        if(null != mProxyClient) {
            try {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UtManager.getInstance().sendTsProxyUsed(TS_PROXY_STOP, new HashMap<String, String>());
                    }
                });
                // The stop event is queued before the proxy stops; an exception from stopServer is
                // printed and reset still follows.
                mProxyClient.stopServer(playUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        reset();
    }

    /**
     * Removes the listener currently held in mNetWorkListener, which is the registered one unless
     * setNetWorkListener replaced it afterwards.
     */
    public void unregisterCallback() {
        SLog.d("TsProxyManager", "unregisterCallback.");
        if(null != mProxyClient){
            try {
                mProxyClient.unregisterCallback(mNetWorkListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Shuttle支持DRM
    public boolean isDrmSupported(){
        // The result is just whether checkAvailableAndStart succeeds; on a fresh client that check
        // runs twice, once inside initClient and once here.
        boolean support = true;
        if(null == mProxyClient){
            initClient();
            SLog.d("TsProxyManager", "isShuttleSupportDrm requestClient");
        }

        if(!mProxyClient.checkAvailableAndStart()){
            support =  false;
            SLog.d("TsProxyManager", "isShuttleSupportDrm checkAvailableAndStart false");
        }
        return support;
    }

    /**
     * Does nothing until a client exists, and exceptions from the proxy are printed rather than
     * thrown; shutDownDrm below follows the same pattern.
     */
    public void destroyDrmSession(String playUrl){
        SLog.d("TsProxyManager", "destroyDrmSession ");
        if(null != mProxyClient){
            try {
                mProxyClient.destroyDrmSession(playUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void shutDownDrm() {
        SLog.d("TsProxyManager", "shutDownDrm");
        if (null != mProxyClient) {
            try {
                mProxyClient.shutDownDrm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwarded only when a client exists; otherwise the speed change is dropped.
     */
    public void setSpeedMultiplier(boolean b, float speed) {
        if(null != mProxyClient){
            mProxyClient.speedMultiplier(b, speed);
        }
    }

    public void releaseMemory() {
        if(null != mProxyClient){
            mProxyClient.releaseMemory();
        }
    }

    /**
     * Returns 0 when no client has been created yet.
     */
    public int getHistorySpeed() {
        return null != mProxyClient ? mProxyClient.getHistorySpeed() : 0;
    }

    //获取m3u8地址
    public String getLocalUrl(String url, boolean needReport, Map<String, String> m3u8_headers, boolean isThunder){
        // Creates the client if needed, so this works even before startProxyServer; the reported
        // map stores the returned local URL under the key origin_url.
        initClient();
        String local_url = mProxyClient.getLocalURL(url, needReport, m3u8_headers, isThunder);
        // A final local map so that the background runnable can capture it.
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("origin_url", local_url);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UtManager.getInstance().sendTsProxyUsed(TS_PROXY_CHANGE_ADDRESS, map);
            }
        });
        return local_url;
    }

    /**
     * M3U8当真正开始网络请求时回调此方法
     * @param url
     */
    public void notifyLoadingStarted(String url, boolean ltt) {
        // Ignored until a client exists; notifyLoadingFinished behaves the same way.
        if (null != mProxyClient) {
            mProxyClient.notifyLoadingStarted(url, ltt);
        }
    }

    /**
     * M3U8当真正网络请求结束是回调给外部
     * @param url
     */
    public void notifyLoadingFinished(String url, boolean ltt) {
        if (null != mProxyClient) {
            mProxyClient.notifyLoadingFinished(url, ltt);
        }
    }

    /**
     * Static nested class, so it writes the outer class's static failure fields directly; each
     * callback with a body catches its own exceptions, so a bad payload is printed rather than
     * thrown back into the proxy library.
     */
    public static class ProxyListener implements  NetWorkListener {

        /**
         * A failure updates the recorded code and merges the headers into sTsInfoMap; every call,
         * success or failure, is then forwarded to UtManager and reportStats.
         */
        @Override
        public void onM3u8Info(ErrorCode error_code, String extra_type, boolean req_result, String m3u8URL, int seg_count, Map<String, String> m3u8_head) {
            try {
                // 错误时统计错误码以及IP地址
                if (error_code != ErrorCode.PROXY_M3U8_OK) {
                    // sErrorCode always takes the newest status, but sErrorExtra is sticky: once
                    // it holds 34908 or 34909, later callbacks leave it unchanged until reset
                    // runs. The same rule repeats in onRunningStatus and onNetException.
                    sErrorCode = error_code.getRequestStatus();
                    if (!"34909".equals(sErrorExtra) && !"34908".equals(sErrorExtra)) {
                        sErrorExtra = extra_type;
                    }

                    // A null header map makes putAll throw, and the catch then swallows it before
                    // any event is sent.
                    sTsInfoMap.putAll(m3u8_head);
                }

                // The event keeps the same header map, so anything added to it later is also
                // visible through the event.
                ProxyEvent proxyEvent = new ProxyEvent(error_code, extra_type, m3u8_head);
                UtManager.getInstance().sendTsProxyInfo(proxyEvent);
                TsProxyManager.reportStats(m3u8_head);

                // Only an OK result with extra 199306 fills VpmLogManager's M3u8Begin; a missing
                // or non-numeric downloadCost, Content-Length or from value throws, and the
                // previous m3u8Begin stays in place.
                if (error_code == ErrorCode.PROXY_M3U8_OK && extra_type.equals("199306")) {
                    VpmLogManager.M3u8Begin m3u8Begin = new VpmLogManager.M3u8Begin();
                    m3u8Begin.downloadCost = Long.valueOf(m3u8_head.get("downloadCost"));
                    m3u8Begin.size = Integer.valueOf(m3u8_head.get("Content-Length"));
                    m3u8Begin.index = Integer.valueOf(m3u8_head.get("from"));
                    VpmLogManager.getInstance().m3u8Begin = m3u8Begin;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onRunningStatus(ErrorCode error_code, String extra_type, Map<String, String> info) {
            try {
                // Unlike onM3u8Info, the status is recorded on every call, OK or not, so a later
                // healthy status overwrites sErrorCode.
                sErrorCode = error_code.getRequestStatus();
                if (!"34909".equals(sErrorExtra) && !"34908".equals(sErrorExtra)) {
                    sErrorExtra = extra_type;
                }

                TsProxyManager.sTsInfoMap.putAll(info);
                ProxyEvent proxyEvent = new ProxyEvent(error_code, extra_type, info);
                UtManager.getInstance().sendTsProxyInfo(proxyEvent);
                TsProxyManager.reportStats(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The first branch only records the current segment URL; every other call, including an OK
         * 99410 without pk_ts_curr_url, goes on to reportStats and the per-segment statistics, and
         * failures are also queued and sent as events.
         */
        @Override
        public void onTsInfo(ErrorCode error_code,String extra_type, Map<String, String> info) {
            try {
                if (error_code == ErrorCode.PROXY_TS_REQ_OK && "99410".equals(extra_type) && null != info && info.size() > 0 && info.containsKey("pk_ts_curr_url")) {
                    sTsCurrentUrl = info.get("pk_ts_curr_url");
                } else {
                    if (error_code != ErrorCode.PROXY_TS_REQ_OK) {
                        // 记录队列，用于防止非完整性回调情况
                        try {
                            // The size is checked before adding: at size 21 the head is dropped
                            // first, so the queue never grows past 21.
                            if (sTsQueue.size() > 20) {
                                sTsQueue.remove();
                            }
                            // A null info makes add throw; the inner catch swallows it before
                            // sTsErrorCode is updated, and the event is still sent.
                            sTsQueue.add(info);
                            // Empty extra_type gives 0 without parsing; otherwise the text is
                            // converted with a default of 0.
                            sTsErrorCode = TextUtils.isEmpty(extra_type) ? 0 : NumberUtils.toInt(extra_type, 0);
                            SLog.d("TsProxyManager", "onTsInfo>>> : "+sTsQueue.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ProxyEvent proxyEvent = new ProxyEvent(error_code, extra_type, info);
                        UtManager.getInstance().sendTsProxyInfo(proxyEvent);
                    }

                    // Runs for successful and failed segments alike.
                    TsProxyManager.reportStats(info);

                    // Per-segment figures are used only when seg_no parses to 0 or more; every
                    // numeric field keeps its default when missing or unparsable, segNo -1 and the
                    // others 0, and string fields default to empty.
                    if (info != null) {
                        int segNo = -1;
                        long contentLength = 0;
                        long duration = 0;
                        long req_start_time = 0;
                        long req_end_time = 0;
                        long req_duration = 0;
                        String ip = "";
                        String header_str = "";
                        String url = "";
                        String ip302 = "";
                        String url302 = "";
                        int cacheType = 0;
                        int fromType = 0;
                        // A missing or non-numeric seg_no leaves segNo at -1, which skips the rest
                        // of the block.
                        if (info.containsKey("seg_no")) {
                            try {
                                segNo = Integer.parseInt(info.get("seg_no"));
                            } catch (NumberFormatException e) {
                            }
                        }
                        if (segNo >= 0) {
                            if (info.containsKey("content_length")) {
                                try {
                                    contentLength = Long.parseLong(info.get("content_length"));
                                } catch (NumberFormatException e) {
                                }
                            }

                            if (info.containsKey("duration")) {
                                try {
                                    duration = Long.parseLong(info.get("duration"));
                                } catch (Exception e) {
                                }
                            }
                            if (info.containsKey("req_start_time")) {
                                try {
                                    req_start_time = Long.parseLong(info.get("req_start_time"));
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (info.containsKey("req_end_time")) {
                                try {
                                    req_end_time = Long.parseLong(info.get("req_end_time"));
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (info.containsKey("downloaded_time")) {
                                try {
                                    req_duration = Long.parseLong(info.get("downloaded_time"));
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (info.containsKey("ip")) {
                                ip = info.get("ip");
                            }

                            if (info.containsKey("header_str")) {
                                header_str = info.get("header_str");
                            }

                            if (info.containsKey("url")) {
                                url = info.get("url");
                            }
                            if (info.containsKey("302ip")) {
                                ip302 = info.get("302ip");
                            }
                            if (info.containsKey("302url")) {
                                url302 = info.get("302url");
                            }
                            // pk_extra names another key whose value decides cacheType: a value
                            // with either listed prefix gives 2; otherwise the key itself decides,
                            // 99760 giving 2, 99750 giving 1 and anything else 0.
                            if (info.containsKey("pk_extra")) {
                                String key = info.get("pk_extra");
                                String value = info.get(key);
                                if (null != value && (value.startsWith("ProxyConst.PROXY_EXTRA_TS_CACHE_MEMORY_") || value.startsWith("ProxyConst.PROXY_EXTRA_TS_MEMORY_"))) {
                                    cacheType = 2;
                                }else{
                                    if("99760".equals(key)) {
                                        cacheType = 2;
                                    }else if("99750".equals(key)){
                                        cacheType = 1;
                                    }
                                }
                            }

                            int pp2pBytes = 0;
                            int pcdnBytes = 0;
                            boolean is_ts_from_exit = false;
                            // pk_ts_from pp2p sets fromType 2 and dataSource 2, and pcdn sets
                            // fromType 1 and dataSource 3; any other value keeps fromType 0 and
                            // reads the byte counts instead.
                            if(info.containsKey("pk_ts_from")){
                                String type = info.get("pk_ts_from");
                                if("pp2p".equals(type)){
                                    fromType = 2;
                                    UtPublic.getInstance().dataSource = 2;
                                    is_ts_from_exit = true;
                                }else if("pcdn".equals(type)){
                                    fromType = 1;
                                    UtPublic.getInstance().dataSource = 3;
                                    is_ts_from_exit = true;
                                }else {
                                    // If pk_p2p_b_pp2p parses but pk_p2p_b_pcdn does not,
                                    // pp2pBytes keeps its value and pcdnBytes stays 0.
                                    try {
                                        pp2pBytes = Integer.parseInt(info.get("pk_p2p_b_pp2p"));
                                        pcdnBytes = Integer.parseInt(info.get("pk_p2p_b_pcdn"));
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                            // Without a recognised pk_ts_from, including when the key is absent,
                            // dataSource falls back to 1, so each segment overwrites the shared
                            // UtPublic value.
                            if(!is_ts_from_exit){
                                UtPublic.getInstance().dataSource = 1;
                            }

                            boolean is_ts_cfg_exit = false;
                            // The configured source follows the same fallback pattern: pp2p gives
                            // 2, pcdn 3, pp2pcdn 4, and anything else or an absent key gives 1.
                            if(info.containsKey("pk_ts_cfg")){
                                String type = info.get("pk_ts_cfg");
                                if("pp2p".equals(type)){
                                    UtPublic.getInstance().dataSourceCfg = 2;
                                    is_ts_cfg_exit = true;
                                }else if("pp2pcdn".equals(type)){
                                    UtPublic.getInstance().dataSourceCfg = 4;
                                    is_ts_cfg_exit = true;
                                }else if("pcdn".equals(type)){
                                    UtPublic.getInstance().dataSourceCfg = 3;
                                    is_ts_cfg_exit = true;
                                }
                            }
                            if(!is_ts_cfg_exit){
                                UtPublic.getInstance().dataSourceCfg = 1;
                            }

                            // Speed info is updated only for successful segments; the elapsed
                            // value passed is downloaded_time minus req_start_time.
                            if (error_code == ErrorCode.PROXY_TS_REQ_OK) {
                                UtManager.getInstance().updateTsSpeedInfo(contentLength, req_duration - req_start_time, fromType, pp2pBytes, pcdnBytes);
                            }

                            // Detail logging uses the same parsed values for failed and successful
                            // segments.
                            VpmLogManager.getInstance().onVideoTsUpdateDetail(segNo, req_start_time, req_end_time, req_duration, 0, duration, contentLength, ip, header_str, url, ip302, url302, false, cacheType, fromType);

                            // Only the exact string true triggers the pp2p commit.
                            if (info.containsKey("proxy_vod_from_p2p_cache") && "true".equals(info.get("proxy_vod_from_p2p_cache"))) {
                                VpmLogManager.getInstance().commitPp2pVod(false);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 网络异常回调，记录错误码并上报
         */
        @Override
        public void onNetException(ErrorCode code, String extra, Exception exception,int status_code, String ip, int segment_number, int segment_count, int segment_index, int averAgeSpeed,int currentSpeed, int content_length, int receive_content_length, String url, Map<String, String> info) {
            try {
                // A successful send clears every recorded failure through reset, so
                // convertErrorCode sees no code until a later failure arrives.
                if (code == ErrorCode.PROXY_TS_SEND_STEAM_OK){
                    reset();
                } else {
                    sErrorCode = code.getRequestStatus();
                    if (!"34909".equals(sErrorExtra) && !"34908".equals(sErrorExtra)) {
                        sErrorExtra = extra;
                    }

                    // Like the other failure paths, this merges into sTsInfoMap rather than
                    // replacing it, so keys from earlier callbacks stay until reset.
                    sTsInfoMap.putAll(info);
                    ProxyEvent proxyEvent = new ProxyEvent(code, extra, info);
                    // Only this callback attaches the CDN IP to the event.
                    proxyEvent.setCdnIp(ip);
                    UtManager.getInstance().sendTsProxyInfo(proxyEvent);
                    TsProxyManager.reportStats(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Speed and duration callbacks are accepted and ignored.
         */
        @Override
        public void onNetSpeedStatus(int averAgeSpeed, int currentSpeed, int segment_number, int segment_count, int segment_index,int buffTimes) {
        }

        /**
         * Backup info is reported but never recorded, so it does not affect convertErrorCode.
         */
        @Override
        public void onBackupInfo(ErrorCode error_code, String extra_type, Map<String, String> info) {
            try {
                ProxyEvent proxyEvent = new ProxyEvent(error_code, extra_type, info);
                UtManager.getInstance().sendTsProxyInfo(proxyEvent);
                TsProxyManager.reportStats(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDuration(double duration) {
        }
    }

    /**
     * 转换错误码，增加解析层错误码
     */
    public static IMediaError convertErrorCode(IMediaError error) {
        // The branch is chosen by code / 10000000: 10 (e.g. 101234567) together with a sticky
        // 34908 or 34909 extra replaces the extra; 11 (e.g. 110000123) gets proxy details;
        // anything else is returned unchanged. A null error is returned as null.
        try {
            SLog.d("TsProxyManager", "convertErrorMsgUpdateCode sErrorCode : " + sErrorCode + " ,sErrorExtra : " + sErrorExtra);

            if (null == error) {
                SLog.e("TsProxyManager", "convertErrorMsgUpdateCode error is null");
                return error;
            }
            if ((error.getCode() / 10000000) == 10 && ("34908".equals(sErrorExtra) || "34909".equals(sErrorExtra))) {
                SLog.d("TsProxyManager", "convertErrorMsgUpdateCode error.getCode() dna player error" + error.getCode() + " ,extra : " + error.getExtra());

                // 错误码信息覆盖
                int extra = NumberUtils.toInt(sErrorExtra, 0);

                // The old code and extra are kept in the reason text; the code itself is passed
                // through unchanged.
                String postInfo = "dnaplayer code " + error.getCode() + " extra : " + error.getExtra();

                if (0 == extra) {
                    extra = error.getExtra();
                }

                error = MediaErrorFactory.create(error.getMediaType(), error.getErrorType(), error.getCode(), extra, error.getErrorMsg(), null, postInfo);
            } else if ((error.getCode() / 10000000) == 11) {
                // 错误信息追加
                if (!sProxyStarted) {
                    // The proxy never started, so the recorded state is not consulted; only the
                    // reason text gets a marker.
                    SLog.d("TsProxyManager", "convertErrorMsgUpdateCode tsProxy no start");
                    String postInfo = error.getErrorReason() + " ts_proxy_no_start";
                    error = MediaErrorFactory.create(error.getMediaType(), error.getErrorType(), error.getCode(), error.getExtra(), error.getErrorMsg(), null, postInfo);
                } else {
                    // When the listeners left no code or extra, this falls back to the queued
                    // segment failures: the first queued entry, oldest first, whose url equals
                    // sTsCurrentUrl supplies pk_extra and its headers, while sErrorCode takes
                    // sTsErrorCode from the latest failing onTsInfo call.
                    if (0 == sErrorCode || TextUtils.isEmpty(sErrorExtra)) {
                        try {
                            if (!TextUtils.isEmpty(sTsCurrentUrl) && null != sTsQueue && sTsQueue.size() > 0) {
                                Iterator<Map<String, String>> itr = sTsQueue.iterator();
                                while (itr.hasNext()) {
                                    Map<String, String> item = itr.next();
                                    if (null != item && !TextUtils.isEmpty(sTsCurrentUrl) && sTsCurrentUrl.equals(item.get("url"))) {
                                        sErrorCode = sTsErrorCode;
                                        sErrorExtra = item.get("pk_extra");
                                        sTsInfoMap.putAll(item);
                                        SLog.d("TsProxyManager", "convertErrorMsgUpdateCode tsQueue sErrorCode : " + sErrorCode + " sErrorExtra : " + sErrorExtra);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // With both values present the code becomes 99 followed by the last seven
                    // digits, e.g. 110000123 becomes 990000123; the message holds sErrorCode and
                    // the header map, and the reason holds the extra and the Via header.
                    if (0 != sErrorCode && !TextUtils.isEmpty(sErrorExtra)) {
                        int code = buildErrorCode(true, sErrorCode, error.getCode());
                        int extra = NumberUtils.toInt(sErrorExtra, 0);
                        SLog.d("TsProxyManager", "convertErrorMsgUpdateCode tsCode : " + code + " ,tsExtra : " + extra);
                        String postInfo = String.valueOf(sErrorCode) + "-" + (sTsInfoMap != null ? sTsInfoMap.toString() : "");

                        error = MediaErrorFactory.create(error.getMediaType(), error.getErrorType(), code, extra, postInfo, null,sErrorExtra + "-" + getViaHeader());

                        // 附加代理环境信息
                        try {
                            // isError is 0 only when the recorded headers say succ is 1; seg_no
                            // and retry_count default to 0, and the download cost is always 0
                            // here.
                            int isError = 1;
                            if (null != sTsInfoMap) {
                                if ("1".equals(sTsInfoMap.get("succ"))) {
                                    isError = 0;
                                }
                            }

                            int segNo = NumberUtils.toInt(null != sTsInfoMap ? sTsInfoMap.get("seg_no") : "0", 0);
                            int chainCount = NumberUtils.toInt((null != sTsInfoMap ? sTsInfoMap.get("retry_count") : "0"), 0);

                            String ip = null != sTsInfoMap ? sTsInfoMap.get("ip") : "";
                            String headerStr = null != sTsInfoMap ? sTsInfoMap.get("header_str") : "";

                            long downloadCost = 0;
                            MediaEnvInfo info = new MediaEnvInfo(isError,code, segNo, chainCount, ip, downloadCost);
                            info.setHeaderStr(headerStr);

                            String errMsg = null != sTsInfoMap ? sTsInfoMap.get("err_msg") : "";
                            info.setErrMsg(errMsg);

                            String url = null != sTsInfoMap ? sTsInfoMap.get("url") : "";
                            info.putExtra("proxy_ts_url", url);

                            // Any exception while building the environment info is swallowed,
                            // leaving the rebuilt error without it.
                            error.setMediaEnvInfo(info);
                        } catch (Exception e) {
                        }
                    } else {
                        SLog.d("TsProxyManager", "convertErrorMsgUpdateCode sErrorCode no data");
                        // Otherwise the code becomes 98 followed by the last seven digits, e.g.
                        // 110000123 becomes 980000123, and the original extra and message are
                        // kept.
                        int code = buildErrorCode(false, sErrorCode, error.getCode());
                        String postInfo = error.getErrorReason() + " " + "ts_proxy_no_code_or_extra";
                        error = MediaErrorFactory.create(error.getMediaType(), error.getErrorType(), code, error.getExtra(), error.getErrorMsg(), null, postInfo);
                    }
                }
            } else {
                SLog.d("TsProxyManager", "convertErrorMsgUpdateCode error.getCode() no system player error" + error.getCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions inside are printed, and the most recently built error is returned.
        return error;
    }

    /**
     * Prefers a non-empty Via entry and otherwise returns the via entry, which is null when only
     * an empty Via is present; returns an empty string when neither key exists.
     */
    public static String getViaHeader() {
        String v = "";
        if (null != sTsInfoMap && (sTsInfoMap.containsKey("Via") || sTsInfoMap.containsKey("via"))) {
            v = !TextUtils.isEmpty(sTsInfoMap.get("Via")) ? sTsInfoMap.get("Via") : sTsInfoMap.get("via");
        }
        return v;
    }

    /**
     * Keeps the last seven digits of errCode and prefixes 99 for the segment-detail case or 98
     * otherwise, e.g. 110000123 gives 990000123 or 980000123.
     */
    public static int buildErrorCode(boolean isTsSpecial, int tsErrorCode, int errCode) {
        return isTsSpecial ? (990000000 + (errCode % 10000000)) :  (980000000 + (errCode % 10000000));
    }

    /**
     * Returns an empty string when no client exists.
     */
    public String getLocalVideoClip(ConcurrentHashMap<String, String> params){
        return null != mProxyClient ? mProxyClient.getLocalVideoClip(params) : "";
    }

    /**
     * Builds an object that maps the pk_stat_type value to the JSON text of a detail object. The
     * detail holds only the listed keys, plus err_msg and res_code nested as an err string. E.g.
     * pk_stat_type pk_m3m8, succ 1 and psid p1 give pk_m3m8 mapped to the text of {succ:1,
     * psid:p1}. Any Throwable, such as a null headers map, yields an empty string.
     */
    public static String reportStats(Map<String, String> headers) {
        String stat = "";
        try {
            JSONObject objproxy = new JSONObject();
            JSONObject objDetail = new JSONObject();
            JSONObject objErr = new JSONObject();
            String statType = "";
            Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String val = entry.getValue();
                if("pk_stat_type".equals(key)) {
                    statType = val;
                }else if("succ".equals(key) || "url".equals(key) || "ip".equals(key) || "ts_count".equals(key) || "ts_dis_count".equals(key) || "req_time".equals(key) || "parse_time".equals(key) || "save_time".equals(key) || "psid".equals(key) || "header_str".equals(key)){
                    objDetail.put(key, val);
                }else if(("err_msg".equals(key) || "res_code".equals(key)) && (!TextUtils.isEmpty(val) || !"200".equals(val))) {
                    objErr.put(key, val);
                }
            }

            // err is added only when err_msg or res_code was present.
            if(!objErr.isEmpty()) {
                objDetail.put("err", objErr.toJSONString());
            }
            if(!objDetail.isEmpty()) {
                objproxy.put(statType, objDetail.toJSONString());
            }
            // A psid in the detail also registers a play scene with VpmLogManager.
            String playSceneId = "";
            if(null != objDetail){
                playSceneId =  objDetail.getString("psid");
            }
            if(!TextUtils.isEmpty(playSceneId)) {
                VpmLogManager.getInstance().addPlayScene(playSceneId);
            }

            // An empty string is returned when no listed key was found.
            stat = !objproxy.isEmpty() ? objproxy.toJSONString() : "";
            // Each known stat type goes to the scene named by psid when one is present, otherwise
            // to the current play scene; pk_m3m8 uses its own pair of methods, and the four
            // preload types share updatePreloadPlaySceneValue2 and updateCurrentPlaySceneValue.
            // Other types are only returned.
            if(!TextUtils.isEmpty(statType)) {
                if ("pk_m3m8".equals(statType) && !TextUtils.isEmpty(playSceneId)) {
                    VpmLogManager.getInstance().updateShuttlePlaySceneValue(playSceneId, statType, objDetail.toJSONString());
                } else if ("pk_m3m8".equals(statType)) {
                    VpmLogManager.getInstance().updateCurrentPlayScene(statType, objDetail.toJSONString());
                }
                if ("pk_preload_m3u8".equals(statType) && !TextUtils.isEmpty(playSceneId)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue2(playSceneId, statType, objDetail.toJSONString());
                } else if ("pk_preload_m3u8".equals(statType)) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue(statType, objDetail.toJSONString());
                }
                if ("pk_m3m8_play_preload".equals(statType) && !TextUtils.isEmpty(playSceneId)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue2(playSceneId, statType, objDetail.toJSONString());
                } else if ("pk_m3m8_play_preload".equals(statType)) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue(statType, objDetail.toJSONString());
                }
                if ("pk_preload_ts".equals(statType) && !TextUtils.isEmpty(playSceneId)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue2(playSceneId, statType, objDetail.toJSONString());
                } else if ("pk_preload_ts".equals(statType)) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue(statType, objDetail.toJSONString());
                }
                if ("pk_m3m8_ts_preload".equals(statType) && !TextUtils.isEmpty(playSceneId)) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue2(playSceneId, statType, objDetail.toJSONString());
                } else if ("pk_m3m8_ts_preload".equals(statType)) {
                    VpmLogManager.getInstance().updateCurrentPlaySceneValue(statType, objDetail.toJSONString());
                }
            }
        }catch (Throwable e){
            stat = "";
        }
        return stat;
    }

    /**
     * Carries one callback's code, extra and info map to UtManager; the map is stored by
     * reference, so later changes to it show through.
     */
    public static class ProxyEvent {
        private ErrorCode errorCode;
        private String extra;
        private Map<String, String> data;
        private String cdnIp;
        private String extraInfo;

        public ProxyEvent(ErrorCode errorCode, String extra, Map<String, String> data) {
            this.errorCode = errorCode;
            this.extra = extra;
            this.data = data;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getExtra() {
            return extra;
        }

        public Map<String, String> getData() {
            return data;
        }

        public String getCdnIp() {
            return cdnIp;
        }

        public void setCdnIp(String cdnIp) {
            this.cdnIp = cdnIp;
        }

        public String getExtraInfo() {
            return extraInfo;
        }
    }

    /**
     * True from the first successful startProxyServer onward; stopping the server does not clear
     * it.
     */
    public static boolean isProxyStarted() {
        return sProxyStarted;
    }


    /**
     * isThunder false stops the server for url; true starts it and ignores url.
     */
    public static void toggleServer(String url,boolean isThunder) {
        if(!isThunder) {
            TsProxyManager.getInstance().stopServer(url);
        } else {
            TsProxyManager.getInstance().startProxyServer();
        }
    }
}
