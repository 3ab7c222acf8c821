/*
 * Holds album fields of a response, filled by fromJson with org.json defaults for missing keys: 0
 * for numbers and an empty string for text.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class AlbumInfo {

    public int id;
    public int total;
    public int ownerId;
    public String nextTitle;
    public String nextId;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = jsonObject.optInt("id");
            this.total = jsonObject.optInt("total");
            this.ownerId = jsonObject.optInt("owner_id");
            this.nextTitle = jsonObject.optString("next_title");
            this.nextId = jsonObject.optString("next_id");

        }

    }

    /**
     * psid and netIp are not set by fromJson.
     */
    public String psid;

    public String netIp;
}
