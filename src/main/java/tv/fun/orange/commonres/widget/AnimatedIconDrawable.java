/*
 * Builds a frame animation from drawable resource ids and steps it by hand: nextFrame advances an
 * index and tells a weakly held listener to redraw, and callers read the current frame and its
 * duration.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

import tv.fun.orange.common.GlobalApplication;

public class AnimatedIconDrawable extends AnimationDrawable {
    /**
     * Held weakly so this drawable does not keep the listener alive.
     */
    private WeakReference<UpdateListener> listener;
    private int frameIndex = 0;

    public AnimatedIconDrawable(int[] drawables, int duration, UpdateListener listener) {
        this.listener = new WeakReference<>(listener);
        // Each frame gets its intrinsic bounds and the same duration.
        for (int i = 0; i < drawables.length; i++) {
            Drawable d = GlobalApplication.getApplication().getResources().getDrawable(drawables[i]);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            addFrame(d, duration);
        }
    }

    public void nextFrame() {
        frameIndex = (frameIndex + 1) % getNumberOfFrames();
        // Index 0 is skipped after wrapping: with three frames the order is 0, 1, 2, 1, 2, so
        // frame 0 shows only before the first step.
        if (frameIndex == 0) {
            frameIndex = 1;
        }
        if (listener != null && listener.get() != null) {
            listener.get().update();
        }
    }

    public int getCurrentDuration() {
        return getDuration(frameIndex);
    }

    public Drawable getCurrentFrame() {
        return getFrame(frameIndex);
    }

    public interface UpdateListener {
        void update();
    }
}
