package com.youku.ups.response;

import org.json.JSONObject;

/**
 * One showing of a watermark: how long it stays, in ms.
 */
public class WaterMarkItem {
    public int duration;
    public int start;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.duration = jsonObject.optInt("duration");
            this.start = jsonObject.optInt("start");
        }
    }
}
