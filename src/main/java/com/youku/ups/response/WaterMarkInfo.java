package com.youku.ups.response;

import org.json.JSONObject;
import java.util.List;

public class WaterMarkInfo {
    public int type;

    public String text;

    public List items;

    public Object getItems() {
        return null;
    }

    public void fromJson(JSONObject jSONObject) {
    }
}
