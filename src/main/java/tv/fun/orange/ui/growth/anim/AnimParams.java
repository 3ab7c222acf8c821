package tv.fun.orange.ui.growth.anim;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Leaves the view as it is for the animation's duration: used as a timed pause whose end callback
 * starts what comes next.
 */
public class AnimParams extends BaseAnimation {
    @Override
    public void animate(View view) {
        getAnimatorSet().play(ValueAnimator.ofFloat(0f, 1f));
    }
}
