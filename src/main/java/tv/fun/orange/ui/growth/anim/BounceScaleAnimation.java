/*
 * Widens a view to 110% and back, passing the scaleX animator to EasingAnimators with the
 * BounceEaseOut skill and getDuration() before adding it to getAnimatorSet().
 */
package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import tv.fun.orange.ui.growth.anim.easing.EasingAnimators;
import tv.fun.orange.ui.growth.anim.easing.Skill;

public class BounceScaleAnimation extends BaseAnimation {

	@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void animate(final View view) {
		// Only scaleX changes, so the view's height stays as it is.
		ObjectAnimator va = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.1f, 1.0f);
		getAnimatorSet().playTogether(EasingAnimators.applyEasing(Skill.BounceEaseOut, getDuration(), va));
	}

}
