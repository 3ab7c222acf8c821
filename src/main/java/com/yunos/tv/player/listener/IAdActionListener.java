/*
 * Callbacks fired when the viewer clicks an ad or a buy-vip prompt.
 */
package com.yunos.tv.player.listener;

public interface IAdActionListener {
    void onBuyVipClick(String url);

    void onAdClick(int adType, String url, int cuf, int adIndex);

}
