/*
 * Holds the last play point read from the lastpoint key, kept as a string.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class PlaylogInfo {

    public String lastPoint;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.lastPoint = jsonObject.optString("lastpoint");
        }
    }
}
