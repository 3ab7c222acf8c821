/*
 * TextView that hosts AnimationDrawables itself: it accepts them in verifyDrawable, runs their
 * frame callbacks on its own Handler, and on each frame re-runs layout at its current bounds and
 * redraws. The last AnimationDrawable that scheduled a frame is remembered so it can be stopped
 * and detached when the view leaves the window.
 */
package tv.fun.orange.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextEndWithIcon extends TextView implements Drawable.Callback {
    private AnimationDrawable animationDrawable;
    /**
     * Bound to the looper of the thread that constructs the view, which is where frame callbacks
     * run.
     */
    private Handler handler = new Handler();

    public TextEndWithIcon(Context context) {
        this(context, null);
    }

    public TextEndWithIcon(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TextEndWithIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || who instanceof AnimationDrawable;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            super.layout(getLeft(), getTop(), getRight(), getBottom());
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running animation is stopped and detached; a stopped one keeps its callback.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable.setCallback(null);
        }
    }

    @Override
    public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
        if (who != null && what != null) {
            if (who instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) who;
            }
            // Drawables pass uptime-based times, which is the clock postAtTime expects.
            handler.postAtTime(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
        if (who != null && what != null) {
            // Removal matches the runnable alone, whichever drawable scheduled it.
            handler.removeCallbacks(what);
        }
    }

}
