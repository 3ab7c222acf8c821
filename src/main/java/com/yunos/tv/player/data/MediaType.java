/*
 * Maps each media source to a fixed integer code from getType; the codes are 0, 1, 4, 5 and 6.
 */
package com.yunos.tv.player.data;

public enum MediaType {
    FROM_TAOTV(0),
    FROM_YOUKU(1),
    FROM_GOLIVE(4),
    FROM_MANGO(5),
    FROM_NETEASE_EDU(6);

    private int mSourceType;

    MediaType(int sourceType) {
        this.mSourceType = sourceType;
    }

    public int getType() {
        return mSourceType;
    }

}
