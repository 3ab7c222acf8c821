/*
 * Holds a preview timespan and a thumbnail list parsed from JSON.
 */
package com.youku.ups.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewInfo {

    public String timespan;
    public List<String> thumbs;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.timespan = jsonObject.optString("timespan");
            // thumbs stays null without a thumb array and is empty for an empty one; every element
            // is stored in its string form.
            JSONArray jsonArray = jsonObject.optJSONArray("thumb");
            if(jsonArray != null){
                int thumbSize = jsonArray.length();
                this.thumbs = new ArrayList<String>();
                for(int i = 0; i < thumbSize; ++i){
                    this.thumbs.add(jsonArray.optString(i));
                }
            }
        }
    }
}
