package com.youku.aliplayer.mergeurl.params;

/**
 * Settings of the merge url cache: option flags, where it keeps its files, the device id and its
 * storage bounds (0 leaves a setting at the cache's default).
 */
public class MergeUrlConfig {
    private int option;
    private String cachePath;
    private String uuid;
    private long minStorage;
    private long maxStorage;

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMinStorage() {
        return minStorage;
    }

    public void setMinStorage(long minStorage) {
        this.minStorage = minStorage;
    }

    public long getMaxStorage() {
        return maxStorage;
    }

    public void setMaxStorage(long maxStorage) {
        this.maxStorage = maxStorage;
    }
}
