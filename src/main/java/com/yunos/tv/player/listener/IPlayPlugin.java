package com.yunos.tv.player.listener;

public interface IPlayPlugin {
    void startPlugin(Object param);

    void stopPlugin(Object obj);

    boolean isSupport();

    void requestPermission(Object param);
}
