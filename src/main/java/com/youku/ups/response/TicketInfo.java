/*
 * Holds a ticket code and count read from JSON; count is 0 when the key is missing.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class TicketInfo {

    public String code;
    public int count; //用户影票数量

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.code = jsonObject.optString("code");
            this.count = jsonObject.optInt("count");
        }
    }
}
