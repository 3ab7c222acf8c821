package tv.fun.orange.imageload;

import android.view.View;

import com.nostra13.imageloader.core.assist.FailReason;
import com.nostra13.imageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener for callers that only want the loaded image and the url that failed.
 */
public abstract class ImageLoadListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onLoadingFailed(imageUri);
    }

    public void onLoadingFailed(String imageUri) {
    }
}
