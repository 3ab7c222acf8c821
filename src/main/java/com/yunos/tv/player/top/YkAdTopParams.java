package com.yunos.tv.player.top;

import org.json.JSONObject;
import com.youku.ups.UpsInfoDelegate;

public class YkAdTopParams {
        public static class SystemInfoBuilder {
        public Object put(String str, String str2) {
        
            return null;}

        public void putInt(String str, int i) {
        }

        public YkAdTopParams build() {
            return null;
        }

        public SystemInfoBuilder() {
        }

        public SystemInfoBuilder(String str) {
        }

        public void removeKey(String str) {
        }
    }

    public YkAdTopParams() {
    }

    public YkAdTopParams(String str) {
    }

    public JSONObject getJSONObject() {
        return null;
    }

        public static class Builder {
        public Object put(String str, String str2) {
        
            return null;}

        public void putInt(String str, int i) {
        }

        public YkAdTopParams build() {
            return null;
        }
    }

    public void update(UpsInfoDelegate upsInfoDelegate, Object obj, String str, String str2, String str3, String str4, String str5, String str6) {
    }
}
