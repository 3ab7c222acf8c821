/*
 * Glide target that puts a loaded drawable into an ImageView and adjusts its scale type and a
 * state tag as the load progresses. Placeholder, cleared and error drawables are shown
 * CENTER_INSIDE, and the loaded image is shown FIT_XY. The view's R.id.tag_image_state tag becomes
 * 1 once an image is shown and -1 after a clear or a failure. onResourceReady delegates to
 * showDrawable, which can also be called directly, and the url is used only in log messages.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

import tv.fun.orange.common.R;

public class TvImageViewTarget extends com.bumptech.glide.request.target.DrawableImageViewTarget {
    private int flags;
    private String url;

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        showDrawable(resource, transition);
    }

    public TvImageViewTarget(ImageView imageView) {
        // With no url given, the log lines print "null" for it.
        this(imageView, null, 0);
    }

    public TvImageViewTarget(ImageView imageView, String url, int flags) {
        super(imageView);
        this.url = url;
        this.flags = flags;
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        Log.e("TVImageViewTarget", "glide image load start url is " + this.url);
        if (drawable != null) {
            this.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        super.onLoadStarted(drawable);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        Log.d("TVImageViewTarget", "onLoadCleared:" + this.url);
        if (drawable != null) {
            this.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        super.onLoadCleared(drawable);
        // The -1 tag marks the view as no longer holding a loaded image, for any code that reads
        // the tag.
        this.view.setTag(R.id.tag_image_state, Integer.valueOf(-1));
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        Log.d("TVImageViewTarget", "onLoadFailed:" + this.url);
        if (drawable != null) {
            this.view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        super.onLoadFailed(drawable);
        this.view.setTag(R.id.tag_image_state, Integer.valueOf(-1));
    }

    public void showDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        Log.d("TVImageViewTarget", "onResourceReady:" + this.url);
        if (drawable != null) {
            this.view.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        super.onResourceReady(drawable, transition);
        // The tag is set only after super has put the drawable into the view.
        this.view.setTag(R.id.tag_image_state, Integer.valueOf(1));
    }
}
