/*
 * Holds the area and dma codes read from JSON.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class NetworkCodeInfo {

    public String areaCode;
    public String dmaCode;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.areaCode = jsonObject.optString("area_code");
            this.dmaCode = jsonObject.optString("dma_code");
        }
    }
    /**
     * code and extra are not set by fromJson.
     */
    public String code;
    public String extra;
}
