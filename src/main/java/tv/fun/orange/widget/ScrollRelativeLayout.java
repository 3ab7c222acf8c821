/*
 * Drives its scroll offset from a Scroller with a decelerating curve: on each draw pass
 * computeScroll copies the scroller's current position into scrollTo and invalidates, repeating
 * until the scroller reports it has finished.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 实现垂直滚动的效果
 *
 */
public class ScrollRelativeLayout extends RelativeLayout {
    private Scroller scroller;
    private Interpolator interpolator;

    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        interpolator = new DecelerateInterpolator();
        scroller = new Scroller(getContext(), interpolator);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the motion ends, which stops the redraw loop.
        if (scroller!=null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            // Keep on drawing until the animation has finished.
            invalidate();
        }
    }
}
