/*
 * Attaches an easing curve to an existing ValueAnimator by making the chosen easing method its
 * evaluator, optionally with easing listeners, and returns the same animator for chaining.
 */
package tv.fun.orange.ui.growth.anim.easing;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;

/**
 * ValueAnimator with easing applied.
 */
public class EasingAnimators {

    public static ValueAnimator applyEasing(Skill method , float duration , ValueAnimator va){
        // The cast to a null array picks the varargs overload with no listeners, so
        // addEasingListeners is skipped there.
        return applyEasing(method, duration, va, (BaseEasingMethod.EasingListener[]) null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static ValueAnimator applyEasing(Skill method , float duration , ValueAnimator va
            , BaseEasingMethod.EasingListener... listeners){
        // The Skill builds an easing method sized to the duration; as the evaluator it reshapes
        // every animated value rather than the animator's timing.
        BaseEasingMethod baseEasingMethod = method.getMethod(duration);
        if (listeners != null){
            baseEasingMethod.addEasingListeners(listeners);
        }
        va.setEvaluator(baseEasingMethod);
        return va;
    }
}
