package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Floats up and back down to where it sits.
 */
public class AccelerateDecelerateAnimation extends BaseAnimation {
    @Override
    public void animate(View view) {
        float distance = view.getHeight() > 0 ? view.getHeight() / 2f : 20f;
        getAnimatorSet().play(ObjectAnimator.ofFloat(view, "translationY", 0, -distance, 0));
    }
}
