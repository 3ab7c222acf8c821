/*
 * Holds a network error code, provider name and description read from JSON; UpsParseResult carries
 * it next to the parsed response.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class ProviderInfo {
    /** 网络异常码 */
    public int code;
    /** 供应商名称 */
    public String provider;
    /** 异常描述 */
    public String desc;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.code = jsonObject.optInt("code");
            this.provider = jsonObject.optString("provider");
            this.desc = jsonObject.optString("desc");
        }
    }
}
