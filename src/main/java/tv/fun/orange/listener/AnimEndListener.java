/*
 * Animator listener base that sends every way an animation ends into one abstract callback,
 * onAnimationDone. End, in both overloads, and cancel reach it, while start and repeat are
 * ignored.
 */
package tv.fun.orange.listener;

import android.animation.Animator;

public abstract class AnimEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
    }

    /**
     * Overriding the isReverse overloads without delegating keeps a single onAnimationDone per end
     * on platforms that call the two-argument form.
     */
    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onAnimationDone();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationDone();
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so a cancelled animation reaches
     * onAnimationDone twice.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationDone();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public abstract void onAnimationDone();
}
