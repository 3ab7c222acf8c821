/*
 * Holds membership-related flags and messages read from JSON, with getters for the ad flag, note,
 * reason, tag, cache flag and request id.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class VipInfo {

    public boolean ad;
    public boolean accSupport;
    public boolean accOpen;
    public boolean hd3;
    public String note;
    public String reason;
    public String link;
    public String tag;
    public boolean useCache;
    public String requestId;

    /**
     * Missing boolean keys read as false and missing strings as empty; optBoolean also accepts a
     * string such as "true" for a boolean.
     */
    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.ad = jsonObject.optBoolean("ad");
            this.accSupport = jsonObject.optBoolean("acc_support");
            this.accOpen = jsonObject.optBoolean("acc_open");
            this.hd3 = jsonObject.optBoolean("hd3");
            this.note = jsonObject.optString("note");
            this.reason = jsonObject.optString("reason");
            this.link = jsonObject.optString("link");
            this.tag = jsonObject.optString("tag");
            this.useCache = jsonObject.optBoolean("use_cache");
            this.requestId = jsonObject.optString("request_id");
        }
    }

    public boolean isAd() {
        return ad;
    }

    public String getNote() {
        return note;
    }

    public String getReason() {
        return reason;
    }

    public String getTag() {
        return tag;
    }

    public boolean getUseCache() {
        return useCache;
    }

    public String getRequestId() {
        return requestId;
    }
}
