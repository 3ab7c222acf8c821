package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the view from opaque to half transparent; repeated in reverse it pulses.
 */
public class FadeAnim extends BaseAnimation {
    @Override
    public void animate(View view) {
        getAnimatorSet().play(ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.5f));
    }
}
