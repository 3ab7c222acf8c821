package android.funsupport.v7.widget;

import android.view.animation.Interpolator;

/**
 * The RecyclerView calls that the app's screens make beyond the library's public ones: a smooth
 * scroll with its own duration, and the RecyclerView a LayoutManager is attached to. They reach
 * the library's package-private members from inside its package.
 */
public class RecyclerViewHelper {

    /** Scrolls by dx, dy over duration ms; a null interpolator takes the library's default. */
    public static void smoothScrollBy(RecyclerView view, int dx, int dy, int duration, Interpolator interpolator) {
        if (view.mLayout == null || view.mLayoutFrozen) {
            return;
        }
        if (!view.mLayout.canScrollHorizontally()) {
            dx = 0;
        }
        if (!view.mLayout.canScrollVertically()) {
            dy = 0;
        }
        if (dx != 0 || dy != 0) {
            if (interpolator == null) {
                view.mViewFlinger.smoothScrollBy(dx, dy, duration);
            } else {
                view.mViewFlinger.smoothScrollBy(dx, dy, duration, interpolator);
            }
        }
    }

    public static RecyclerView getRecyclerView(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.mRecyclerView;
    }
}
