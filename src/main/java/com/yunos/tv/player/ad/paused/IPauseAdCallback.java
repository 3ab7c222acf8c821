/*
 * Callback contract that adds pause-ad shown and hidden notifications to IPauseCallback.
 */
package com.yunos.tv.player.ad.paused;

public interface IPauseAdCallback extends IPauseCallback {
    /***
     * 广告展示回调
     */
    public void onPauseAdShow();

    /***
     * 广告隐藏
     */
    public void onPauseAdHide();
}
