/*
 * Image switcher for banners that loads a URL into the hidden child through GlideImageLoader and
 * then switches to it; recycleImage releases child images. Every child must be an ImageView for
 * the casts to hold.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import tv.fun.orange.common.imageloader.GlideImageLoader;

public class BannerViewSwitcher extends ImageSwitcher {


    public BannerViewSwitcher(Context context) {
        this(context, null);
    }

    public BannerViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // The next view is the one not shown, so the image loads off screen before showNext brings
        // it in.
        ImageView imageView = (ImageView) getNextView();
        if (imageView != null) {
            GlideImageLoader.loadImageWithCorners(getContext(), 0, imageView, url);
            showNext();
        }
    }

    public void recycleImage() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView image = (ImageView) getChildAt(i);
            if (image != null) {
                // Only children for which checkAndReload returns true have their drawable and
                // Glide request cleared.
                if (GlideImageLoader.checkAndReload(image)) {
                    image.setImageDrawable(null);
                    GlideImageLoader.clearView(image);
                }
            }
        }
    }
}
