package com.youku.aliplayer.mergeurl.params;

public class AdUrlItem {
    public int getDuration() {
        return 0;
    }
    public Object setUrl(String str) {
        return null;
    }
    public Object setDuration(long l) {
        return null;
    }
    public Object setAdId(Integer integer) {
        return null;
    }
    public Object setExtraParams(String str) {
        return null;
    }
    public String getResId() {
        return null;
    }
    public String getUrl() {
        return null;
    }
    public Object getExtraInfo() {
        return null;
    }
    public Object getType() {
        return null;
    }
    public Object getDurationMs() {
        return null;
    }
    public String getId() {
        return null;
    }
}
