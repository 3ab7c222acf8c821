/*
 * Queues custom analytics hits and sends them through the UTAnalytics library tracker on one
 * background thread, so callers do not wait on the library and hits go out in the order they were
 * queued. Every send path ends in sendUtData, which wraps its arguments in a UtParam and submits a
 * UtSendTask to the executor. reportAdNode and reportAdLoss walk the items of an AdInfo and send
 * one event for each non-null item, adding a skip_type derived from that item's monitors. The
 * class is a lazily created singleton, so all callers share one executor.
 */
package com.zalmefen.ad.util.analytics;

import android.os.Handler;
import android.os.Looper;

import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.zalmefen.ad.model.AdModel;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.em.Monitors;
import com.zalmefen.ad.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UtAnalytics {
    private static UtAnalytics sInstance = null;
    /**
     * A single worker thread runs the tasks one at a time, in the order they were submitted.
     */
    private ExecutorService es = Executors.newSingleThreadExecutor();
    private UtAnalytics() {
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    public static UtAnalytics getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (UtAnalytics.class) {
                if (sInstance == null) {
                    sInstance = new UtAnalytics();
                    Logger.debug("AdUtAnalytics", "getInstance: new sInstance = " + sInstance);
                }
            }
        }
        return sInstance;
    }

    public void sendUtData(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> map) {
        Logger.debug("AdUtAnalytics", "sendUtData: page = " + pageName + ",event = " + eventId + ",arg1 = " + arg1 + ",arg2 =" + arg2 + ",arg3 = " + arg3 + ",args = " + map);

        // The map is stored by reference, not copied, so changes the caller makes before the task
        // runs can appear in the sent hit.
        UtAnalytics.UtParam param = new UtAnalytics.UtParam(pageName, eventId, arg1, arg2, arg3, map);
        UtSendTask task = new UtSendTask(param);
        try {
            // If the executor refuses the task, the error is printed and the hit is dropped
            // without telling the caller.
            es.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ut埋点 默认19999自定义事件id
     * @param arg1
     * @param arg2
     * @param arg3
     * @param map
     */
    public void sendDefaultUtData(String arg1, String arg2, String arg3, Map<String, String> map) {
        // Default sends always use a null page name and the fixed event id 19999.
        sendUtData(null, 19999, arg1, arg2, arg3, map);
    }

    public void sendDefaultUtDataNoArgs(String arg1, String arg2, String arg3) {
        sendUtData(null, 19999, arg1, arg2, arg3, null);
    }

    public void reportAdNode(AdInfo AdInfo, String reportKey, int adType){

        if (AdInfo!= null && AdInfo.VAL != null){
            //AD节点上报
            for (int i=0;i<AdInfo.VAL.size();i++){
                if (AdInfo.VAL.get(i) != null){
                    HashMap<String,String> utArgs = new HashMap<>();
                    AdValue AdValue = AdInfo.VAL.get(i);
                    // ad_index is the item's position in VAL, with null entries counted. The
                    // event's second slot is adType and its third slot is reportKey.
                    utArgs.put("ad_type", String.valueOf(adType));
                    utArgs.put("rs", AdValue.RS);
                    utArgs.put("ad_index", String.valueOf(i));
                    utArgs.put("ie", AdValue.IE);
                    utArgs.put("vid", AdValue.VID);
                    utArgs.put("reqid", AdInfo.REQID);
                    int skipType = getSkipType(AdInfo, AdValue);
                    //假如存在SKIP事件或者TYPE = 1 事件
                    if(-1 != skipType){
                        utArgs.put("skip_type", Integer.toString(skipType));
                    }

                    if(1 == AdModel.getInstance().getPlayMode()){
                        utArgs.put("is_live", "1");
                    }


                    UtAnalytics.getInstance().sendDefaultUtData("xad_node", String.valueOf(adType), reportKey, utArgs);
                }

            }

        }
    }

    // 广告播放丢失上报，只有第一个素材带ve参数
    public void reportAdLoss(AdInfo AdInfo, String reportKey, int adType, String loss_type, Map<String,String> extraParams, int ve){
        if (AdInfo!= null && AdInfo.VAL != null){
            boolean onlyonce = true;
            for (int i=0;i<AdInfo.VAL.size();i++){
                AdValue AdValue = AdInfo.VAL.get(i);
                if (AdValue != null){
                    HashMap<String,String> utArgs = new HashMap<>();

                    utArgs.put("ad_type", String.valueOf(adType));
                    utArgs.put("rs", AdValue.RS);
                    utArgs.put("ad_index", String.valueOf(i));
                    utArgs.put("ie", AdValue.IE);
                    utArgs.put("vid", AdValue.VID);
                    utArgs.put("reqid", AdInfo.REQID);

                    int skipType = getSkipType(AdInfo, AdValue);
                    //假如存在SKIP事件或者TYPE = 1 事件
                    if(-1 != skipType){
                        utArgs.put("skip_type", String.valueOf(skipType));
                    }

                    utArgs.put("loss_type", loss_type);

                    // Extra parameters are added last, so any key they share with the fixed ones,
                    // such as reqid, takes the extra value.
                    if (extraParams != null){
                        utArgs.putAll(extraParams);
                    }
                    // ve is added only to the first non-null item, and only if that item's
                    // containsSUS() is false. onlyonce is cleared after the first item is sent
                    // either way, so later items never carry ve.
                    if (onlyonce && !AdValue.containsSUS()){
                        utArgs.put("ve", String.valueOf(ve));
                    }


                    UtAnalytics.getInstance().sendDefaultUtData("xad_loss", String.valueOf(adType), reportKey, utArgs);
                    onlyonce = false;
                }

            }
        }
    }

    /**
     * Returns 1 when the item has a SKIP monitor, otherwise 2 when any EVENT monitor has TYPE 1,
     * otherwise -1. SKIP wins when both are present.
     */
    private int getSkipType(AdInfo AdInfo, AdValue AdValue){
        int skipType = -1;
        if (hasSkipMonitor(AdValue)){
            skipType = 1;
        }else if (hasEventMonitor(AdValue)){
            skipType = 2;
        }

        return skipType;

    }

    public boolean hasSkipMonitor(AdValue AdValue) {
        // Only checks that a SKIP monitor object exists, not what it contains.
        if (AdValue != null && AdValue.EM != null && AdValue.EM.SKIP != null) {
            return true;
        }
        return false;
    }

    public boolean hasEventMonitor(AdValue AdValue) {
        if (AdValue != null && AdValue.EM != null && AdValue.EM.EVENT != null) {
            for (Monitors MONITORS : AdValue.EM.EVENT) {
                if (1 == MONITORS.TYPE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Carries one hit's fields from the calling thread to the worker thread.
     */
    static class UtParam
    {
        String page;
        int event;
        String arg1;
        String arg2;
        String arg3;
        Map<String, String> args;

        UtParam(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> map){
            this.page = pageName;
            this.event = eventId;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = map;
        }

        @Override
        public String toString(){
            return "UtParam{" + "page = " + this.page + ",event = " + this.event + ",arg1 = " + this.arg1 + ",arg2 = " + this.arg2 + ",arg3 = " + this.arg3 + ",args = "+ this.args + "}";
        }
    }

    static class UtSendTask implements Runnable{
        private UtParam param;
        UtSendTask(UtParam param){
            this.param = param;
        }
        @Override
        public void run() {
            // Errors while building or sending are printed and that hit is lost.
            try{
                UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(param.page, param.event, param.arg1, param.arg2, param.arg3, param.args);
                // The tracker is looked up by app key for each hit rather than being kept.
                UTAnalytics.getInstance().getTrackerByAppkey("UT_APP_KEY").send(builder.build());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
