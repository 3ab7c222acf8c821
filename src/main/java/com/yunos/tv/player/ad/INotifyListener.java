package com.yunos.tv.player.ad;

public interface INotifyListener {
    Object notifyState(int i);
}
