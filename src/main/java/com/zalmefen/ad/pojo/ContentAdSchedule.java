/*
 * Maps player progress around ad slots inserted into the content. load turns each BFVAL entry that
 * has a DOT into a millisecond slot, sorts the slots and shifts each start by the durations of
 * earlier slots. It also keeps running totals in cumulativeTimes. adjustTime subtracts those
 * totals to get content time, and findSegmentIndex reports which slot holds a position. load must
 * run first; before that the other two return the input or -1.
 */
package com.zalmefen.ad.pojo;

import com.alibaba.fastjson.JSON;
import com.zalmefen.ad.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *  管理正片播放时间段
 */
public class ContentAdSchedule{

    /**
     * cumulativeTimes[i] is the summed duration of slots 0 through i, aligned with segments after
     * sorting.
     */
    private int[] cumulativeTimes;
    public List<AdTimeSlot> segments; //正片播放时间段
    public AdInfo adInfo;

    /**
     * 载入广告信息，生成广告时间段信息
     * @param adInfo
     */
    public void load(AdInfo adInfo){
        this.adInfo = adInfo;
        List<AdValue> contentAds = adInfo.BFVAL;
        // With a null or empty BFVAL, segments is not rebuilt.
        if(contentAds != null && contentAds.size() > 0){
            segments = new ArrayList<>();
            for(AdValue adv : contentAds){
                AdTimeSlot slot = new AdTimeSlot();
                if(adv.DOT != null){
                    // Seconds converted to milliseconds; end is set below once start is shifted.
                    slot.start = adv.DOT.start*1000;
                    slot.duration = adv.AL*1000;

                    slot.value = adv;
                    segments.add(slot);
                }
            }
        }

        if(segments != null && segments.size() > 0){
            //排序
            Collections.sort(segments);

            //计算累计时长
            cumulativeTimes = new int[segments.size()];

            for(int i = 0; i < segments.size(); i++){
                if(i > 0){
                    cumulativeTimes[i] = cumulativeTimes[i-1] + segments.get(i).duration;
                    // Example: slots at 10s and 30s, each 5s. The first is 10000 to 15000. The
                    // second starts at 30000+5000=35000 and ends at 40000, and cumulativeTimes is
                    // [5000, 10000].
                    segments.get(i).start = segments.get(i).start + cumulativeTimes[i-1];
                    Logger.debugAlt("contentad", ""+segments.get(i).start);
                }else{
                    cumulativeTimes[i] = segments.get(i).duration;
                    Logger.debugAlt("contentad", ""+segments.get(i).start);
                }
                segments.get(i).end = segments.get(i).start + segments.get(i).duration;
            }
        }
    }

    /**
     * 根据视频进度获取播放去除贴片广告后的时间
     * @param curProgress
     * @return
     */
    public int adjustTime(int curProgress){
        if(cumulativeTimes == null || segments == null) return curProgress;

        //从后往前找到第一个开始时间小于播放进度的时间段
        for(int i = cumulativeTimes.length-1; i >= 0; i--){
            if(curProgress > segments.get(i).start){
                if(curProgress > segments.get(i).end){
                    // Past a slot's end, all ad time up to and including it is removed; with the
                    // example slots, 45000 becomes 35000.
                    curProgress -= cumulativeTimes[i];
                    return curProgress;
                }else{
                    if(i-1 > -1){
                        // Inside a slot, the position is pinned to that slot's start in content
                        // time; with the example slots, 37000 becomes 35000-5000=30000.
                        curProgress = segments.get(i).start - cumulativeTimes[i-1];
                        return curProgress;
                    }else{
                        curProgress = segments.get(i).start;
                        return curProgress;
                    }
                }
            }
        }
        // Positions at or before the first slot's start are already content time.
        return curProgress;
    }

    /**
     * 判断播放时间点是否在广告帧
     * @param pos
     * @return -1，不在广告帧
     */
    public int findSegmentIndex(int pos){
        // -1 also means load found no slot.
        if(segments == null) return -1;
        for(int i = 0; i < segments.size(); i++){
            // Allows up to one second after end.
            if(pos > segments.get(i).start && pos < segments.get(i).end+1000){
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString(){
        String json = "parse json error";
        try{
            json = JSON.toJSONString(this);
        } catch (Exception err){}

        return json;
    }
}
