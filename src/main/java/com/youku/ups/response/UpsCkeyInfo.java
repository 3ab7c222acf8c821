/*
 * Holds the client net ip, timestamp and psid read from JSON; ts is read as a long.
 */
package com.youku.ups.response;

import org.json.JSONObject;

public class UpsCkeyInfo {

    public String netIp;
    public long ts;
    public String psid;

    public void fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.netIp = jsonObject.optString("ups_client_netip");
            this.ts = jsonObject.optLong("ups_ts");
            this.psid = jsonObject.optString("psid");
        }
    }

    public String getPsid() {
        return psid;
    }
    /**
     * ckey is not set by fromJson.
     */
    public String ckey;
}
