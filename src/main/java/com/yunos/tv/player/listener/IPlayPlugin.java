package com.yunos.tv.player.listener;

public interface IPlayPlugin {
    Object startPlugin(int i);
    Object stopPlugin(Object obj);
}
