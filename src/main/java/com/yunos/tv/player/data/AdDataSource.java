package com.yunos.tv.player.data;

public class AdDataSource {
    private static final AdDataSource INSTANCE = new AdDataSource();

    public static AdDataSource getInstance() {
        return INSTANCE;
    }
}
