/*
 * Parses one watermark. It reads type and text, then builds one WaterMarkItem per element of
 * "items" and appends them in array order.
 */
package com.youku.ups.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A watermark of the "watermark" list: its type, text and showings.
 */
public class WaterMarkInfo {
    public int type;
    public String text;
    public List<WaterMarkItem> items = new ArrayList<WaterMarkItem>();

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.type = jsonObject.optInt("type");
            this.text = jsonObject.optString("text");
            JSONArray arr = jsonObject.optJSONArray("items");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    WaterMarkItem item = new WaterMarkItem();
                    // An element that is not an object still adds an item, with duration and start
                    // left at 0.
                    item.fromJson(arr.optJSONObject(i));
                    items.add(item);
                }
            }
        }
    }

    public List<WaterMarkItem> getItems() {
        return items;
    }
}
