package com.yunos.tv.player.entity;

public enum VideoFormatType {
    FORMAT_3D, FORMAT_DOLBY, FORMAT_DTS;

    public int getType() {
        return 0;
    }
}
