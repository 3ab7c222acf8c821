package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Rises out of sight, fading out (played with an accelerating interpolator).
 */
public class AccelerateAnimation extends BaseAnimation {
    @Override
    public void animate(View view) {
        float distance = view.getHeight() > 0 ? view.getHeight() / 2f : 20f;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, -distance),
                ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f));
    }
}
