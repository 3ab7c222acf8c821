package com.zalmefen.ad.event;

import android.graphics.Bitmap;

public interface ImageBitmapListener {
    void onSuccess(Bitmap bitmap);

    void onFail(Exception exception, Object obj);
}
