/*
 * Glide target that loads a drawable sized to GlobalApplication's screen width and height and sets
 * it as a Window's background. The window is held only weakly, so if it has been garbage-collected
 * before the load finishes, the result is dropped.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;

import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;

public class WindowBackgroundTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    /**
     * A weak reference, so a pending load does not keep the window, or whatever references it,
     * reachable.
     */
    private WeakReference<Window> windowRef;

    @Override
    public void onResourceReady(@NonNull Drawable obj, @Nullable Transition<? super Drawable> transition) {
        applyBackground(obj, transition);
    }

    public WindowBackgroundTarget(Window window) {
        // These dimensions ask Glide for a drawable the size of the screen.
        super(GlobalApplication.screenWidth, GlobalApplication.screenHeight);
        this.windowRef = new WeakReference<>(window);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
        super.onLoadCleared(drawable);
    }

    public void applyBackground(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        if (this.windowRef != null && this.windowRef.get() != null) {
            this.windowRef.get().setBackgroundDrawable(drawable);
        }
    }
}
