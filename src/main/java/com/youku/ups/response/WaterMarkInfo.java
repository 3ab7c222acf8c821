package com.youku.ups.response;
import org.json.JSONObject;

public class WaterMarkInfo {
    public int type;
    public Object text;
    public int items;
    public Object getItems() {
        return null;
    }
    public Object fromJson(JSONObject jSONObject) {
        return null;
    }
}
