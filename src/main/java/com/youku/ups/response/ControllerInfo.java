package com.youku.ups.response;

import org.json.JSONObject;

/**
 * An ups answer section the player keeps as it came.
 */
public class ControllerInfo {
    public JSONObject raw;

    public void fromJson(JSONObject jsonObject) {
        this.raw = jsonObject;
    }
}
