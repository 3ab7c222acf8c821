/*
 * Holds trial-play settings read from JSON. type, time and episodes are kept as strings, and
 * lookTenType is the only int, 0 when its key is missing.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class TrialInfo {

    public String type;
    public String time;
    public String episodes;
    public String note;
    public String trialStrEnd;
    public String trialStr;
    public int lookTenType;

    /**
     * A null object leaves all seven fields unchanged.
     */
    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.type = jsonObject.optString("type");
            this.time = jsonObject.optString("time");
            this.episodes = jsonObject.optString("episodes");
            this.note = jsonObject.optString("note");
            this.trialStrEnd = jsonObject.optString("trial_str_end");
            this.trialStr = jsonObject.optString("trial_str");
            this.lookTenType = jsonObject.optInt("look_ten_type");
        }
    }

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }
}
