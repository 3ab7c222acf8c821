/*
 * Holds the token read from the marlin key, as a string.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class TokenInfo {

    public String marlinToken;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.marlinToken = jsonObject.optString("marlin");
        }
    }
}
