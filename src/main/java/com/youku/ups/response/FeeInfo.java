/*
 * Holds fee fields parsed from a JSON object.
 */
package com.youku.ups.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeeInfo {

    public int ad;
    /** 用户开通的付费类型数组 */
    public List<String> paidTypes;
    public int ownChannelId;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.ad = jsonObject.optInt("ad");
            this.ownChannelId = jsonObject.optInt("own_channel_id");

            // paidTypes stays null when paid_type is absent or not an array and becomes an empty
            // list for an empty array; each element is read as a string, so a number such as 3
            // becomes "3".
            JSONArray jsonArray = jsonObject.optJSONArray("paid_type");
            if(jsonArray != null){
                int paidSize = jsonArray.length();
                this.paidTypes = new ArrayList<String>();
                for(int i = 0; i < paidSize; ++i){
                    this.paidTypes.add(jsonArray.optString(i));
                }
            }
        }
    }
}
