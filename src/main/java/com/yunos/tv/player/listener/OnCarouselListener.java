/*
 * Callback that receives carousel channel info once it is available.
 */
package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.CarouselChannelInfo;

public interface OnCarouselListener {
    void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo);
}
