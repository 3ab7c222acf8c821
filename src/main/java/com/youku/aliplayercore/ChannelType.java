/*
 * Maps integer ids to distribution channels; getChannelTypeById scans the constants and returns
 * NORMAL for an unmatched id such as 7.
 */
package com.youku.aliplayercore;

public enum ChannelType {
    NORMAL(0),
    XIAOMI(1),
    HUAWEI(2),
    HAIXIN(3);
    
    private int mId;

    private ChannelType(int id) {
        this.mId = id;
    }

    public int getType() {
        return this.mId;
    }

    public static ChannelType getChannelTypeById(int id) {
        for (ChannelType mt : values()) {
            if (mt.getType() == id) {
                return mt;
            }
        }
        return NORMAL;
    }
}
