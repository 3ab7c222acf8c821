/*
 * Holds a key index read from the key_index JSON field; a null object leaves it unset.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class CacheInfo {

    public String keyIndex;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.keyIndex = jsonObject.optString("key_index");
        }
    }

}
