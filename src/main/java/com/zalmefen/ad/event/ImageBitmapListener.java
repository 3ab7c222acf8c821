package com.zalmefen.ad.event;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Result of loading an ad image through ImageLoaderHolder. */
public interface ImageBitmapListener {
    /** The load starts (ImageLoaderHolder calls it before handing the request on). */
    void onStart();

    void onSuccess(Bitmap bitmap);

    void onFail(Exception exception, Drawable errorDrawable);
}
