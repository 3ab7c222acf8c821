/*
 * Serves cached TS segment files from local storage to peer devices and reports upload statistics.
 * getTsData checks network, configuration, storage, live mode and how many remote devices have
 * recently fetched data. If all checks pass, getP2PTsData resolves the file under the root
 * directory, verifies its MD5 content when present and returns a TsData reader. TsData counts the
 * bytes it reads into per-instance totals, and it stamps the remote device in a static map that
 * every instance shares once a whole file has been read. A main-looper handler and a throttled
 * heartbeat send these totals and purge stale device stamps on the thread pool; static factories
 * keep one instance per vid_qua key.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.file.P2PLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class P2PUpload implements IP2p.IUploadCallback {
    private static final String TAG = "pp2pcache_P2PUpload";

    /**
     * Bytes read by this instance's TsData objects since the last heartbeat report;
     * sendP2PHeartUploadReal puts it in the report and then resets it to 0.
     */
    private long readTotal = 0;
    /**
     * Second byte counter fed by the same reads, reported and reset separately by
     * sendP2PUploadVPM, and only when it is positive.
     */
    private long vpmReadTotal = 0;
    /**
     * May arrive null from a constructor; checkRootDir fills it in lazily from the individual
     * cache directory.
     */
    private File mRootDir = null;
    /**
     * Set by getP2PTsData from each requested URL, even one that is later rejected; the heartbeat
     * report reads it and is skipped while it is empty.
     */
    private String mVid = null;
    private String mQua = null;
    /**
     * Incremented by TsData when a remote device has read a whole file; getP2PTsData purges stale
     * devices whenever this count is a multiple of 3.
     */
    private AtomicInteger mTsCount = new AtomicInteger(0); //Ts命中计数器

    //局域网
    private static Map<String, Long> mMyVideoUploadDeviceCount = new ConcurrentHashMap<String, Long>();
    /**
     * Loaded by initUploadConfig with defaults 30 and 6.
     */
    private static int uploadTsCount = 30;
    private static int VPMUploadTsCount = 6;
    /**
     * Static, so setLive changes it for every instance at once.
     */
    private static boolean mCanUpload = true;  //开关来控制是否能缓存上传
    /**
     * Instance caches keyed by vid_qua; the local map holds instances built with isLocal true and
     * is bounded in getP2PUPLoadLocal.
     */
    private static Map<String, IP2p.IUploadCallback> mUploadList = new ConcurrentHashMap<String, IP2p.IUploadCallback>();
    private static Map<String, IP2p.IUploadCallback> mLocalUploadList = new ConcurrentHashMap<String, IP2p.IUploadCallback>();
    /**
     * Thresholds that the device count must strictly exceed: with the default 3, a fourth distinct
     * recorded device trips checkVideoDeviceCount.
     */
    private static int CHECK_UPLOAD_BG_DEVICE_COUNT = 3;
    private static int CHECK_UPLOAD_FG_DEVICE_COUNT = 3;
    /**
     * Age in milliseconds after which removeDeviceCount drops a device stamp.
     */
    private static long INVALID_TIMER = 60 * 1000;//设备记录失效时间
    /**
     * Static, so the five-minute heartbeat throttle is shared by all instances rather than kept
     * per video.
     */
    public static long LAST_UPLOADING_TIME = 0;//上次心跳时间
    /**
     * True only through the two-argument constructor; local instances skip the network check and
     * never record remote devices.
     */
    private boolean mIsLocal = false;


    static {
        // Runs once when the class loads; initUploadConfig is public, so it can be called again to
        // reload the values.
        initUploadConfig();
    }

    /**
     * Each value can be overridden by a debug system property. For the first three, a non-empty
     * property means the field keeps its current value. For the two device counts, the property
     * string itself is parsed.
     */
    public static void initUploadConfig() {
        try {
            String mTest = SysProp.get("debug.proxy.pp2p.upload.tscount", "");
            if (TextUtils.isEmpty(mTest)) {
                uploadTsCount = ProxyUtils.strToInt(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.upload.tscount", String.valueOf(30)), 30); //TS上传
            }

            String iTest = SysProp.get("debug.proxy.pp2p.up.invalidt", "");
            if (TextUtils.isEmpty(iTest)) {
                INVALID_TIMER = ProxyUtils.strToInt(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.upload.invalid.timer", String.valueOf(60 * 1000)), 60 * 1000);//设备记录失效时间
            }

            String vTest = SysProp.get("debug.proxy.pp2p.upload.vpmtscount", "");
            if (TextUtils.isEmpty(vTest)) {
                VPMUploadTsCount = ProxyUtils.strToInt(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.upload.vpmtscount", String.valueOf(6)), 6); //TS上传
            }

            // The platform type only selects which cloud key suffix is read; every branch defaults
            // to "3", and strToInt is given 3 as its fallback.
            int platformType = P2PProxyCacheUtils.PROXY_PP2P_PLATFORM_TYPE;
            String bU = SysProp.get("debug.proxy.pp2p.onbg.upcnt", "");
            if (platformType == 1) {
                if (TextUtils.isEmpty(bU)) {
                    bU = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onbg.upcnt.magic", "3");
                }
            } else if (platformType == 2) {
                if (TextUtils.isEmpty(bU)) {
                    bU = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onbg.upcnt.alliance", "3");
                }
            } else if (platformType == 3) {
                if (TextUtils.isEmpty(bU)) {
                    bU = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onbg.upcnt.alifun", "3");
                }
            } else {
                if (TextUtils.isEmpty(bU)) {
                    bU = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onbg.upcnt.other", "3");
                }
            }

            CHECK_UPLOAD_BG_DEVICE_COUNT = ProxyUtils.strToInt(bU, 3);

            String bF = SysProp.get("debug.proxy.pp2p.onfg.upcnt", "");

            if (platformType == 1) {
                if (TextUtils.isEmpty(bF)) {
                    bF = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onfg.upcnt.magic", "3");
                }
            } else if (platformType == 2) {
                if (TextUtils.isEmpty(bF)) {
                    bF = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onfg.upcnt.alliance", "3");
                }
            } else if (platformType == 3) {
                if (TextUtils.isEmpty(bF)) {
                    bF = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onfg.upcnt.alifun", "3");
                }
            } else {
                if (TextUtils.isEmpty(bF)) {
                    bF = CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.onfg.upcnt.other", "3");
                }
            }
            CHECK_UPLOAD_FG_DEVICE_COUNT = ProxyUtils.strToInt(bF, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every check is computed up front, then the method returns early in this order: network
     * (non-local only), type 2 copying, and finally the combined gate. Any failure or exception
     * yields null.
     */
    public IP2p.ITsData getTsData(int tsIndex, String tsUrl, String remoteDeviceId, int type) {
        IP2p.ITsData data = null;
        try {

            boolean uploadEnable = ProxyP2pUtil.isPp2pCacheUploadEnable();
            boolean memdialable = ProxyP2pUtil.getSystemMemOrangeConfigClose();
            boolean isRootDir = checkRootDir();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            boolean checkVideoDeviceCount = checkVideoDeviceCount();
            boolean onBackgroundUploadEnable = P2PProxyCacheUtils.checkOnAppBackgroundUploadEnable();
            boolean netEnable = NetworkStateUtils.getPP2PNetEnable();

            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getTsData uploadEnable : " + uploadEnable + " ,checkRootDir : " + isRootDir + " ,isRegion : " + isRegion + " ,mCanUpload : " + mCanUpload + " ,checkVideoDeviceCount : " + checkVideoDeviceCount + ", type : " + type + " ,onBackgroundUploadEnable : " + onBackgroundUploadEnable + " , mIsLocal: " + mIsLocal + " ,memClose :" + memdialable);
            }

            //网络不可用，不上传
            if (!mIsLocal && !netEnable) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "netEnable no .");
                }
                return data;
            }

            //已有设备从本机下载时，停止type为2的拷贝
            if (type == 2 && (mMyVideoUploadDeviceCount.size() > 0)) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getTsData remote copy stop.");
                }
                return data;
            }

            //上传设备数超限时取消发布
            if (checkVideoDeviceCount) {
                PP2PEngineMgr.getInstance().unPublish();
            }

            // All checks must hold; a true memdialable value means the memory configuration blocks
            // uploading.
            if (uploadEnable && isRootDir && isRegion && mCanUpload && !checkVideoDeviceCount && onBackgroundUploadEnable && !memdialable) {
                data = getP2PTsData(tsIndex, tsUrl, remoteDeviceId, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Once resolved, the directory stays cached, but its existence is rechecked on every call, so
     * deleting it makes requests fail rather than re-resolving it.
     */
    private boolean checkRootDir() {
        if (mRootDir == null) {
            mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        }

        if (mRootDir == null || !mRootDir.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Builds one report from the push record for the current vid and quality plus disk and device
     * figures. For example, vid "abc" and quality "hd" give the hot info "vid:abc_qua:hd".
     */
    private void sendP2PHeartUploadReal() {

        if (TextUtils.isEmpty(mVid)) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "sendP2PHeartUploadReal vid is null");
            }
            return;
        }
        try {
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "sendP2PHeartUploadReal vid : " + mVid);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            //热点数据及该数据的信息
            P2PCacheBean p2PCacheBean = P2PPushDao.getP2PPushBean(mVid, mQua);
            // When no push record exists, these four fields are reported as empty strings.
            String isPrepush = p2PCacheBean != null ? p2PCacheBean.isPrepush : "";
            String dataInfo = p2PCacheBean != null ? p2PCacheBean.dataInfo : "";
            String sceneInfo = p2PCacheBean != null ? p2PCacheBean.sceneInfo : "";
            String isPublish = p2PCacheBean != null ? p2PCacheBean.isPublish : "";
            StringBuilder sb = new StringBuilder();
            sb.append("vid:");
            sb.append(mVid);
            sb.append("_qua:");
            sb.append(mQua);
            map.put("pp2p_cache_hot_info", String.valueOf(sb.toString()));//热点信息
            map.put("pp2p_cache_upload_from_local", String.valueOf(mIsLocal));//是否为本地文件
            map.put("pp2p_cache_upload_cdn", String.valueOf(isPublish));//榜单数据
            map.put("pp2p_cache_upload_from", String.valueOf(isPrepush));//是否为预推数据
            map.put("pp2p_cache_dataInfo", String.valueOf(dataInfo));//数据
            map.put("pp2p_cache_sceneInfo", String.valueOf(sceneInfo));//场景
            // keySet().toString() yields a bracketed list such as "[d1, d2]" of the devices
            // currently stamped.
            map.put("pp2p_cache_from_device_id", mMyVideoUploadDeviceCount.keySet().toString());//局域网用户id
            map.put("pp2p_cache_from_device_cnt", String.valueOf(mMyVideoUploadDeviceCount.size()));//局域网下载设备个数
            map.put("pp2p_cache_write_disk_size", String.valueOf(P2PProxyCacheUtils.getHasWriteDiskSize()));
            map.put("pp2p_ts_upload_size", String.valueOf(readTotal)); //上传的数据字节
            // The counter is cleared right after being copied, so each report carries only the
            // bytes read since the previous one.
            readTotal = 0;
            map.put("pp2p_cache_disk_external", String.valueOf(!StorageUtils.isInternalStorage()));//是否为扩展磁盘
            map.put("pp2p_cache_disk_free", String.valueOf(StorageUtils.freeUsedSize()));//磁盘剩余空间大小
            // Sizes are divided by P2P_DISK_BYTE so they are reported in that unit rather than in
            // bytes.
            map.put("pp2p_cache_disk_will_used", String.valueOf(P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE));//容量
            map.put("pp2p_cache_disk_total", String.valueOf(P2PDiskUsage.DISK_TOTAL_SIZE));
            map.put("p2p_cache_disk_used_size", String.valueOf(P2PLruDiskUsage.TOTAL_SIZE / P2PConstant.P2P_DISK_BYTE));//换算单位
            //上报数据
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99852", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //表示心跳
    private void startTimer() {
        // Removing the pending message first keeps at most one timer queued, so each served file
        // pushes the forced heartbeat two minutes past the last success.
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(2); //Action
            mTimerHandler.sendEmptyMessageDelayed(2, 2 * 60 * 1000);
        }
    }

    /**
     * The keySet iterator of a ConcurrentHashMap tolerates the removal below without
     * ConcurrentModificationException. Example: with INVALID_TIMER at 60000, a stamp 61 s old is
     * removed and one 59 s old is kept.
     */
    private void removeDeviceCount() {
        try {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "removeDeviceCount before mMyVideoUploadDeviceCount size : " + mMyVideoUploadDeviceCount.size() + " ,INVALID_TIMER : " + INVALID_TIMER);
            }

            Iterator<String> iterator = mMyVideoUploadDeviceCount.keySet().iterator();
            long nowTimer = System.currentTimeMillis();
            while (iterator.hasNext()) {
                String device = iterator.next();
                long lastTimer = mMyVideoUploadDeviceCount.get(device);
                long subTimer = nowTimer - lastTimer;

                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "removeDeviceCount deviceDiff : " + subTimer);
                }

                if (subTimer >= INVALID_TIMER) {
                    mMyVideoUploadDeviceCount.remove(device);
                }
            }

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "removeDeviceCount after mMyVideoUploadDeviceCount size : " + mMyVideoUploadDeviceCount.size() + " ,INVALID_TIMER : " + INVALID_TIMER);
            }

        } catch (Throwable e) {
            // Throwable is caught, so any failure during the sweep is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Static and shared with getTsData. It uses the background threshold while the app is in the
     * background and the foreground one otherwise, and returns true only when the switch is on and
     * the count is strictly greater. An exception yields false.
     */
    public static boolean checkVideoDeviceCount() {
        boolean result = false;
        try {
            boolean checkDevice = P2PProxyCacheUtils.getUploadDeviceCountOpen();
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkVideoDeviceCount  mMyVideoUploadDeviceCount size : " + mMyVideoUploadDeviceCount.size() + " ,checkDevice : " + checkDevice);
            }

            int checkCount = CHECK_UPLOAD_FG_DEVICE_COUNT;
            if (P2PProxyCacheUtils.mOnAppBackground) {
                checkCount = CHECK_UPLOAD_BG_DEVICE_COUNT;
            }
            if (checkDevice &&
                    mMyVideoUploadDeviceCount.size() > checkCount) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void sendP2PUploadHeart(boolean isReport) {
        long time = System.currentTimeMillis();
        // Unforced calls within five minutes of the last heartbeat are dropped. For example, with
        // the last heartbeat at time t, a call at t+4 min is skipped and one at t+5 min runs. The
        // timestamp is updated here on the caller's thread before the task runs.
        if (time - LAST_UPLOADING_TIME < 5 * 60 * 1000 && !isReport) {
            return;
        }
        LAST_UPLOADING_TIME = time;

        // The report and the purge run on the pool, so the TS request path does not wait on
        // database reads or event sending.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                sendP2PHeartUploadReal();

                //清理过期的设备记录
                removeDeviceCount();
            }
        });

    }

    /**
     * The counter is reset only when something was sent, so a zero total leaves it unchanged.
     */
    private void sendP2PUploadVPM() {
        //Vpm 通道
        long vpmTotal = vpmReadTotal;
        if (vpmReadTotal <= 0) {
            vpmTotal = 0;
        }

        if (vpmTotal > 0) {
            HashMap<String, String> vpm = new HashMap<String, String>();
            vpm.put("pp2p_ts_upload_size", String.valueOf(vpmTotal));
            vpmReadTotal = 0;
            ProxyP2pUtil.sendP2PCacheEventVPM(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99852", vpm);
        }

    }

    /**
     * The handler is bound explicitly to the main looper, so an instance may be built on any
     * thread; it only reacts to what == 2, the message that startTimer posts.
     */
    private Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2:
                    processAction();
                    break;

            }

        }
    };

    /**
     * The forced call bypasses the five-minute throttle, so a final report goes out two minutes
     * after the last served file.
     */
    private void processAction() {
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "processAction");
        }
        sendP2PUploadHeart(true);
    }

    /**
     * The path is resolved as root/vid_qua/requestUrl. For example, root "/c", vid "v1" and
     * quality "hd" give "/c/v1_hd/<url>". Because requestUrl is used as a child path, isInsideDir
     * must confirm the result stays under the vid_qua directory.
     */
    private IP2p.ITsData getP2PTsData(int tsIndex, String requestUrl, String remoteDeviceId, int type) {
        IP2p.ITsData iTsData = null;
        try {
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getP2PTsData tsIndex : " + tsIndex + " ,tsUrl : " + requestUrl);
            }
            if (TextUtils.isEmpty(requestUrl)) {
                return iTsData;
            }

            if (TextUtils.isEmpty(requestUrl) || mRootDir == null || !mRootDir.exists()) {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "getP2PTsData tsUrl Or mRootDir is null");
                }
                return iTsData;
            }

            // These fields are stored before any further checks, so the heartbeat reports the most
            // recently requested video even if that request is rejected.
            mVid = P2PProxyCacheUtils.getTypeFromFileName(1, "vid", requestUrl);
            mQua = P2PProxyCacheUtils.getTypeFromFileName(1, "quality", requestUrl);
            String file = mVid + "_" + mQua;

            // Requires more than three characters. For example, "a_b" (3) is rejected while
            // "v1_hd" passes.
            if (!TextUtils.isEmpty(file) && file.length() > 3) {

                String filePath;
                String hasSlash = mRootDir.getAbsolutePath();
                // Avoids a doubled separator when the root path already ends with a slash.
                if (hasSlash.endsWith("/")) {
                    filePath = mRootDir.getAbsolutePath() + file;
                } else {
                    filePath = mRootDir.getAbsolutePath() + "/" + file;
                }
                File tsFile = new File(filePath, requestUrl);
                if (!isInsideDir(new File(filePath), tsFile)) {
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "tsurl is not valid");
                    }
                    return iTsData;
                }
                boolean tsFileExist = tsFile.exists();
                long originFileLength = tsFile.length();
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getP2PTsData tsFile exist : " + tsFileExist + " ,originFileLength " + originFileLength
                            + " ,fromDeviceId : " + remoteDeviceId + " ,isLocal : " + mIsLocal + " ,tsUrl : " + requestUrl);
                }

                // The file must be longer than the MD5 length, so a file holding only that part is
                // never served.
                if (tsFileExist && originFileLength > P2PConstant.PROXY_P2P_MD5_LENGTH) {
                    boolean isMD5File = false;
                    boolean checkFileSuccess = true;

                    // For an MD5 file, both values must be non-empty and equal, and MD5 use must
                    // be enabled, or the file is refused. A plain file is served without any
                    // content check.
                    if (FileUtils.checkTsFileIsMD5File(tsFile)) {
                        boolean usedMD5 = P2PProxyCacheUtils.isUsedMD5Encrypt();
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "getP2PTsData tsFile is md5 file.  usedMD5 : " + usedMD5);
                        }
                        if (usedMD5) {
                            String originFileMD5 = FileUtils.getMD5ValueFromMD5File4Check(tsFile);
                            String dstFileMD5 = FileUtils.getMD5FromMD5File(tsFile);

                            if (TextUtils.isEmpty(originFileMD5)
                                    || TextUtils.isEmpty(dstFileMD5)
                                    || !dstFileMD5.equals(originFileMD5)) {
                                checkFileSuccess = false;
                            } else {
                                isMD5File = true;
                            }

                            if (P2PProxyCacheUtils.getP2PUploadDebugMD5Check()) { //调试开启Check
                                PLg.i(TAG, "getP2PTsData originFileMD5 : " + originFileMD5 + " ,dstFileMD5 : " + dstFileMD5 + " ,tsUrl: " + requestUrl);
                            }

                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "getP2PTsData originFileMD5 : " + originFileMD5 + " ,dstFileMD5 : " + dstFileMD5 + " ,checkFileSuccess : " + checkFileSuccess
                                        + " ,isMD5File : " + isMD5File + " ,dstFileLength : " + tsFile.length());
                            }
                        } else {
                            checkFileSuccess = false;
                        }
                    } else {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "getP2PTsData tsFile no md5 file. ,file length : " + tsFile.length());
                        }
                    }
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getP2PTsData checkFileSuccess : " + checkFileSuccess);
                    }
                    // On success, the handler timer is restarted, the second counter is flushed,
                    // and an unforced heartbeat is attempted before the reader is built.
                    if (checkFileSuccess) {
                        //表示心跳
                        startTimer();
                        sendP2PUploadVPM();
                        sendP2PUploadHeart(false);

                        // Also true while the count is still 0, so stale stamps are purged on
                        // every request until the first complete remote read.
                        if (mTsCount.get() % 3 == 0) {
                            removeDeviceCount();
                        }
                        iTsData = new TsData(requestUrl, tsFile, remoteDeviceId, type, isMD5File);

                    }
                }

            } else {
                if (ShuttleLog.isPrintI()) {
                    PLg.i(TAG, "tsurl is not valid");
                }
            }

        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "getP2PTsData exception", e);
            }
        }
        return iTsData;
    }

    /**
     * Canonical paths resolve ".." and symlinks. The trailing separator keeps "/c/v1_hd" from
     * matching "/c/v1_hd2/x". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One reader per served file; it reads through readBufferFromFile and adds its byte counts to
     * the enclosing instance's totals.
     */
    private class TsData implements IP2p.ITsData {
        private File mTsFile = null;
        private String mTsUrl = null;
        private String mDeviceId = null;
        private int mType = 0;
        private boolean mIsMD5File = false;
        private long mInnerReadSize = 0;
        /**
         * Payload size fixed at construction, whereas getTsSize reads the file length again on
         * each call.
         */
        private long mFileSize = 0;
        /**
         * Allows the first-byte check in getData to log at most once per reader.
         */
        private boolean check = true;

        public TsData(String tsUrl, File tsFile, String deviceId, int type, boolean isMD5File) {
            mTsFile = tsFile;
            mTsUrl = tsUrl;
            mDeviceId = deviceId;
            mType = type;
            mIsMD5File = isMD5File;

            if (isMD5File) {
                // MD5 files exclude the MD5 part. For example, a 1000-byte file gives 1000 minus
                // PROXY_P2P_MD5_LENGTH.
                mFileSize = tsFile != null ? (tsFile.length() - P2PConstant.PROXY_P2P_MD5_LENGTH) : 0;
            } else {
                mFileSize = tsFile != null ? tsFile.length() : 0;
            }
        }

        @Override
        public int getTsIndex() {
            // Parses the "no" value from the URL, falling back to 0 when the URL is empty.
            int tsIndex = 0;
            try {
                tsIndex = TextUtils.isEmpty(mTsUrl) ? tsIndex : ProxyUtils.strToInt(P2PProxyCacheUtils.getTypeFromFileName(1, "no", mTsUrl), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tsIndex;
        }

        @Override
        public int getTsSize(int readMgrId) {
            int tsSize = 0;
            if (mIsMD5File) {
                // The length is cast to int before PROXY_P2P_MD5_LENGTH is subtracted.
                tsSize = mTsFile != null ? ((int) mTsFile.length() - P2PConstant.PROXY_P2P_MD5_LENGTH) : 0;
            } else {
                tsSize = mTsFile != null ? (int) mTsFile.length() : 0;
            }
            return tsSize;
        }

        @Override
        public String getTsUrl() {
            return mTsUrl;
        }

        @Override
        public String getDeviceId() {
            return mDeviceId;
        }

        @Override
        public String getValue(String key) {
            // This reader offers no key-value data, so every key yields null.
            return null;
        }

        @Override
        public int getData(byte[] buffer, int byteOffset, int byteCount, int tsOffset, int readMgrId) {
            // The reader returns -1 for a null file, invalid arguments or a read exception.
            int readCount = -1;
            if (mTsFile == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "pp2plookup upload(\u21d1) mTsFile is null. ");
                }
                return readCount;
            }

            // tsOffset may equal mFileSize but not exceed it; negative offsets, counts or
            // readMgrId values, or a null buffer, are only logged.
            if (buffer != null && byteOffset >= 0 && byteCount >= 0 && tsOffset >= 0 && readMgrId >= 0 && tsOffset <= mFileSize) {
                try {
                    readCount = P2PProxyCacheUtils.readBufferFromFile(mTsFile, buffer, byteOffset, byteCount, tsOffset, readMgrId, mIsMD5File);

                    try {
                        // Only the first read at tsOffset 0 with byteOffset 0 or 45 is checked,
                        // and a first byte other than 0x47 only produces a log line; the read
                        // result is unchanged.
                        if (check && (byteOffset == 0 || byteOffset == 45) && tsOffset == 0) {
                            check = false;
                            if (buffer[(byteOffset)] != 0x47) {
                                if (ShuttleLog.isPrintE()) {
                                    PLg.e(TAG, "pp2plookup getData buff[0] : " + Integer.toHexString(buffer[(byteOffset)]) + " ,remoteDevice : " + mDeviceId + " ,tsUrl : " + mTsUrl);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Negative read results are not added, so the totals only grow.
                    readTotal += (readCount > 0 ? readCount : 0);
                    vpmReadTotal += (readCount > 0 ? readCount : 0);
                    mInnerReadSize += (readCount > 0 ? readCount : 0);
                    if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "pp2plookup upload(\u21d1) file : " + mTsFile.getName() + " ,size : " + mTsFile.length() + " ,readCount : " + readCount
                                + "(\u21d3) byteOffset: " + byteOffset + " ,byteCount : " + byteCount + " ,tsOffset : " + tsOffset
                                + ", type : " + mType + " mInnerReadSize : " + mInnerReadSize);
                    }

                    //是否统计真机命中计数,分享的属于上传方，播放端本地有缓存的不属于命中数统计
                    if (mInnerReadSize > 0 && mFileSize > 0 && mInnerReadSize >= mFileSize) {
                        // Local instances, reads without a device id and type 2 copies never add
                        // to the device map that limits uploading.
                        if (!mIsLocal && !TextUtils.isEmpty(mDeviceId) && mType != 2) {

                            mTsCount.incrementAndGet();
                            Long timer = System.currentTimeMillis();
                            mMyVideoUploadDeviceCount.put(mDeviceId, timer);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    readCount = -1;
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "pp2plookup upload(\u21d1) file  (\u21d3) byteOffset: " + byteOffset + " ,byteCount : " + byteCount + " ,tsOffset : " + tsOffset + " ,timeout : " + readMgrId + " ,buffer : " + buffer);
                }
            }

            return readCount;
        }

        @Override
        public void predicateLowSpeed(boolean isSlow) {
        }
    }

    /**
     * rootDir may be null; checkRootDir resolves it on the first getTsData call.
     */
    public P2PUpload(File rootDir) {
        mRootDir = rootDir;
    }

    public P2PUpload(File rootDir, boolean isLocal) {
        mRootDir = rootDir;
        mIsLocal = isLocal;
    }

    /**
     * Live playback turns uploading off for every instance, because mCanUpload is static.
     */
    public static void setLive(boolean mLive) {
        mCanUpload = !mLive;
    }

    /**
     * Returns the same instance for a key until clear removes it, so byte counters and the
     * heartbeat timer persist across requests for one video.
     */
    public static IP2p.IUploadCallback getP2PUPLoad(String vid_qua, File rootDir) {
        IP2p.IUploadCallback iUploadCallback = null;
        try {
            if (!mUploadList.containsKey(vid_qua)) {
                mUploadList.put(vid_qua, new P2PUpload(rootDir));
            }
            iUploadCallback = mUploadList.get(vid_qua);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUploadCallback;
    }

    public static void clear(String vid_qua) {
        try {
            if (mUploadList.containsKey(vid_qua)) {
                mUploadList.remove(vid_qua);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static IP2p.IUploadCallback getP2PUPLoadLocal(String vid_qua, File rootDir) {
        IP2p.IUploadCallback iUploadCallback = null;
        try {
            //缓存对象超过5个时全部清理
            if (mLocalUploadList.size() > 5) {
                mLocalUploadList.clear();
            }
            if (!mLocalUploadList.containsKey(vid_qua)) {
                mLocalUploadList.put(vid_qua, new P2PUpload(rootDir, true));
            }
            iUploadCallback = mLocalUploadList.get(vid_qua);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUploadCallback;
    }

    /**
     * Only drops the cached entry; a timer message already posted by that instance still fires on
     * the main looper.
     */
    public static void clearLocal(String vid_qua) {
        try {
            if (mLocalUploadList.containsKey(vid_qua)) {
                mLocalUploadList.remove(vid_qua);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算mMyVideoUploadDeviceCount的设备数
     */
    public static int getUploadDeviceCount() {
        // Includes stamps older than INVALID_TIMER that have not been purged yet.
        return mMyVideoUploadDeviceCount.size();
    }
}
