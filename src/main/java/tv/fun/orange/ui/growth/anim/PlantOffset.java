package tv.fun.orange.ui.growth.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Moves the view by the offset (left, top) from where it sits.
 */
public class PlantOffset extends BaseAnimation {
    private int left;
    private int top;

    public PlantOffset(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, left),
                ObjectAnimator.ofFloat(view, "translationY", 0, top));
    }
}
