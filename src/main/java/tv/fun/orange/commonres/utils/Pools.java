package tv.fun.orange.commonres.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Object pools for the focus animations.
 */
public final class Pools {

    public interface Pool<T> {
        /** An instance that is free to use now. */
        T obtain();
    }

    /**
     * Animators inflated from one resource. An animator is handed out again once it has stopped
     * running, so no release call is needed.
     */
    public static class AnimatorPool implements Pool<Animator> {
        private final Context context;
        private final int animatorId;
        private final List<Animator> animators = new ArrayList<>();

        public AnimatorPool(Context context, int animatorId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.animatorId = animatorId;
        }

        @Override
        public Animator obtain() {
            for (Animator animator : animators) {
                if (!animator.isStarted()) {
                    return animator;
                }
            }
            Animator animator = AnimatorInflater.loadAnimator(context, animatorId);
            animators.add(animator);
            return animator;
        }
    }

    private Pools() {
    }
}
