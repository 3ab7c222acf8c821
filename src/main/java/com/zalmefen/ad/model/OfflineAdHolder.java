/*
 * Keeps in memory, in one process-wide instance, the offline ad data of one slot read back from
 * disk. loadFromDisk first resets all state, fetches the stored JSON text from OfflineAdUtil,
 * parses its "adinfo" value into an AdWrapper, then fills a four-entry parameter map from "params"
 * and a list of id strings from "exposed". A failure reading or parsing adinfo ends the load with
 * no wrapper, while a failure in params or exposed only empties that part.
 */
package com.zalmefen.ad.model;

import android.text.TextUtils;

import com.zalmefen.ad.offline.OfflineAdUtil;
import com.zalmefen.ad.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线广告数据的内存缓存
 */
public class OfflineAdHolder {
    private static final String TAG = "OfflineAdHolder";

    private static OfflineAdHolder instance;

    private int slotId;
    private AdWrapper adWrapper;
    private Map<String, String> params = new HashMap<>();
    private List<String> exposedIds = new ArrayList<>();

    private OfflineAdHolder() {

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized OfflineAdHolder getInstance() {
        if (instance == null) {
            instance = new OfflineAdHolder();
        }

        return instance;
    }

    public void loadFromDisk(int slotId) {
        // Clearing first means a failed or partial load never leaves data from an earlier slot
        // behind.
        reset();

        this.slotId = slotId;

        String adJsonStr = null;
        try {
            adJsonStr = OfflineAdUtil.getInstance().loadAdJson(slotId);
        } catch (Exception e) {
            Logger.debug(TAG, "adinfo from disk exception");
            e.printStackTrace();
        }

        // 未读到离线缓存数据
        if (TextUtils.isEmpty(adJsonStr)) {
            Logger.error(TAG, "adinfo from disk == null");
            return;
        }

        // 从本地文件中解析广告数据
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(adJsonStr);
            // The adinfo value is parsed a second time by AdWrapper's String constructor, which
            // throws unless it contains "P" and "VAL".
            String adJsonObject = jsonObj.getString("adinfo");
            Logger.debug(TAG, "data from disk is : " + adJsonObject);
            adWrapper = new AdWrapper(adJsonObject);
        } catch (Exception e) {
            Logger.error(TAG, "JSON_ADINFO from disk == null");
            e.printStackTrace();
            adWrapper = null;
            // Returning here leaves params and exposedIds as reset emptied them.
            return;
        }

        // 从本地文件解析params对象
        try {
            String paramsJson = jsonObj.getString("params");
            JSONObject paramsJsonObj = new JSONObject(paramsJson);
            // Each of the four keys is always stored, with "" when it is missing from the inner
            // object.
            params.put("os", paramsJsonObj.optString("os"));
            params.put("avs", paramsJsonObj.optString("avs"));
            params.put("sid", paramsJsonObj.optString("sid"));
            params.put("site", paramsJsonObj.optString("site"));
        } catch (Exception e) {
            Logger.error(TAG, "JSON_PARAMS from disk == null");
            e.printStackTrace();
            params.clear();
        }

        try {
            JSONArray exposedJsonArray = jsonObj.getJSONArray("exposed");
            if (exposedJsonArray != null && exposedJsonArray.length() > 0) {
                for (int i = 0; i < exposedJsonArray.length(); i++) {
                    // Each element is stored as its string form, e.g. the number 12 becomes "12".
                    exposedIds.add(String.valueOf(exposedJsonArray.get(i)));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "JSON_EXPOSED from disk == null");
            exposedIds.clear();
        }
    }

    public void reset() {
        // -1 marks that no slot is loaded.
        slotId = -1;
        if (params != null) {
            params.clear();
        } else {
            params = new HashMap<>();
        }

        if (exposedIds != null) {
            exposedIds.clear();
        } else {
            exposedIds = new ArrayList<>();
        }

        adWrapper = null;
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
