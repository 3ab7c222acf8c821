package com.yunos.tv.player.listener;

public interface IAdActionListener {
    Object onBuyVipClick(String str);
    Object onAdClick(int i, String str, int i2, int i3);
}
