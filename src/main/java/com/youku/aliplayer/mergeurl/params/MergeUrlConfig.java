package com.youku.aliplayer.mergeurl.params;

public class MergeUrlConfig {
    public int getOption() {
        return 0;
    }
    public String getCachePath() {
        return null;
    }
    public Object getUuid() {
        return null;
    }
    public int getMinStorage() {
        return 0;
    }
    public int getMaxStorage() {
        return 0;
    }
}
