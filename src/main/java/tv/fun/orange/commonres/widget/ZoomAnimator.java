/*
 * Plays focus zoom animations on views using two Animator pools, one for zooming in and one for
 * zooming out, each built from an animator resource. Each view keeps its last animator in a tag. A
 * new animation first ends any running one, so the view starts from that animation's end state.
 */
package tv.fun.orange.commonres.widget;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.Pools;

public final class ZoomAnimator {
    private final Pools.Pool<Animator> outPool;
    private final Pools.Pool<Animator> inPool;

    public ZoomAnimator(Context context, int outAnimatorId, int inAnimatorId) {
        outPool = new Pools.AnimatorPool(context, outAnimatorId);
        inPool = new Pools.AnimatorPool(context, inAnimatorId);
    }

    private void clearTagAnimator(View view) {
        Object preAnimator = view.getTag(R.integer.tag_animator);
        if (preAnimator != null && preAnimator instanceof Animator) {
            Animator animator = (Animator) preAnimator;
            if (animator.isRunning()) {
                animator.end();
            }
            view.setTag(R.integer.tag_animator, null);
        }
    }

    /**
     * o must be a View; isIn true takes an animator from the zoom-in pool and false from the
     * zoom-out pool.
     */
    public void animate(Object o, final boolean isIn) {
        View view = (View) o;
        clearTagAnimator(view);
        Animator animator = obtainAnimator(isIn);
        view.setTag(R.integer.tag_animator, animator);
        animator.setTarget(o);
        animator.start();
    }

    public Animator obtainAnimator(final boolean isIn) {
        Pools.Pool<Animator> pool = isIn ? inPool : outPool;
        Animator animator = pool.obtain();
        return animator;
    }
}
