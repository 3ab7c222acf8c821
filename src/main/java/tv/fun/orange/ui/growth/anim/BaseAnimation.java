package tv.fun.orange.ui.growth.anim;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A view animation played through Anim: animate fills getAnimatorSet with the animators for the
 * view; Anim sets the duration first, so animate may read getDuration.
 */
public abstract class BaseAnimation {
    private AnimatorSet animatorSet = new AnimatorSet();
    private long duration = 1000;

    public abstract void animate(View view);

    /**
     * Starts from a fresh set, so replaying the animation does not stack its animators twice.
     */
    void prepare(View view) {
        animatorSet = new AnimatorSet();
        animate(view);
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
