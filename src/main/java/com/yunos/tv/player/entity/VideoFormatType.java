package com.yunos.tv.player.entity;

public class VideoFormatType {
    public static final int FORMAT_3D = 101;

    public static final int FORMAT_DOLBY = 110;

    public static final int FORMAT_DTS = 111;
}
