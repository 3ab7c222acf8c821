/*
 * Callback handed the result of a carousel playlist load.
 */
package com.yunos.tv.player.carousel;

import com.yunos.tv.player.top.response.CarouselPlaylistGetResponse;

public interface ChannelLoadCallback {
    void onLoaded(CarouselPlaylistGetResponse.Result result);

}
