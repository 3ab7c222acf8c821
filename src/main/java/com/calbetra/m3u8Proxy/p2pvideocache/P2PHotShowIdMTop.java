/*
 * Fetches a list of popular show IDs from a remote Mtop API at most once per configured interval,
 * stores them in the local P2P cache database, and answers whether a given show counts as popular.
 * requestHotShowIdList hands work to P2PThreadPool, and requestHotShowIdListReal gates on a config
 * switch, the in-flight flag, elapsed time and P2P enable checks. GetShowIdTop then leads to
 * realRequestShowIdList and tryGetHotShowIdInfoReal, whose async reply reaches MyMtopListener, and
 * processShowId writes the parsed IDs to the database off-thread. Static state is shared across
 * threads: mHotShowIsRequesting guards against overlapping requests, mShowId and mIsHotShowId
 * record the last looked-up show, and mHotShowIdListFromDetail collects shows marked hot from
 * their spm position. findHotShowId relies on findHotShowIdInfo and setHotShowId having run for
 * the same show first.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calbetra.m3u8Proxy.P2pManager;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * showid查询数据库操作类
 */
public class P2PHotShowIdMTop {
    private static final String TAG = "pp2pcache_P2PHotShowIdMTop";
    /**
     * In-flight guard: set true just before GetShowIdTop is queued and cleared on every exit path,
     * so at most one remote fetch is outstanding.
     */
    public static AtomicBoolean mHotShowIsRequesting = new AtomicBoolean(false);
    /**
     * Last show ID passed through requestHotShowIdList; findHotShowId accepts mIsHotShowId only
     * when asked about this exact ID.
     */
    public static String mShowId = "";
    /**
     * Refreshed from config on every requestHotShowIdListReal call; only the exact string "true"
     * enables requests, so any other value turns them off.
     */
    public static boolean mHotShowRequestIsOpen = true;
    /**
     * Hours between server requests, default 24; converted to milliseconds by multiplying by
     * 3,600,000, so 24 becomes 86,400,000.
     */
    public static int mShowIdRequestInterval = 24;
    /**
     * Millisecond time the last request started; the initial value of 1 makes the first check (now
     * minus 1) exceed any ordinary interval, so the first eligible call goes out.
     */
    public static long mShowIdRequestTime = 1;

    /**
     * Show IDs marked hot by checkHotShowIdByDetailSPM, each with value "100"; a concurrent map
     * because pool threads write it while findHotShowId reads it, and nothing in this class
     * removes entries.
     */
    public static Map<String, String> mHotShowIdListFromDetail = new ConcurrentHashMap<String, String>();
    //hotListFromDb列表中包含有mShowId的话该变量值为true，否则为false
    private static AtomicBoolean mIsHotShowId = new AtomicBoolean(false);

    static {
        // Loads config once at class load, so the fields hold configured values even before the
        // first request.
        initShowListConfig();
    }

    /**
     * A non-empty debug system property takes precedence over cloud config for each value; for
     * example a property of "false" disables requests whatever the cloud says.
     */
    private static void initShowListConfig(){
        try {
            String sIdRequestOpenStr = SysProp.get("debug.proxy.pp2p.cache.sIdreq","");
            mHotShowRequestIsOpen = "true".equals(TextUtils.isEmpty(sIdRequestOpenStr)
                    ?CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.showId.request.random", "true"):sIdRequestOpenStr);
            String sIdReqInterStr = SysProp.get("debug.proxy.pp2p.cache.sIdRInter","");
            mShowIdRequestInterval = ProxyUtils.strToInt((TextUtils.isEmpty(sIdReqInterStr)
                    ?CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.showId.request.interval", "24"):sIdReqInterStr),24);
        }catch (Exception e){
            // On failure the fields keep their previous values.
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string unless the P2P debug environment is on and the env property equals
     * "prepare"; the caller skips setCustomDomain for an empty result, leaving the default domain.
     */
    private String getDomain(){
        String domain = "";
        if(ProxyInnerConfig.isP2pDebugEvn()){
            String env = SysProp.get("debug.proxy.pp2p.mtop.env","");
            if(ShuttleLog.isPrintD())
                PLg.i(TAG,"setMtopEvn env : " + env);
            if("prepare".equals(env)){
                domain = "acs.wapa.taobao.com";
            }
        }
        return domain;
    }

    /**
     * Builds the request with the configured count and device parameters (no ts list), sends it
     * through the "INNER" Mtop instance and returns at once; the reply arrives later in
     * MyMtopListener.onFinished, which clears mHotShowIsRequesting.
     */
    public void tryGetHotShowIdInfoReal(){
        try {
            MtopOttGetShowIdListRequest mtopOttGetShowIdListRequest = new MtopOttGetShowIdListRequest();
            mtopOttGetShowIdListRequest.count = getCacheCount();
            mtopOttGetShowIdListRequest.params = getVideoJSON(null);
            MtopBuilder builder = Mtop.instance("INNER",
                    ProxyConfig.sContext).build(mtopOttGetShowIdListRequest, null);
            if(ProxyInnerConfig.isP2pDebugEvn()){
                String domain = getDomain();
                if(!TextUtils.isEmpty(domain)){
                    builder.setCustomDomain(domain);
                }
            }
            builder.addListener(new MyMtopListener());
            builder.asyncRequest();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or sending throws, no listener will fire, so the flag is cleared here;
            // otherwise every later requestHotShowIdListReal call would return early.
            mHotShowIsRequesting.set(false);
        }
    }

    /**
     * Count of show IDs to ask for: debug property first, else cloud config, with 100 as the
     * default in both paths.
     */
    private int getCacheCount(){
        String countStr = SysProp.get("debug.proxy.pp2p.cache.sIdcount","");
        if(TextUtils.isEmpty(countStr))
            return CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.showId.count", 100);
        return ProxyUtils.strToInt(countStr,100);
    }

    /**
     * Request body for the hot-show API: the upper-case fields name the API and version and the
     * session and ecode needs, while count and params carry the business arguments.
     */
    public class MtopOttGetShowIdListRequest implements IMTOPDataObject {
        public String API_NAME ="mtop.ott.tvp2pcloud.getHotShowList";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        public int count = 100;
        public String params = "";
    }

    /**
     * Collects device, disk and location values plus UtWrapper public parameters into a flat
     * string map and serialises it with getParamsJSON; if anything throws, an empty string is
     * returned. A null list leaves out videoList.
     */
    public static String getVideoJSON(ArrayList<TsRegionBean> mTsList) {
        String json = "";
        try {
            Map<String, String> itemMap = new HashMap<String, String>();
            itemMap.put("proxyVersion", "5.0.0.5");
            // Cache size divided by the disk byte unit, truncated to a whole number by the long
            // cast.
            long diskUseSize = (long) (P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE);
            itemMap.put("diskUsedSize", String.valueOf(diskUseSize));
            itemMap.put("deviceModel", Build.MODEL);
            P2pManager p2pManager = P2pManager.getInstance();
            String regioname = p2pManager.getValue("region_name");
            itemMap.put("regionName", regioname);
            String areaName = p2pManager.getValue("area_name");
            itemMap.put("areaName", areaName);
            String cityName = p2pManager.getValue("city_name");
            itemMap.put("cityName", cityName);
            // Added after the fixed keys, so any same-named key from UtWrapper overwrites them.
            itemMap.putAll(UtWrapper.UtPublic.getParams());
            json = getParamsJSON(itemMap, mTsList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the ts list as JSON text and stores it as a string value under videoList, so it is
     * embedded as a quoted string, not a nested array; the caller's itemMap is modified in place.
     * Null or empty lists add no key, and on exception an empty string is returned.
     */
    public static String getParamsJSON(Map<String, String> itemMap, ArrayList<TsRegionBean> tsList) {
        String json = "";

        try {
            String videoListJson = null;
            if (tsList != null && tsList.size() > 0) {
                videoListJson = JSONArray.parseArray(
                        JSON.toJSONString(tsList)).toJSONString();
            }

            if(!TextUtils.isEmpty(videoListJson)){
                itemMap.put("videoList", videoListJson);
            }

            json = JSON.toJSON(itemMap).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Moves the database write off the Mtop callback thread onto P2PThreadPool.
     */
    private void processShowId(final Map<String, String> list){
        P2PThreadPool.execute(new Runnable(){
            @Override
            public void run() {
                saveShowIdDataToDB(list);
            }
        });
    }

    /**
     * Clears earlier rows through deleteShowId("showId") and then writes one row per map key. An
     * empty or null map returns before the delete, so a failed request, which still calls
     * processShowId with an empty map, leaves the previous list in place.
     */
    private static void saveShowIdDataToDB(Map<String, String> list) {
        if(list == null || list.size() <= 0){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveShowIdDataToDB no data.");
            return;
        }
        int listSize = list.size();
        P2PProxyCacheUtils.makeTime();
        long startTime = System.currentTimeMillis();
        try{
            // A failed delete is only logged; insertion still goes ahead.
            long num  = P2PCacheDao.deleteShowId("showId");
            if (ProxyInnerConfig.isP2pDebug()
                    && ShuttleLog.isPrintD())
                PLg.i(TAG, "saveShowIdDataToDB time   : " + P2PConstant.HOT_LIST_REQUEST_TIME
                        + " ,delete count : " + num + ",listSize : "
                        + listSize  + " used time(ms) : "
                        +(System.currentTimeMillis() - startTime));
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            // The array is sized to the map, but entries with an empty key are skipped, leaving
            // trailing null slots; for example three entries with one empty key fill values[0] and
            // values[1] and leave values[2] null.
            ContentValues[] values = new ContentValues[listSize];

            int i = 0;
            Iterator<Map.Entry<String, String>> it = list.entrySet().iterator();
            while(it != null && it.hasNext() && i < listSize){
                Map.Entry<String, String> m = it.next();
                if(m != null && !TextUtils.isEmpty(m.getKey())){
                    values[i] = new ContentValues();
                    values[i].put("videoId",m.getKey());
                    // Only the key is stored; the weight held as the map value is dropped,
                    // counters start at "0" and the other columns are empty.
                    values[i].put("vvCount","0");
                    values[i].put("p2pSize","0");
                    values[i].put("cdnSize","0");
                    values[i].put("tsCount","");
                    values[i].put("quality","");
                    values[i].put("m3u8Url","");
                    values[i].put("isPublish","");
                    values[i].put("isDownFinish","");
                    values[i].put("isExist","showId");
                    values[i].put("isPrepush",P2PConstant.VIDEO_FROM_SHOW);
                    values[i].put("dataInfo","");
                    values[i].put("sceneInfo","");
                    values[i].put("h265","");
                    values[i].put("reserve1","");
                    values[i].put("reserve2","");
                    // Every row in one batch shares the same date value.
                    values[i].put("date",P2PConstant.HOT_LIST_REQUEST_TIME);
                    i++;
                }
            }

            P2PCacheDao.getSqlP2PCacheDao().replace(values);
            if (ProxyInnerConfig.isP2pDebug()
                    && ShuttleLog.isPrintD())
                PLg.i(TAG, "saveShowIdDataToDB total time   : "
                        + (System.currentTimeMillis() - startTime));
        }catch(Exception e){
            if (ShuttleLog.isPrintE())
                PLg.e(TAG, "saveShowIdDataToDB exception", e);
        }
    }

    /**
     * Marks showId hot when its spm position is within the configured limit. The spm must split on
     * dots into exactly four parts; part two, split on "_", gives from as its second half, and
     * part three gives pos as its first half. The config "from_pos" gives orangeFrom and orgPos.
     * Example: spm "a.b_tab.2_x.c" with config "tab_3" gives from "tab" and pos 2, and 2 <= 3 adds
     * the ID.
     */
    public static void checkHotShowIdByDetailSPM(String showId, String spmurl) {
        try {
            if (TextUtils.isEmpty(spmurl) || TextUtils.isEmpty(showId)) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_0 is null.");
                return;
            }
            String[] paramsValues_01 = spmurl.split("\\.");
            if (paramsValues_01 == null || paramsValues_01.length != 4) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_1 is null.");
                return;
            }
            String[] paramsValues_02 = paramsValues_01[1].split("_");
            if (paramsValues_02 == null || paramsValues_02.length != 2) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_2 is null.");
                return;
            }
            String from = paramsValues_02[1];
            String[] paramsValues_03 = paramsValues_01[2].split("_");
            if (paramsValues_03 == null || paramsValues_03.length != 2) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_3 is null.");
                return;
            }
            // A non-numeric position becomes 0 here, which fails the pos > 0 test below.
            int pos = ProxyUtils.strToInt(paramsValues_03[0], 0);
            String orangeSPM = SysProp.get("debug.proxy.pp2p.cache.spm","");
            if (TextUtils.isEmpty(orangeSPM)) {
                orangeSPM = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.tab.spm", "jingxuan_1");
            }
            if (ProxyInnerConfig.isP2pDebug()
                    && ShuttleLog.isPrintD())
                PLg.i(TAG, "checkHotShowIdByDetailSPM orangeSPM : " + orangeSPM);
            String[] paramsValues_04 = orangeSPM.split("_");
            if (paramsValues_04 == null || paramsValues_04.length != 2) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_4 is null.");
                return;
            }
            int orgPos = ProxyUtils.strToInt(paramsValues_04[1], 0);
            String orangeFrom = paramsValues_04[0];
            if (TextUtils.isEmpty(from) || TextUtils.isEmpty(orangeFrom)) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "checkHotShowIdByDetailSPM param_5 is null.");
                return;
            }
            if (ProxyInnerConfig.isP2pDebug()
                    && ShuttleLog.isPrintD())
                PLg.i(TAG, "checkHotShowIdByDetailSPM orangeFrom : " + orangeFrom
                        + " ,from : " + from  + " ,pos : " + pos
                        + " ,orgPos : " + orgPos);
            //orangeFrom作为正则匹配from
            if (Pattern.matches(orangeFrom, from) && pos <= orgPos && pos > 0
                    && orgPos > 0) {
                mHotShowIdListFromDetail.put(showId, "100");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after findHotShowIdInfo in requestHotShowIdList, so mIsHotShowId and mShowId describe
     * the same show when findHotShowId reads them.
     */
    public static void setHotShowId(String showId){
        mShowId = showId;
        if (ProxyInnerConfig.isP2pDebug()
                && ShuttleLog.isPrintD())
            PLg.i(TAG,"setHotShowId  showId : " + showId);
    }

    /**
     * Does nothing for third-party players. The map is copied on the caller's thread, so later
     * changes by the caller have no effect, and a null extraMap throws here before any work is
     * queued.
     */
    public static void requestHotShowIdList(Map<String, String> extraMap) {
        if (ConstantWrapper.OTTPlayer.isThirdParty()) {
            return;
        }
        final Map<String, String> extraData = new HashMap<String, String>();
        extraData.putAll(extraMap);
        P2PThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (extraData != null) {
                        if (extraData
                                .containsKey("proxy_hot_cache_data_show_id")) {
                            String cid = extraData
                                    .get("proxy_hot_cache_data_show_id");
                            if (!TextUtils.isEmpty(cid)) {
                                // Order within the task: start the remote refresh, check the spm
                                // position, look up the database, then record the show ID.
                                requestHotShowIdListReal(cid);
                                String spmurl = extraData
                                        .get("proxy_spm_url");
                                if (!TextUtils.isEmpty(spmurl)) {
                                    checkHotShowIdByDetailSPM(cid, spmurl);
                                }

                                findHotShowIdInfo(cid);
                            }

                            // Runs even when the value is empty, so an empty ID replaces mShowId
                            // and findHotShowId then matches no cached result.
                            setHotShowId(cid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-reads config on every call so cloud changes take effect. It returns when requests are
     * disabled or one is already in flight, and otherwise sends at most one request per interval:
     * with 24 hours, a call less than 86,400,000 ms after the last start is skipped.
     */
    public static void requestHotShowIdListReal(String showId) {
        initShowListConfig();
        long currentTime = System.currentTimeMillis();
        if (ProxyInnerConfig.isP2pDebug()
                && ShuttleLog.isPrintD())
            PLg.i(TAG, "requestHotShowIdListReal  mShowId : " + showId
                    + " ,currentTime :  " + currentTime + " " +
                    ",mShowIdRequestTime : " + mShowIdRequestTime + " " +
                    ",diff(ms) : " + (currentTime - mShowIdRequestTime)
                    + " ,mShowIdRequestInterval(ms) : " + (mShowIdRequestInterval * 60 * 60 * 1000));
        if(!mHotShowRequestIsOpen) return;
        if(mHotShowIsRequesting.get()){
            return;
        }
        //每个请求间隔内最多请求一次服务器
        if (currentTime - mShowIdRequestTime > (mShowIdRequestInterval * 60 * 60 * 1000)) {
            boolean isEnable = ProxyP2pUtil.isPp2pEnable();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isCacheRegion = ProxyP2pUtil.isPp2pCacheRegionEnable();
            if(isEnable && !isForceStop && isCacheRegion){
                // The timestamp advances only when all enable checks pass, so a disabled state
                // retries on the next call; once set, even a failed request waits out the full
                // interval.
                mShowIdRequestTime = System.currentTimeMillis();
                // The flag is cleared in MyMtopListener.onFinished, in tryGetHotShowIdInfoReal
                // when building the request throws, or in realRequestShowIdList when there is no
                // network.
                mHotShowIsRequesting.set(true);
                GetShowIdTop vvTop = new GetShowIdTop();
                P2PThreadPool.execute(vvTop);
            }else{
                if (ProxyInnerConfig.isP2pDebug()
                        && ShuttleLog.isPrintD())
                    PLg.i(TAG, "requestHotShowIdListReal"
                            + " ,isForceStop : " + isForceStop + " " +
                            ",isRegion : " + isCacheRegion
                            + " ,pp2pEnable : " + isEnable);
            }
        }
    }

    /**
     * Runnable that performs the network check and request on the pool thread.
     */
    private static class GetShowIdTop implements Runnable{

        @Override
        public void run() {
            // 网络
            realRequestShowIdList();
        }

    }

    /**
     * Sends the request only when the P2P network check passes; otherwise it clears the in-flight
     * flag, while the timestamp already set means the next attempt waits for the interval.
     */
    private static void realRequestShowIdList() {
        boolean result = NetworkStateUtils.getPP2PNetEnable();
        if (result) {
            P2PHotShowIdMTop hotTop = new P2PHotShowIdMTop();
            hotTop.tryGetHotShowIdInfoReal();
        } else {
            if (ShuttleLog.isPrintI())
                PLg.i(TAG, " realRequestShowIdList no network");
            mHotShowIsRequesting.set(false);
        }

    }

    /**
     * An inner, non-static class because it calls the instance method processShowId. Each early
     * return still runs the finally block, which saves whatever was parsed (possibly an empty map,
     * which saveShowIdDataToDB ignores) and clears the in-flight flag.
     */
    public class MyMtopListener implements MtopCallback.MtopFinishListener {
        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object object) {
            Map<String, String> list = new ConcurrentHashMap<String, String>();
            try {
                if (mtopFinishEvent == null) {
                    if (ShuttleLog.isPrintE())
                        PLg.e(TAG, "response mtopFinishEvent is null ");
                    return;
                }
                MtopResponse response = mtopFinishEvent.getMtopResponse();
                if (response == null || !"SUCCESS".equalsIgnoreCase(response.getRetCode())) {
                    if (ShuttleLog.isPrintE())
                        PLg.e(TAG, "response : " + (response != null ? response.toString() : " response is null."));
                    return;
                }
                if (ProxyInnerConfig.isP2pDebug())
                    P2PProxyCacheUtils.dl(TAG, "response : " + (response != null ? response.toString() : " response is null."));
                //request success
                JSONObject jsonObject = response.getDataJsonObject();
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has("result")) {
                            org.json.JSONArray jsonArray = jsonObject.getJSONArray("result");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Items without a showId are skipped; a repeated showId keeps
                                    // the last weight, and a missing weight is stored as "0.0".
                                    String venderId = jsonArray.getJSONObject(i).optString("showId", "");
                                    double weight = jsonArray.getJSONObject(i).optDouble("weight", 0.00);
                                    if (!TextUtils.isEmpty(venderId)) {
                                        list.put(venderId, String.valueOf(weight));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (ShuttleLog.isPrintE())
                            PLg.e(TAG, "response(hotShowIdList) mtopFinishEvent JSONException", e);
                    }
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE())
                    PLg.e(TAG, "response mtopFinishEvent JSONException", e);
            } finally {
                processShowId(list);
                mHotShowIsRequesting.set(false);
            }
        }
    }

    /**
     * Sets mIsHotShowId to true only when the database holds a row for vid with a non-empty
     * videoId; any other result, including null, sets it to false.
     */
    private static void findHotShowIdInfo(String vid) {
        P2PCacheBean data = P2PCacheDao.getP2PCacheBeanShowId(vid);
        if (data != null && !TextUtils.isEmpty(data.videoId)) {
            mIsHotShowId.set(true);
        } else {
            mIsHotShowId.set(false);
        }
        if (ProxyInnerConfig.isP2pDebug()
                && ShuttleLog.isPrintD())
            PLg.i(TAG, "findHotShowId " + mIsHotShowId.get());
    }

    /**
     * Returns true when cid is the current show and the database lookup found it, or when the spm
     * check added cid to mHotShowIdListFromDetail. Empty IDs and third-party players always get
     * false, as do exceptions.
     */
    public static synchronized boolean findHotShowId(String cid) {
        if (TextUtils.isEmpty(cid)) {
            if (ProxyInnerConfig.isP2pDebug()
                    && ShuttleLog.isPrintD())
                PLg.i(TAG, "findHotShowId showId is null. ");
            return false;
        }
        try {
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                return false;
            }

            // mIsHotShowId reflects the last show looked up by findHotShowIdInfo, so it is only
            // trusted when cid is that same show.
            if (mIsHotShowId.get() && cid.equals(mShowId)) {
                if (ProxyInnerConfig.isP2pDebug()
                        && ShuttleLog.isPrintD())
                    PLg.i(TAG, "findHotShowId is true.");
                return true;
            }

            if (mHotShowIdListFromDetail != null
                    && mHotShowIdListFromDetail.size() > 0) {
                boolean isContainCid = mHotShowIdListFromDetail
                        .containsKey(cid);
                if (isContainCid) {
                    if (ProxyInnerConfig.isP2pDebug()
                            && ShuttleLog.isPrintD())
                        PLg.i(TAG, "findHotShowId mHotShowIdListFromDetail spm is true");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ProxyInnerConfig.isP2pDebug()
                && ShuttleLog.isPrintD())
            PLg.i(TAG, "findHotShowId default is false");
        return false;
    }

    /**
     * cid is not used; the result depends only on the current local hour lying in the inclusive
     * range "start-end". With the default "19-21", hours 19, 20 and 21 return true and hour 22
     * returns false. A start greater than the end, such as "22-2", matches no hour because both
     * comparisons must hold.
     */
    public static synchronized boolean findHotShowIdBySaving(String cid) {
        try{
            String sIdPoint = SysProp.get("debug.proxy.pp2p.cache.sIdPoint","");
            String timePoint = TextUtils.isEmpty(sIdPoint)
                    ? CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.showId.point", "19-21"):sIdPoint;
            if(TextUtils.isEmpty(timePoint)){
                if(ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotShowIdBySaving timePoint is null");
                return false;
            }
            // Exactly two parts are required; "19-", for example, splits into one part and returns
            // false.
            String[] paramsVaule = timePoint.split("-");
            if(paramsVaule!= null && paramsVaule.length == 2){
                int startTime = ProxyUtils.strToInt(paramsVaule[0], 0);
                int endTime = ProxyUtils.strToInt(paramsVaule[1], 0);
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (ProxyInnerConfig.isP2pDebug()
                        && ShuttleLog.isPrintD())
                    PLg.i(TAG, "findHotShowIdBySaving startTime : " + startTime  +
                            " ,endTime : " + endTime + " ,currentHour : " + currentHour);
                if(startTime >= 0 && endTime < 24){
                    if(currentHour >= startTime && currentHour <= endTime)
                        return true;
                }
                return false;
            }else{
                if(ShuttleLog.isPrintE())
                    PLg.e(TAG, "findHotShowIdBySaving timePoint is null");
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
