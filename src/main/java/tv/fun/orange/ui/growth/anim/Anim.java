/*
 * Builder for one run of a BaseAnimation: create wraps it, and the chained setters and their short
 * forms only store values. start applies them in order: it cancels the previous run, sets the
 * pivots, passes the duration so the animation can rebuild its AnimatorSet, then sets repeats,
 * delay, interpolator and listeners and starts. cancel and release work on the animation's current
 * set.
 */
package tv.fun.orange.ui.growth.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a BaseAnimation on a target view with a duration, repeat count and mode, start delay,
 * interpolator and listeners. Start values (the pivot) of Float.MAX_VALUE leave the view's own
 * pivot; a repeat count of -1 repeats forever.
 */
public class Anim {
    private final BaseAnimation animation;
    /**
     * Default run length is 1000 ms; the default repeat count of 0 plays once.
     */
    private long duration = 1000;
    private long startDelay;
    private int repeatCount;
    private int repeatMode = ValueAnimator.RESTART;
    private float startX = Float.MAX_VALUE;
    private float startY = Float.MAX_VALUE;
    private Interpolator interpolator;
    /**
     * Listeners build up over setListener and setCallback calls and are added to the set on each
     * start.
     */
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private View target;

    public interface AnimatorCallback {
        void call(Animator animator);
    }

    private Anim(BaseAnimation animation) {
        this.animation = animation;
    }

    public static Anim create(BaseAnimation animation) {
        return new Anim(animation);
    }

    public Anim setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Anim setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public Anim setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public Anim setStartValues(float startX, float startY) {
        this.startX = startX;
        this.startY = startY;
        return this;
    }

    public Anim setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public Anim setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Anim setListener(Animator.AnimatorListener listener) {
        // Null is ignored; each call adds a listener rather than replacing the last one.
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * The callback is called when the animation ends (or is cancelled).
     */
    public Anim setCallback(final AnimatorCallback callback) {
        if (callback != null) {
            listeners.add(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    callback.call(animator);
                }
            });
        }
        return this;
    }

    public Anim setTarget(View target) {
        this.target = target;
        return this;
    }

    // Short forms used by the tip images.
    public Anim duration(long duration) {
        return setDuration(duration);
    }

    public Anim range(float startX, float startY) {
        return setStartValues(startX, startY);
    }

    public Anim repeat(int repeatCount) {
        return setRepeatCount(repeatCount);
    }

    public Anim target(View target) {
        return setTarget(target);
    }

    public void start() {
        if (target == null || animation == null) {
            return;
        }
        // Stops a run still in progress before prepare swaps in a new set, so two runs don't drive
        // the same view at once.
        animation.getAnimatorSet().cancel();
        if (startX != Float.MAX_VALUE) {
            target.setPivotX(startX);
        }
        if (startY != Float.MAX_VALUE) {
            target.setPivotY(startY);
        }
        // Must come before prepare, because animate builds its animators from this duration.
        animation.setDuration(duration);
        animation.prepare(target);
        AnimatorSet set = animation.getAnimatorSet();
        // AnimatorSet has no repeat setting of its own, so the repeat count and mode go on each
        // child ValueAnimator.
        for (Animator animator : set.getChildAnimations()) {
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).setRepeatCount(repeatCount);
                ((ValueAnimator) animator).setRepeatMode(repeatMode);
            }
        }
        // The set's duration applies to every child, overriding whatever animate gave them.
        set.setDuration(duration);
        set.setStartDelay(startDelay);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        // Since prepare made a fresh set, listeners are not added to the same set twice across
        // starts.
        for (Animator.AnimatorListener listener : listeners) {
            set.addListener(listener);
        }
        set.start();
    }

    public void cancel() {
        if (animation != null) {
            animation.getAnimatorSet().cancel();
        }
    }

    public void release() {
        cancel();
        // With the target cleared, start returns at once until setTarget is called again.
        listeners.clear();
        target = null;
    }
}
