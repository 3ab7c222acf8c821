package tv.fun.orange.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Holds the parameters of one image-loading request.
 */
public class ImageLoadTask {
    /**
     * Source address used when resId is unset.
     */
    public String url;

    public ImageView imageView;

    public TvImageViewTarget callback;

    public boolean isFromNet = false;

    /**
     * resource id, -1 when not set
     */
    public int resId = -1;

    /**
     * Glide image loader request options
     */
    public RequestOptions options;

    /**
     * custom object attached to the request
     */
    public Object tag;

    @Override
    public String toString() {
        // Omits options, tag and target, so two tasks can print the same text.
        return "isFromNet=" + isFromNet + " resId=" + resId + " imageUrl=" + url;
    }
}
