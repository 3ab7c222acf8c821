/*
 * Holds payment fields parsed from a JSON object.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class PayInfo {

    /** 是否可以播放 */
    public boolean canPlay;
    /** 是否h5付费链接 **/
    public boolean h5CaseUrl;
    /** 价格 */
    public float price;
    /** 折扣之后的实际价格 */
    public float discountPrice;
    /** 时长 */
    public int duration;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.canPlay = jsonObject.optBoolean("can_play");
            this.h5CaseUrl = jsonObject.optBoolean("h5_caseurl");
            // optDouble yields NaN for a missing key, so price and discountPrice are NaN rather
            // than 0 when absent; each double is narrowed to float.
            this.price = (float) jsonObject.optDouble("price");
            this.discountPrice = (float) jsonObject.optDouble("discount_price");
            this.duration = jsonObject.optInt("duration");
        }
    }
}
