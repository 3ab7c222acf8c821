package com.youku.aliplayer.mergeurl.params;

public class MergeUrlConfig {
    public boolean getOption() {
        return false;
    }

    public String getCachePath() {
        return null;
    }

    public Object getUuid() {
        return null;
    }

    public boolean getMinStorage() {
        return false;
    }

    public boolean getMaxStorage() {
        return false;
    }
}
