/*
 * Layout manager that brings a focused child into view with a horizontal smooth scroll, using the
 * inherited scroll distance, duration and interpolator, and that can be switched to swallow such
 * requests.
 */
package tv.fun.orange.sxgdflashvideo;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

/**
 * Flash LinearLayoutManager
 */
public class FlashLinearLayoutManager extends GiftRainLayoutManager {

    /**
     * While true, focus-driven scroll requests are reported as handled without moving anything;
     * volatile so a value set on one thread is seen on the layout thread.
     */
    private volatile boolean blocked;

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public FlashLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        if (blocked) {
            return true;
        } else {
            int x = getScrollDistance(child);
            // A non-zero distance scrolls only along x and reports the request handled, so the
            // default scroll is skipped; zero falls through to the default behaviour.
            if (x != 0) {
                RecyclerViewHelper.smoothScrollBy(parent, x, 0, scrollDuration, scrollInterpolator);
                return true;
            }else{
                boolean result = super.requestChildRectangleOnScreen(parent, child, rect, immediate);
                return result;
            }
        }
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }
}
