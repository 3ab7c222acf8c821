/*
 * Slides an ImageView focus marker from one FocusPosition to another by animating its x and y with
 * a ValueAnimator and a custom evaluator. Set the duration and listener before calling start,
 * because start reads them once when it builds the animator. cancel stops the last animator
 * started.
 */
package tv.fun.orange.commonres.widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import tv.fun.orange.commonres.widget.FocusPosition;

public class ListFocusAnimator {
    private FocusPosition from;
    private FocusPosition to;
    private long duration = 200;
    private ValueAnimator animator;
    private ImageView view;
    private Animator.AnimatorListener listener;

    public ListFocusAnimator(FocusPosition from, FocusPosition to, ImageView view) {
        this.from = from;
        this.to = to;
        this.view = view;
        // Calls toString on both positions, so neither may be null.
        Log.d("ListFocusAnimator", "CarouselListFocusAnimator from="+ from.toString()+ ",to="+ to.toString());
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public void setListener( Animator.AnimatorListener listener ){
        this.listener = listener;
    }


    public void start() {

            animator = ValueAnimator.ofObject(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    return interpolate(fraction, (FocusPosition) startValue, (FocusPosition) endValue);
                }

                // Moves position linearly and keeps the start size: going from x 100 to x 300,
                // fraction 0.25 gives x 150.
                public FocusPosition interpolate(float fraction, FocusPosition startVal, FocusPosition endVal) {
                    float x = startVal.x + (endVal.x - startVal.x) * fraction;
                    float y = startVal.y + (endVal.y - startVal.y) * fraction;
                    float width = startVal.width;
                    float height= startVal.height;

                    return new FocusPosition(x,y,width,height);
                }
            }, from, to);
            animator.setTarget(view);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Only x and y of the animated value are applied to the view; width and height
                    // play no part here.
                    FocusPosition value = (FocusPosition) animation.getAnimatedValue();

                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    view.setX(value.x);
                    view.setY(value.y);
                    view.setLayoutParams(lp);
                }
            });
            // The listener goes only on the animator built now, so a listener set after start has
            // no effect until the next start.
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.setDuration(duration);
            animator.start();

    }

    /**
     * Does nothing if start was never called.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
