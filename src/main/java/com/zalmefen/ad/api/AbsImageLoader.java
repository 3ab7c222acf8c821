/*
 * Contract for loading an image from a URL as a bitmap and reporting the result to a listener.
 */
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.event.ImageBitmapListener;

public interface AbsImageLoader {

    void loadImageAsBitmap(Context context, String imgUrl, ImageBitmapListener imageBitmapListener);

}
