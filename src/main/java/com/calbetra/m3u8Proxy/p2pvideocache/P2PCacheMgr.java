/*
 * Keeps a single shared registry of HLS videos cached on disk, hands them to the P2P engine for
 * sharing, and prefetches popular videos in the background. On init, a pool thread resets the load
 * state and scans each subdirectory of the cache root. For each one it rebuilds a vid_qua key, a
 * playlist URL and a list of segment names, and publishes them once the engine reports it has
 * started. It then gets a hot-video list, either from a debug file or over HTTP, queues it in
 * mDownloadM3U8List and downloads one video at a time. Each finished download reaches
 * cacheMessage, which publishes the new segments and pulls the next queue entry. publishEngineData
 * and publishEngineDataTsCount are the state that the startup scan, the periodic republish and the
 * playing-session calls all read and write, while removeDownloadTask and stopLoadAll prune or halt
 * that work.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.m3u8Proxy.PUtils.SubtitleUtils;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.TsMemoryFile;
import com.calbetra.m3u8Proxy.UpsLoadCallback;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UpsWrapper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton reached only through getInstance. Its constructor is private by default,
 * so all callers share the maps and flags below.
 */
public class P2PCacheMgr {
    /**
     * Cache root. Each subdirectory holds one video: the playing and fallback paths treat the
     * directory name as the vid_qua key. A directory contains .m3u8 files, .d files and segment
     * files, and segment files are every other file.
     */
    private File mRootDir;
    private static final String TAG = "pp2pcache_P2PCacheMgr";
    private Context mContext;
    /**
     * Set by stopLoadAll and cleared only by readConfig, so once stopped, prefetching stays off
     * until init runs again. Each queue step, the UPS callback and LoadRun check it before doing
     * work.
     */
    private AtomicBoolean mP2PLoadStop = new AtomicBoolean(false);
    /**
     * Starts at 1. Each loadM3U8Action takes the current value as the task id and increments it,
     * so it counts prefetch tasks started since the last reset. runLoadM3U8Action compares it with
     * the configured maximum before asking for a continuation list.
     */
    private AtomicInteger mSequence = new AtomicInteger(1);

    /**
     * Prefetch tasks in flight, keyed by playlist URL. A task is added in loadM3U8Action, removed
     * in cacheMessage when it reports, and stopped in stopLoadAll.
     */
    private Map<String, P2PLoadTsData> mRunningTaskList = new ConcurrentHashMap<String, P2PLoadTsData>();

    /**
     * vid_qua mapped to a pair of (playlist URL, segment file names on disk). This is the full set
     * of videos offered to the engine, and publishFileToEngine2Hour republishes all of it.
     */
    private Map<String, Pair<String, ArrayList<String>>> publishEngineData = new ConcurrentHashMap<String, Pair<String, ArrayList<String>>>();
    /**
     * Ordered queue of hot videos waiting to be prefetched, keyed as vid_definition_h265.
     * runLoadM3U8Action removes the head entry before fetching it, so each entry is tried at most
     * once per list.
     */
    private Map<String, HotVideoEntity> mDownloadM3U8List = new LinkedHashMap<String, HotVideoEntity>();
    /**
     * vid_qua mapped to the expected total segment count. publishFileToEngine writes it and
     * getParams reads it back as ts_count.
     */
    private Map<String, Integer> publishEngineDataTsCount = new ConcurrentHashMap<String, Integer>();
    /**
     * Largest gap between sorted segment numbers that getVidQuaSlice still merges into one range.
     * It defaults to 2 and is refreshed from config before the scan and the periodic republish.
     */
    private int mContinueCheckCount = 2;

    /**
     * Holder-class idiom: the instance is created when ClassHolder is first touched, and JVM class
     * initialisation guarantees that happens once.
     */
    public static P2PCacheMgr getInstance() {
        return ClassHolder.inStance;
    }

    private static class ClassHolder {
        private static P2PCacheMgr inStance = new P2PCacheMgr();
    }

    /**
     * Also passes the directory to the engine manager, so the engine and this class resolve
     * segment files under the same root.
     */
    public void setSaveDir(File rootDir) {
        mRootDir = rootDir;
        PP2PEngineMgr.getInstance().setRootDir(mRootDir);
    }

    /**
     * Returns at once. The scan, the publishing and the hot-list fetch all run on a P2PThreadPool
     * thread.
     */
    public void init() {
        P2PThreadPool.execute(new StartRun());
    }

    private class StartRun implements Runnable {
        @Override
        public void run() {
            // Thread.interrupted also clears the interrupt flag. A task interrupted before it
            // starts does nothing.
            if (Thread.interrupted()) {
                return;
            }
            P2PCacheMgr.this.startRun();
        }
    }

    /**
     * Order matters: state is reset first, then local files are published, and only then does
     * prefetching start. This means cacheMessage adds to entries the scan has already built.
     * Throwable is caught so a failure is logged instead of reaching the pool thread.
     */
    private void startRun() {
        try {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "startRun >>> ");

            readConfig();

            //本地已缓存的文件发布给引擎
            loadLocalM3U8FileToEngine();

            //加载热门视频
            loadHotVideoData();
        } catch (Throwable e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "startRun >>> exception", e);
            }
        }
    }

    /**
     * Only resets runtime state: it clears the stop flag, sets the task counter back to 1 and
     * forgets running tasks. Nothing is read here.
     */
    private void readConfig() {
        mP2PLoadStop.set(false);
        mSequence.set(1);
        mRunningTaskList.clear();
    }

    private void updateContinuousCheckCount() {
        // A non-empty debug system property overrides the cloud config value, which itself
        // defaults to "2". A value that does not parse falls back to 2 through strToInt.
        String count = SysProp.get("debug.proxy.pp2p.continue.check", "");
        count = (TextUtils.isEmpty(count) ? CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.continue.check", "2") : count);
        mContinueCheckCount = ProxyUtils.strToInt(count, 2);
        if (ShuttleLog.isPrintD()) PLg.i(TAG, "updateContinuousCheckCount continueCheckCount:" + mContinueCheckCount);
    }

    /**
     * If no directory was set through setSaveDir, it falls back to the storage-utils cache
     * directory. It returns false if that directory is still null or does not exist, and the
     * caller then publishes nothing.
     */
    private boolean checkRootDir() {
        if (mRootDir == null) {
            mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        }

        if (mRootDir == null || mRootDir.exists() == false)
            return false;
        return true;
    }

    /**
     * Rebuilds publishEngineData from disk and publishes each directory that has segments. It
     * returns true once the loop finishes, even if nothing was published, and false for a missing
     * or empty root or on an exception. A directory whose playlist and database record both give
     * no key is skipped. Existing map entries for other keys are kept.
     */
    public boolean loadLocalM3U8FileToEngine() {
        try {
            if (!checkRootDir()) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "loadLocalM3U8FileToEngine mSaveDir == null ");
                return false;
            }

            File[] dirs = mRootDir.listFiles();
            if (dirs == null || dirs.length <= 0) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "loadLocalM3U8FileToEngine dirs == null ");
                return false;
            } else if (dirs != null && dirs.length > 0) {
                // The gap threshold is refreshed only when there is something to scan, just before
                // getVidQuaSlice uses it through publishFileToEngine.
                updateContinuousCheckCount();
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "loadLocalM3U8FileToEngine  enter.");
                }
            }

            boolean isNoM3U8File = false;
            // Directories are handled one by one, and each publish may block in
            // publishLocalFileToEngineWaitAccs, so a slow engine start delays every later
            // directory.
            for (File dir : dirs) {
                if (dir != null) {
                    File[] m3u8Files = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String name) {
                            if (TextUtils.isEmpty(name))
                                return false;

                            return name.endsWith(".m3u8");
                        }
                    });

                    String vid_qua = "";
                    int tsV = 0;
                    // Reset for each directory, so one directory's failure does not force the
                    // database fallback on the next.
                    isNoM3U8File = false;
                    if (m3u8Files != null && m3u8Files.length > 0) {
                        //从文件名获取ts个数
                        tsV = ProxyUtils.strToInt(P2PProxyCacheUtils.getTypeFromFileName(2, "count", m3u8Files[0].getName()), 0);

                        //从内容提取 路径：
                        ArrayList<String> content = P2PProxyCacheUtils.getFileContentByPath(m3u8Files[0].getAbsolutePath());
                        if (content != null && content.size() > 0) {
                            String decodeStr = content.get(0);
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG, "decode before str : " + decodeStr + "\n");
                            }

                            //解码
                            if (!TextUtils.isEmpty(decodeStr) && decodeStr.startsWith("http://")) {

                            } else {
                                decodeStr = SubtitleUtils.decode(TextUtils.isEmpty(decodeStr) ? "" : decodeStr);
                            }

                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG, "decode after decodeStr : " + decodeStr);
                            }

                            //提取m3u8
                            String m3u8Url = "";
                            if (!TextUtils.isEmpty(decodeStr) && decodeStr.startsWith("http://")) {
                                m3u8Url = decodeStr;
                            } else {
                                isNoM3U8File = true;
                            }

                            //获取vid_qua
                            if (!TextUtils.isEmpty(m3u8Url)) {
                                // The key is the URL's vid query parameter joined to the quality
                                // derived from the URL. For example, vid "abc" with quality "3"
                                // gives "abc_3", which may differ from the directory name.
                                String vid = ProxyUtils.findParam(m3u8Url, "vid=", "&", true);
                                String quality = StreamTypeUtils.getQualityByUrl(m3u8Url);
                                vid_qua = vid + "_" + quality;
                                if (!TextUtils.isEmpty(vid_qua)) {
                                    Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(m3u8Url, new ArrayList<String>());
                                    // put replaces any earlier entry with a new empty list, so the
                                    // segment names added below do not pile up on top of a
                                    // previous scan's names.
                                    publishEngineData.put(vid_qua, pair);
                                }
                            } else {
                                isNoM3U8File = true;
                            }
                        } else {
                            isNoM3U8File = true;
                        }
                    } else {
                        isNoM3U8File = true;
                    }

                    //文件个数/内容 取不到
                    if (isNoM3U8File) {

                        // Fallback when the playlist is missing or unreadable: the database record
                        // for the directory name supplies the URL. Its vvCount is used as the
                        // expected segment count, and the directory name is used as the key. With
                        // no record, the key stays empty and the directory is not published.
                        P2PCacheBean p2PCacheBean = P2PPushDao.getVideoBeanById(dir.getName());
                        if (p2PCacheBean != null) {
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                if (ShuttleLog.isPrintD())
                                    PLg.i(TAG, "loadLocalM3U8FileToEngine bean : " + p2PCacheBean.toString() + " ,dir : " + dir.getName());
                            }
                            tsV = ProxyUtils.strToInt(p2PCacheBean.vvCount, 0);
                            vid_qua = dir.getName();
                            if (!TextUtils.isEmpty(vid_qua)) {
                                Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(p2PCacheBean.m3u8Url, new ArrayList<String>());
                                publishEngineData.put(vid_qua, pair);
                            }
                        }
                    }

                    //获取vid_qua下面的ts列表
                    File[] tsList = dir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String name) {
                            if (TextUtils.isEmpty(name))
                                return false;
                            return !(name.endsWith(".m3u8") || name.endsWith(".d"));
                        }
                    });

                    // Directories with no resolved key are skipped here, though any entries they
                    // created are left alone.
                    if (!TextUtils.isEmpty(vid_qua)) {
                        //vid_qua有值，并且 加载ts
                        if (tsList != null && tsList.length > 0) {
                            // Stays false when the key was never added to publishEngineData. In
                            // that case publishFileToEngine finds no entry and publishes nothing.
                            boolean isAllDown = false;
                            if (publishEngineData.containsKey(vid_qua)) {
                                List<String> down = new LinkedList<String>();
                                for (File ts : tsList) {
                                    down.add(ts.getName());
                                }
                                Pair<String, ArrayList<String>> ppp = publishEngineData.get(vid_qua);
                                ppp.second.addAll(down);
                                // Counted as fully downloaded when the files on disk fall short of
                                // the expected count by zero or more but by less than
                                // M3U8_TS_IS_ALL_DIFF. For example, 100 expected and 98 present
                                // gives 2, which counts only if the constant exceeds 2. More files
                                // than expected gives a negative difference and never counts.
                                isAllDown = (tsV - down.size() < P2PConstant.M3U8_TS_IS_ALL_DIFF && tsV - down.size() >= 0) ? true : false;
                                if (ShuttleLog.isPrintI()) {
                                    PLg.i(TAG, "loadLocalM3U8FileToEngine vid_qua : " + vid_qua + "(" + tsV + ") ,downCount : " + down.size());
                                }
                            }

                            publishLocalFileToEngineWaitAccs(vid_qua, isAllDown, tsV);
                        } else {
                            //没有ts的不发布
                            publishEngineData.remove(vid_qua);
                            publishEngineDataTsCount.remove(vid_qua);
                        }
                    }
                }
            }

            return true;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "loadLocalM3U8FileToEngine Exception", e);
        }

        return false;
    }

    /**
     * 保证加速引擎是启动状态，才发布文件
     */
    private void publishLocalFileToEngineWaitAccs(String vid_qua, boolean isAllDown, int tsV) {
        // Tries at most three times. While the engine is not started, it asks it to start, then
        // waits 3 s, 6 s and 9 s on the class monitor, at most 18 s in all. If the engine is still
        // down after the third wait, this video is not published and the method just returns.
        int loadSo = 0;
        //引擎未启动，启动后等待重试
        while (loadSo < 3) {
            if (!ProxyP2pUtil.isPp2pStarted()) {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, "publishLocalFileToEngineWaitAccs");

                ProxyP2pUtil.startPp2p(false);
                // wait needs the monitor it waits on, hence the synchronized block on
                // P2PCacheMgr.class. A notify on that class, or a spurious wakeup, ends the wait
                // early but still uses up one attempt.
                synchronized (P2PCacheMgr.class) {
                    try {
                        P2PCacheMgr.class.wait(3000 * (loadSo + 1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    loadSo++;
                }
                continue;
            }

            // Publishes as soon as the engine is seen as started, then leaves the loop without
            // using further attempts.
            publishFileToEngine(vid_qua, isAllDown, tsV);
            break;
        }
    }

    /**
     * slice
     *
     * @param tsList
     * @return
     */
    private List<HashMap<String, String>> getVidQuaSlice(ArrayList<String> tsList) {
        List<HashMap<String, String>> sliceList = new ArrayList<HashMap<String, String>>();
        List<HashMap<String, String>> hList = new ArrayList<HashMap<String, String>>();
        if (tsList == null || tsList.size() <= 0)
            return hList;

        try {
            //get sequence
            List<Integer> seqList = new ArrayList<Integer>();
            for (String str : tsList) {
                String sequenceStr = P2PProxyCacheUtils.getTypeFromFileName(1, "no", str);
                int sequence = ProxyUtils.strToInt(sequenceStr, -1);
                if (sequence >= 0)
                    seqList.add(sequence);
            }

            if (seqList.size() <= 0)
                return hList;

            // Passing the numbers through a HashSet removes duplicates. This matters because
            // cacheMessage can append the same file name more than once.
            HashSet<Integer> hashSet = new HashSet<Integer>(seqList);
            seqList.clear();
            seqList.addAll(hashSet);

            //sort
            Collections.sort(seqList);

            //slice
            int seqSize = seqList.size();

            HashMap<String, String> sliceMap = new HashMap<String, String>();
            // A single number gives one range whose start and end are equal, for example 5 gives
            // {5, 5}.
            if (seqSize == 1) {
                sliceMap.put(String.valueOf(seqList.get(0)), String.valueOf(seqList.get(0)));
                if (!sliceList.contains(sliceMap)) {
                    sliceList.add(sliceMap);
                }
            } else if (seqSize > 1) {
                // Each slice map holds exactly one entry, start mapped to current end. sliceMap
                // still points to the map already added to the list, so extending its value
                // updates that range in place.
                sliceMap.put(String.valueOf(seqList.get(0)), String.valueOf(seqList.get(0)));
                for (int i = 1; i < seqSize; i++) {
                    if (!sliceList.contains(sliceMap)) {
                        sliceList.add(sliceMap);
                    }

                    // Example with a threshold of 2 and numbers [1,2,3,7,8,12]: the gaps are
                    // 1,1,4,1,4. That gives the ranges 1-3, 7-8 and 12-12. A gap of exactly 2, as
                    // from 3 to 5, stays in the same range even though 4 is missing.
                    if (seqList.get(i) - seqList.get(i - 1) <= mContinueCheckCount) {

                        for (Iterator it = sliceMap.entrySet().iterator(); it.hasNext(); ) {
                            if (sliceMap.size() != 1) {
                                break;
                            }
                            Map.Entry entry = (Map.Entry) it.next();
                            sliceMap.put((String) entry.getKey(), String.valueOf(seqList.get(i)));
                            break;
                        }
                    } else {
                        // A gap larger than the threshold starts a new one-entry range beginning
                        // at the current number.
                        sliceMap = new HashMap<String, String>();
                        sliceMap.put(String.valueOf(seqList.get(i)), String.valueOf(seqList.get(i)));
                        if (!sliceList.contains(sliceMap)) {
                            sliceList.add(sliceMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Second pass: each one-entry map {start: end} is rewritten as {"start": start, "end":
        // end}, the shape passed to the engine. An exception in either pass leaves whatever ranges
        // were built before it.
        try {
            int sliceSize = sliceList.size();
            for (int i = 0; i < sliceSize; i++) {
                HashMap<String, String> h = sliceList.get(i);
                HashMap<String, String> hh = new HashMap<String, String>();

                for (Iterator it = h.entrySet().iterator(); it.hasNext(); ) {
                    if (h.size() != 1) {
                        break;
                    }

                    Map.Entry entry = (Map.Entry) it.next();
                    hh.put("start", entry.getKey().toString());
                    hh.put("end", entry.getValue().toString());
                    hList.add(hh);

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ProxyInnerConfig.isP2pDebug()) {
            for (int j = 0; j < hList.size(); j++) {
                if (ShuttleLog.isPrintD())
                    PLg.i(TAG, " value : " + hList.get(j).toString());
            }
        }
        return hList;
    }

    /**
     * add param
     *
     * @param vid_qua
     * @return
     */
    private HashMap getParams(String vid_qua) {
        // Both values are sent as strings. alive_count comes from P2PUpload's device count, and
        // ts_count from publishEngineDataTsCount.
        HashMap param = new HashMap();
        //alive_count
        int count = P2PUpload.getUploadDeviceCount();
        param.put("alive_count", String.valueOf(count));

        //ts_count
        int tsCount = 0;
        if (publishEngineDataTsCount.containsKey(vid_qua)) {
            tsCount = publishEngineDataTsCount.get(vid_qua);
        }
        // A missing key, or a stored zero or negative count, is sent as ts_count "0".
        tsCount = (tsCount > 0) ? tsCount : 0;
        param.put("ts_count", String.valueOf(tsCount));

        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getParams : " + param.toString());
        }

        return param;
    }

    /**
     * 初始化后，将可上传的文件push给engine
     *
     * @param vid_qua
     * @param isAllDown ts个数和加载成功列表的差值<P2PConstant.M3U8_TS_IS_ALL_DIFF
     * @param tsV       ts个数
     */
    private void publishFileToEngine(String vid_qua, boolean isAllDown, int tsV) {
        try {
            synchronized (publishEngineData) {
                if (publishEngineData.containsKey(vid_qua)) {
                    Pair<String, ArrayList<String>> pair = publishEngineData.get(vid_qua);
                    if (pair.second.size() <= 0) {
                        publishEngineData.remove(vid_qua);
                        publishEngineDataTsCount.remove(vid_qua);
                        return;
                    }
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "publishFileToEngine vid_qua : " + vid_qua + " ,isAllDownloadFinish : " + isAllDown);
                    // The count is stored before getParams runs on the next line, so the ts_count
                    // sent with this publish is the tsV given here.
                    publishEngineDataTsCount.put(vid_qua, tsV);
                    PP2PEngineMgr.getInstance().setStartWithVid(vid_qua, pair.first, pair.second, isAllDown, getVidQuaSlice(pair.second), getParams(vid_qua));
                    PP2PEngineMgr.getInstance().setUploadCallback(vid_qua, P2PUpload.getP2PUPLoad(vid_qua, mRootDir));

                    //log
                    HashMap<String, String> logMap = new HashMap<String, String>();
                    StringBuilder key = new StringBuilder();
                    key.append("vid:").append(vid_qua);
                    key.append("_pType:").append("0");

                    // vid and quality are split back out for the database lookup only when the key
                    // has exactly two parts. For example, "abc_3" gives "abc" and "3", while
                    // "a_b_3" gives two empty strings.
                    String[] split = vid_qua.split("_");
                    String vid = (split != null && split.length == 2) ? split[0] : "";
                    String qua = (split != null && split.length == 2) ? split[1] : "";
                    P2PCacheBean p2PCacheBean = P2PPushDao.getP2PPushBean(vid, qua);
                    // Without a matching record, the upload source, data info, scene info and
                    // isPublish fields are all logged as empty strings.
                    String strategy = p2PCacheBean != null ? p2PCacheBean.isPrepush : "";
                    String bean_str_datainfo = p2PCacheBean != null ? p2PCacheBean.dataInfo : "";
                    String bean_str_sceneinfo = p2PCacheBean != null ? p2PCacheBean.sceneInfo : "";
                    key.append("_isPublish:").append(p2PCacheBean != null ? p2PCacheBean.isPublish : "");
                    logMap.put("pp2p_cache_from_pub_ts_count", String.valueOf(pair.second.size()));
                    logMap.put("pp2p_cache_upload_from", String.valueOf(strategy));
                    logMap.put("pp2p_cache_dataInfo", String.valueOf(bean_str_datainfo));
                    logMap.put("pp2p_cache_sceneInfo", String.valueOf(bean_str_sceneinfo));
                    logMap.put("pp2p_cache_hot_info", key.toString());
                    ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99859", logMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时将已缓存的文件重新发布给引擎
     */
    public void publishFileToEngine2Hour() {
        try {
            //notify engine async to publish file
            if (publishEngineData == null || publishEngineData.size() <= 0) {
                return;
            }

            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "publishFileToEngine2Hour bg : " + P2PProxyCacheUtils.mOnAppBackground + " bgunpub : " + P2PProxyCacheUtils.checkOnAppBackgroundUnpublishEnable());
            }

            if (P2PUpload.checkVideoDeviceCount() || P2PProxyCacheUtils.checkOnAppBackgroundUnpublishEnable()) {
                return;
            }

            // Refreshes the gap threshold before slicing, so a config change takes effect on the
            // next republish without a rescan.
            updateContinuousCheckCount();
            // Iterating a ConcurrentHashMap never throws ConcurrentModificationException. Entries
            // added or removed by other threads during the loop may or may not be seen.
            Iterator<Map.Entry<String, Pair<String, ArrayList<String>>>> it = publishEngineData.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Pair<String, ArrayList<String>>> entry = it.next();
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                // A null pair sends null to getVidQuaSlice, which returns an empty range list, so
                // the key is still republished, with no ranges.
                PP2PEngineMgr.getInstance().publish(entry.getKey(), getVidQuaSlice(entry.getValue() != null ? entry.getValue().second : null), getParams(entry.getKey()));

                //log
                HashMap<String, String> logMap = new HashMap<String, String>();
                StringBuilder hashValue = new StringBuilder();
                hashValue.append("vid:").append(entry.getKey());
                hashValue.append("_pType:").append("1");
                logMap.put("pp2p_cache_from_pub_ts_count", String.valueOf(entry.getValue() != null && entry.getValue().second != null ? entry.getValue().second.size() : 0));
                logMap.put("pp2p_cache_hot_info", hashValue.toString());
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99859", logMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHotVideoData() {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "loadHotVideoData local_file : " + ProxyInnerConfig.LOCAL_FILE);
        }

        // With LOCAL_FILE set, the hot list is read from a debug config file instead of over HTTP.
        // Each line has the form vid_count, for example "abc_500" gives videoId "abc" and vvCount
        // 500. Lines with no "_" or more than one are skipped.
        if (ProxyInnerConfig.LOCAL_FILE) {
            try {
                ArrayList<String> playUrlList = new ArrayList<String>();
                ArrayList<HotVideoEntity> hotList = new ArrayList<HotVideoEntity>();
                playUrlList.addAll(P2PProxyCacheUtils.getFileContentByPath("/sdcard/p2pcache_debug.cfg"));
                for (String url : playUrlList) {
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "loadHotVideoData test m3u8 url : " + url);
                    if (!TextUtils.isEmpty(url) && url.contains("_")) {
                        String[] videoItem = url.split("_");
                        if (videoItem != null && videoItem.length == 2) {
                            HotVideoEntity entity = new HotVideoEntity();
                            entity.videoId = videoItem[0]; //vid
                            // A count that does not parse becomes 0.
                            entity.vvCount = ProxyUtils.strToInt(videoItem[1], 0);

                            hotList.add(entity);
                        }
                    }
                }

                // An empty debug list starts no prefetch at all.
                if (hotList.size() > 0) {
                    //从Vid->M3U8
                    loadHotM3U8UrlFromVid(hotList);
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "loadHotVideoData exception", e);
            }
        } else {
            //从Vid->M3U8
            loadHotVidListFromHttp();
        }
    }

    /**
     * vid<->M3U8
     *
     * @param hotList
     */
    private Map<String, HotVideoEntity> convertToVid(ArrayList<HotVideoEntity> hotList) {
        Map<String, HotVideoEntity> resultMap = new HashMap<String, HotVideoEntity>();
        if (hotList == null)
            return resultMap;

        try {
            HotVideoEntity entity;
            for (Iterator it = hotList.iterator(); it.hasNext(); ) {
                entity = (HotVideoEntity) it.next();
                if (entity == null || TextUtils.isEmpty(entity.videoId)) {
                    continue;
                }
                String definition = TextUtils.isEmpty(entity.definition) ? "2" : entity.definition;
                String h265 = TextUtils.isEmpty(entity.h265) ? "0" : entity.h265;
                resultMap.put(entity.videoId + "_" + definition + "_" + h265, entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultMap;
    }

    /**
     * vid->M3U8
     *
     * @param hotList
     */
    private void loadHotM3U8UrlFromVid(ArrayList<HotVideoEntity> hotList) {
        if (hotList == null || hotList.size() <= 0) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "loadHotM3U8UrlFromVid no data");
            }

            return;
        }

        if (ProxyP2pUtil.getSystemMemOrangeConfigClose()) {
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "getSystemMemOrangeConfigClose no down");
            }
            return;
        }

        Map<String, HotVideoEntity> filterList = convertToVid(hotList);
        filterList = P2PProxyCacheUtils.sortMapByValue(filterList);
        // clear before putAll means entries left from an earlier list are dropped, not merged with
        // the new ones.
        mDownloadM3U8List.clear();
        mDownloadM3U8List.putAll(filterList);

        //to download m3u8 address
        runLoadM3U8Action();
    }

    /**
     * Moves the next queue step onto a pool thread, so it does not run inside the UPS callback
     * that triggered it.
     */
    private void runLoadM3U8ActionThread() {
        P2PThreadPool.execute(new Runnable() {
            public void run() {
                runLoadM3U8Action();
            }
        });
    }

    /**
     * Handles one queued video per call, synchronized on this instance like cacheMessage. A full
     * cache empties the queue. A no-start region resets the polling timer and keeps the queue.
     * Otherwise the head entry is removed and its playlist URL is requested from UPS. The chain
     * continues through cacheMessage after a download, or through runLoadM3U8ActionThread when UPS
     * returns nothing.
     */
    private synchronized void runLoadM3U8Action() {
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "runLoadM3U8Action mDownloadM3U8List size : " + mDownloadM3U8List.size() + " ,content : " + mDownloadM3U8List.toString());
        }

        if (P2PProxyCacheUtils.checkSaveCacheIsFull()) {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "runLoadM3U8Action checkSaveCacheIsFull is true");

            mDownloadM3U8List.clear();
        } else if (P2PProxyCacheUtils.getIsNoStartRegion()) {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "runLoadM3U8Action noStartRegion is true");
            P2PFetchTimer.getInstance().reSetPollingTimer();
        } else {
            try {
                Iterator<Map.Entry<String, HotVideoEntity>> iterator = mDownloadM3U8List.entrySet().iterator();
                if (iterator != null && iterator.hasNext() && !mP2PLoadStop.get()) {
                    final Map.Entry<String, HotVideoEntity> entityEntry = iterator.next();
                    if (entityEntry != null) {
                        // The entry is removed before the request, so a failed lookup is not
                        // retried and the next call moves on to the following video.
                        mDownloadM3U8List.remove(entityEntry.getKey());
                        if (!TextUtils.isEmpty(entityEntry.getKey())) {
                            UpsWrapper ups = new UpsWrapper();
                            List<String> streamType = new ArrayList<String>();
                            // The queue key, vid_definition_h265, is sent to UPS as the only
                            // stream type.
                            streamType.add(entityEntry.getKey());

                            boolean usingPrePushCCode = isUsingPrePushCCode();
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "runLoadM3U8Action, use prepush ccode : " + usingPrePushCCode);
                            }
                            ups.fetchM3U8List(streamType, new UpsLoadCallback() {
                                @Override
                                public void upsLoad(Map<String, String> m3u8List) {
                                    try {
                                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                            PLg.i(TAG, "upsLoad : m3u8List : " + m3u8List);
                                        }

                                        // The stop flag is checked again because the callback can
                                        // arrive after stopLoadAll. A stopped manager ignores the
                                        // result and the chain ends.
                                        if (!mP2PLoadStop.get() && m3u8List != null && m3u8List.size() > 0) {
                                            HotVideoEntity hotVideoEntity = entityEntry != null ? entityEntry.getValue() : null;
                                            if (hotVideoEntity == null) {
                                                if (ShuttleLog.isPrintE()) {
                                                    PLg.e(TAG, "upsLoad : entityEntry is null.");
                                                }
                                                return;
                                            }

                                            // The UPS result is looked up by the plain videoId,
                                            // not by the queue key used in the request.
                                            hotVideoEntity.url = m3u8List.get(hotVideoEntity.videoId);
                                            if (!TextUtils.isEmpty(hotVideoEntity.url)) {
                                                runLoadM3U8(hotVideoEntity, hotVideoEntity.url, hotVideoEntity.vvCount);
                                            } else {
                                                if (ShuttleLog.isPrintE()) {
                                                    PLg.e(TAG, "upsLoad : hotVideoEntity.url is null.");
                                                }
                                                // No URL for this video: the next queued video is
                                                // tried on a pool thread instead of leaving the
                                                // queue idle.
                                                if (mDownloadM3U8List.size() > 0) {
                                                    runLoadM3U8ActionThread();
                                                }
                                            }
                                        } else if (!mP2PLoadStop.get() && (m3u8List == null || m3u8List.size() == 0)) {
                                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                                                PLg.i(TAG, "upsLoad : m3u8List no data , request next video. m3u8ListSize : " + mDownloadM3U8List.size());

                                            if (mDownloadM3U8List.size() > 0) {
                                                runLoadM3U8ActionThread();
                                            }
                                        }
                                    } catch (Exception e) {
                                        if (ShuttleLog.isPrintE()) {
                                            PLg.e(TAG, "runLoadM3U8Action fetchM3U8List exception", e);
                                        }
                                    }
                                }
                            }, usingPrePushCCode);
                        }
                    }
                } else if (!mP2PLoadStop.get()) {
                    // The queue is empty. A continuation list is requested only when the manager
                    // is not stopped, P2PDiskUsage allows more downloads, the configured maximum
                    // is above 0 and fewer tasks have started than that maximum. With the default
                    // maximum of "0", this never happens.
                    int sequence = 0; //热榜轮询最大次数
                    String maxSequenceGlobal = SysProp.get("debug.proxy.pp2p.cache.sequence", "");
                    maxSequenceGlobal = (TextUtils.isEmpty(maxSequenceGlobal) ? CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.cache.sequence", "0") : maxSequenceGlobal);
                    sequence = ProxyUtils.strToInt(maxSequenceGlobal, 0);
                    boolean downloadContinue = P2PDiskUsage.checkContinueDownload(mRootDir);
                    if (ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "runLoadM3U8Action downloadContinue maxCount : " + sequence + " ,sequence : " + mSequence.get() + " , continueDown : " + downloadContinue);
                    }

                    if (!mP2PLoadStop.get() && downloadContinue && mSequence.get() < sequence && sequence > 0) {
                        loadHotVidListFromHttpContinue();
                    }
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "runLoadM3U8Action exception", e);
            }
        }
    }

    /**
     * data<-->http,loadHotVideoData
     */
    private void loadHotVidListFromHttp() {
        if (!ConstantWrapper.OTTPlayer.isThirdParty()) {
            PLg.d(TAG, "loadHotVidListFromHttp downloading size : " + mDownloadM3U8List.size());
            if (mDownloadM3U8List.size() > 0) {
                PLg.d(TAG, "loadHotVidListFromHttp has data downloading");
                return;
            }

            try {
                P2PHotVidMTop mtop = new P2PHotVidMTop();
                mtop.makeExistVideoList(mRootDir);
                mtop.tryGetHotVidInfo(new P2PHotVidMTop.HotVidCallback() {
                    @Override
                    public void hotVid(ArrayList<HotVideoEntity> httpHotList) {
                        if (ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "loadHotVidListFromHttp httpHotList : " + (httpHotList != null ? httpHotList.size() : "no data"));
                        }

                        loadHotM3U8UrlFromVid(httpHotList);
                    }
                });
            } catch (Exception e) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "loadHotVidListFromHttp Exception", e);
            }
        }
    }

    /**
     * data<-->http,runLoadM3U8Action
     */
    private void loadHotVidListFromHttpContinue() {
        if (ShuttleLog.isPrintD())
            PLg.i(TAG, "loadHotVidListFromHttpContinue size : " + mDownloadM3U8List.size());

        if (mDownloadM3U8List.size() > 0) {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, "loadHotVidListFromHttpContinue has data downloading");
            return;
        }

        try {
            P2PHotVidMTop.getContinueVideoList(new P2PHotVidMTop.HotVidCallback() {
                @Override
                public void hotVid(ArrayList<HotVideoEntity> httpHotList) {
                    if (ShuttleLog.isPrintD())
                        PLg.i(TAG, "loadHotVidListFromHttpContinue httpHotList : " + (httpHotList != null ? httpHotList.size() : "no data"));
                    loadHotM3U8UrlFromVid(httpHotList);
                }
            });
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "loadHotVidListFromHttpContinue Exception", e);
        }
    }

    /**
     * 从节目单中加载M3U8，存到本地
     *
     * @param loadUrl
     * @param hot
     */
    private void loadM3U8Action(HotVideoEntity entity, String loadUrl, long hot) {
        if (mP2PLoadStop.get())
            return;
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "loadM3U8Action loadUrl : " + loadUrl + " ,hot : " + hot);
        }

        P2PLoadTsData p2PLoadTsData = new P2PLoadTsData(mSequence.getAndIncrement());
        mRunningTaskList.put(loadUrl, p2PLoadTsData);

        p2PLoadTsData.startLoadVideoData(loadUrl, hot, new P2PCacheMgr.LoadCallback());
        p2PLoadTsData.initCache(mRootDir);
        //load M3U8 and check again
        if (p2PLoadTsData.isInit()) {
            p2PLoadTsData.loadM3U8(entity);
        }
    }

    /**
     * Carries the arguments to a pool thread. The interrupt flag and the stop flag are checked
     * again when it runs, since stopLoadAll may have been called while it waited in the pool.
     */
    private class LoadRun implements Runnable {
        private long hot;
        private String loadUrl;
        private HotVideoEntity entity;

        public LoadRun(HotVideoEntity entity, String loadUrl, long hot) {
            this.loadUrl = loadUrl;
            this.hot = hot;
            this.entity = entity;
        }

        @Override
        public void run() {
            if (Thread.interrupted())
                return;
            if (mP2PLoadStop.get())
                return;
            loadM3U8Action(entity, loadUrl, hot);
        }
    }

    private void runLoadM3U8(HotVideoEntity entity, String loadUrl, long hot) {
        P2PThreadPool.execute(new LoadRun(entity, loadUrl, hot));
    }

    /**
     * Adapter from the loader's listener: finished caching goes to cacheMessage, and delete or
     * stop events go to removeDownloadTask.
     */
    private class LoadCallback implements P2PCacheListener {
        @Override
        public void onCache(String vid, String m3u8Url, List<String> tsList, boolean isAllDownloadFinish, int tsCount) {
            cacheMessage(vid, m3u8Url, tsList, isAllDownloadFinish, tsCount);
        }

        @Override
        public void onEvent(ArrayList<String> deleteList, String vid_qua, boolean isStopDownload) {
            removeDownloadTask(deleteList, vid_qua, isStopDownload);
        }
    }


    /****************************************************************************
     * playing
     ***************************************************************************/
    private ConcurrentHashMap<String, SaveTsData> mPlayingDataList = new ConcurrentHashMap<String, SaveTsData>();

    /**
     * Runs playingStartReal on a pool thread and returns at once.
     */
    public void playingStart(final String vid, final String qua, final String m3u8Url, final int tsTotal) {
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                P2PCacheMgr.this.playingStartReal(vid, qua, m3u8Url, tsTotal);
            }
        });
    }

    /**
     * A repeated start for a key that already has a session is ignored. P2PSaveTsData is tried
     * first. If it does not initialise, it is cleared and P2PSaveDestroyTsData is tried. If
     * neither initialises, no session is registered, so playingSave returns false for this video.
     */
    public void playingStartReal(String vid, String qua, String m3u8Url, int tsTotal) {
        try {
            String vid_qua = vid + "_" + qua;
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "playingStart vid_qua : " + vid_qua);
            }
            if (TextUtils.isEmpty(vid_qua) || mPlayingDataList.containsKey(vid_qua)) {
                return;
            }

            SaveTsData saveTsData = new P2PSaveTsData(vid, qua, m3u8Url, tsTotal, 0, mRootDir);
            if (saveTsData.isInit()) {
                // The playlist is written before the session goes into the map, so playingSave
                // cannot reach a session whose playlist has not been saved yet.
                saveTsData.saveM3U8ToLocal();
                mPlayingDataList.put(vid_qua, saveTsData);
            } else {
                saveTsData.clear();
                saveTsData = new P2PSaveDestroyTsData(vid, qua, m3u8Url, tsTotal, 0, mRootDir);
                if (saveTsData.isInit()) {
                    saveTsData.saveM3U8ToLocal();
                    mPlayingDataList.put(vid_qua, saveTsData);
                } else {
                    saveTsData.clear();
                }
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "playingStart exception", e);
            }
        }
    }

    /**
     * Runs on the caller's thread. It returns true only when a registered, initialised session
     * reports that it saved the segment. An unknown key, an uninitialised session or an exception
     * all give false.
     */
    public boolean playingSave(String vid, String qua, TsMemoryFile tsMemoryFile) {
        boolean saveIsSuccess = false;
        String vid_qua = vid + "_" + qua;
        try {
            if (TextUtils.isEmpty(vid_qua) || !mPlayingDataList.containsKey(vid_qua)) {
                return saveIsSuccess;
            }

            SaveTsData saveTsData = mPlayingDataList.get(vid_qua);
            if (saveTsData != null && saveTsData.isInit()) {
                saveIsSuccess = saveTsData.saveTs(tsMemoryFile);
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "playingSave exception", e);
        }

        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "playingSave vid_qua : " + vid_qua + " , saveIsSuccess : " + saveIsSuccess);
        }

        return saveIsSuccess;
    }

    /**
     * Only videos with an active playback session are published, and the directory scan runs on a
     * pool thread.
     */
    public void playingPublish(final String vid, final String qua) {
        try {
            String vid_qua = vid + "_" + qua;
            if (mPlayingDataList.containsKey(vid_qua)) {
                P2PThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        playingFileToEngine(vid, qua);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scan as loadLocalM3U8FileToEngine, but limited to the directory named vid_qua of the
     * playing video. Unlike that scan, it does not refresh the gap threshold and does not remove
     * the entry when no segments exist. publishFileToEngine then drops such an empty entry. It
     * returns true when the loop finishes, even if no directory matched.
     */
    public boolean playingFileToEngine(String vid, String qua) {
        try {
            if (mRootDir == null) {
                mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }

            if (mRootDir == null || mRootDir.exists() == false) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "playingFileToEngine mSaveDir == null ");
                return false;
            }

            File[] dirs = mRootDir.listFiles();
            if (dirs == null || dirs.length <= 0) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "playingFileToEngine dirs == null ");
                return false;
            } else if (dirs != null && dirs.length > 0) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "playingFileToEngine  enter.");
                }
            }

            boolean isNoM3U8File = false;
            String playingVidQua = vid + "_" + qua;
            for (File dir : dirs) {
                //只处理当前播放的视频目录
                if (dir == null || !playingVidQua.equals(dir.getName())) {
                    continue;
                }

                File[] m3u8Files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        if (TextUtils.isEmpty(name))
                            return false;

                        return name.endsWith(".m3u8");
                    }
                });

                String vid_qua = "";
                int tsV = 0;
                isNoM3U8File = false;
                if (m3u8Files != null && m3u8Files.length > 0) {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                        PLg.i(TAG, "playingFileToEngine m3u8File : " + m3u8Files.length);

                    //从文件名获取ts个数
                    tsV = ProxyUtils.strToInt(P2PProxyCacheUtils.getTypeFromFileName(2, "count", m3u8Files[0].getName()), 0);

                    //从内容提取 路径：
                    ArrayList<String> content = P2PProxyCacheUtils.getFileContentByPath(m3u8Files[0].getAbsolutePath());
                    if (content != null && content.size() > 0) {
                        String decodeStr = content.get(0);
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            if (ShuttleLog.isPrintD())
                                PLg.i(TAG, "decode before str : " + decodeStr + "\n");
                        }

                        //解码
                        if (!TextUtils.isEmpty(decodeStr) && decodeStr.startsWith("http://")) {

                        } else {
                            decodeStr = SubtitleUtils.decode(TextUtils.isEmpty(decodeStr) ? "" : decodeStr);
                        }

                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            if (ShuttleLog.isPrintD())
                                PLg.i(TAG, "decode after decodeStr : " + decodeStr);
                        }

                        //提取m3u8
                        String m3u8Url = "";
                        if (!TextUtils.isEmpty(decodeStr) && decodeStr.startsWith("http://")) {
                            m3u8Url = decodeStr;
                        } else {
                            isNoM3U8File = true;
                        }

                        //获取vid_qua
                        if (!TextUtils.isEmpty(m3u8Url)) {
                            // The key from the URL comes from the vid parameter and quality, so it
                            // can differ from the directory name matched above. The entry is then
                            // published under the URL-derived key.
                            vid_qua = ProxyUtils.findParam(m3u8Url, "vid=", "&", true) + "_" + StreamTypeUtils.getQualityByUrl(m3u8Url);
                            if (!TextUtils.isEmpty(vid_qua)) {
                                Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(m3u8Url, new ArrayList<String>());
                                publishEngineData.put(vid_qua, pair);
                            } else {
                                isNoM3U8File = true;
                            }
                        } else {
                            isNoM3U8File = true;
                        }
                    } else {
                        isNoM3U8File = true;
                    }
                } else {
                    isNoM3U8File = true;
                }

                //文件个数/内容 取不到
                if (isNoM3U8File) {

                    // Database fallback used when the playlist cannot give a URL. The directory
                    // name, which here equals the playing vid_qua, becomes the key, and the
                    // record's vvCount becomes the expected segment count.
                    P2PCacheBean p2PCacheBean = P2PPushDao.getVideoBeanById(dir.getName());
                    if (p2PCacheBean != null) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            if (ShuttleLog.isPrintD())
                                PLg.i(TAG, "loadLocalM3U8FileToEngine bean : " + p2PCacheBean.m3u8Url + " ,dir : " + dir.getName());
                        }
                        tsV = ProxyUtils.strToInt(p2PCacheBean.vvCount, 0);
                        vid_qua = dir.getName();
                        if (!TextUtils.isEmpty(vid_qua)) {
                            Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(p2PCacheBean.m3u8Url, new ArrayList<String>());
                            publishEngineData.put(vid_qua, pair);
                        }
                    }
                }

                //获取vid_qua下面的ts列表
                File[] tsList = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        if (TextUtils.isEmpty(name))
                            return false;
                        return !(name.endsWith(".m3u8") || name.endsWith(".d"));
                    }
                });

                // An empty key is only logged, so the directory is not published.
                if (TextUtils.isEmpty(vid_qua)) {
                    if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "playingFileToEngine vid_qua is null");
                    }
                } else {
                    // Same completeness test as the startup scan: expected count minus files
                    // present must be at least 0 and below M3U8_TS_IS_ALL_DIFF.
                    boolean isAllDown = false;
                    if (publishEngineData.containsKey(vid_qua)) {
                        List<String> down = new LinkedList<String>();
                        for (File ts : tsList) {
                            down.add(ts.getName());
                        }
                        Pair<String, ArrayList<String>> ppp = publishEngineData.get(vid_qua);
                        ppp.second.addAll(down);
                        isAllDown = (tsV - down.size() < P2PConstant.M3U8_TS_IS_ALL_DIFF && tsV - down.size() >= 0) ? true : false;
                        if (ShuttleLog.isPrintI()) {
                            PLg.i(TAG, "playingFileToEngine vid_qua : " + vid_qua + "(" + tsV + ") ,downCount : " + down.size());
                        }
                    }

                    publishLocalFileToEngineWaitAccs(vid_qua, isAllDown, tsV);
                }
            }

            return true;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "playingFileToEngine Exception", e);
        }

        return false;
    }

    /**
     * Ends a playback session. The session is removed on the caller's thread, so later playingSave
     * calls fail at once. Then, on a pool thread, every cache directory is rescanned and
     * published, and after that the session's playlist file is deleted.
     */
    public void playingClear(String vid, String qua) {
        try {
            String vid_qua = vid + "_" + qua;
            if (ShuttleLog.isPrintI()) {
                PLg.i(TAG, "playingClear vid_qua : " + vid_qua);
            }
            if (TextUtils.isEmpty(vid_qua) || !mPlayingDataList.containsKey(vid_qua)) {
                return;
            }
            // The removed session is captured for the background task. Only the thread that
            // actually removed it will delete its playlist file.
            final SaveTsData tsData = mPlayingDataList.remove(vid_qua);
            P2PThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    //加载
                    loadLocalM3U8FileToEngine();
                    //删除M3U8文件
                    if (tsData != null) {
                        tsData.deleteM3U8File();
                    }
                }
            });
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "playingClear exception", e);
            }
        }
    }

    /**
     * 从本地获取ts数据
     *
     * @param vid
     * @param qua
     * @return
     */
    public IP2p.ITsData getTsDataFromLocal(String vid, String qua, final int ts, String playUrl) {
        IP2p.ITsData tsData = null;
        if (!TextUtils.isEmpty(vid)) {
            try {
                String vid_qua = vid + "_" + qua;
                P2PUpload pUpload = (P2PUpload) P2PUpload.getP2PUPLoadLocal(vid_qua, mRootDir);
                tsData = pUpload.getTsData(ts, playUrl, "", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return tsData;
    }

    /**
     * 本地缓存清空
     *
     * @param vid
     * @param qua
     */
    public void removeTsDataFromLocal(String vid, String qua) {
        String vid_qua = vid + "_" + qua;
        P2PUpload.clearLocal(vid_qua);
    }

    /****************************************************************************************
     * manage
     ****************************************************************************************/
    public void stopLoadAll() {
        if (ShuttleLog.isPrintI()) {
            PLg.i(TAG, "stopLoad mRunningTaskList size : " + mRunningTaskList.size());
        }

        try {
            mP2PLoadStop.set(true);
            mDownloadM3U8List.clear();

            //逐一停止
            try {
                for (Map.Entry<String, P2PLoadTsData> entry : mRunningTaskList.entrySet()) {
                    entry.getValue().stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each name in deleteList is parsed into vid and quality to form a key, for example vid "abc"
     * and quality "3" give "abc_3". Only keys present in publishEngineData are dropped from both
     * maps, stopped in the engine and cleared from P2PUpload. A null list does nothing, not even
     * the optional stop.
     */
    public void removeDownloadTask(ArrayList<String> deleteList, String vid_qua_playing, final boolean isStopDownload) {
        if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, "removeDownloadTask isStopDownload : " + isStopDownload);
        }
        if (deleteList == null)
            return;

        // When requested, all prefetching stops before the engine entries are removed.
        if (isStopDownload) {
            stopLoadAll();
        }

        //engine clear
        try {
            int size = deleteList.size();
            String delete;
            String vid_qua;
            for (int i = 0; i < size; i++) {
                delete = deleteList.get(i);
                vid_qua = P2PProxyCacheUtils.getTypeFromFileName(0, "vid", delete)
                        + "_" + P2PProxyCacheUtils.getTypeFromFileName(0, "quality", delete);
                if (TextUtils.isEmpty(vid_qua) || !publishEngineData.containsKey(vid_qua)) {
                    continue;
                }
                publishEngineData.remove(vid_qua);
                publishEngineDataTsCount.remove(vid_qua);

                PP2PEngineMgr.getInstance().setStopWithVid(vid_qua);
                P2PUpload.clear(vid_qua);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when a prefetch task finishes. It adds the task's segments to the entry for vid plus
     * quality-from-URL, creating the entry if it is missing or null, and publishes it. It then
     * forgets the task and starts the next queued video. Because it is synchronized like
     * runLoadM3U8Action, queue steps do not overlap.
     */
    private synchronized void cacheMessage(String vid, String m3u8Url, List<String> tsList, boolean isAllDownloadFinish, int tsCount) {
        try {
            String vid_qua = vid + "_" + StreamTypeUtils.getQualityByUrl(m3u8Url);
            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "cacheMessage vid_qua : " + vid_qua + " ,isAllDownloadFinish :  " + isAllDownloadFinish);

            if (!TextUtils.isEmpty(vid_qua)) {
                if (!publishEngineData.containsKey(vid_qua)) {
                    Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(m3u8Url, new ArrayList<String>());
                    publishEngineData.put(vid_qua, pair);
                }

                if (publishEngineData.get(vid_qua) == null) {
                    Pair<String, ArrayList<String>> pair = new Pair<String, ArrayList<String>>(m3u8Url, new ArrayList<String>());
                    publishEngineData.put(vid_qua, pair);
                }

                //add tsList
                publishEngineData.get(vid_qua).second.addAll(tsList);

                //publish
                publishLocalFileToEngineWaitAccs(vid_qua, isAllDownloadFinish, tsCount);
            }

            // Removing the finished task and then calling runLoadM3U8Action is what keeps the
            // one-at-a-time prefetch chain moving.
            mRunningTaskList.remove(m3u8Url);
            runLoadM3U8Action();
        } catch (Exception e) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "cacheMessage exception", e);
        }
    }

    /**
     * Runs on a pool thread: it stops all prefetching first, so no task is writing, then deletes
     * everything under the cache root.
     */
    public void cleanAllCacheData() {
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                stopLoadAll();
                if (mRootDir != null)
                    FileUtils.delAllFile(mRootDir.getAbsolutePath());
            }
        });
    }

    /**
     * Cached text of the prepush ccode setting. An empty value means it has not been read yet.
     * Once non-empty, it is never read again.
     */
    public static String P2P_USING_PREPUSH_CCODE = "";
    /**
     * A non-empty debug property overrides the cloud value, whose default is "false". Only the
     * exact, case-sensitive text "true" enables it. runLoadM3U8Action passes the result to
     * fetchM3U8List.
     */
    public static boolean isUsingPrePushCCode() {
        if (TextUtils.isEmpty(P2P_USING_PREPUSH_CCODE)) {
            String value = SysProp.get("debug.pp2p.prepush.ccode", "");
            value = (TextUtils.isEmpty(value) ? CloudConfigWrapper.getConfigValue("sysplayer.proxy.pp2p.prepush.ccode", "false") : value);
            P2P_USING_PREPUSH_CCODE = value;
        }
        boolean b = "true".equals(P2P_USING_PREPUSH_CCODE);
        return b;
    }
}
