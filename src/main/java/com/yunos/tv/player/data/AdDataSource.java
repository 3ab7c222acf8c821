package com.yunos.tv.player.data;

public class AdDataSource {
    public static AdDataSource getInstance() {
        return null;
    }
}
