package android.funsupport.v7.widget;

import android.util.SparseArray;
import android.view.animation.Interpolator;

import java.util.ArrayList;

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

    /** The holders waiting in the pool, by view type. */
    public static SparseArray<ArrayList<RecyclerView.ViewHolder>> getScrap(RecyclerView.RecycledViewPool pool) {
        SparseArray<ArrayList<RecyclerView.ViewHolder>> scrap = new SparseArray<>();
        for (int i = 0; i < pool.mScrap.size(); i++) {
            scrap.put(pool.mScrap.keyAt(i), pool.mScrap.valueAt(i).mScrapHeap);
        }
        return scrap;
    }
}
