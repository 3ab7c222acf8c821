/*
 * Process-wide holder for the image loader that the app plugs in.
 */
package com.zalmefen.ad.api;

import android.content.Context;

import com.zalmefen.ad.event.ImageBitmapListener;

public class ImageLoaderHolder {

    private static final ImageLoaderHolder INSTANCE = new ImageLoaderHolder();

    private ImageLoaderHolder() {
    }

    public static ImageLoaderHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Public and also settable through setImageLoader; whichever was assigned last is the one
     * used.
     */
    public AbsImageLoader imageLoader;

    /**
     * @param aLoader
     */
    public void setImageLoader(AbsImageLoader aLoader) {
        imageLoader = aLoader;
    }

    /**
     * When no loader has been set, this call does nothing and the listener gets no callback at
     * all. Otherwise onStart fires before the load is handed over.
     */
    public void loadImage(Context aContext, String aImageUrl, ImageBitmapListener imageListener) {
        if (imageLoader != null) {
            imageListener.onStart();
            imageLoader.loadImageAsBitmap(aContext, aImageUrl, imageListener);
        }
    }


}
