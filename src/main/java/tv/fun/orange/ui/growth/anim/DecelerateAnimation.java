package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Drops into place from above, fading in (played with a decelerating interpolator).
 */
public class DecelerateAnimation extends BaseAnimation {
    @Override
    public void animate(View view) {
        float distance = view.getHeight() > 0 ? view.getHeight() / 2f : 20f;
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", -distance, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f));
    }
}
