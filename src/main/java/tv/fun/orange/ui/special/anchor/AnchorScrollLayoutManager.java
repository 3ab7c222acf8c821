/*
 * A grid layout manager built on PageTurnGridLayoutManager. It scrolls a requested child rectangle
 * into the area inside the padding plus topOffset and bottomOffset. When the host TvRecyclerView
 * reports a page offset, the scroll becomes a whole page turn instead. Its focus search hook holds
 * focus on the current view only while a scroll is still running and no next view is found.
 */
package tv.fun.orange.ui.special.anchor;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.commonres.widget.TvRecyclerView;
import tv.fun.orange.ui.vlongsearch.PageTurnGridLayoutManager;

public class AnchorScrollLayoutManager extends PageTurnGridLayoutManager {
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("qpx", "scroll requestChildRectangleOnScreen immediate:" + immediate);
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop() + topOffset;
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = (getHeight() - getPaddingBottom()) - bottomOffset;

        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Each offScreen value is how far the child sticks out on that side, or zero when it is
        // inside. Left and top values are negative; right and bottom values are positive.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        // Example: with parentTop 50, parentBottom 650, and a child from 600 to 700, offScreenTop
        // is 0 and offScreenBottom is 50. So dy = min(550, 50) = 50, which brings the bottom in
        // without pushing the top out.
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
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
        int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        if (dx != 0 || dy != 0) {
            // In vertical orientation, dy is replaced by the page offset with dy's sign. For
            // example, offset 400 and dy -30 give dy -400 and turnPage(false). Horizontal
            // orientation does the same with dx.
            if (getOrientation() == LinearLayoutManager.VERTICAL && parent instanceof TvRecyclerView) {
                int offset = ((TvRecyclerView) parent).getPageOffset();
                int offsetSignFlag = 0;
                if (offset > 0) {
                    offsetSignFlag = dy < 0 ? -offset : offset;
                    dy = offsetSignFlag;
                    Log.d("lumentest", "pageOffset is " + offset);
                    Log.d("qpx", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView) parent).turnPage(offsetSignFlag > 0);
                }
            } else if (getOrientation() == LinearLayoutManager.HORIZONTAL && parent instanceof TvRecyclerView) {
                int offset = ((TvRecyclerView) parent).getPageOffset();
                int offsetSignFlag = 0;
                if (offset > 0) {
                    offsetSignFlag = dx < 0 ? -offset : offset;
                    dx = offsetSignFlag;
                    ((TvRecyclerView) parent).turnPage(offsetSignFlag > 0);
                }
            }

            // Immediate requests jump to the position; other requests animate. Returning true
            // tells the caller that the parent scrolled.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }

            return true;
        }
        return false;
    }

    public AnchorScrollLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Returning null lets the normal focus search proceed. focused is returned only when no next
     * view exists and a smooth scroll or a settling fling is in progress, so key presses during
     * that scroll keep focus in place.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        RecyclerView recyclerView = RecyclerViewHelper.getRecyclerView(this);
        View result = null;
        result = FocusFinder.getInstance().findNextFocus(recyclerView, focused, direction);
        if (result != null || !isBusyScrolling(recyclerView)) {
            return null;
        } else {
            return focused;
        }
    }

    /**
     * Reports busy when a smooth scroller is running or the view is still settling after a fling.
     * A null view only checks the smooth scroller.
     */
    public boolean isBusyScrolling(RecyclerView mRecyclerView) {
        return isSmoothScrolling() || ((mRecyclerView != null) && (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING));
    }
}
