/*
 * Animates its own scroll offset with a Scroller. smoothScrollTo starts a 600 ms scroll and
 * invalidates. Each computeScroll call then applies the next offset and invalidates again until
 * the Scroller finishes.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SmoothScrollLinearLayout extends LinearLayout {

    private Scroller scroller;

    public SmoothScrollLinearLayout(Context context) {
        super(context);
        // The one-argument constructor uses a linear interpolator; the attribute constructor keeps
        // the Scroller's default interpolator.
        if (scroller == null) {
            LinearInterpolator interpolator = new LinearInterpolator();
            scroller = new Scroller(context,interpolator);
        }
    }

    public SmoothScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (scroller == null) {
            scroller = new Scroller(context);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Invalidating while the Scroller is still running schedules another computeScroll, which
        // drives the animation frame by frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public void smoothScrollTo(int destX, int destY) {
        // Stops any running animation so the new one starts from the view's current scroll offset.
        scroller.abortAnimation();
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        // the scroll distance is the destination minus the current offset
        scroller.startScroll(scrollX, scrollY, destX - scrollX, destY - scrollY, 600);
        invalidate();
    }
}
