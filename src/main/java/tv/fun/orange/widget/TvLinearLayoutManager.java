package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class TvLinearLayoutManager extends LinearLayoutManager {

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    /**
     * This follows the stock LinearLayoutManager logic for bringing a child rect into view, plus
     * whole-page turns for a TvRecyclerView.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("zmd", "scroll requestChildRectangleOnScreen");
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Left and top offsets are zero or negative; right and bottom offsets are zero or
        // positive.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        int dx;
        if (getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        boolean scrolled = false;
        // Returns false without scrolling when the rect is already fully inside the padded area.
        if (dx != 0 || dy != 0) {
            // turn a whole page when the recycler view defines a page offset
            if (this.getOrientation() == HORIZONTAL && parent instanceof TvRecyclerView) {
                int modOffset = ((TvRecyclerView)parent).getPageOffset();
                if (modOffset > 0) {
                    // Only the sign of dx is kept. For example, dx of -37 with a page offset of
                    // 400 becomes -400, and dy is unchanged.
                    dx = dx < 0 ? -modOffset : modOffset;
                    Log.d("zmd", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView)parent).turnPage(dx > 0);
                }
            }
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            scrolled = true;
        }
        return scrolled;
    }
}
