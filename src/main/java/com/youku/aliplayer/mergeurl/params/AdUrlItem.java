package com.youku.aliplayer.mergeurl.params;

public class AdUrlItem {
    public int getDuration() {
        return 0;
    }

    public void setUrl(String str) {
    }

    public void setDuration(long l) {
    }

    public void setAdId(Integer integer) {
    }

    public void setExtraParams(String str) {
    }

    public String getResId() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public String getExtraInfo() {
        return null;
    }

    public int getType() {
        return 0;
    }

    public Object getDurationMs() {
        return null;
    }

    public String getId() {
        return null;
    }
}
