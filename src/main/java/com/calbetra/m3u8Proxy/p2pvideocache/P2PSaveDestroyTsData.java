/*
 * Saves the TS segments of one video at one quality into a per-video directory on local storage
 * while playback is in play-and-destroy mode. The constructor runs initCache, which sets the init
 * flag only when every config, storage, quality and time-of-day check passes. saveM3U8ToLocal must
 * then succeed, because hasM3U8File gates saveTsFromMemory. After that, each saveTs call either
 * takes over a fully downloaded file already on disk or copies the bytes from memory. Any storage
 * limit, repeated failure or disk-usage overflow clears init, and deleteM3U8File removes the
 * directory and reports the counters gathered along the way.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.PUtils.FileUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.SubtitleUtils;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.RuntimeConfig;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.TsMemoryFile;
import com.calbetra.m3u8Proxy.file.DiskUsageCallback;
import com.calbetra.m3u8Proxy.file.P2PFileCache;
import com.calbetra.m3u8Proxy.file.P2PLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PPlayDestroyLruDiskUsage;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放销毁模式下，将下载到TS数据保存到本地
 */
public class P2PSaveDestroyTsData implements DiskUsageCallback, SaveTsData {

    private static final String TAG = "pp2pcache_P2PSaveDestroyTsData";
    /**
     * Replaced by a new P2PFileCache for each segment that has to be written, so it always holds
     * whichever cache was created last; the save methods close it in their finally blocks.
     */
    private P2PFileCache mTsCache; // 现在缓存的ts文件
    /**
     * Cleared by every failure path in this class and by a disk-usage overflow in notify; only
     * saveTsFromMemory checks it before writing.
     */
    private AtomicBoolean init = new AtomicBoolean(false); // 缓存初始化是否成功
    /**
     * Incremented once for each exception in saveTsFromMemory; once the count exceeds 10, the next
     * call clears init instead of trying again.
     */
    private AtomicInteger mSaveFailedCount = new AtomicInteger(0); // 保存文件失败次数
    /**
     * Built in initCache with this object as its callback and handed to every P2PFileCache, so
     * evictions and overflows come back through notify.
     */
    private P2PLruDiskUsage mDiskUsage;

    private String mQuality; // 缓存的码率
    private String mVid; // 缓存的视频id
    private File mRootDir; // 保存在sd卡的地址
    /**
     * Named vid_quality under mRootDir; it holds both the .m3u8 marker file and the segment files.
     */
    private File mSubSaveDir; // 每个子视频独立的保存目录
    /**
     * Set only by saveM3U8ToLocal; saveTsFromMemory does nothing until it is true.
     */
    private boolean hasM3U8File = false;
    private String mM3U8Url; //M3U8地址
    /**
     * Filled from P2PHotVidMTop by VID in the constructor and written into the .m3u8 file name.
     */
    private long mHot = 0;
    private int mTsCount; // m3u8的总个数
    /**
     * Counts segments stored completely; both save paths publish when it is a multiple of
     * PUBLISH_COUNT.
     */
    private int saveTsCount = 0; // 实际保存的ts文件个数
    /**
     * Overwritten from cloud config in initCache. The publish check runs on every save call, so
     * while saveTsCount sits on a multiple (including 0 before anything is saved), each call
     * publishes again.
     */
    private int PUBLISH_COUNT = 10;
    /**
     * Grows only on the memory path, by the bytes copied even when the segment is later deleted.
     */
    private long writeDiskSize = 0;
    /**
     * Reported as the downloaded size in the event sent by deleteM3U8File.
     */
    private long saveDownloadSize = 0;
    /**
     * Result of creating mSubSaveDir; it is only reported and does not affect init.
     */
    private boolean mM3U8DirCreate = false;
    /**
     * Refreshed from P2PProxyCacheUtils in initCache; when false, checkTsFilePath always fails and
     * every segment goes through the memory path.
     */
    private AtomicBoolean mGetTsFileFromDisk = new AtomicBoolean(true);

    /**
     * The Hot argument is not stored; mHot is looked up by VID instead. initCache runs last, so
     * isInit is meaningful as soon as the constructor returns.
     */
    public P2PSaveDestroyTsData(String VID, String QUA, String m3U8Url, int totalCount, int Hot, File rootDir) {
        mVid = VID;
        mM3U8Url = m3U8Url;
        mQuality = QUA;
        mTsCount = totalCount;
        mRootDir = rootDir;
        mHot = P2PHotVidMTop.getHotVideoVVCount(VID);
        initCache();
    }

    public boolean isInit() {
        return init.get();
    }

    /**
     * Deletes the segment directory from disk and drops the cache references, but leaves init and
     * hasM3U8File unchanged.
     */
    public void clear() {
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "clear ");
        }
        if (null != mDiskUsage)
            mDiskUsage = null;
        if (null != mSubSaveDir) {
            FileUtils.delFolder(mSubSaveDir.getAbsolutePath());
            mSubSaveDir = null;
        }
        if (null != mTsCache)
            mTsCache = null;
    }

    /**
     * Enables saving only when all gates pass: P2P is enabled, storage is available and the root
     * exists, there is no force stop, the region flag is set, the quality does not contain hd4,
     * the memory config is not closed, the time window allows it, the written-disk size is at most
     * 100, and no TTID, UTDID or model switch closes the cache.
     */
    private void initCache() {

        try {
            // Falls back to the app's individual cache directory when the caller passed no root.
            if (null == mRootDir)
                mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            if (mRootDir == null) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "mRootDir is null.");
                }
                init.set(false);
                return;
            }

            mGetTsFileFromDisk.set(P2PProxyCacheUtils.getTsFileFromDisk());
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorageByPlayingDestroy(mRootDir);
            boolean isValidDir = (null == mRootDir || !mRootDir.exists()) ? false : true;
            boolean pp2pEnable = ProxyP2pUtil.isPp2pEnable();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            boolean memClose = ProxyP2pUtil.getSystemMemOrangeConfigClose();
            boolean lowDiskSave = findHotVideoBySavingDestroyTime();
            // Anything above 100 reported by getHasWriteDiskSize blocks saving for this instance.
            boolean hasDiskWrite = (P2PProxyCacheUtils.getHasWriteDiskSize() > 100) ? true : false;
            boolean closeTTid = ProxyP2pUtil.checkP2PCacheLowDiskCloseByTTID();
            boolean closeUtdid = P2PProxyCacheUtils.checkP2PCacheLowDiskCloseByUtdid();
            boolean closeModel = P2PProxyCacheUtils.checkP2PCacheLowDiskCloseByModel();
            // Segments whose quality string contains hd4 are never saved; a null or empty quality
            // passes.
            boolean isNeedQua = (!TextUtils.isEmpty(mQuality) && mQuality.contains("hd4")) ? false : true;
            // A non-empty debug system property overrides the runtime config, whose default is
            // "true". Only the exact text "true" enables saving.
            String tsData = SysProp.get("debug.proxy.pp2p.ts.savedry", "");
            if (TextUtils.isEmpty(tsData))
                tsData = RuntimeConfig.getConfigValue("proxy.pp2p.cache.ts.save.destroy", "true");

            boolean tsSave = "true".equals(tsData);

            PUBLISH_COUNT = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.ts.save.publishcnt", 10);

            if (ShuttleLog.isPrintD())
                PLg.i(TAG, "initCache checkAvailableStorage : " + checkAvailableStorage + " ,isValidDir : " + isValidDir
                        + " ,pp2pEnable : " + pp2pEnable + " , isForceStop : " + isForceStop
                        + " ,tsSave : " + tsSave + " ,isRegion : " + isRegion + " , isNeedQua : " + isNeedQua
                        + " pubishCnt : " + PUBLISH_COUNT + " ,mM3U8DirCreate=" + mM3U8DirCreate + " ,memClose : " + memClose
                        + " ,lowDiskSave : " + lowDiskSave + " ,hasDiskWrite : " + hasDiskWrite + " ,closeTTid : " + closeTTid
                        + " ,closeModel : " + closeModel + " ,closeUtdid :  " + closeUtdid
                );
            if (pp2pEnable && checkAvailableStorage && isValidDir
                    && !isForceStop && tsSave && isRegion && isNeedQua
                    && !memClose && lowDiskSave && !hasDiskWrite && !closeTTid
                    && !closeModel && !closeUtdid
            ) {


                // The directory is created before init is set to true, but the creation result
                // does not veto init.
                mSubSaveDir = new File(mRootDir, mVid + "_" + mQuality); // 目录
                mM3U8DirCreate = FileUtils.makesureMakeDir(mSubSaveDir);

                // The LRU usage is capped at P2P_PLAY_DESTROY_CACHE_SIZE; crossing that cap is
                // reported through notify.
                mDiskUsage = new P2PPlayDestroyLruDiskUsage(this, (long) P2PConstant.P2P_PLAY_DESTROY_CACHE_SIZE);

                init.set(true);
            } else {
                init.set(false);
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "initCache exception", e);
            }
            init.set(false);
        }
    }

    /**
     * Looks in the parent of the given file, which is mSubSaveDir, for any name that starts with
     * vid_quality and ends in .m3u8. A marker written with a different hot count, time or segment
     * count therefore still counts. Because listFiles gives no order, only the length of the first
     * match returned is checked.
     */
    private boolean isM3U8Exist(final File file) {
        boolean isExist = false;
        try {
            final File[] M3U8FileList = null != file ? (file.getParentFile()
                    .listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            return (!TextUtils.isEmpty(name) && name.startsWith(mVid + "_" + mQuality) && name.endsWith(".m3u8"));
                        }
                    }))
                    : (null);
            isExist = (null != M3U8FileList && M3U8FileList.length > 0
                    && M3U8FileList[0].length() > 0) ? true : false;
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isExist exception", e);
            }
            // A listing failure disables the whole instance, not just this check.
            init.set(false);
        }
        return isExist;
    }

    /**
     * 删除此视频磁盘目录
     */
    public void deleteM3U8File() {
        // Passes the directory name (vid_quality) to removeDownloadTask with the out-of-size flag
        // false; if there is no directory, the list is empty. The fields and init are not reset
        // afterwards.
        try {

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "deleteM3U8File ... ");
            }

            ArrayList<String> removeQuaList = new ArrayList<String>();
            if (mSubSaveDir != null) {
                FileUtils.delFolder(mSubSaveDir.getAbsolutePath());
                removeQuaList.add(mSubSaveDir.getName());
            }

            P2PCacheMgr.getInstance().removeDownloadTask(removeQuaList, mVid, false);

            HashMap<String, String> map = new HashMap<>();
            // The event compares mTsCount, the playlist total, with saveTsCount, the segments
            // actually stored, and adds the bytes copied from memory.
            String start_info = "vid:" + mVid + "_tscount:" + mTsCount;
            map.put("pp2p_cache_from_down_ts_count", String.valueOf(mTsCount));
            map.put("pp2p_cache_from_down_real_ts_count", String.valueOf(saveTsCount));
            map.put("pp2p_cache_ts_down_size", String.valueOf(saveDownloadSize));
            map.put("pp2p_cache_start_info", start_info);
            map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99873", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将M3U8文件存到本地
     */
    public void saveM3U8ToLocal() {

        FileWriter fwRef = null;
        try {
            // Without a directory there is nowhere to write, so saving is disabled for good.
            if (mSubSaveDir == null) {
                hasM3U8File = false;
                init.set(false);
            } else {

                P2PProxyCacheUtils.makeTime();
                // For example, vid abc, quality q1, hot 5 and 120 segments give
                // abc_q1_<HOT_LIST_REQUEST_TIME>_5_120.m3u8.
                String name = mVid + "_" + mQuality + "_" + P2PConstant.HOT_LIST_REQUEST_TIME + "_" + mHot + "_" + mTsCount + ".m3u8";
                File M3U8File = new File(mSubSaveDir, name);
                if (isM3U8Exist(M3U8File)) {
                    if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveM3U8ToLocal is Exist : " + name + " ,file length : " + M3U8File.length());
                    }
                } else {
                    // The file holds only the encoded playlist URL, not the playlist body.
                    fwRef = new FileWriter(M3U8File);
                    String saveM3U8Url = SubtitleUtils.encode(mM3U8Url);
                    fwRef.write(saveM3U8Url);

                    if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveM3U8ToLocal write finish : " + name + ", totalCount : " + mTsCount + "saveM3U8ToLocal oldUrl : " + mM3U8Url + "\n ,saveUrl : " + saveM3U8Url);
                    }
                }
                // Reached whether the marker was found or freshly written, so both cases unlock
                // saveTsFromMemory.
                hasM3U8File = true;

                HashMap<String, String> map = new HashMap<>();
                String start_info = "vid:" + mVid + "_" + mQuality;
                map.put("pp2p_cache_create_dir", String.valueOf(mM3U8DirCreate));
                map.put("pp2p_cache_start_info", start_info);
                map.put("pp2p_cache_alarm_start_time", String.valueOf(System.currentTimeMillis()));
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99874", map);
            }
        } catch (IOException e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveM3U8ToLocal exception", e);
            }
            hasM3U8File = false;
            init.set(false);
        } finally {
            // Runs even when nothing was opened, since fwRef stays null on the exist and
            // no-directory branches.
            ProxyUtils.safeClose(fwRef);
        }
    }

    /**
     * Returns true only when disk reuse is enabled and the segment's file exists, is non-empty and
     * has exactly mDownloadedSize bytes. For example, a 188000-byte file with mDownloadedSize
     * 188000 passes, while a 100000-byte partial file sends the segment to the memory path.
     */
    private boolean checkTsFilePath(TsMemoryFile tsFile) {
        boolean checkTs = false;
        if (null != tsFile && !TextUtils.isEmpty(tsFile.tsFilePath)) {
            boolean checkFileSame = false;
            try {
                File tsFileDisk = new File(tsFile.tsFilePath);
                if (null != tsFileDisk && tsFileDisk.exists() && tsFileDisk.length() > 0 && tsFileDisk.length() == tsFile.mDownloadedSize)
                    checkFileSame = true;
                else
                    checkFileSame = false;

                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "checkTsFilePath: " + mGetTsFileFromDisk.get() + " ,fileCheck : " + checkFileSame + " ,file.exists() : " + tsFileDisk.exists() + " ,file length : " + tsFileDisk.length() + " , mDownloadedSize : " + tsFile.mDownloadedSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Computed after the try block, so a failure inside it leaves checkFileSame false and
            // selects the memory path.
            checkTs = mGetTsFileFromDisk.get() && checkFileSame;
        }
        return checkTs;
    }


    /**
     * 保存一个ts文件到local
     *
     * @return 成功或者失败
     */
    public boolean saveTs(TsMemoryFile tsFile) {
        boolean saveResult = false;
        if (tsFile == null) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "tsFile is null.");
            }
        } else {
            try {
                // The disk path skips the init and hasM3U8File checks that saveTsFromMemory
                // applies.
                boolean checkTs = checkTsFilePath(tsFile);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "tsFile.tsFilePath : " + tsFile.tsFilePath + " ,checkTs : " + checkTs);
                }
                if (checkTs) {
                    saveResult = saveTsFromPath(tsFile);
                } else
                    saveResult = saveTsFromMemory(tsFile);

                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, " saveTs saveResult : " + saveResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return saveResult;
    }

    /**
     * Takes over a segment file that was already fully downloaded instead of copying its bytes.
     * The result is true both when the target already exists and when the takeover verifies, and
     * false when the source is missing.
     */
    private boolean saveTsFromPath(TsMemoryFile tsFile) {
        boolean saveResult = false;
        if (tsFile == null) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromPath tsFile is null");
        } else if (TextUtils.isEmpty(tsFile.tsFilePath)) {
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveTsFromPath tsFilePath is null");
        } else {
            boolean isDelete = true;
            File tsFileDisk = null;
            boolean writeFinish = false;
            String saveFileName = null;
            boolean saveFinish = false;
            try {
                tsFileDisk = new File(tsFile.tsFilePath);
                if (null != tsFileDisk && tsFileDisk.exists()) {
                    String fileName = P2PProxyCacheUtils.getFileId(tsFile.tsUrl);
                    // The target name is vid_quality_<md5 of the file id>_<segment index>, so a
                    // segment with the same URL id and index is stored only once.
                    saveFileName = mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(fileName) + "_" + tsFile.mRealTsIndex;
                    File saveFile = new File(mSubSaveDir.getAbsolutePath(), saveFileName);

                    // An existing non-empty target is kept untouched and counts as success,
                    // without increasing saveTsCount.
                    if (saveFile.exists() && saveFile.length() > 0) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") exist saveFile : " + saveFile.getName());
                        }
                        isDelete = false;
                    } else {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getAbsolutePath() + " ,tsFileDisk : " + tsFileDisk.getAbsolutePath());
                        }
                        mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                        mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));

                        // When the cache reports that downloading should stop, the instance is
                        // disabled. isDelete stays true, so the new empty cache is removed and
                        // false is returned.
                        if (mTsCache.isStopDownload(tsFile.mDownloadedSize)) {
                            init.set(false);
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") isStopDownload  ,saveFileName : " + saveFileName);
                            }
                        } else {
                            // The source length is captured before the rename and must equal
                            // mDownloadedSize for the save to count.
                            long tsFileDiskPathLength = tsFileDisk.length();
                            saveFinish = tsFileDiskPathLength == tsFile.mDownloadedSize;
                            boolean renameResult = mTsCache.rename(tsFileDisk);
                            if (renameResult) {
                                mTsCache.complete();

                                // With MD5 encryption the stored file carries PROXY_P2P_MD5_LENGTH
                                // extra bytes, so a 188000-byte segment must show 188000 plus that
                                // length as available.
                                if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
                                    writeFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH;
                                } else {
                                    writeFinish = mTsCache.available() == tsFile.mDownloadedSize;
                                }

                                // All three checks must pass before the file is kept and counted;
                                // otherwise the renamed cache is deleted in the finally block.
                                if (mTsCache.isCompleted() && saveFinish && writeFinish) {
                                    isDelete = false;
                                    saveTsCount++;
                                }
                            }
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "saveTsFromPath(" + tsFile.mRealTsIndex + ") tsFileDisk : " + tsFileDiskPathLength + " ,mDownloadedSize : " + tsFile.mDownloadedSize + " ,saveFinish : " + saveFinish + " ,isWriteFinish : " + writeFinish + " ,isDelete : " + isDelete + " ,saveFileName : " + saveFileName + " ,rename : " + renameResult);
                            }
                        }
                    }
                    saveResult = !isDelete;
                } else {
                    // 源文件不存在时不删除缓存
                    isDelete = false;
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "saveTsFromPath tsFileDisk no exist");
                    }
                }
            } catch (Throwable e) {
                // Any error, including Errors, marks the cache for deletion; this path does not
                // increase mSaveFailedCount.
                e.printStackTrace();
                isDelete = true;
                saveResult = false;
            } finally {
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveTsFromPath writeDiskSize : " + writeDiskSize);
                }

                // Cleanup runs on every exit: the cache is closed, and deleted when isDelete is
                // still true, so a partial or rejected segment does not stay on disk.
                if (null != mTsCache) {
                    mTsCache.close();
                }
                if (isDelete && null != mTsCache) {
                    mTsCache.delete();
                }

                // Publishing goes through P2PCacheMgr by vid and quality after each multiple of
                // PUBLISH_COUNT saved segments.
                if (saveTsCount % PUBLISH_COUNT == 0) {
                    P2PCacheMgr.getInstance().playingPublish(mVid, mQuality);
                }
            }
        }
        return saveResult;
    }

    /**
     * 从内存保存一个ts文件
     *
     * @return 成功或者失败
     */
    public boolean saveTsFromMemory(TsMemoryFile tsFile) {
        boolean saveResult = false;
        if (init.get() && hasM3U8File && tsFile != null && tsFile.mRealTsIndex >= 0) {
            // 保存失败的次数已经到最大值
            if (mSaveFailedCount.get() > 10) {
                init.set(false);
            } else {
                boolean isDelete = true;
                boolean saveFinish = false;
                boolean writeFinish = false;
                String saveFileName = null;
                int totalBytes = 0;
                try {
                    String fileName = P2PProxyCacheUtils.getFileId(tsFile.tsUrl);
                    saveFileName = mVid + "_" + mQuality + "_" + ProxyUtils.getMd5Value(fileName) + "_" + tsFile.mRealTsIndex;

                    File saveFile = new File(mSubSaveDir.getAbsolutePath(), saveFileName);

                    if (saveFile.exists() && saveFile.length() > 0) {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") exist saveFile : " + saveFile.getName());
                        }
                        isDelete = false;
                    } else {
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") no exist saveFile : " + saveFile.getName());
                        }
                        mTsCache = new P2PFileCache(saveFile, mDiskUsage);
                        mTsCache.setMD5Value(tsFile.tsContentMD5Value, tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                        if (mTsCache.isStopDownload(tsFile.mDownloadedSize)) {
                            init.set(false);
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") isStopDownload  ,saveFileName : " + saveFileName);
                            }
                        } else {

                            byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
                            int length;
                            // The loop stops when read returns 0; each chunk of up to
                            // DEFAULT_BUFFER_SIZE bytes is appended as it is read.
                            while ((length = tsFile.read(buffer, 0, buffer.length)) != 0) {
                                mTsCache.append(buffer, length);
                                totalBytes += length;
                            }

                            // The segment is completed and counted as soon as the byte count
                            // matches, before the available-size check below. For example, 200000
                            // copied against mDownloadedSize 200000 is counted even if writeFinish
                            // later fails.
                            if (totalBytes == tsFile.mDownloadedSize) {
                                mTsCache.complete();
                                saveTsCount++;
                            }
                            // Bytes are added to both totals even for a short copy. A stream that
                            // stops at 150000 of 200000 adds 150000, although that file is then
                            // deleted.
                            writeDiskSize += (long) totalBytes;
                            saveDownloadSize += (long) totalBytes;
                            saveFinish = (totalBytes == tsFile.mDownloadedSize);

                            if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
                                writeFinish = mTsCache.available() == tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH;
                            } else {
                                writeFinish = mTsCache.available() == tsFile.mDownloadedSize;
                            }

                            // Keeping the file needs a completed cache, a full copy and the
                            // expected stored size, the last of which includes the MD5 tail when
                            // encryption is on.
                            if (mTsCache.isCompleted() && saveFinish && writeFinish) {
                                isDelete = false;
                            }
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                PLg.i(TAG, "saveTs(" + tsFile.mRealTsIndex + ") totalBytes : " + totalBytes + " ,mDownloadedSize : " + tsFile.mDownloadedSize + " ,saveFinish : " + saveFinish + " ,isWriteFinish : " + writeFinish + " ,isDelete : " + isDelete + " ,writeDiskSize : " + writeDiskSize + " ,saveFileName : " + saveFileName);
                            }
                        }
                    }
                } catch (Throwable e) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(TAG, "saveTs Exception", e);
                    }
                    // Only exceptions raise the failure count; short copies and size mismatches do
                    // not.
                    mSaveFailedCount.incrementAndGet();
                    isDelete = true;
                } finally {
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "saveTs writeDiskSize : " + writeDiskSize);
                    }
                    if (null != mTsCache) {
                        mTsCache.close();
                    }
                    if (isDelete && null != mTsCache) {
                        mTsCache.delete();
                    }

                    if (saveTsCount % PUBLISH_COUNT == 0) {
                        P2PCacheMgr.getInstance().playingPublish(mVid, mQuality);
                    }
                }
                // Set after cleanup, so true means the file was kept, either newly written or
                // already present.
                saveResult = !isDelete;
            }
        }
        return saveResult;
    }

    @Override
    public void notify(ArrayList<String> removeFileList, String fileName, boolean IsOutSize) {
        if (IsOutSize)
            init.set(false);
        try {
            P2PCacheMgr.getInstance().removeDownloadTask(removeFileList, fileName, IsOutSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from a four-field config, switch,start,end,every, whether saving is allowed right
     * now. The debug property overrides the cloud value, whose default is true,72000,75600,false.
     * The method is static and synchronized, so every instance shares this check.
     */
    private synchronized static boolean findHotVideoBySavingDestroyTime() {

        boolean ret = false;

        try {
            String timePoint = SysProp.get("debug.proxy.pp2p.cache.lowpot", "");
            if (TextUtils.isEmpty(timePoint))
                timePoint = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.vid.low.disk.point", "true,72000,75600,false");

            if (TextUtils.isEmpty(timePoint)) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is null");
                return ret;
            }

            String[] timeData = timePoint.split(",");

            if (null == timeData || timeData.length != 4) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is null");
                return ret;
            }

            // A fourth field of exactly "true" allows saving at any hour and ignores the other
            // fields.
            boolean isEvery = "true".equals(timeData[3]) ? true : false;
            if (isEvery) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is true");
                return true;
            }


            // Together with the next check, this lets only an exact "true" in the first field
            // continue; any other text returns false.
            boolean swutch = "false".equals(timeData[0]) ? false : true;
            if (!swutch) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotVideoBySavingDestroyTime timePoint is false");
                return ret;
            }
            if (!"true".equals(timeData[0])) {
                return ret;
            }


            // Unparsable times become 0, the fallback passed to strToInt.
            int startTime = ProxyUtils.strToInt(timeData[1], 0);
            int endTime = ProxyUtils.strToInt(timeData[2], 0);
            // The current time is counted in seconds since local midnight. At 20:30:00 that gives
            // 73800.
            int currTime = Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY) * 3600
                    + Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE) * 60
                    + Calendar.getInstance(TimeZone.getDefault()).get(Calendar.SECOND);

            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD())
                PLg.i(TAG, "findHotVideoBySavingDestroyTime startTime : " + startTime + " ,endTime : " + endTime + " ,currTime : " + currTime);

            // The window is inclusive. With the default 72000 to 75600, 20:30:00 (73800) passes
            // and 21:00:01 (75601) fails. A negative start or an end past 86400 rejects the whole
            // window.
            if ((startTime < 0 || endTime > 86400) || (currTime < startTime || currTime > endTime)) {
                return ret;
            }

            ret = true;
        } catch (Exception e) {
            // A parse or lookup failure leaves ret false, so saving stays off.
            e.printStackTrace();
        }


        return ret;
    }

}
