package com.yunos.tv.player.ad.paused;

/**
 * 暂停广告回调
 */
public interface IPauseCallback {
}
