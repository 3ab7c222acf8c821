/*
 * Holds the timing and placement of one overlay, all ints read from JSON, with 0 for any missing
 * key.
 */
package com.youku.ups.response;

import org.json.JSONObject;

/**
 * 截断或者四角魔标
 */
public class OverlayInfo {

    /** 显示时间 */
    public int duration;
    /** 左偏移 */
    public int posX;
    /** 上偏移 */
    public int posY;
    /** 开始时间 */
    public int start;
    /** 宽度 */
    public int width;
    /** 高度 */
    public int height;

    /**
     * posX and posY use camelCase keys, unlike most response classes; optInt truncates a value
     * such as 12.7 to 12.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.duration = jsonObject.optInt("duration");
            this.posX = jsonObject.optInt("posX");
            this.posY = jsonObject.optInt("posY");
            this.start = jsonObject.optInt("start");
            this.width = jsonObject.optInt("width");
            this.height = jsonObject.optInt("height");
        }
    }
}
