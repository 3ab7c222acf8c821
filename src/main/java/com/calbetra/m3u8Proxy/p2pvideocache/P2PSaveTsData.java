/*
 * Caches the TS segments of one video at one quality on local disk while it plays, so they can be
 * shared over P2P later. The constructor reads the hot count and runs initCache. initCache sets
 * the init flag only when every config, storage, region and quota check passes; it then creates a
 * vid_quality subdirectory and picks an LRU disk-usage policy. saveM3U8ToLocal must succeed before
 * any segment is accepted. saveTs then moves a segment file already on disk, or copies it from
 * memory, into a P2PFileCache, counts successes, reports written bytes and triggers publishing.
 * Evictions come back through notify.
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
import com.calbetra.m3u8Proxy.file.P2PServerCtlLruDiskUsage;
import com.calbetra.m3u8Proxy.file.P2PTotalSizeLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements DiskUsageCallback because initCache passes this object to the disk-usage policy,
 * which reports evicted entries back through notify.
 */
public class P2PSaveTsData implements DiskUsageCallback,SaveTsData {
    private static final String TAG  = "pp2pcache_P2PSaveTsData";

    /**
     * Gates every save. Only initCache sets it to true; quota stops, repeated failures, I/O errors
     * and notify with stopDownload clear it.
     */
    private AtomicBoolean init =  new AtomicBoolean(false);
    /**
     * Created in initCache and handed to each per-segment P2PFileCache, so every segment write is
     * accounted against the same policy.
     */
    private P2PLruDiskUsage mDiskUsage;
    //存储ts数据
    private P2PFileCache mTsCache;
    //总的根目录
    private File mRootDir;
    //同一个视频同清晰度的主目录
    private File mSubSaveDir;
    /**
     * Incremented only by exceptions in saveTsFromMemory. Once above 10, saveTs stops using the
     * path variant and saveTsFromMemory refuses work and clears init.
     */
    private AtomicInteger mSaveFailedCount = new AtomicInteger(0);
    /**
     * Set only by saveM3U8ToLocal. Both save variants require it, so segments are never stored
     * without a playlist file beside them.
     */
    private boolean hasM3U8File = false;
    /**
     * Taken from P2PHotVidMTop in the constructor and embedded in the playlist file name.
     */
    private long mHot = 0;

    /**
     * Counts segments kept on disk. It drives the publish cadence and the more-than-10 threshold
     * for the stats row in deleteM3U8File.
     */
    private int saveTsCount = 0;// 写入成功ts个数
    /**
     * Default 10, overwritten from cloud config on each initCache. Publishing fires whenever
     * saveTsCount is a multiple of it.
     */
    private int PUBLISH_COUNT = 10;
    /**
     * Holds only the current save's bytes: each save's finally block reports it to
     * updateSaveCacheDataSize and resets it to 0.
     */
    private long writeDiskSize = 0; //累计写入ts 大小
    /**
     * Cumulative bytes written across all saves, never reset. It is reported as cdnSize and in the
     * download event.
     */
    private long saveDownloadSize = 0;//累计下载ts大小
    private String mVid ;
    private String mM3U8Url ;
    private String mQuality ;
    /**
     * Segment count supplied by the caller. It is used in the playlist file name and in the
     * isDownFinish comparison.
     */
    private int mTsCount ;
    /**
     * Result of creating the subdirectory. It is only reported in event 99857; init is set to true
     * even when creation fails.
     */
    private boolean mM3U8DirCreate = false;
    /**
     * Refreshed in initCache. While false, checkTsFilePath always returns false, so every segment
     * goes through the memory copy.
     */
    private AtomicBoolean mGetTsFileFromDisk = new AtomicBoolean(true);

    /**
     * rootFile may be null; initCache then falls back to the app's individual cache directory. The
     * hot argument is not stored.
     */
    public P2PSaveTsData(String vid ,String qua,String m3U8Url,int tsCount,int hot,File rootFile){
        this.mVid = vid;
        this.mM3U8Url = m3U8Url;
        this.mQuality = qua;
        this.mTsCount = tsCount;
        this.mRootDir = rootFile;
        this.mHot = P2PHotVidMTop.getHotVideoVVCount(vid);
        initCache();
    }


    @Override
    public boolean isInit(){
        return init.get();
    }

    @Override
    public void clear(){
        if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
            PLg.i(TAG, "clear ");
        }
        if(mDiskUsage!= null){
            mDiskUsage = null;
        }
        if(mSubSaveDir!= null){
            mSubSaveDir = null;
        }
        if(mTsCache!= null){
            mTsCache = null;
        }
    }

    /**
     * Decides whether this video may be cached and prepares the directory and policy. Any failed
     * check or exception leaves init false, and every later save then returns false.
     */
    public void initCache(){
        try {
            if(mRootDir == null){
                mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }
            if(mRootDir == null){
                if(ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "mRootDir is null.");
                }
                init.set(false);
                return;
            }
            mGetTsFileFromDisk.set(P2PProxyCacheUtils.getTsFileFromDisk());
            boolean isNeedQua = true;
            boolean isRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            final boolean writeDiskIsFull = P2PProxyCacheUtils.checkSaveCacheIsFull();
            boolean isServerClose = ProxyP2pUtil.getSystemMemOrangeConfigClose();
            // High-quality "hd4" streams are skipped on small disks. For example, quality "mp4hd4"
            // with DISK_TOTAL_SIZE 4 makes isNeedQua false, so init stays false.
            if(!TextUtils.isEmpty(mQuality) && mQuality.contains("hd4") && (P2PDiskUsage.DISK_TOTAL_SIZE < 5)){
                isNeedQua = false;
            }
            // A non-empty system property overrides the runtime config. Only the exact string
            // "true" enables saving, so "TRUE" or "1" disable it.
            String tsSave = SysProp.get("debug.proxy.pp2p.ts.save","");
            if(TextUtils.isEmpty(tsSave)){
                tsSave = RuntimeConfig.getConfigValue("proxy.pp2p.cache.ts.save", "true");
            }
            boolean enableTsSave = "true".equals(tsSave);
            boolean checkAvailableStorage = P2PDiskUsage.checkAvailableStorage(mRootDir);
            boolean isValidDir = (mRootDir != null && mRootDir.exists());
            boolean pp2p = ProxyP2pUtil.isPp2pEnable();
            boolean cacheDown = ProxyP2pUtil.isPp2pCacheDownEnable();
            boolean forceStop = P2PProxyCacheUtils.isForceStop();
            // Re-read on every init, so a config change takes effect for the next video instance.
            PUBLISH_COUNT = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.ts.save.publishcnt", 10);
            if(ShuttleLog.isPrintD()) {
                PLg.i(TAG, "initCache checkAvailableStorage : " + checkAvailableStorage+" ,isValidDir : "+isValidDir+
                        " ,pp2pEnable : "+pp2p+" ," +
                        "pp2pCacheDown :"+cacheDown+" , isForceStop : "+forceStop+" ,tsSave : "+enableTsSave+
                        " ,isRegion : "+isRegion +" , isNeedQua : "+isNeedQua + " pubishCnt : "+PUBLISH_COUNT+ " ,writeDiskIsFull : "+writeDiskIsFull +" ,mM3U8DirCreate="+mM3U8DirCreate
                +" ,memClose : "+isServerClose);
            }
            // All ten conditions must hold at once; any single false value, such as a full write
            // quota or the server memory switch, disables caching for this instance.
            if(pp2p && cacheDown && checkAvailableStorage && isValidDir && !forceStop && enableTsSave && isRegion&& isNeedQua  && !writeDiskIsFull && !isServerClose){
                //视频数据保存目录
                mSubSaveDir = new File(mRootDir, mVid+"_"+mQuality);
                mM3U8DirCreate = FileUtils.makesureMakeDir(mSubSaveDir);
                //准备好写磁盘缓存 清理策略
                if(P2PHotVidMTop.getHotDownloadCtlByServer()) {
                    mDiskUsage = new P2PServerCtlLruDiskUsage(
                            this, (long) P2PConstant.P2P_CACHE_SIZE);
                }else{
                    mDiskUsage = new P2PTotalSizeLruDiskUsage(this, (long) P2PConstant.P2P_CACHE_SIZE);
                }
                init.set(true);
            }else{
                init.set(false);
            }
        }catch (Exception e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "initCache exception", e);
            }
            init.set(false);
        }
    }

    /**
     * Searches the file's parent, the vid_quality subdirectory, for any name that starts with
     * vid_quality and ends in .m3u8. Because the saved name also embeds request time, hot count
     * and segment count, a playlist written with different values still counts as present. Only
     * the first match returned by the listing is checked for non-zero length. An exception clears
     * init and returns false.
     */
    private boolean isM3U8Exist(File isExist){
        boolean isFileExist = false;
        try {
            if(isExist!= null){
                File[] exist = isExist.getParentFile().listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return (!TextUtils.isEmpty(name) && name.startsWith(mVid+"_"+mQuality) && name.endsWith(".m3u8"));
                    }
                });
                if(exist != null && exist.length>0){
                    if(exist[0].length()>0){
                        isFileExist = true;
                    }
                }
            }
        }catch (Exception e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "isExist exception", e);
            }
            init.set(false);
        }
        return isFileExist;
    }


    @Override
    public void deleteM3U8File(){
        try{
            if(saveTsCount > 10){
                //cdn数据子监控
                HashMap<String,String> extra = new HashMap<>();
                StringBuilder sb = new StringBuilder();
                sb.append("vid:").append(mVid);
                sb.append("_tscount:").append(mTsCount);
                // The push record is keyed by vid_quality, the same key that notify uses when
                // deleting entries.
                P2PCacheBean pushBean = P2PPushDao.getVideoBeanById(mVid+"_"+mQuality);
                // A pre-pushed video, or one with dataInfo, keeps its publish, prepush, dataInfo
                // and sceneInfo values and is tagged push/cdn. Otherwise the row is tagged as a
                // hot video saved while playing.
                if (pushBean!= null&&(pushBean.isPrepush==P2PConstant.VIDEO_FROM_PUSH || !TextUtils.isEmpty(pushBean.dataInfo))) {
                    P2PCacheBean insertBean = new P2PCacheBean();
                    insertBean.videoId = mVid;
                    insertBean.vvCount = String.valueOf(mTsCount);
                    insertBean.cdnSize = String.valueOf(saveDownloadSize);
                    insertBean.p2pSize = "0";
                    insertBean.tsCount = String.valueOf(saveTsCount);
                    insertBean.quality =  mQuality;
                    insertBean.m3u8Url = mM3U8Url;
                    insertBean.isPublish = pushBean.isPublish;
                    // Counts as finished when fewer than 10 segments are missing. For example,
                    // mTsCount 120 and saveTsCount 112 give 8 missing, so "1". isExist is always
                    // "1" inside this branch, because saveTsCount exceeds 10 here.
                    insertBean.isDownFinish = (mTsCount-saveTsCount) < 10 ? "1":"0";
                    insertBean.isExist = saveTsCount >10 ? "1":"0";
                    insertBean.isPrepush = pushBean.isPrepush;
                    insertBean.dataInfo = pushBean.dataInfo;
                    insertBean.sceneInfo = pushBean.sceneInfo;
                    // Qualities starting with "mp5" are flagged as H.265.
                    insertBean.h265 = mQuality.startsWith("mp5") ? "1" : "0";
                    insertBean.reserve1 =  "push";
                    insertBean.reserve2 =  "cdn";
                    insertBean.date = String.valueOf(P2PConstant.HOT_LIST_REQUEST_TIME);
                    P2PPushDao.savePushDataToDB(insertBean);
                }else{
                    P2PCacheBean insertBean = new P2PCacheBean();
                    insertBean.videoId = mVid;
                    insertBean.vvCount = String.valueOf(mTsCount);
                    insertBean.cdnSize = String.valueOf(saveDownloadSize);
                    insertBean.p2pSize = "0";
                    insertBean.tsCount = String.valueOf(saveTsCount);
                    insertBean.quality = mQuality;
                    insertBean.m3u8Url = mM3U8Url;
                    insertBean.isPublish = P2PConstant.VIDEO_FROM_HOT;
                    insertBean.isDownFinish = (mTsCount-saveTsCount) < 10 ? "1":"0";
                    insertBean.isExist = saveTsCount >10 ? "1":"0";
                    insertBean.isPrepush = P2PConstant.DOWN_FROM_PLAYING;
                    insertBean.dataInfo = "";
                    insertBean.sceneInfo = "";
                    insertBean.h265 = mQuality.startsWith("mp5") ? "1" : "0";
                    insertBean.reserve1 =  "playing_save";
                    insertBean.reserve2 =  "";
                    insertBean.date = String.valueOf(P2PConstant.HOT_LIST_REQUEST_TIME);
                    P2PPushDao.savePushDataToDB(insertBean);
                }
                extra.put("pp2p_cache_from_down_ts_count",String.valueOf(mTsCount));
                extra.put("pp2p_cache_from_down_real_ts_count",String.valueOf(saveTsCount));
                extra.put("pp2p_cache_ts_down_size",String.valueOf(saveDownloadSize));
                extra.put("pp2p_cache_start_info",sb.toString());
                extra.put("pp2p_cache_alarm_start_time",String.valueOf(System.currentTimeMillis()));
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99875",extra);
            }
            if(mSubSaveDir!= null){
                // Any non-empty name not ending in .m3u8 counts as a segment file. A null listing
                // is treated the same as an empty one.
                File[] tsExist = mSubSaveDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return (!TextUtils.isEmpty(name)
                                && !name.endsWith(".m3u8"));
                    }
                });
                if((tsExist == null || tsExist.length<=0)){
                    if(ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "deleteM3U8File mSubSaveDir : " + mSubSaveDir.getName());
                    }
                    mSubSaveDir.delete();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void saveM3U8ToLocal() {
        if (mSubSaveDir == null) {
            hasM3U8File = false;
            init.set(false);
            return;
        }
        FileWriter fos = null;
        try {
            P2PProxyCacheUtils.makeTime();
            // For example, vid "abc", quality "mp4hd", hot 3 and 120 segments give
            // "abc_mp4hd_<request time>_3_120.m3u8". makeTime runs first, before the time value is
            // read into the name.
            String fileName = mVid+"_"+ mQuality +"_"+P2PConstant.HOT_LIST_REQUEST_TIME+"_"+mHot+"_"+mTsCount+".m3u8";
            File tmp = new File(mSubSaveDir, fileName);
            // An existing non-empty vid_quality playlist is reused as is, even when the time, hot
            // or count in its name differ.
            if(isM3U8Exist(tmp)){
                if(ProxyInnerConfig.isDebug()&& ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveM3U8ToLocal is Exist : " + fileName+" ,file length : "+tmp.length());
                }
            }else{
                fos = new FileWriter(tmp);
                // The file holds only the SubtitleUtils-encoded playlist URL, not the playlist
                // text.
                String fileSaveValue = SubtitleUtils.encode(mM3U8Url);
                fos.write(fileSaveValue);
                if(ProxyInnerConfig.isDebug()&& ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "saveM3U8ToLocal write finish : " + fileName + ", totalCount : " + mTsCount +"saveM3U8ToLocal oldUrl : "+mM3U8Url + "\n ,saveUrl : "+fileSaveValue);
                }
            }
            // Set in both the reuse and the write branches, so a second call is harmless.
            hasM3U8File = true;
            //子监控
            HashMap<String,String> extra = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            sb.append("vid:").append(mVid).append("_").append(mQuality);
            extra.put("pp2p_cache_create_dir",String.valueOf(mM3U8DirCreate));
            extra.put("pp2p_cache_start_info",sb.toString());
            extra.put("pp2p_cache_alarm_start_time",String.valueOf(System.currentTimeMillis()));
            ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99857",extra);
        } catch (IOException e) {
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveM3U8ToLocal exception", e);
            }
            hasM3U8File = false;
            init.set(false);
        } finally {
            ProxyUtils.safeClose(fos);
        }
    }



    /**
     * Moves a segment that the downloader already wrote to disk into the cache by renaming it,
     * avoiding a byte copy. Returns true when the target already exists or the moved file passes
     * every size check.
     */
    private boolean saveTsFromPath(TsMemoryFile tsFile){
        if(tsFile == null){
            if(ShuttleLog.isPrintE()){
                PLg.e(TAG,"saveTsFromPath tsFile is null");
            }
            return false;
        }
        if(TextUtils.isEmpty(tsFile.tsFilePath)){
            if(ShuttleLog.isPrintE()){
                PLg.e(TAG,"saveTsFromPath tsFilePath is null");
            }
            return false;
        }
        boolean isDelete = false;
        boolean isWriteFinish = false;
        try{
                File tsFileDisk = new File(tsFile.tsFilePath);
                if(tsFileDisk== null || !tsFileDisk.exists()){
                    if(ShuttleLog.isPrintI()){
                        PLg.i(TAG,"saveTsFromPath tsFileDisk no exist");
                    }
                    return false;
                }
                // Set before any cache file exists so that a later failure, such as a failed
                // rename or a quota stop, makes finally delete the partial target.
                isDelete = true;
                // Name pattern vid_quality_md5(fileId(url))_index, identical to the memory
                // variant, so either variant detects a segment stored by the other.
                String fileName = mVid+"_"+ mQuality+"_"+ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl))+"_"+tsFile.mRealTsIndex;
                File toFile = new File(mSubSaveDir.getAbsolutePath(), fileName);
                // An already-stored non-empty segment returns true without being counted again.
                if(toFile.exists() && toFile.length()>0){
                    if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                        PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") exist saveFile : "+ toFile.getName());
                    }
                    isDelete = false;
                    return true;
                }else{
                    if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                        PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") no exist saveFile : "+ toFile.getAbsolutePath() +" ,tsFileDisk : "+tsFileDisk.getAbsolutePath());
                    }
                }
                // A new cache per segment. It is kept in the field so finally can close and, on
                // failure, delete it.
                mTsCache = new P2PFileCache(toFile, mDiskUsage);
                mTsCache.setMD5Value(tsFile.tsContentMD5Value,tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
                // The policy refuses this size: saving stops for the whole instance, and finally
                // deletes the empty target.
                if(mTsCache.isStopDownload(tsFile.mDownloadedSize)){
                    init.set(false);
                    if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                        PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") isStopDownload  ,saveFileName : "+ fileName);
                    }
                    return false;
                }
                // Size is read before rename, because the source path is moved away by it.
                final long tsFileDiskSize = tsFileDisk.length();
                final boolean isWriteDiskSize = tsFileDiskSize == tsFile.mDownloadedSize;
                boolean rename = mTsCache.rename(tsFileDisk);
                if(rename) {
                    mTsCache.complete();
                    writeDiskSize = writeDiskSize + tsFileDiskSize;
                    saveDownloadSize = saveDownloadSize + tsFileDiskSize;
                    final boolean isWriteFileSize;
                    // With MD5 encryption the stored file carries an extra digest. For example,
                    // 1,000,000 downloaded bytes must show 1,000,000 + PROXY_P2P_MD5_LENGTH
                    // available.
                    if (P2PProxyCacheUtils.isUsedMD5Encrypt()) {
                        isWriteFileSize = mTsCache.available()== (tsFile.mDownloadedSize + P2PConstant.PROXY_P2P_MD5_LENGTH);
                    } else {
                        isWriteFileSize = mTsCache.available() == tsFile.mDownloadedSize;
                    }
                    isWriteFinish = isWriteFileSize;
                    // A segment is kept only when the cache reports completion and both the source
                    // length and the stored length match the downloaded size.
                    isDelete = !(mTsCache.isCompleted() && isWriteDiskSize && isWriteFileSize);
                    if (!isDelete) {
                        saveTsCount++;
                    }
                }
                if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD())
                {
                    PLg.i(TAG,"saveTsFromPath("+tsFile.mRealTsIndex+") tsFileDisk : "+tsFileDiskSize+" ,mDownloadedSize : "+tsFile.mDownloadedSize+" ,saveFinish : "+isWriteDiskSize+" ,isWriteFinish : "+isWriteFinish
                            +" ,isDelete : "+isDelete+" ,saveFileName : "+fileName+" ,rename : "+rename);
                }
        }catch(Throwable e){
            e.printStackTrace();
            isDelete = true;
        }finally {
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveTsFromPath writeDiskSize : " + writeDiskSize);
            }
            if(writeDiskSize >0){
                P2PProxyCacheUtils.updateSaveCacheDataSize(writeDiskSize);
                writeDiskSize = 0;
            }
            if (mTsCache != null) {
                mTsCache.close();
            }
            if(isDelete && mTsCache != null){
                mTsCache.delete();
            }
            // Also fires while saveTsCount is 0 or unchanged at a multiple. With PUBLISH_COUNT 10,
            // it fires after the 10th and 20th kept segments, and on every call before the first
            // success.
            if (saveTsCount % PUBLISH_COUNT == 0){
                P2PCacheMgr.getInstance().playingPublish(mVid,mQuality);
            }
        }
        return !isDelete;
    }

    /**
     * Accepts the on-disk file only when it exists, is non-empty and is exactly mDownloadedSize
     * long. For example, a 500-byte file with mDownloadedSize 600 sends the segment through the
     * memory copy instead.
     */
    private boolean checkTsFilePath(TsMemoryFile tsFile){
        if(tsFile== null || TextUtils.isEmpty(tsFile.tsFilePath)) return false;
        boolean fileCheck = false;
        try {
            File file = new File(tsFile.tsFilePath);
            if (file != null && file.exists() && file.length() > 0 && file.length() == tsFile.mDownloadedSize) {
                fileCheck = true;
            }
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
                PLg.i(TAG, "checkTsFilePath: "+mGetTsFileFromDisk.get()+
                        " ,fileCheck : " + fileCheck + " ,file.exists() : " + file.exists() + " ,file length : " + file.length()+" , mDownloadedSize : "+tsFile.mDownloadedSize);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The disk switch is applied last, so logging still shows the file check while the switch
        // is off.
        return mGetTsFileFromDisk.get() && fileCheck;
    }

    @Override
    public boolean saveTs(TsMemoryFile tsFile){
        if(tsFile== null){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "tsFile is null.");
            }
            return false;
        }
        try{
            boolean saveResult ;
            // checkTs only says whether the on-disk file is usable. The state checks that follow
            // decide the variant.
            boolean checkTs = checkTsFilePath(tsFile);
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
                PLg.i(TAG, "tsFile.tsFilePath : " + tsFile.tsFilePath + " ,checkTs : " + checkTs);
            }
            // The path variant is used only when the init, m3u8, quota and failure-count checks
            // pass; otherwise the memory variant applies and rejects them.
            if(checkTs && init.get() && hasM3U8File && !P2PProxyCacheUtils.checkSaveCacheIsFull() && mSaveFailedCount.get() <= 10){
                saveResult = saveTsFromPath(tsFile);
            }else{
                saveResult = saveTsFromMemory(tsFile);
            }
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
                PLg.i(TAG, " saveTs saveResult : " + saveResult);
            }
            return saveResult;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the segment's bytes from the TsMemoryFile into the cache. The guards run in order:
     * init, playlist, null, negative index, full quota, then failure count. The last two also
     * disable the instance.
     */
    public boolean saveTsFromMemory(TsMemoryFile tsFile){
        if(!init.get()) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromMemory tsFile is null");
            }
            return false;
        }
        if(!hasM3U8File){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromMemory no m3u8 File.");
            }
            return false;
        }
        if(tsFile== null){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromMemory tsFile is null");
            }
            return false;
        }
        int curTsIndex = tsFile.mRealTsIndex;
        if(curTsIndex < 0){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromMemory tsFile mRealTsIndex < 0.");
            }
            return false;
        }
        if(P2PProxyCacheUtils.checkSaveCacheIsFull()){
            if(ShuttleLog.isPrintI()) {
                PLg.i(TAG, "saveTsFromMemory checkSaveCacheIsFull is true ");
            }
            init.set(false);
            return false;
        }
        if(mSaveFailedCount.get() > 10){
            init.set(false);
            return false;
        }
        boolean isDelete = false;
        boolean isWriteFinish = false;
        try{
            // Same naming as the path variant; an existing non-empty target returns true without
            // reading the source.
            String fileName = mVid+"_"+ mQuality+"_"+ProxyUtils.getMd5Value(P2PProxyCacheUtils.getFileId(tsFile.tsUrl))+"_"+curTsIndex;
            File toFile = new File(mSubSaveDir.getAbsolutePath(), fileName);
            if(toFile.exists() && toFile.length()>0){
                if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                    PLg.i(TAG,"saveTsFromMemory("+curTsIndex+") exist saveFile : "+ toFile.getName());
                }
                return true;
            }else{
                if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                    PLg.i(TAG,"saveTsFromMemory("+curTsIndex+") no exist saveFile : "+ toFile.getName());
                }
            }
            mTsCache = new P2PFileCache(toFile, mDiskUsage);
            mTsCache.setMD5Value(tsFile.tsContentMD5Value,tsFile.tsETagMD5Value, P2PProxyCacheUtils.isStaticTsDomain(tsFile.tsUrl));
            // Quota refusal disables further saving; finally deletes the empty target.
            if(mTsCache.isStopDownload(tsFile.mDownloadedSize)){
                init.set(false);
                isDelete = true;
                if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
                    PLg.i(TAG,"saveTsFromMemory("+curTsIndex+") isStopDownload  ,saveFileName : "+ fileName);
                }
                return false;
            }
            // Reads in DEFAULT_BUFFER_SIZE chunks; a read returning 0 ends the copy.
            byte[] buffer = new byte[P2PConstant.DEFAULT_BUFFER_SIZE];
            int totalBytes = 0;
            while(true){
                int length = tsFile.read(buffer,0,buffer.length);
                if(length == 0){
                    break;
                }
                mTsCache.append(buffer,length);
                totalBytes = totalBytes + length;
            }
            // Completion needs the full byte count and a finished download. For example, reading
            // 1,500,000 of 2,000,000 bytes leaves the file incomplete and uncounted.
            isDelete = !(totalBytes == tsFile.mDownloadedSize && tsFile.isDownloaded());
            if(!isDelete) {
                mTsCache.complete();
                saveTsCount++;
            }
            // Bytes are reported to the quota even for a partial copy that is later deleted.
            writeDiskSize = writeDiskSize +totalBytes;
            saveDownloadSize = saveDownloadSize + totalBytes;
            final boolean isWriteDiskSize = totalBytes == tsFile.mDownloadedSize;
            final boolean isWriteFileSize ;
            if(P2PProxyCacheUtils.isUsedMD5Encrypt()){
                isWriteFileSize = mTsCache.available() == (tsFile.mDownloadedSize+P2PConstant.PROXY_P2P_MD5_LENGTH);
            }else {
                isWriteFileSize = mTsCache.available() == tsFile.mDownloadedSize;
            }
            isWriteFinish = isWriteFileSize;
            // Recomputed after the writes, so a size mismatch in the stored file still deletes it.
            isDelete = !(mTsCache.isCompleted() && isWriteDiskSize && isWriteFileSize);
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD())
            {
                PLg.i(TAG,"saveTsFromMemory("+curTsIndex+") totalBytes : "+totalBytes+" ,mDownloadedSize : "+tsFile.mDownloadedSize+" ,saveFinish : "+isWriteDiskSize+" ,isWriteFinish : "+isWriteFinish
                        +" ,isDelete : "+isDelete+" ,writeDiskSize : "+writeDiskSize+" ,saveFileName : "+fileName);
            }
        }catch (Throwable e){
            if(ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveTsFromMemory Exception", e);
            }
            isDelete = true;
            // Only this variant counts failures; after more than 10, saving stops.
            mSaveFailedCount.incrementAndGet();
        }finally {
            if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()) {
                PLg.i(TAG, "saveTsFromMemory writeDiskSize : " + writeDiskSize);
            }
            if(writeDiskSize >0){
                P2PProxyCacheUtils.updateSaveCacheDataSize(writeDiskSize);
                writeDiskSize = 0;
            }
            if (mTsCache != null) {
                mTsCache.close();
            }
            if(isDelete && mTsCache != null){
                mTsCache.delete();
            }
            if (saveTsCount % PUBLISH_COUNT == 0){
                P2PCacheMgr.getInstance().playingPublish(mVid,mQuality);
            }
        }
        return !isDelete;
    }


    @Override
    public void notify(ArrayList<String> delete, String vid, boolean stopDownload) {
        if(stopDownload){
            init.set(false);
        }
        if(ProxyInnerConfig.isP2pDebug()&& ShuttleLog.isPrintD()){
            PLg.i(TAG,"notify : delete : "+P2PProxyCacheUtils.getArrayListContent(delete));
        }
        deleteVIDInPushDB(delete);
        try {
            P2PCacheMgr.getInstance().removeDownloadTask(delete, vid, stopDownload);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Iterates over a copy of the list, so the loop works on a fixed snapshot. Empty keys are
     * skipped, and exceptions are printed and swallowed.
     */
    public void deleteVIDInPushDB(ArrayList<String> delete){
        try {
            if(delete != null && delete.size()>0){
                ArrayList<String> deleteVID = new ArrayList<>();
                deleteVID.addAll(delete);
                if(deleteVID != null && deleteVID.size()>0){
                    int size = deleteVID.size();
                    for(int i=0;i<size;i++){
                        String vidQua = deleteVID.get(i);
                        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                            PLg.i(TAG, "deleteVIDInPushDB" + " vid_qua : " + vidQua);
                        }
                        if(!TextUtils.isEmpty(vidQua)){
                            P2PPushDao.deleteById(vidQua);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
