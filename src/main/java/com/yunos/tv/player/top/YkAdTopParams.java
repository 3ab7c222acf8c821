package com.yunos.tv.player.top;

public class YkAdTopParams {
        public static class SystemInfoBuilder {
        }
    public YkAdTopParams() {
    }

    public YkAdTopParams(String str) {
    }
    public Object getJSONObject() {
        return null;
    }
        public static class Builder {
        }
}
