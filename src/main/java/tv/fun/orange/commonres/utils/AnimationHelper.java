package tv.fun.orange.commonres.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/**
 * Ready-made view animations: the flip of the home area (out then in around the X axis) and a
 * short fade-out of the seek arrows.
 */
public class AnimationHelper {
    private static final long ROTATE_DURATION = 300;
    private static final long FADE_DURATION = 500;

    /** Turns the target away, from facing the viewer to edge-on. */
    public static Animator getRotateOutAnimator(Context context) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, View.ROTATION_X, 0f, 90f);
        animator.setDuration(ROTATE_DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    /** Turns the target back in, from edge-on to facing the viewer. */
    public static Animator getRotateInAnimator(Context context) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, View.ROTATION_X, -90f, 0f);
        animator.setDuration(ROTATE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /** Fades the view out and hides it at the end. */
    public static void fadeOut(final View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        }).start();
    }
}
