package com.yunos.tv.player.listener;

public interface IPlayPlugin {
    void startPlugin(int i);

    void stopPlugin(Object obj);

    boolean isSupport();

    void startPlugin(Object param);

    void requestPermission(Object param);
}
