/*
 * Reads the "user" section into flat fields and exposes them through getters. fromJson does
 * nothing for a null object, which leaves the strings null.
 */
package com.youku.ups.response;

import org.json.JSONObject;

/**
 * The "user" section: who asked, whether they are a vip, and the account check's answer.
 */
public class UserInfo2 {
    public String userId;
    public String uid;
    public String token;
    public boolean forceRefresh;
    public boolean isVip;
    public int resultCode;
    public String note;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            // userId comes from the "ytid" key and uid from "uid"; they are two separate values.
            this.userId = jsonObject.optString("ytid");
            this.uid = jsonObject.optString("uid");
            this.token = jsonObject.optString("token");
            // optBoolean and optInt give false and 0 for a missing or unparsable key. So an answer
            // without "vip" reads as not a vip, and one without "result_code" gives 0.
            this.forceRefresh = jsonObject.optBoolean("force_refresh");
            this.isVip = jsonObject.optBoolean("vip");
            this.resultCode = jsonObject.optInt("result_code");
            this.note = jsonObject.optString("note");
        }
    }

    public String getToken() {
        return token;
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }

    public String getUid() {
        return uid;
    }

    public boolean isVip() {
        return isVip;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getNote() {
        return note;
    }

    public String getUserId() {
        return userId;
    }
}
