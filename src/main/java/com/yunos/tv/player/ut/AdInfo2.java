/*
 * Holds the ad fields reported with a playback statistics hit. reset puts every field back to
 * empty strings, zeros and "0" text. fill first refreshes six fields from the TopAdDataManager
 * singleton and then copies the fields into the caller's map as strings, overwriting any keys of
 * the same name.
 */
package com.yunos.tv.player.ut;

import com.yunos.tv.player.data.TopAdDataManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AdInfo2 {
    public String adUrl;
    public String adsFrom;
    public String adsFullPlayTime;
    public String adsPlayTime;
    public String adsSid;
    public String adsSource;
    public String adsSus;
    public int adType;
    public String aid;
    public String duration;
    public String endType;
    public String error;
    public boolean isValid;
    public int sid;
    public String url;

    public void reset() {
        this.isValid = false;
        this.sid = 0;
        this.adsSid = "";
        this.aid = "";
        this.adsFrom = "";
        this.adsSource = "";
        this.duration = "0";
        this.adType = 0;
        this.adsSus = "";
        this.adUrl = "";
        this.url = "";
        this.adsPlayTime = "0";
        this.adsFullPlayTime = "0";
        this.endType = "0";
        this.error = "";
    }

    /**
     * Overwrites only duration, adType, adsSus, adUrl, url and endType. The sid, aid, source and
     * play-time fields keep whatever reset or the caller last set.
     */
    private void loadAdInfo(int flag) {
        this.duration = TopAdDataManager.getInstance().getAdsDuration(flag);
        // Flag 7 gives ad type 1, and any other flag gives 3. The same flag is also passed to the
        // duration lookup.
        this.adType = flag == 7 ? 1 : 3;
        ArrayList<String> impressionUrls = TopAdDataManager.getInstance().getImpressionMonitorUrls();
        // Only the first impression monitor URL is kept. A null or empty list gives an empty
        // string.
        if (impressionUrls == null || impressionUrls.size() <= 0) {
            this.adsSus = "";
        } else {
            this.adsSus = impressionUrls.get(0);
        }
        this.adUrl = TopAdDataManager.getInstance().getCurrResourceUrl();
        this.url = TopAdDataManager.getInstance().getYoukuMonitorUrl();
        this.endType = TopAdDataManager.getInstance().getEndType();
    }

    /**
     * Calls loadAdInfo before writing, so the map carries the manager's current values instead of
     * stale ones from an earlier fill.
     */
    public void fill(int flag, HashMap<String, String> map) {
        loadAdInfo(flag);
        map.put("ads_sid", this.adsSid);
        map.put("aid", this.aid);
        map.put("ads_from", this.adsFrom);
        map.put("ads_source", this.adsSource);
        map.put("duration", this.duration);
        map.put("ad_type", String.valueOf(this.adType));
        map.put("ads_sus", this.adsSus);
        map.put("ad_url", this.adUrl);
        map.put("url", this.url);
        // String.valueOf turns a null field into the text "null" for these three keys. The plain
        // puts above would store null itself.
        map.put("ads_playtime", String.valueOf(this.adsPlayTime));
        map.put("ads_full_palyTime", String.valueOf(this.adsFullPlayTime));
        map.put("end_type", String.valueOf(this.endType));
        map.put("error", this.error);
    }
    public Object adCount;
    public Object hasAd;
}
