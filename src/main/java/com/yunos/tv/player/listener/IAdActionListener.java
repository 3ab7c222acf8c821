package com.yunos.tv.player.listener;

public interface IAdActionListener {
    void onBuyVipClick(String str);

    void onAdClick(int i, String str, int i2, int i3);

}
