/*
 * Holds one error entry of a response; fromJson copies vid, code, link and note, and getCode
 * returns the code, which is 0 when the key is missing.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class ErrorInfo{

    public String vid;
    public int code;
    public String link;
    public String note;

    public void fromJson(JSONObject jsonObject){
        if(jsonObject != null){
            this.vid = jsonObject.optString("vid");
            this.code = jsonObject.optInt("code");
            this.link = jsonObject.optString("link");
            this.note = jsonObject.optString("note");
        }
    }

    public int getCode() {
        return code;
    }

}
