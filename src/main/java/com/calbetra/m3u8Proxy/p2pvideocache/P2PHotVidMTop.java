/*
 * Fetches a weighted hot-video list and a push list from an Mtop service, saves both to a local
 * database, and decides which videos the device should pre-cache. tryGetHotVidInfo sends disk
 * statistics and the already cached videos gathered by makeExistVideoList as JSON. MyMtopListener
 * parses the reply into the two lists and hands them to hotDataProcess, which on a pool thread
 * saves them and then either forwards the whole push list or draws up to three weighted random
 * picks from the hot list for the HotVidCallback. Separately, initHotVideo checks on a pool thread
 * whether the playing video has a stored row, starting a fresh request when the current time slot
 * has no data, and caches the answer in a static flag that findHotVideo returns. The control mode,
 * push weight counter, root directory and hot-video flag are static and shared; the request flag,
 * callback and existing-video map belong to each instance.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.P2pManager;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.file.P2PServerCtlLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.ut.device.UTDevice;
import com.yunos.tv.player.config.OttSystemConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热点数据请求.
 */
public class P2PHotVidMTop {
    private static final String TAG = "pp2pcache_P2PHotVidMTop";
    /**
     * Set when a request is sent and cleared when MyMtopListener finishes or when sending throws;
     * while it is set, tryGetHotVidInfo on this instance returns without doing anything.
     */
    public AtomicBoolean hotVidRequest = new AtomicBoolean(false);
    // 加载热点视频列表
    private HotVidCallback mHotVidCallback;
    // 热点视频处理类型: 1-服务器控制, 0-客户端控制
    private static int sMakeHotType = 1;
    // 推送视频的权重基数及最大数量
    private static long PUSH_VIDEO_HOT_BASE = 100001000L;
    /**
     * Index limit for the push list in MyMtopListener, overwritten by getCacheCount from a debug
     * property or cloud config. PUSH_VIDEO_HOT_BASE above is decremented once per parsed push
     * entry and never reset, so push weights keep falling across requests in the same process,
     * e.g. 100000999, then 100000998.
     */
    private static int PUSH_VIDEO_MAX = 20;
    // 当前是否是热点视频.
    private static AtomicBoolean mVidIsHotVideo = new AtomicBoolean(false);

    /**
     * Shared by all instances; set by makeExistVideoList when the directory exists, or lazily in
     * tryGetHotVidInfo, which then checks it for available storage.
     */
    private static File mRootDir = null; // 缓存的根目錄
    // 判断缓存目录是否有写的权限
    private static boolean mCheckRootDirSuc = false;
    // 已存在的视频的map
    private Map<String, String> hasExistVideoList = new TreeMap<String, String>();

    /**
     * 构造函数.
     */
    public P2PHotVidMTop() {
    }

    /**
     * 制作已经存在的视频列表
     */
    public void makeExistVideoList(File rootDir) {
        // Builds hasExistVideoList, mapping video id to quality for the ids with the most cached
        // files. A null argument falls back to the app's individual cache directory. Each child
        // directory that holds an .m3u8 file counts as one cached video; its id and quality are
        // parsed from the first playlist name found, and its weight is the number of entries in
        // that directory.
        try {
            if (rootDir == null) {
                rootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }
            if (rootDir != null && rootDir.exists()) {
                // Stored statically, so later tryGetHotVidInfo calls on any instance skip the
                // directory lookup.
                mRootDir = rootDir;
                File[] files = rootDir.listFiles();
                if (files != null && files.length > 0) {
                    // 保存统计次数
                    Map<String, Integer> map = new TreeMap<String, Integer>();
                    // 视频质量
                    Map<String, String> mapQua = new HashMap<String, String>();
                    // 分析数据
                    String vid = "";
                    String vidOrg = "";
                    String qua = "";
                    String fileName = "";
                    String[] fileList = null;
                    int count = 0;
                    File[] m3u8Files = null;

                    // Entries that are plain files make listFiles return null and are skipped by
                    // the length check below.
                    for (int i = 0; i < files.length; i++) {
                        if (files[i] != null) {

                            m3u8Files = files[i].listFiles(new FilenameFilter() {
                                //重写过滤器，只保留m3u8文件
                                public boolean accept(File dir, String filename) {
                                    return !TextUtils.isEmpty(filename) && filename.endsWith(".m3u8");
                                }
                            });

                            if (m3u8Files != null && m3u8Files.length > 0) {
                                // With several playlists in one directory only the first returned
                                // is used, and listFiles gives no fixed order.
                                fileName = m3u8Files[0].getName();
                            } else {
                                fileName = "";
                            }

                            if (!TextUtils.isEmpty(fileName)) {
                                // 分析数据
                                fileList = files[i].list();
                                // 获取当前的videoId
                                vidOrg = P2PProxyCacheUtils.getTypeFromFileName(2, "vid", fileName);
                                // The id is parsed from the file name and then decoded; an id that
                                // is empty after decoding is ignored.
                                vid = ProxyUtils.getTextDecoder(vidOrg);
                                qua = P2PProxyCacheUtils.getTypeFromFileName(2, "quality", fileName);
                                // The count covers every entry in the directory, the playlist
                                // included, so one .m3u8 plus 9 other files counts 10.
                                count = fileList == null ? 0 : fileList.length;
                                if (!TextUtils.isEmpty(vid)) {
                                    // Two directories with the same id keep the larger count,
                                    // while the quality stored below is that of whichever
                                    // directory was seen last.
                                    if (map.containsKey(vid)) {
                                        // 存在vid.
                                        if (count > map.get(vid)) {
                                            map.put(vid, count);
                                        }
                                    } else {
                                        // 不存在vid.
                                        map.put(vid, count);
                                    }
                                    mapQua.put(vid, qua);
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    // 按值排序
                    List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());

                    // 降序排序
                    Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
                        //降序排序
                        @Override
                        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                            // Compares o2 with o1 so larger counts come first; equal counts keep
                            // the TreeMap's key order because Collections.sort is stable.
                            return o2.getValue().compareTo(o1.getValue());
                        }
                    });

                    // 取TOP
                    hasExistVideoList.clear();
                    // The limit from P2PProxyCacheUtils is clamped to the number of ids found,
                    // e.g. 12 ids with a limit of 5 keeps the 5 with the largest counts.
                    int maxCount = P2PProxyCacheUtils.getHotUploadFileCount();
                    maxCount = list.size() > maxCount ? maxCount : list.size();
                    String keySet = "";
                    for (int i = 0; i < maxCount; i++) {
                        keySet = list.get(i).getKey();
                        if (mapQua.containsKey(keySet)) {
                            // hasExistVideoList is a TreeMap, so the kept ids end up ordered by
                            // id, not by count.
                            hasExistVideoList.put(keySet, mapQua.get(keySet));
                        }
                    }

                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "makeExistVideoList list : " + hasExistVideoList.toString());
                    }
                } else {
                    // Reached when the root exists but listFiles returned null or no entries.
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "makeExistVideoList rootDir no data.");
                    }
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "makeExistVideoList rootDir is null.");
                }
            }
        } catch (Exception e) {
            // A failure part way through can leave hasExistVideoList already cleared and only
            // partly refilled.
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "makeExistVideoList exception", e);
            }
        }
    }

    /**
     * 判断是否已经缓存.
     */
    private void checkValidVid(ArrayList<HotVideoEntity> list) {
        // Filters the push list in place, dropping entries whose id checkVidIsContain finds in
        // hasExistVideoList, but only when the cloud switch proxy.pp2p.cache.hot.check.valid is
        // "true". When it is on, null entries and entries without an id are dropped too. On an
        // instance where makeExistVideoList never ran the map is empty.
        try {
            if (list != null && list.size() > 0) {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "checkValidVid before list size : " + list.size());
                }
                // 是否开启判断参数. 默认关闭-false
                String isCheck = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.hot.check.valid", "false");
                if ("true".equals(isCheck)) {
                    ArrayList<HotVideoEntity> newList = new ArrayList<HotVideoEntity>();
                    for (HotVideoEntity entity : list) {
                        if (entity != null && !TextUtils.isEmpty(entity.videoId)) {
                            if (!P2PProxyCacheUtils.checkVidIsContain(entity.videoId, hasExistVideoList)) {
                                newList.add(entity);
                            }
                        }
                    }
                    // Clearing and refilling keeps the caller's list object, which MyMtopListener
                    // passes on to hotDataProcess afterwards.
                    list.clear();
                    list.addAll(newList);
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "checkValidVid after list : " + list.size());
                    }
                }
            } else {
                if (ShuttleLog.isPrintE()) {
                    // MyMtopListener always passes a non-null list, so from there this branch
                    // means the push list came back empty.
                    PLg.e(TAG, "checkValidVid list is null.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取环境.
     */
    private String getDomain() {
        // Returns a custom Mtop host only in the debug environment when the debug property equals
        // "prepare"; every other case returns an empty string, which tryGetHotVidInfo treats as
        // keeping the default domain.
        String env = "";
        if (ProxyInnerConfig.isP2pDebugEvn()) {
            // 测试环境
            env = SysProp.get("debug.proxy.pp2p.mtop.env", "");
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "setMtopEvn env : " + env);
            }
            if ("prepare".equals(env)) {
                env = "acs.wapa.taobao.com";
            } else {
                env = "";
            }
        }
        return env;
    }

    /**
     * 更新热点视频列表.
     */
    public void tryGetHotVidInfo(HotVidCallback hotVidCallback) {
        try {
            // Sends at most one asynchronous request per instance at a time; the reply arrives in
            // MyMtopListener, which clears the flag. The callback may be null, as from
            // realRequestHotVid, in which case results are only saved to the database.
            if (!hotVidRequest.get()) {
                hotVidRequest.set(true);
                mHotVidCallback = hotVidCallback;

                if (mRootDir == null) {
                    mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
                }
                // The result is sent as checkRootDir by getVideoJSON, so it has to be computed
                // before params are built below.
                mCheckRootDirSuc = P2PDiskUsage.checkAvailableStorage(mRootDir);

                // getCacheCount also refreshes PUSH_VIDEO_MAX, which the listener reads while
                // parsing the reply; params carries device and disk data plus the ids from
                // hasExistVideoList converted by convertTsListToRegion.
                MtopOttHotListInfoRequest mRequest = new MtopOttHotListInfoRequest();
                // 文件个数
                mRequest.count = getCacheCount();

                // 视频列表信息
                mRequest.params = getVideoJSON(P2PProxyCacheUtils.convertTsListToRegion(hasExistVideoList));
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "tryGetHotVidInfo : " + mRequest.params);
                }

                Mtop mtop = Mtop.instance("INNER", ProxyConfig.sContext);
                // Built with a null TTID on the "INNER" instance.
                MtopBuilder mtopBuilder = mtop.build(mRequest, null);
                if (ProxyInnerConfig.isP2pDebugEvn()) {
                    // 测试环境
                    String domain = getDomain();
                    if (!TextUtils.isEmpty(domain)) {
                        mtopBuilder.setCustomDomain(domain);
                    }
                }
                // The listener is an inner class so it can clear this instance's hotVidRequest and
                // reach mHotVidCallback through hotDataProcess.
                mtopBuilder.addListener(new MyMtopListener());
                mtopBuilder.asyncRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the flag on failure lets a later call on this instance retry; without it
            // the instance would stay blocked.
            hotVidRequest.set(false);
        }
    }

    /**
     * 加载数据个数.
     */
    private int getCacheCount() {
        // A non-empty debug property takes precedence over cloud config for both values, and a
        // property is converted with 3 given as the fallback.
        int count = P2PConstant.P2P_CACHE_VID_COUNT;
        String keyValue = SysProp.get("debug.proxy.pp2p.cache.count", "");
        if (TextUtils.isEmpty(keyValue)) {
            count = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.count", P2PConstant.P2P_CACHE_VID_COUNT);
        } else {
            count = ProxyUtils.strToInt(keyValue, 3);
        }

        keyValue = SysProp.get("debug.proxy.pp2p.cache.pushcnt", "");
        if (TextUtils.isEmpty(keyValue)) {
            // PUSH_VIDEO_MAX is static, so this changes the push limit for every instance.
            PUSH_VIDEO_MAX = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.pushcnt", 20);
        } else {
            PUSH_VIDEO_MAX = ProxyUtils.strToInt(keyValue, 3);
        }
        return count;
    }

    /**
     * 数据处理.
     */
    private void hotDataProcess(final ArrayList<HotVideoEntity> clientControlList, final ArrayList<HotVideoEntity> serverControlList, final long totalCount) {
        // Moves database writes and list building off the Mtop callback thread. Both lists are
        // saved before the routing decision, so rows for the current time slot exist even when no
        // callback is set.
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 热点
                    saveDataToDB(clientControlList);
                    // 推送
                    saveDataToDB(serverControlList);
                    // 制作热点视频列表
                    makeHotVidList(clientControlList, totalCount, serverControlList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新热点视频列表.
     */
    private void makeHotVidList(ArrayList<HotVideoEntity> clientControlList, long totalCount, ArrayList<HotVideoEntity> serverControlList) {
        // 热点视频下载路由
        String makeType = "";
        try {
            // The mode comes from a debug property, else cloud config with "1" as default. Mode
            // "1" uses the push list when it has entries and falls back to client picks otherwise;
            // mode "0" always picks on the client; any other value does nothing and leaves
            // sMakeHotType unchanged. sMakeHotType is what getHotDownloadCtlByServer reports.
            makeType = SysProp.get("debug.proxy.pp2p.hot.svrctl", "");
            if (TextUtils.isEmpty(makeType)) {
                makeType = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.hot.svrctl", "1");
            }
            if ("1".equals(makeType)) {
                // 客户端和服务器都控制
                if (serverControlList != null && serverControlList.size() > 0) {
                    sMakeHotType = 1;
                    makeHotVidListByServer(serverControlList, 0);
                } else {
                    sMakeHotType = 0;
                    makeHotVidListByClient(clientControlList, totalCount);
                }
            } else if ("0".equals(makeType)) {
                // 客户端控制
                sMakeHotType = 0;
                makeHotVidListByClient(clientControlList, totalCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按服务器推送列表下载热点缓存.
     */
    private void makeHotVidListByServer(ArrayList<HotVideoEntity> serverControlList, long totalCount) {
        // 热点
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "makeHotVidListByServer content  : " + P2PProxyCacheUtils.getArrayListContent(serverControlList));
        }
        // Registers the pushed ids with P2PServerCtlLruDiskUsage before notifying, so that happens
        // even when no callback is set.
        try {
            // 服务器控制下载
            StringBuilder mHotInfo = new StringBuilder();
            // 取出vid列表
            ArrayList<String> mList = new ArrayList<String>();
            for (HotVideoEntity entity : serverControlList) {
                if (entity != null && !TextUtils.isEmpty(entity.videoId)) {
                    // Builds a trace string of the form vid:ID_qua:_dataInfo:X_sceneInfo:Y; per
                    // entry; the quality slot is always empty here.
                    mHotInfo.append("vid:").append(entity.videoId)
                            .append("_qua:").append("_dataInfo:")
                            .append(entity.dataInfo).append("_sceneInfo:").append(entity.sceneInfo)
                            .append(";");
                    mList.add(entity.videoId);
                }
            }
            P2PServerCtlLruDiskUsage.setPushVideoList(mList);

            // The whole push list, not a random sample, goes to the callback, and the report marks
            // it as hottype 2.
            if (mHotVidCallback != null) {
                mHotInfo.append("hottype:").append("2");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pp2p_cache_hot_info", mHotInfo.toString());
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99861", map);
                mHotVidCallback.hotVid(serverControlList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 热点客户端数据下载
     */
    private void makeHotVidListByClient(ArrayList<HotVideoEntity> list, long totalCount) {
        try {
            // isAdjust false makes each draw depend only on the device ids and the list, so for
            // stable ids the same picks come back for the same list.
            ArrayList<HotVideoEntity> mTopList = getHotVidList(list, totalCount, false);
            // 客户端控制下载
            if (mHotVidCallback != null) {
                StringBuilder mHotInfo = new StringBuilder();
                // Reported under event 99861 as hottype 1, the same event code as the server path.
                mHotInfo.append("hottype:").append("1");
                mHotInfo.append("_hotVidInfo:").append(mTopList.toString());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pp2p_cache_hot_info", mHotInfo.toString());
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99861", map);

                mHotVidCallback.hotVid(mTopList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载数据.
     */
    public static void getContinueVideoList(HotVidCallback hotVidCallback) {
        // 热点视频列表
        long totalCount = 0;
        // Rebuilds the hot list from database rows stored under P2PConstant.HOT_LIST_REQUEST_TIME,
        // summing their vvCount as the weight total, and draws with isAdjust true so each call
        // adds fresh randomness. makeTime is not called here, so the time key is whatever was last
        // set. No rows means no callback at all.
        try {
            ArrayList<HotVideoEntity> newList = new ArrayList<HotVideoEntity>();
            // 加载当前时间节点的列表.
            List<P2PCacheBean> list = P2PCacheDao.getHotVideoListByDate(P2PConstant.HOT_LIST_REQUEST_TIME);
            if (list != null && list.size() > 0) {
                HotVideoEntity entity = null;
                P2PCacheBean bean = null;
                int size = list.size();
                // 转换当前列表.
                for (int i = 0; i < size; i++) {
                    entity = new HotVideoEntity();
                    bean = list.get(i);
                    entity.videoId = bean.videoId;
                    // Counts that fail to parse become 0 and add no weight. Rows saved from a push
                    // list carry weights near PUSH_VIDEO_HOT_BASE, so when they are among the rows
                    // they dominate the draw.
                    entity.vvCount = ProxyUtils.strToLong(bean.vvCount, 0);
                    entity.dataInfo = bean.dataInfo;
                    entity.sceneInfo = bean.sceneInfo;
                    totalCount += entity.vvCount;
                    newList.add(entity);
                }
                // 取热点视频列表.
                ArrayList<HotVideoEntity> mTopList = getHotVidList(newList, totalCount, true);
                if (hotVidCallback != null) {
                    StringBuilder mHotInfo = new StringBuilder();
                    mHotInfo.append("hottype:").append("1");
                    mHotInfo.append("_hotVidInfo:").append(mTopList.toString());
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("pp2p_cache_hot_info", mHotInfo.toString());
                    // Event code 99866 tells this database path apart from the fresh-response
                    // path, which uses 99861.
                    ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99866", map);

                    hotVidCallback.hotVid(mTopList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 随机取id.
     */
    public static ArrayList<HotVideoEntity> getHotVidList(ArrayList<HotVideoEntity> list, long totalCount, boolean isAdjust) {
        // Makes up to three weighted draws, where each entry's vvCount is its weight and
        // totalCount should be their sum. A draw takes a start value modulo totalCount, subtracts
        // each weight in list order and takes the first entry that brings it to 0 or below.
        // Example: weights 50, 30, 20, total 100, start 65: 65-50=15, then 15-30=-15, so the
        // second entry is taken; a start of 0 always takes the first entry.
        ArrayList<HotVideoEntity> mTopList = new ArrayList<HotVideoEntity>();
        try {
            if (list != null && list.size() > 0) {
                if (ProxyInnerConfig.isP2pDebug()) {
                    P2PProxyCacheUtils.dl(TAG, "makeHotVidListByClient content  : " + P2PProxyCacheUtils.getArrayListContent(list));
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "makeHotVidListByClient size : " + list.size() + " ,totalCount : " + totalCount);
                    }
                }

                // The first draw hashes the UT device id, replaced by a random UUID when it is
                // empty; the constant only applies if both are empty.
                String utid = UTDevice.getUtdid(ProxyConfig.sContext);
                if (TextUtils.isEmpty(utid)) {
                    utid = UUID.randomUUID().toString();
                }
                if (TextUtils.isEmpty(utid)) {
                    utid = "OTT_PROXY_PP2P_CACHE_UTID";
                }

                // Seeded with the clock, so with isAdjust true the start values change from call
                // to call.
                Random RANDOM = new Random(System.currentTimeMillis());
                // With isAdjust false the start is the id's hash modulo totalCount, fixed for a
                // given id. A totalCount of 0 throws ArithmeticException here, which the catch
                // turns into an empty result. When the weights sum to less than the start value,
                // the loop ends without a pick.
                long total = Math.abs(isAdjust ? utid.hashCode() + RANDOM.nextLong() : utid.hashCode()) % totalCount;
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "makeHotVidListByClient total : " + total);
                }
                int listSize = list.size();
                for (int index = 0; index < listSize; index++) {
                    total = total - list.get(index).vvCount;
                    if (total <= 0) {
                        mTopList.add(list.get(index));
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "makeHotVidListByClient total(" + index + ")");
                        }
                        break;
                    }
                }
                // The second draw hashes the OTT system UUID, or a constant when it is empty.
                String uuid = OttSystemConfig.getUUID();
                if (TextUtils.isEmpty(uuid)) {
                    uuid = "OTT_PROXY_PP2P_CACHE_UUID";
                }

                total = Math.abs(isAdjust ? uuid.hashCode() + RANDOM.nextLong() : uuid.hashCode()) % totalCount;
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "makeHotVidListByClient total : " + total);
                }
                for (int index = 0; index < listSize; index++) {
                    total = total - list.get(index).vvCount;
                    if (total <= 0) {
                        // When this draw lands on an entry already taken at a non-zero index, the
                        // entry just before it is added instead; at index 0 the else branch adds
                        // the same entry again.
                        if (mTopList.contains(list.get(index)) && index > 0) {
                            // 去重复
                            mTopList.add(list.get(index - 1));
                        } else {
                            mTopList.add(list.get(index));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "makeHotVidListByClient total(" + index + ")");
                        }
                        break;
                    }
                }
                // The third draw hashes the two ids concatenated; duplicate handling matches the
                // second draw.
                total = Math.abs(isAdjust ? (utid + uuid).hashCode() + RANDOM.nextLong() : (utid + uuid).hashCode()) % totalCount;
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "makeHotVidListByClient total : " + total);
                }
                for (int index = 0; index < listSize; index++) {
                    total = total - list.get(index).vvCount;
                    if (total <= 0) {
                        if (mTopList.contains(list.get(index)) && index > 0) {
                            // 去重复
                            mTopList.add(list.get(index - 1));
                        } else {
                            mTopList.add(list.get(index));
                        }
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "makeHotVidListByClient total(" + index + ")");
                        }
                        break;
                    }
                }
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "makeHotVidListByClient content  : " + P2PProxyCacheUtils.getArrayListContent(mTopList));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTopList;
    }

    /**
     * 取热点视频处理类型
     */
    public static boolean getHotDownloadCtlByServer() {
        // Reports the mode chosen by the last makeHotVidList: true for server push, false for
        // client picks; it is true before any response has been processed.
        return (sMakeHotType == 1) ? true : false;
    }

    /**
     * Works out asynchronously whether the video in requestM3U8Url is hot and stores the answer in
     * mVidIsHotVideo; until the task finishes, findHotVideo still reports the previous answer.
     * Does nothing for third-party players, and any failure stores false.
     */
    public static void initHotVideo(final String requestM3U8Url) {
        if (!ConstantWrapper.OTTPlayer.isThirdParty()) {
            P2PThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The id is the value after vid= up to the next &, and the quality is
                        // derived from the URL; both feed findHotVideoInfo.
                        String vid = ProxyUtils.findParam(requestM3U8Url, "vid=", "&", true);
                        boolean isHotVideo = findHotVideoInfo(vid, StreamTypeUtils.getQualityByUrl(requestM3U8Url));
                        mVidIsHotVideo.set(isHotVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mVidIsHotVideo.set(false);
                    }
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "initHotVideo mVidIsHotVideo :  " + mVidIsHotVideo.get());
                    }
                }
            });
        }
    }

    /**
     * Returns true at once when debug and the debug hot switch are both on. Otherwise the pp2p
     * switch and the cache download switch must be on, force stop off, and the region window open.
     * It then refreshes the time key; with no rows for it, GetVidTop is queued and false is
     * returned, so the fetched list only helps later calls. quality is only logged.
     */
    private static boolean findHotVideoInfo(String vidId, String quality) {
        boolean isHotVideo = false;
        try {
            if (!ConstantWrapper.OTTPlayer.isThirdParty()) {
                if (ProxyInnerConfig.isP2pDebug() && ProxyInnerConfig.isP2pDebugHot()) {
                    isHotVideo = true;
                } else {
                    // 判断pp2p总开关是否打开
                    boolean pp2pEnable = ProxyP2pUtil.isPp2pEnable();
                    // 判断pp2p缓存下载开关是否打开
                    boolean pp2pCacheDown = ProxyP2pUtil.isPp2pCacheDownEnable();
                    // 是否强停
                    boolean isForceStop = P2PProxyCacheUtils.isForceStop();
                    // 判断pp2p缓存下载开关是否在服务器的规定时间内打开
                    boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
                    if (pp2pEnable && pp2pCacheDown && !isForceStop && isRegion) {
                        P2PProxyCacheUtils.makeTime();
                        // 判断是否当前时间段的列表有数据.
                        boolean hasUpdate = P2PCacheDao.hasDownload(P2PConstant.HOT_LIST_REQUEST_TIME);
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "findHotVideo vid : " + vidId + " ,qua : " + quality + " time : " + P2PConstant.HOT_LIST_REQUEST_TIME
                                    + " ,hasUpdate : " + hasUpdate);
                        }
                        if (!hasUpdate) {
                            // 当前时间段无数据, 请求数据.
                            P2PThreadPool.execute(new GetVidTop());
                        } else {
                            // 已有数据, 从数据库中判断是否存在
                            try {
                                // Any row found with a non-empty id marks the video as hot;
                                // quality is not compared.
                                P2PCacheBean bean = P2PCacheDao.getP2PCacheBean(vidId);
                                if (bean != null && !TextUtils.isEmpty(bean.videoId)) {
                                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                        PLg.i(TAG, "findHotVideo true. ");
                                    }
                                    isHotVideo = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "findHotVideo pp2pEnable:  " + pp2pEnable + " ,pp2pCacheDown : " + pp2pCacheDown + " ,isForceStop : "
                                    + isForceStop + " ,isRegion : " + isRegion);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHotVideo;
    }

    /**
     * 是否有视频缓存权限.
     */
    public static synchronized boolean findHotVideo(String vid, String quality) {
        // Both arguments are ignored; the answer is whatever initHotVideo last stored, false
        // before it has run.
        return mVidIsHotVideo.get();
    }

    /**
     * Runnable wrapper so findHotVideoInfo can hand the network request to P2PThreadPool.
     */
    private static class GetVidTop implements Runnable {
        @Override
        public void run() {
            realRequestHotVid();
        }
    }

    /**
     * Skips the request when pp2p networking is off. Each call makes a new instance with no
     * callback and an empty hasExistVideoList, so the request is built from an empty
     * existing-video map, the reply is only saved to the database, and the per-instance request
     * flag gives no guard between calls.
     */
    private static void realRequestHotVid() {
        if (NetworkStateUtils.getPP2PNetEnable()) {
            new P2PHotVidMTop().tryGetHotVidInfo(null);
        } else {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, " realRequestHotVid no network");
            }
        }
    }

    /**
     * 取视频的请求量.
     */
    public static synchronized long getHotVideoVVCount(String vid) {
        // Returns the stored vvCount for vid, or 0 when vid is empty, no row matches, the count
        // does not parse, or the lookup throws.
        long count = 0;
        try {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getHotVideoVVCount vid : " + vid);
            }
            // 从数据库中取vid的数据
            if (!TextUtils.isEmpty(vid)) {
                P2PCacheBean bean = P2PCacheDao.getP2PCacheBean(vid);
                if (bean != null && !TextUtils.isEmpty(bean.videoId)) {
                    count = ProxyUtils.strToLong(bean.vvCount, 0);
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "getHotVideoVVCount count : " + count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 保存热点数据.
     */
    private static void saveDataToDB(ArrayList<HotVideoEntity> list) {
        // 将列表保存到数据库中
        if (list != null && list.size() > 0) {
            // Runs in two independent steps: old rows are deleted by passing yesterday's and the
            // previous day's date strings with the current time key to deleteDate, then every
            // entity is written with replace under that key. A failed delete is logged and does
            // not stop the write. makeTime runs first, and both steps then read
            // HOT_LIST_REQUEST_TIME.
            int size = list.size();
            // 构建当前配置的时间点
            P2PProxyCacheUtils.makeTime();

            // 删除2天前的数据
            long orgTime = System.currentTimeMillis();
            HotVideoEntity entity = null;
            try {
                Date mdate = P2PProxyCacheUtils.getNextDay(new Date(), -1);
                String before1Day = P2PProxyCacheUtils.getNextDayStr(mdate);
                Date mdate2 = P2PProxyCacheUtils.getNextDay(new Date(), -2);
                String before2Day = P2PProxyCacheUtils.getNextDayStr(mdate2);
                long count = P2PCacheDao.deleteDate(before1Day, before2Day, P2PConstant.HOT_LIST_REQUEST_TIME);

                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveDataToDB time   : " + P2PConstant.HOT_LIST_REQUEST_TIME
                            + " ,before1Day : " + before1Day + " ,before2Day : " + before2Day + " ,delete count : " + count + ",listSize : " + size
                            + " used time(ms) : " + (System.currentTimeMillis() - orgTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // One slot per input entry; slots for null entities or empty ids stay null in the
                // array given to replace.
                ContentValues[] values = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    entity = list.get(i);
                    if (entity != null && !TextUtils.isEmpty(entity.videoId)) {
                        values[i] = new ContentValues();
                        values[i].put("videoId", entity.videoId);
                        values[i].put("vvCount", entity.vvCount);
                        // Progress fields start at "0" or empty, while vvCount holds the server
                        // weight for hot entries or the synthetic weight for push entries.
                        values[i].put("p2pSize", "0");
                        values[i].put("cdnSize", "0");
                        values[i].put("tsCount", "");
                        values[i].put("quality", entity.definition);
                        values[i].put("m3u8Url", "");
                        values[i].put("isPublish", "");
                        values[i].put("isDownFinish", "");
                        values[i].put("isExist", "");
                        values[i].put("isPrepush", entity.isPrepush);
                        values[i].put("dataInfo", entity.dataInfo);
                        values[i].put("sceneInfo", entity.sceneInfo);
                        values[i].put("h265", entity.h265);
                        values[i].put("reserve1", "");
                        values[i].put("reserve2", "");
                        // The time key ties each row to the slot that getHotVideoListByDate and
                        // hasDownload query later.
                        values[i].put("date", P2PConstant.HOT_LIST_REQUEST_TIME);
                    }
                }
                P2PCacheDao.getSqlP2PCacheDao().replace(values);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveDataToDB total time   : " + (System.currentTimeMillis() - orgTime));
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "saveDataToDB exception", e);
                }
            }
        } else {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveDataToDB no data.");
            }
        }
    }

    /**
     * 取视频参数，输出json格式的字符串
     */
    public static String getVideoJSON(ArrayList<TsRegionBean> tsList) {
        // Collects device, disk and location data as strings and serializes them with
        // getParamsJSON. Sizes are divided by P2PConstant.P2P_DISK_BYTE before sending.
        // checkRootDir reports the static result from the last tryGetHotVidInfo, false before
        // that. Returns an empty string on any failure.
        String jsonStr = "";
        try {
            long tryWriteDisk = P2PProxyCacheUtils.getHasWriteDiskSize();
            long doWriteDisk = P2PProxyCacheUtils.getMaxWriteDiskSize();
            Map<String, String> map = new HashMap<String, String>();
            map.put("proxyVersion", "5.0.0.5");
            map.put("checkRootDir", String.valueOf(mCheckRootDirSuc));
            map.put("diskTotalSize", String.valueOf(P2PDiskUsage.DISK_TOTAL_SIZE));
            map.put("diskUsedSize", String.valueOf(P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE));
            map.put("realUsedSize", String.valueOf(P2PDiskUsage.currentUsedSize / P2PConstant.P2P_DISK_BYTE));
            map.put("maxWriteSize", String.valueOf(doWriteDisk / P2PConstant.P2P_DISK_BYTE));
            map.put("hasWriteSize", String.valueOf(tryWriteDisk / P2PConstant.P2P_DISK_BYTE));
            map.put("deviceModel", Build.MODEL);
            map.put("regionName", P2pManager.getInstance().getValue("region_name"));
            map.put("areaName", P2pManager.getInstance().getValue("area_name"));
            map.put("cityName", P2pManager.getInstance().getValue("city_name"));
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "hotVid getVideoJSON " + map.toString());
            }

            // ut 公共参数获取
            map.putAll(UtWrapper.UtPublic.getParams());
            // The UT public parameters added just above replace any local key with the same name;
            // getParamsJSON then adds videoList.
            jsonStr = getParamsJSON(map, tsList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * 输出参数列表.
     */
    public static String getParamsJSON(Map<String, String> map, ArrayList<TsRegionBean> tsList) {
        // Serializes tsList with fastjson, parses it back into a JSONArray and stores its text
        // under videoList, which is left out for a null or empty list. The caller's map is changed
        // in place. The whole map is then written as a JSON object string; an exception yields an
        // empty string.
        String mVideoListJson = null;
        String result = "";
        try {
            if (tsList != null && tsList.size() > 0) {
                mVideoListJson = JSONArray.parseArray(JSON
                        .toJSONString(tsList)).toJSONString();
            }
            if (!TextUtils.isEmpty(mVideoListJson)) {
                map.put("videoList", mVideoListJson);
            }
            result = JSON.toJSON(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否在保存配置的时间.
     */
    public static synchronized boolean findHotVideoBySavingTime() {
        // Reads a four-field setting "enabled,startSeconds,endSeconds,alwaysTrue" from a debug
        // property or else cloud config. A fourth field of "true" returns true regardless of the
        // clock, as the default value does. Otherwise a first field of "true" tests the current
        // second of the day against the window; "false", any other first field, or a field count
        // other than four returns false.
        boolean isRightTime = false;
        try {
            String timePoint = SysProp.get("debug.proxy.pp2p.cache.vidPoint", "");
            if (TextUtils.isEmpty(timePoint)) {
                timePoint = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.vid.point2", "true,61200,75600,true");
            }
            String[] times;
            if (TextUtils.isEmpty(timePoint)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySaving timePoint is null");
                }
            } else {
                times = timePoint.split(",");
                if (times != null && times.length == 4) {
                    if ("true".equals(times[3])) {
                        // 是否默认true.
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "findHotVideoBySaving timePoint is true");
                        }
                        isRightTime = true;
                    } else if ("false".equals(times[0])) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "findHotVideoBySaving timePoint is false");
                        }
                    } else if ("true".equals(times[0])) {
                        // Bounds are seconds since midnight, e.g. 61200 is 17:00 and 75600 is
                        // 21:00; fields that fail to parse become 0.
                        int startTime = ProxyUtils.strToInt(times[1], 0);
                        int endTime = ProxyUtils.strToInt(times[2], 0);
                        // 当前时间
                        int currTime = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY) * 3600 +
                                Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE) * 60 +
                                Calendar.getInstance(TimeZone.getDefault()).get(Calendar.SECOND);
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "findHotVideoBySaving startTime : " + startTime + " ,endTime : " +
                                    endTime + " ,currTime : " + currTime);
                        }
                        // Both bounds are inclusive and a window with start after end never
                        // matches, so it cannot wrap past midnight. Example: 18:30:00 is
                        // 18*3600+30*60 = 66600, inside 61200..75600.
                        if (startTime >= 0 && endTime <= 3600 * 24 && currTime >= startTime && currTime <= endTime) {
                            isRightTime = true;
                        }
                    }
                } else {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "findHotVideoBySaving timePoint is null");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRightTime;
    }

    /**
     * Request object handed to Mtop.build; its public fields hold the API name, version and flags
     * plus the count and params set in tryGetHotVidInfo. Being an inner class, it needs an
     * enclosing instance to be created.
     */
    public class MtopOttHotListInfoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.ott.tvp2pcloud.getHotVideo";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        /**
         * Overwritten by getCacheCount before each send.
         */
        public int count = P2PConstant.P2P_CACHE_VID_COUNT;
        public String params = "";
    }

    /**
     * 数据到来监听器.
     */
    public class MyMtopListener implements MtopCallback.MtopFinishListener {
        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object context) {
            // Parses a successful reply into hotList entries weighted by the server weight and
            // pushList entries with falling synthetic weights, all tagged with the reply-wide
            // sceneInfo. Each list is parsed in its own try, so a malformed push list leaves the
            // hot list intact. The flag is cleared and hotDataProcess runs on every path; with
            // empty lists nothing is saved and client mode hands an empty list to the callback.
            ArrayList<HotVideoEntity> mTopList = new ArrayList<HotVideoEntity>();
            ArrayList<HotVideoEntity> mPushList = new ArrayList<HotVideoEntity>();
            // 热点视频列表
            long totalCount = 0;
            try {
                if (mtopFinishEvent != null) {
                    MtopResponse response = mtopFinishEvent.getMtopResponse();
                    // Only a ret code of SUCCESS, in any letter case, is parsed; anything else is
                    // just logged.
                    if (response != null && "SUCCESS".equalsIgnoreCase(response.getRetCode())) {
                        if (ProxyInnerConfig.isP2pDebug()) {
                            P2PProxyCacheUtils.dl(TAG, "response : " + response != null ? response.toString() : " response is null. ,PUSH_VIDEO_MAX : " + PUSH_VIDEO_MAX);
                        }
                        // 热门视频列表
                        JSONObject jsonObject = response.getDataJsonObject();
                        String sceneInfo = "";
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.has("sceneInfo")) {
                                    sceneInfo = jsonObject.optString("sceneInfo");
                                }
                            } catch (Exception jsonException) {
                                sceneInfo = "";
                                if (ShuttleLog.isPrintE()) {
                                    PLg.e(TAG, "response(sceneInfo) mtopFinishEvent JSONException", jsonException);
                                }
                            }
                        }
                        try {
                            // 热门视频列表
                            if (jsonObject != null && jsonObject.has("hotList")) {
                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("hotList");
                                HotVideoEntity entity = null;
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        entity = new HotVideoEntity();
                                        entity.videoId = jsonArray.getJSONObject(i).optString("videoId", "");
                                        // The server weight becomes vvCount and is summed into
                                        // totalCount, the range getHotVidList draws from.
                                        entity.vvCount = jsonArray.getJSONObject(i).optLong("weight", 0);
                                        entity.dataInfo = jsonArray.getJSONObject(i).optString("dataInfo", "");
                                        entity.h265 = "";
                                        entity.sceneInfo = sceneInfo;
                                        entity.definition = "";
                                        entity.isPrepush = P2PConstant.VIDEO_FROM_HOT;
                                        mTopList.add(entity);
                                        totalCount += entity.vvCount;
                                    }
                                }
                            }
                        } catch (JSONException jsonException) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "response(hotList) mtopFinishEvent JSONException", jsonException);
                            }
                        }

                        // 推送视频列表 pushList
                        try {
                            if (jsonObject != null && jsonObject.has("pushList")) {
                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("pushList");
                                HotVideoEntity entity = null;
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // 推送的数据
                                        if (i > PUSH_VIDEO_MAX) {
                                            break;
                                        }
                                        entity = new HotVideoEntity();
                                        entity.videoId = jsonArray.getJSONObject(i).optString("videoId", "");
                                        entity.tsRegin = jsonArray.getJSONObject(i).optString("tsRegion", "");
                                        entity.dataInfo = jsonArray.getJSONObject(i).optString("dataInfo", "");
                                        entity.definition = jsonArray.getJSONObject(i).optString("definition", "");
                                        entity.h265 = jsonArray.getJSONObject(i).optString("isH265", "");
                                        entity.sceneInfo = sceneInfo;
                                        // Pre-decrement on the static base gives the first push
                                        // entry in a fresh process 100000999 and each later one
                                        // one less, so earlier entries weigh more.
                                        entity.vvCount = --PUSH_VIDEO_HOT_BASE;
                                        entity.isPrepush = P2PConstant.VIDEO_FROM_PUSH;
                                        mPushList.add(entity);
                                    }
                                    // 判断vid是否已经缓存
                                    checkValidVid(mPushList);
                                }
                            }
                        } catch (JSONException jsonException) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(TAG, "response(pushList) mtopFinishEvent JSONException", jsonException);
                            }
                        }
                    } else {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(TAG, "response : " + (response != null ? response.toString() : " response is null."));
                        }
                    }
                } else {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "response mtopFinishEvent is null ");
                    }
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "response mtopFinishEvent JSONException", e);
                }
            }
            // Cleared before processing, so a new request can start while the lists are being
            // saved on the pool thread.
            hotVidRequest.set(false);

            hotDataProcess(mTopList, mPushList, totalCount);
        }
    }

    /**
     * 热点视频回调.
     */
    public interface HotVidCallback {
        /**
         * Called on a P2PThreadPool thread from the server and client paths, or on the caller's
         * thread from getContinueVideoList; the list may be empty.
         */
        void hotVid(ArrayList<HotVideoEntity> topList);
    }
}
