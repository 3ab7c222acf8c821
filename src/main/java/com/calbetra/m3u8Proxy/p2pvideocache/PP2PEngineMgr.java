/*
 * Keeps one shared registry that maps each vid_qua key to an IP2p instance, which loads a cached
 * m3u8 and publishes it for P2P upload. setStartWithVid either creates, starts and publishes a new
 * instance or refreshes the cached TS list of an existing one; setStopWithVid and stopAll
 * unpublish, stop and drop instances. A main-looper Handler runs two timed messages: what 1 is a
 * heartbeat and what 2 is a delayed background unpublish. While entries exist, the heartbeat
 * re-arms itself and, on a pool thread, scans the cache root, deletes empty folders and reports
 * push info and disk figures as a cache event. The mutating methods are synchronized on the single
 * instance.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.IP2p;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.file.Files;
import com.calbetra.m3u8Proxy.file.P2PLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PPushDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.p2p.P2pProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

//P2P 打开点播加速(PP2PEngine) 管理池
public class PP2PEngineMgr {

    private static final String TAG = "pp2pcache_PP2PEngineMgr";

    // <vid_qua,IP2p>
    private HashMap<String,IP2p> mP2PPeerList = new HashMap<String,IP2p>();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes that creation thread-safe without locking.
     */
    private static class ClassHolder {
        private static PP2PEngineMgr instance = new PP2PEngineMgr();
    }

    private PP2PEngineMgr(){}

    public static PP2PEngineMgr getInstance(){
        return PP2PEngineMgr.ClassHolder.instance;
    }

    /**
     * Cache root scanned by the heartbeat; it stays null until setRootDir runs or the first
     * heartbeat fills in the default directory.
     */
    private File mRootDir;
    /**
     * A null argument falls back to the individual cache directory of ProxyConfig.sContext, the
     * same default the heartbeat uses.
     */
    public void setRootDir(File dir){
        if(dir == null){
            mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
        }else{
            mRootDir = dir;
        }
    }

    // 启动 P2P 上传以后，进入 P2P 上传状态
    public synchronized void setStartWithVid(String vidQua,
                                             String m3u8Url,
                                             ArrayList<String> cacheTsList,
                                             boolean isPrecache,
                                             List<HashMap<String, String>> ppiList,
                                             HashMap<String, String> uploadHashMap)
    {
        // Any exception is printed and swallowed; because the instance is put in the map before
        // startLoad and publish, a throw there still leaves the key mapped, so the next call takes
        // the update branch.
        try {
            if(null != mP2PPeerList && !TextUtils.isEmpty(vidQua)){

                // New key: if the provider returns null, nothing is stored and no heartbeat is
                // armed.
                if(!mP2PPeerList.containsKey(vidQua))
                {
                    IP2p ip2p = P2pProvider.getInstance().createP2p();

                    if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                        PLg.i(TAG, "setStartWithVid ip2p.startLoad vid_qua : " + vidQua + " ,ip2p : " + ip2p);
                    }
                    if(ip2p != null) {
                        mP2PPeerList.put(vidQua,ip2p);
                        // Only m3u8Url, cacheTsList and isPrecache come from the caller; the other
                        // startLoad arguments are fixed.
                        ip2p.startLoad(m3u8Url,cacheTsList,0,0,false,false,isPrecache,false);
                        ip2p.publish(ppiList, uploadHashMap);
                        // Marks that something is published so a later unPublish has work to do.
                        mPublish.set(true);
                        // 启动心跳检测
                        startHeart();
                    }
                }
                else
                {
                    // Existing key: only the cached TS list is refreshed; m3u8Url, isPrecache,
                    // ppiList and uploadHashMap are ignored here.
                    IP2p ip2p = mP2PPeerList.get(vidQua);
                    if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                        PLg.i(TAG, "setStartWithVid ip2p.updateCacheTsList vid_qua : " + vidQua + " ,ip2p : " + ip2p);
                    }
                    if(ip2p != null) {
                        // startHeart cancels any pending heartbeat and re-sends it, so each call
                        // pushes the next beat a full delay later.
                        ip2p.updateCacheTsList(cacheTsList);
                        // 启动心跳检测
                        startHeart();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 停止全部 P2P 上传
    public synchronized void stopAll(){
        // Every entry is unpublished before it is stopped, then the map is cleared and the
        // heartbeat cancelled; mPublish and any pending what-2 message are left as they are.
        try {
            if(mP2PPeerList!=null){
                for(Map.Entry<String,IP2p> entry:mP2PPeerList.entrySet()){
                    if(null != entry && entry.getValue() != null){
                        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                            PLg.i(TAG, "stopAll vid_qua :" + entry.getKey());
                        }
                        entry.getValue().unpublish();
                        entry.getValue().stopLoad();
                    }
                }
                mP2PPeerList.clear();
            }
            stopHeart();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public synchronized void setStopWithVid(String vidQua){
        try{
            if(null != mP2PPeerList && !TextUtils.isEmpty(vidQua)){
                if(mP2PPeerList.containsKey(vidQua)){
                    // Removing before the stop calls means the key is gone even if unpublish or
                    // stopLoad throws.
                    IP2p ip2p = mP2PPeerList.remove(vidQua);
                    if(ip2p != null){
                        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                            PLg.i(TAG, "setStopWithVid vid_qua :" + vidQua);
                        }
                        ip2p.unpublish();
                        ip2p.stopLoad();
                    }
                }
            }
            // 没有启动的了，停止心跳
            if(null != mP2PPeerList && mP2PPeerList.size() <= 0){
                stopHeart();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 开启指定 vid_qua 的 P2P 上传
    public synchronized void publish(String vidQua, List<HashMap<String, String>> ppiList, HashMap<String, String> uploadHashMap){
        try {
            // Unknown or empty keys are a silent no-op; an instance must first exist through
            // setStartWithVid.
            if(null != mP2PPeerList && !TextUtils.isEmpty(vidQua) && mP2PPeerList.containsKey(vidQua)){
                IP2p ip2p = mP2PPeerList.get(vidQua);
                if(ip2p != null){
                    if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                        PLg.i(TAG, "publish vid_qua :" + vidQua);
                    }
                    ip2p.publish(ppiList, uploadHashMap);
                    mPublish.set(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True after any publish; unPublish clears it, while setStopWithVid and stopAll do not touch
     * it.
     */
    private AtomicBoolean mPublish = new AtomicBoolean(false);
    // 后台停止 P2P 所有 上传
    public synchronized void unPublish(){
        try {
            // Skipped when nothing was published since the last unPublish; the flag is cleared
            // only once an entry with a non-null IP2p is unpublished, so an empty map leaves it
            // true. Instances stay in the map and keep loading.
            if(null != mP2PPeerList && mPublish.get()){
                for(Map.Entry<String,IP2p> entry:mP2PPeerList.entrySet()){
                    if(null != entry){
                        IP2p ip2p = entry.getValue();
                        if(ip2p != null){
                            if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                                PLg.i(TAG, "unpublish vid_qua :" + entry.getKey());
                            }
                            ip2p.unpublish();
                            mPublish.set(false);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unPublishDelay(){
        if(null != mHeartHandler && P2PProxyCacheUtils.checkOnAppBackgroundUnpublishEnable()){

            // The delay is in minutes: the default 3 becomes 3 * 60 * 1000 = 180000 ms.
            int delay = CloudConfigWrapper.getConfigIntValue("sysplayer.debug.proxy.pp2p.unpublish.delay", 3);

            // Dropping any pending what-2 first means repeated calls restart the countdown instead
            // of stacking unpublishes.
            mHeartHandler.removeMessages(2);
            mHeartHandler.sendEmptyMessageDelayed(2, delay * 60 * 1000);
        }
    }

    public void unPublishThread(){
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The enable check is repeated when the task runs, since the setting may differ
                // from when the delay was scheduled.
                if(P2PProxyCacheUtils.checkOnAppBackgroundUnpublishEnable()){
                    unPublish();
                }
            }
        });
    }

    public void removeMessageOnBgUnpublish(){
        if(null != mHeartHandler){
            // Cancels only the delayed background unpublish; the what-1 heartbeat keeps its
            // schedule.
            mHeartHandler.removeMessages(2);
        }
    }

    // 设置上传流量回调
    public synchronized void setUploadCallback(String vidQua, IP2p.IUploadCallback uploadCallback) {
        try{
            if(null != mP2PPeerList && !TextUtils.isEmpty(vidQua)){
                if(mP2PPeerList.containsKey(vidQua)){
                    IP2p ip2p = mP2PPeerList.get(vidQua);
                    if(ip2p != null){
                        if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                            PLg.i(TAG, "setUploadCallback ip2p.setUploadCallback vid_qua : " + vidQua + " ,ip2p : " + ip2p);
                        }
                        ip2p.setUploadCallback(uploadCallback);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 心跳
    private Handler mHeartHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                heartAction();
            }else if(msg.what == 2){
                unPublishThread();
            }

        }
    };

    private void stopHeart(){
        if(mHeartHandler != null) {
            mHeartHandler.removeMessages(1);
        }
    }

    private void startHeart(){
        // Arms only while at least one entry exists; the default of 5 minutes gives 300000 ms.
        if(mHeartHandler != null && mP2PPeerList != null && mP2PPeerList.size() > 0) {
            mHeartHandler.removeMessages(1);
            int delay = CloudConfigWrapper.getConfigIntValue("sysplayer.proxy.pp2p.canupload.heartbeat",5);
            mHeartHandler.sendEmptyMessageDelayed(1,delay*60*1000);
        }
    }

    /**
     * Builds and sends the report on a pool thread and re-arms itself at once, so the cycle keeps
     * going for as long as entries exist.
     */
    private void heartAction(){

        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                HashMap<String,String> extraMap = new HashMap<String,String>();
                StringBuilder hot_info = new StringBuilder();
                int fileCnt = 0;
                try {
                    // Lazily applies the same default root that setRootDir uses for null.
                    if(null == mRootDir){
                        mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
                    }
                    if(mRootDir != null && mRootDir.exists()){
                        File[] files = mRootDir.listFiles();
                        if(files != null && files.length > 0){
                            for(int i = 0; i < files.length; i++){
                                File tf = files[i];
                                //过滤无效文件夹
                                if(null != tf && Files.countTotalSizeDir(Arrays.asList(tf.listFiles())) <= 0){
                                    tf.delete();
                                    if(ProxyInnerConfig.isDebug() && ShuttleLog.isPrintD()){
                                        PLg.i(TAG, "heartAction delete invalid file.");
                                    }
                                    continue;
                                }
                                // Counts only folders that survived the empty check, and the count
                                // is sent as p2p_cache_file_count.
                                fileCnt += 1;
                                // Vid and quality are parsed from the folder name and used to look
                                // up the stored push record; a missing record leaves each field as
                                // an empty string.
                                String cVid = P2PProxyCacheUtils.getTypeFromFileName(0,
                                        "vid",files[i].getName());
                                String cQua = P2PProxyCacheUtils.getTypeFromFileName(0,
                                        "quality",files[i].getName());
                                P2PCacheBean cacheBean = P2PPushDao.getP2PPushBean(cVid,cQua);
                                String isPrepush = cacheBean !=null?cacheBean.isPrepush:"";
                                String dataInfo = cacheBean !=null?cacheBean.dataInfo:"";
                                String sceneInfo = cacheBean !=null?cacheBean.sceneInfo:"";
                                String isPublish = cacheBean !=null?cacheBean.isPublish:"";

                                // Each folder adds one record such as
                                // "vid:V_qua:Q_isPrepush:P_dataInfo:D_sceneInfo:S_isPublish:U;".
                                hot_info.append("vid:").append(cVid).append("_");
                                hot_info.append("qua:").append(cQua).append("_");
                                hot_info.append("isPrepush:").append(isPrepush).append("_");
                                hot_info.append("dataInfo:").append(dataInfo).append("_");
                                hot_info.append("sceneInfo:").append(sceneInfo).append("_");
                                hot_info.append("isPublish:").append(isPublish).append(";");
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()){
                    PLg.i(TAG, "heartAction hotInfo : " + hot_info.toString());
                }

                // The report is sent even if the scan threw, carrying whatever records were
                // appended before the failure.
                extraMap.put("pp2p_cache_hot_info",hot_info.toString());// 热点信息（每个缓存目录一条，以 ; 结尾）
                extraMap.put("pp2p_cache_disk_external", String.valueOf(!StorageUtils.isInternalStorage()));// 磁盘是否外置
                extraMap.put("pp2p_cache_disk_free",String.valueOf(StorageUtils.freeUsedSize()));// 分区剩余空间
                // Byte sizes are divided by P2P_DISK_BYTE before reporting.
                extraMap.put("pp2p_cache_disk_will_used",String.valueOf(P2PConstant.P2P_CACHE_SIZE/P2PConstant.P2P_DISK_BYTE));// 预占用空间
                extraMap.put("pp2p_cache_disk_total",String.valueOf(P2PDiskUsage.DISK_TOTAL_SIZE));// 磁盘总大小
                extraMap.put("p2p_cache_disk_used_size",String.valueOf(P2PLruDiskUsage.TOTAL_SIZE/P2PConstant.P2P_DISK_BYTE));// 磁盘已使用大小
                extraMap.put("p2p_cache_publish_count",String.valueOf(getPublishCount()));// p2p 推流数量
                extraMap.put("p2p_cache_file_count",String.valueOf(fileCnt));// 有效缓存目录数量
                extraMap.put("p2p_cache_file_list",String.valueOf(getPublishVidList()));// vid_qua 列表（以 : 分隔）
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD,"99860",extraMap);

            }
        });

        // Re-armed right after the task is queued, not after the report finishes; once the map is
        // empty startHeart arms nothing and the cycle ends.
        startHeart();
    }

    /**
     * Counts every registered instance, including ones unpublished by unPublish, since that method
     * leaves them in the map.
     */
    public int getPublishCount(){
        return (mP2PPeerList != null) ? mP2PPeerList.size() : 0;
    }

    /**
     * Each key is followed by ":", so keys a and b give "a:b:" and an empty map gives an empty
     * string.
     */
    public String getPublishVidList(){
        StringBuilder sb = new StringBuilder();
        if(mP2PPeerList != null){
            Set<String> set = mP2PPeerList.keySet();
            Iterator keysIt = set.iterator();
            while (keysIt.hasNext()) {
                sb.append(keysIt.next()).append(":");
            }
        }
        return sb.toString();
    }
}
