package com.zalmefen.ad.pojo;

/**
 *  填充层：视频播放容器相对于播放器嵌入的页面的坐标值。
 */
public class LotOffsets {
    /**
     * Edges of the container; the offsets below are relative to this box.
     */
    public int top;

    public int left;

    public int bottom;

    public int right;

    public int offsetX;//播放器位置相对容器x轴的偏移值

    public int offsetY;//播放器位置相对容器y轴的偏移值

    /**
     * Placement of the fill layer as LayoutUtils.layoutSceneDot reads it: its box (x, y, width,
     * height) in a design of initWidth x initHeight; vertical and horizontal are the offsets that
     * CornerAdPlugin checks before using it.
     */
    public int initWidth;
    public int initHeight;
    public int width;
    public int height;
    public int x;
    public int y;
    public int vertical;
    public int horizontal;
}
