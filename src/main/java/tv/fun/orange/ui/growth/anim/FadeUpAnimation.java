/*
 * Both animators go into one playTogether call, so the fade and the lift run side by side.
 */
package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Fades the view out while moving it up by a fixed offset
 *
 */
public class FadeUpAnimation extends BaseAnimation {

  /**
   * Distance in pixels; translationY runs from 0 to -offsetY, so any earlier vertical translation
   * is dropped at the start.
   */
  private float offsetY;

  public FadeUpAnimation(float offsetY) {
    super();
    this.offsetY = offsetY;
  }

  @Override
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void animate(final View view) {
    getAnimatorSet().playTogether(
        ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f),
        ObjectAnimator.ofFloat(view, "translationY", 0, -offsetY));
  }
}
