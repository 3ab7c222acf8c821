/*
 * Shows a loaded bitmap at once and, when it came from the memory cache, disk cache or network,
 * fades its view from 20% to full opacity over a configured duration. display sets the bitmap
 * first and then hands the animation to the public static fadeIn.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nostra13.imageloader.core.assist.LoadedFrom;
import com.nostra13.imageloader.core.display.BitmapDisplayer;
import com.nostra13.imageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer implements BitmapDisplayer {

    private final int animationDurationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        super();
        this.animationDurationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        if (loadedFrom == LoadedFrom.MEMORY_CACHE || loadedFrom == LoadedFrom.NETWORK || loadedFrom == LoadedFrom.DISC_CACHE) {
            // fadeIn skips a null wrapped view, so the bitmap is still shown, just without
            // animation.
            FadeInBitmapDisplayer.fadeIn(imageAware.getWrappedView(), animationDurationMillis);
        }
    }

    public static void fadeIn(View imageView, int durationMillis) {
        if (imageView != null) {
            imageView.setAlpha(0.2f);

            ViewPropertyAnimator animator = imageView.animate();
            // Cancelling first stops a fade still running on this view, so the new fade starts
            // cleanly from 0.2 instead of competing with the earlier one.
            animator.cancel();

            animator.setDuration(durationMillis);
            animator.alpha(1);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }
}
