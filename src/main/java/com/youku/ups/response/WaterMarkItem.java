package com.youku.ups.response;

public class WaterMarkItem {
    public int duration;
}
