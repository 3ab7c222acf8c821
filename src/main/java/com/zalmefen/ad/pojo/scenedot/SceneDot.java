/*
 * Holds dot items and answers, for a playback second, which items are close to or inside their
 * KFTS window. getSceneShowIndex and getFloatShowIndex reuse one cached result object, so callers
 * get the same instance back each call and must read it before the next call. remainFloatAd and
 * remainSceneAd filter ITEM by type. bindAdInfo attaches AdInfo.VAL entries to items whose first
 * scene id matches. The ...ByInx getters return -1 or null instead of throwing for a bad index.
 */
package com.zalmefen.ad.pojo.scenedot;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.util.IntPairBuffer;
import com.zalmefen.ad.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneDot implements Serializable{
    public int CODE; //结果码
    public String RID; //广告id
    public String VID;
    public List<DotItem> ITEM;

    /**
     * Slot 0 holds the last item from five seconds before its start through its end, slot 1 the
     * last item inside its window, and slot 2 repeats the test of slot 0.
     */
    private int[] adInshow; //正片广告索引
    private IntPairBuffer dotAdIndex;
    private boolean hasBindAdInfo = false;


    /**
     * 返回正片广告索引
     * @param sec
     * @return
     */
    public int[] getSceneShowIndex(int sec) {
        if(adInshow==null)
            adInshow = new int[3];

        // Reset on every call so results from an earlier second do not remain.
        adInshow[0]=-1;
        adInshow[1]=-1;
        adInshow[2]=-1;

        if (ITEM==null||ITEM.size()<=0) return adInshow;


        //广告开始前5秒即进入预备状态
        for (int i=0;i< ITEM.size();i++){
            // Items without exactly two KFTS values are skipped.
            if (ITEM.get(i).KFTS!=null && ITEM.get(i).KFTS.length==2){
                // Example: KFTS {20, 40}. Seconds 15 to 40 set slots 0 and 2, and 20 to 40 set
                // slot 1. Later items overwrite earlier ones, so the highest matching index wins.
                if (sec >= ITEM.get(i).KFTS[0] - 5 && sec <= ITEM.get(i).KFTS[1]) {
                    adInshow[0] = i;
                }

                //实际播放广告
                if (sec >= ITEM.get(i).KFTS[0] && sec <= ITEM.get(i).KFTS[1]) {
                    adInshow[1] = i;
                }

                //提前5秒计算
                if (sec >= ITEM.get(i).KFTS[0] - 5 && sec <= ITEM.get(i).KFTS[1]) {
                    adInshow[2] = i;
                }
            }

        }

        return adInshow;
    }

    /**
     * 返回暂停广告索引
     * @param sec 播放时间
     * @return 索引对
     */
    public IntPairBuffer getFloatShowIndex(int sec){
        if(dotAdIndex == null && ITEM != null && ITEM.size() > 0){
            // Created once, sized to ITEM at that moment; later calls reuse it.
            dotAdIndex = new IntPairBuffer(ITEM.size());
        }
        // When ITEM is null or empty before the buffer exists, an empty result is returned
        // without keeping it.
        if (dotAdIndex == null) return new IntPairBuffer(0);
        // Emptied before marking on each call.
        dotAdIndex.clear();

        if (ITEM==null||ITEM.size()<=0) return dotAdIndex;

        //广告开始前5秒即进入预备状态
        for (int i=0;i< ITEM.size();i++){
            if (ITEM.get(i).KFTS!=null && ITEM.get(i).KFTS.length==2){
                if (sec >= ITEM.get(i).KFTS[0] - 5 && sec <= ITEM.get(i).KFTS[1]) {
                    // Flags are written at the item's own index, so the arrays line up with ITEM.
                    dotAdIndex.getFirstArray()[i] = 1;
                }

                //实际播放广告
                if (sec >= ITEM.get(i).KFTS[0] && sec <= ITEM.get(i).KFTS[1]) {
                    dotAdIndex.getSecondArray()[i] = 1;
                }
            }
        }

        return dotAdIndex;
    }

    //根据索引获取打点列表中的打点时间
    public int getTimeByInx(int inx){
        int retdata=-1;
        try{
            // Gives -1 when ITEM is null, the index is out of range, or KFTS is null or empty.
            retdata=ITEM.get(inx).KFTS[0];
        }catch (Exception e){}
        return retdata;
    }

    //根据索引获取打点列表中的打点场景
    public String[] getScByInx(int inx){
        String[] retdata=null;
        try {
            // Gives null for a null ITEM or an out-of-range index.
            retdata=ITEM.get(inx).CSCENE;
        }catch (Exception e){}
        return retdata;
    }

    //根据索引获取打点列表中的打点商品
    public String[] getGdByInx(int inx){
        String[] retdata=null;
        try {
            retdata=ITEM.get(inx).CPRODUCT;
        }catch (Exception e){}
        return retdata;
    }



    /**
     *  场景ITEM 去除非暂停广告，只保留暂停广告
     */
    public void remainFloatAd(){
        if(ITEM != null && ITEM.size() > 0){
            List<DotItem> removeItem = new ArrayList<>();
            // Items are collected first and removed afterwards, because removing while iterating
            // ITEM with for-each would throw ConcurrentModificationException.
            for(DotItem item : ITEM){
                // Only type 1 stays; every other type, including 0, is removed.
                if(item.type == 1){
                    continue;
                }else{
                    removeItem.add(item);
                }
            }

            if(removeItem != null && removeItem.size() > 0 && ITEM != null){
                for(DotItem item : removeItem){
                    ITEM.remove(item);
                }
            }
        }
    }

    /**
     *  场景ITEM 去除非场景广告，只保留场景广告
     */
    public void remainSceneAd(){
        if(ITEM != null && ITEM.size() > 0){
            List<DotItem> removeItem = new ArrayList<>();
            for(DotItem item : ITEM){
                // Only type 0 stays; any other type value is removed.
                if(item.type == 0){
                    continue;
                }else{
                    removeItem.add(item);
                }
            }

            if(removeItem != null && removeItem.size() > 0 && ITEM != null){
                for(DotItem item : removeItem){
                    ITEM.remove(item);
                }
            }
        }
    }

    public DotItem getDotItemByInx(int inx){
        DotItem dot = null;
        try {
            dot=ITEM.get(inx);
        }catch (Exception e){}
        return dot;
    }

    public boolean isHasBindAdInfo() {
        return hasBindAdInfo;
    }

    public void bindAdInfo(AdInfo adInfo){
        //绑定打点广告
        if(adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0 && ITEM != null && ITEM.size() > 0) {
            for (AdValue av : adInfo.VAL) {
                for(int i = 0; i < ITEM.size(); i++){
                    // A later VAL entry with the same SC overwrites an earlier binding, and one
                    // entry can bind to several items.
                    if(av.SC != null && ITEM.get(i).CSCENE[0].equals(av.SC)){
                        ITEM.get(i).adValue = av;
                        if (ITEM.get(i).KFTS != null && ITEM.get(i).KFTS.length == 2)
                            Logger.debugAlt("SceneDot", i+","+ITEM.get(i).KFTS[0]+"~"+ITEM.get(i).KFTS[1]+":"+av.RS);
                    }
                }
            }

            // Set whenever both lists were non-empty, even if no scene matched.
            hasBindAdInfo = true;
        }
    }

    public AdValue getAdValue(int inx){
        // inx must lie within ITEM, because this check does not guard the index the way the
        // ...ByInx getters do.
        if(ITEM != null && ITEM.size() > 0 && ITEM.get(inx).adValue != null){
            return ITEM.get(inx).adValue;
        }else{
            return null;
        }
    }
}
