/*
 * Raises a view's alpha from 0.32 to fully opaque through five evenly spaced keyframes, added as
 * one animator to the set from getAnimatorSet().
 */
package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class AlphaFadeInAnimation  extends BaseAnimation {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void animate(final View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0.32f, 0.58f, 0.8f, 0.9f, 1.0f));
    }

}
