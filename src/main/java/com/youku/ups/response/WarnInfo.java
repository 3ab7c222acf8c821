/*
 * Holds one warning's code, name and type in private fields; within this class only fromJson sets
 * them and the getters read them, so a warning cannot be changed otherwise.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class WarnInfo {
    private String code;
    private String name;
    private String type;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.code = jsonObject.optString("code");
            this.name = jsonObject.optString("name");
            this.type = jsonObject.optString("type");
        }
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
