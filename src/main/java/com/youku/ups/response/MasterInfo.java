/*
 * Holds one master entry of a response: its id, language, per-codec values, subtitle and logo, all
 * strings read by fromJson, so a missing key yields an empty string. A null object leaves every
 * field unchanged, and only the id and language have getters.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class MasterInfo {

    public String masterId;
    public String language;
    public String h264;
    public String h265;
    public String subtitle;
    public String logo;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.masterId = jsonObject.optString("master_id");
            this.language = jsonObject.optString("language");
            this.h264 = jsonObject.optString("h264");
            this.h265 = jsonObject.optString("h265");
            this.subtitle = jsonObject.optString("subtitle");
            this.logo = jsonObject.optString("logo");
        }
    }

    public String getLanguage() {
        return language;
    }

    public String getMasterId() {
        return masterId;
    }
}
