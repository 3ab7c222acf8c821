package com.youku.ups.response;

import org.json.JSONObject;

public class WaterMarkInfo {
    public int type;

    public String text;

    public int items;

    public Object getItems() {
        return null;
    }

    public void fromJson(JSONObject jSONObject) {
    }
}
