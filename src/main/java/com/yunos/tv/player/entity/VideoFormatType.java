package com.yunos.tv.player.entity;

/**
 * The format a playback info gives as its video format type; 0 there is a plain video.
 */
public enum VideoFormatType {
    FORMAT_3D, FORMAT_DOLBY, FORMAT_DTS;

    public int getType() {
        return ordinal() + 1;
    }
}
