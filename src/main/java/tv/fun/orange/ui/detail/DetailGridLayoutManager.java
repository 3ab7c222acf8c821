package tv.fun.orange.ui.detail;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.widget.TvRecyclerView;

/**
 * Grid manager that, in a paging TvRecyclerView, scrolls by whole pages instead of just enough to
 * reveal the child.
 */
public class DetailGridLayoutManager extends GridLayoutManager{

    public DetailGridLayoutManager(Context context, int spanCount, int orientation,
                                   boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
                                                 Rect rect, boolean immediate) {

        Log.d("detail_scroll", "scroll requestChildRectangleOnScreen immediate:" + immediate);
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative values mean how far the child sticks out on the left or top, positive how far
        // on the right or bottom; 0 means that side is visible.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the amount of scrolling left or up.
        int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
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

        final boolean scrolled;
        if (dx != 0 || dy != 0) {
            // Only horizontal paging lists get page-sized steps; the vertical dy is kept. A page
            // offset of 0 or less keeps the minimal dx.
            if (getOrientation() == HORIZONTAL && parent instanceof TvRecyclerView) {
                int offset = ((TvRecyclerView)parent).getPageOffset();
                if (offset > 0) {
                    // 翻页时按整页偏移滚动
                    if (dx < 0) {
                        // For example, with a 1200px page, a child 30px off the left edge gives dx
                        // = -1200.
                        dx = -offset;
                    } else {
                        dx = offset;
                    }
                    Log.d("detail_scroll", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView)parent).turnPage(dx > 0);
                }
            }
            // While a scroll is already in progress, jump at once so a second smooth scroll does
            // not fight the first.
            if (immediate || parent.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            scrolled = true;
        } else {
            scrolled = false;
        }
        return scrolled;
    }

}
