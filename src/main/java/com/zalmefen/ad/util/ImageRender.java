/*
 * Loads one image through ImageLoaderHolder and reports to an ImageRenderListener whichever
 * happens first: a bitmap on success, "1101" on a load error, or "1102" when neither arrives
 * within 10 seconds of the loader's onStart. release() detaches the listener so later reports are
 * dropped.
 */
package com.zalmefen.ad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zalmefen.ad.api.ImageLoaderHolder;
import com.zalmefen.ad.event.ImageBitmapListener;

public class ImageRender {

    private ImageRenderListener listener;


    public ImageRender(final Context context, final String url, ImageRenderListener listener) {
        this.listener = listener;
        ImageLoaderHolder.getInstance().loadImage(context, url, new ImageBitmapListener() {
            // These two flags gate each other: whichever of the watchdog or a load callback runs
            // first sets its flag, and the other then reports nothing.
            private boolean timeOut = false;
            private boolean loadSuccess = false;

            @Override
            public void onStart() {
                timeOut = false;
                loadSuccess = false;
                // The watchdog is posted to the main looper for 10,000 ms and is scheduled only
                // from onStart, so a loader that never calls onStart gets no timeout.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!loadSuccess) {
                            timeOut = true;

                            if (ImageRender.this.listener != null) {
                                ImageRender.this.listener.onFail("1102");
                            }
                        }
                    }
                }, 10 * 1000);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                if (!timeOut) {
                    loadSuccess = true;

                    if (ImageRender.this.listener != null) {
                        ImageRender.this.listener.onPrepared(bitmap);
                    }
                }
            }

            @Override
            public void onFail(Exception exception, Drawable errorDrawable) {
                // Load errors report 1101 unless the timeout already fired, and mark completion
                // so the watchdog does not report again.
                if (!timeOut) {
                    loadSuccess = true;

                    if (ImageRender.this.listener != null) {
                        ImageRender.this.listener.onFail("1101");
                    }
                }
            }
        });
    }

    /**
     * Every report checks the listener for null, so callbacks or the watchdog that run after this
     * call do nothing. The load and the posted runnable themselves are not cancelled.
     */
    public void release() {
        listener = null;
    }

    public interface ImageRenderListener {
        void onPrepared(Bitmap bitmap);

        void onFail(String errorCode);
    }
}
