package com.youku.ups.response;

import org.json.JSONObject;

/**
 * The "show" section: the show's id and how it is paid for.
 */
public class ShowInfo {
    public String encodeid;
    public String title;
    public int payType;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.encodeid = jsonObject.optString("encodeid");
            this.title = jsonObject.optString("title");
            this.payType = jsonObject.optInt("pay_type");
        }
    }

    public String getEncodeId() {
        return encodeid;
    }

    public int getPayType() {
        return payType;
    }
}
