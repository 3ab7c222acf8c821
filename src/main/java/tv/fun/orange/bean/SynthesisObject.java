/*
 * Turns the entries in data into BaseDataWrapper items and groups them into labelled lists for
 * display, then carries the whole result across Android Parcels. convertToBaseDataWrapper reads
 * data, and preMediaList when data yields no media. It fills allData, rebuilds dataMap and resets
 * videoKey and staffKey, so the getters only reflect inputs set before the last conversion.
 * writeToParcel and the Parcel constructor move every field, the derived map included, in one
 * fixed order that both sides must keep.
 */
package tv.fun.orange.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.favoritedb.HomeConstant;

public class SynthesisObject implements Parcelable {
    private static final String TAG = "SynthesisObject";
    private static final boolean DEBUG = true;

    /**
     * Raw input entries; each one becomes either a star wrapper or a media wrapper during
     * conversion.
     */
    private List<SynthesisBaseInfo> data;
    private List<BaseDataWrapper> preMediaList;// 假如data没有媒资数据，那么就用preMediaList里面的数据代替！
    private List<BaseDataWrapper> allData;
    /**
     * Keys are a label followed by a count, such as "视频 3". LinkedHashMap keeps the order 全部, 视频,
     * 明星 in which conversion puts them.
     */
    private Map<String, List<BaseDataWrapper>> dataMap = new LinkedHashMap<>();
    /**
     * Key of the 视频 entry from the last conversion, or null if it found no media. It stays set
     * even when the final step collapses the map to a single 全部 entry.
     */
    private String videoKey;
    /**
     * Key of the 明星 entry from the last conversion, or null if it found no stars. It can outlive
     * that entry in the same way as videoKey.
     */
    private String staffKey;

    public SynthesisObject() {
    }

    public List<BaseDataWrapper> getAllData() {
        return allData;
    }

    public void setAllData(List<BaseDataWrapper> allData) {
        this.allData = allData;
    }

    public Map<String, List<BaseDataWrapper>> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, List<BaseDataWrapper>> dataMap) {
        this.dataMap = dataMap;
    }

    public List<BaseDataWrapper> getPreMediaList() {
        return preMediaList;
    }

    public void setPreMediaList(List<BaseDataWrapper> preMediaList) {
        this.preMediaList = preMediaList;
    }

    public List<SynthesisBaseInfo> getData() {
        return data;
    }

    public void setData(List<SynthesisBaseInfo> data) {
        this.data = data;
    }

    /**
     * Converts without the more-star item, which leaves preMediaList usable as the media fallback.
     */
    public int convertToBaseDataWrapper() {
        return convertToBaseDataWrapper(false);
    }

    /**
     * 这个函数主要是将data中的对象转化成可以在页面使用的对象！
     * 外面传递一个是否需要“更多明星”条目！
     */
    public int convertToBaseDataWrapper(boolean isNeedMoreStarItem) {
        // Resets the results of any earlier call. dataMap is cleared in place, so a map handed in
        // through setDataMap is emptied as well.
        videoKey = null;
        staffKey = null;
        dataMap.clear();
        if (DEBUG)
            Log.d(TAG, "SynthesisObject convertToBaseDataWrapper and data is not null ? " + (data != null ? "yes" : ("no and size is " + ((data == null) ? "0" : (data.size() + "")))));

        List<BaseDataWrapper> allDataCache = new ArrayList<>();
        List<BaseDataWrapper> mediaList = new ArrayList<>();
        List<BaseDataWrapper> staffList = new ArrayList<>();

        //取出data中的数据！
        if (null != data && 0 != data.size()) {
            for (SynthesisBaseInfo info : data) {
                BaseDataWrapper wrapper = new BaseDataWrapper();
                // Action template "staff", in any letter case, makes a star entry; any other
                // template makes a media entry. Both kinds also go into allDataCache in input
                // order.
                if ("staff".equalsIgnoreCase(info.getAction_template())) {
                    wrapper.setId(info.getActor_id() + "");
                    wrapper.setType(info.getAction_template());
                    wrapper.setTypeChinese("明星");
                    wrapper.setName(info.getName());
                    wrapper.setHead(info.getHead());
                    wrapper.setTail(info.getTail());

                    wrapper.setObrilorMediaId(info.getFunId());
                    wrapper.setQiyiMediaId(info.getQiyiId());
                    wrapper.setYoukuId(info.getYoukuId());

                    wrapper.setFloor_block_id(info.getFloor_block_id());
                    wrapper.setPortrait(info.getPortrait());
                    wrapper.setAction_template(info.getAction_template());
                    // The advance-notice flag is true only when the trimmed category is exactly
                    // "预告"; a null or empty category gives false.
                    if (!TextUtils.isEmpty(info.getCategory()) && "预告".equals(info.getCategory().trim()))
                        wrapper.setAdvanceNotice(true);
                    else
                        wrapper.setAdvanceNotice(false);
                    staffList.add(wrapper);
                    allDataCache.add(wrapper);
                } else {
                    // Uses the topic id when HomeConstant.isTopicAction accepts the template, and
                    // the media id otherwise.
                    if (!HomeConstant.isTopicAction(info.getAction_template()))
                        wrapper.setId(info.getMediaid() + "");
                    else
                        wrapper.setId(info.getTopicid() + "");

                    wrapper.setObrilorMediaId(info.getFunId());
                    wrapper.setQiyiMediaId(info.getQiyiId());
                    wrapper.setYoukuId(info.getYoukuId());

                    wrapper.setFloor_block_id(info.getFloor_block_id());
                    wrapper.setType(info.getChannelen());
                    wrapper.setScore(info.getScore());
                    wrapper.setTypeChinese(info.getChannel());
                    wrapper.setName(info.getName());
                    wrapper.setVip_type(info.getVip_type());
                    wrapper.setPortrait(info.getPortrait());
                    wrapper.setHead(info.getHead());
                    wrapper.setTail(info.getTail());
                    // For media entries the wrapper's category holds the action template, not the
                    // entry's own category.
                    wrapper.setCategory(info.getAction_template());
                    wrapper.setAction_template(info.getAction_template());
                    if (!TextUtils.isEmpty(info.getCategory()) && "预告".equals(info.getCategory().trim()))
                        wrapper.setAdvanceNotice(true);
                    else
                        wrapper.setAdvanceNotice(false);
                    mediaList.add(wrapper);
                    allDataCache.add(wrapper);
                }
            }
        }

        // The fallback applies only when data produced no media and the caller did not ask for the
        // more-star item.
        if ((null == mediaList || 0 == mediaList.size()) && !isNeedMoreStarItem && null != preMediaList && 0 != preMediaList.size()) {
            // mediaList is now the same list object as preMediaList, so the 视频 entry shares it.
            mediaList = preMediaList;

            //以下由于这里面的对象之前没添加进allData里面，现在得做一下！
            for(int i = 0;i < preMediaList.size();i++){
                // Inserting at index i puts the fallback items ahead of any star items and keeps
                // their order: stars [s1] with fallback [p1, p2] give [p1, p2, s1].
                allDataCache.add(i,preMediaList.get(i));
            }

        }

        allData = allDataCache;
        // With both kinds present, the combined list comes first under 全部 with the total count,
        // e.g. 3 media and 2 stars give "全部 5".
        if (0 != mediaList.size() && 0 != staffList.size()) {
            Log.d("test", "mediaList.size() != 0 && staffList.size() != 0");
            String key = "全部 " + allDataCache.size();
            dataMap.put(key, allDataCache);
        }

        if (0 != mediaList.size()) {
            String key = "视频 " + mediaList.size();
            videoKey = key;
            dataMap.put(key, mediaList);
        }

        if (0 != staffList.size()) {
            String key = "明星 " + staffList.size();
            staffKey = key;
            // The more-star item is appended after the key is built, so the label leaves it out: 2
            // stars give "明星 2" over a list of 3.
            if(isNeedMoreStarItem){
                BaseDataWrapper _moreStarItem = new BaseDataWrapper();
                _moreStarItem.setName(GlobalApplication.getApplication().getString(R.string.more_star));
                _moreStarItem.setType("morestar");
                staffList.add(_moreStarItem);
            }
            dataMap.put(key, staffList);
        }

        // If either kind is missing, the map is reduced to one 全部 entry. Example: 2 stars, no
        // media, more-star wanted gives {"全部 2": 3 items}, while staffKey keeps "明星 2".
        if (0 == mediaList.size() || 0 == staffList.size()) {
            Log.d("test", "mediaList.size() == 0 || staffList.size() == 0");
            dataMap.clear();
            String key = "全部 " + allDataCache.size();
            //当有明星显示有数据，媒资无数据时，底部明星条目展示“更多”按钮
            if(null != staffList && 0 != staffList.size() && isNeedMoreStarItem) {
                BaseDataWrapper _moreStarItem = new BaseDataWrapper();
                _moreStarItem.setName(GlobalApplication.getApplication().getString(R.string.more_star));
                _moreStarItem.setType("morestar");
                allDataCache.add(_moreStarItem);
            }
            dataMap.put(key, allDataCache);
        }

        // With neither kind, the map ends up empty.
        if (0 == mediaList.size() && 0 == staffList.size()) {
            dataMap.clear();
        }
        // The result is always 0.
        return 0;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getStaffKey() {
        return staffKey;
    }

    public void setStaffKey(String staffKey) {
        this.staffKey = staffKey;
    }

    public final static Creator<SynthesisObject> CREATOR = new Creator<SynthesisObject>() {
        @Override
        public SynthesisObject createFromParcel(Parcel in) {
            return new SynthesisObject(in);
        }

        @Override
        public SynthesisObject[] newArray(int size) {
            return new SynthesisObject[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. The map count comes before its
     * key and list pairs.
     */
    protected SynthesisObject(Parcel in) {
        videoKey = in.readString();
        staffKey = in.readString();
        data = in.createTypedArrayList(SynthesisBaseInfo.CREATOR);
        preMediaList = in.createTypedArrayList(BaseDataWrapper.CREATOR);
        int size = in.readInt();
        dataMap = new HashMap<>(size);
        String key;
        List<BaseDataWrapper> items;
        for (int i = 0; i < size; i++) {
            key = in.readString();
            items = in.createTypedArrayList(BaseDataWrapper.CREATOR);
            dataMap.put(key, items);
        }
        allData = in.createTypedArrayList(BaseDataWrapper.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoKey);
        dest.writeString(staffKey);
        dest.writeTypedList(data);
        dest.writeTypedList(preMediaList);
        dest.writeInt(dataMap.size());
        for (Map.Entry<String, List<BaseDataWrapper>> entry : dataMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedList(entry.getValue());
        }
        dest.writeTypedList(allData);
    }
}
