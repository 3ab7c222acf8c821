/*
 * A linear layout manager for the search results that controls how far the list scrolls toward a
 * focused child and when focus may leave during a scroll. When a child gains focus, the manager
 * computes the offset that brings the child's rectangle on screen and widens any vertical move by
 * a fixed margin. Focus search keeps the current view only while the list is still moving and no
 * next view was found. Programmatic smooth scrolls use a scroller that centers the target.
 */
package tv.fun.orange.ui.search;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

public class SearchLayoutManager extends LinearLayoutManager {

    public SearchLayoutManager(Context context) {
        super(context);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // focusedChildVisible is ignored, so both call forms follow the same scrolling rule.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        Log.d("SearchLayoutManager", "requestChildRectangleOnScreen: parentTop is " + parentTop + " parentBottom is " + getPaddingBottom());
        // The child's rectangle in the parent's coordinates, corrected for the child's own scroll
        // offset.
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        Log.d("SearchLayoutManager", "requestChildRectangleOnScreen: childTop " + child.getTop() + " rect.top is " + rect.top + " child.getScrollY() is " + child.getScrollY());

        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Values at or below zero here measure how far the rectangle sticks out past the left or
        // top padding edge. The max values below measure overflow past the right or bottom edge.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        Log.d("SearchLayoutManager", "requestChildRectangleOnScreen: offScreenTop is " + offScreenTop);

        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            // In left-to-right layouts, left overflow wins. Otherwise the list scrolls right just
            // enough, limited so that the child's left edge does not go past the left padding.
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }
        Log.d("SearchLayoutManager", "requestChildRectangleOnScreen: offScreenTop is" + offScreenTop + "  Min:" + Math.min(childTop - parentTop, offScreenBottom));
        // For example, with padding edges at 0 and 1000 and a child spanning 950 to 1150,
        // offScreenTop is 0 and offScreenBottom is 150. That gives dy = min(950, 150) = 150 before
        // the margin is added. A fully visible child gives 0, and no scroll happens.
        int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        Log.d("SearchLayoutManager", "requestChildRectangleOnScreen: dy is " + dy + "immediate istrue");

        // Scroll an extra margin so the focused row is not flush with the edge
        if (dy < 0)
            dy -= GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_272px);
        else if (dy > 0) {
            dy += GlobalApplication.getDimensionPixelSize2(R.dimen.dimen_272px);
        }
        // Returning true tells RecyclerView the request was handled by scrolling.
        final boolean scroll = dx != 0 || dy != 0;
        if (scroll) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
        }
        return scroll;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        final View result = FocusFinder.getInstance()
                .findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        final boolean isScrolling = isScrolling(RecyclerViewHelper.getRecyclerView(this));
        // If a next view exists, or the list is idle, null lets the normal focus search run. Only
        // a failed search during a scroll keeps focus on the current view, so focus does not jump
        // away before new rows are laid out.
        return result != null || !isScrolling ? null : focused;
    }

    public boolean isScrolling(RecyclerView r) {
        // A list counts as scrolling when a smooth scroller is active or a fling is still
        // settling.
        return isSmoothScrolling() || (r != null && r.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        // The target must be set before startSmoothScroll. The state argument is not used.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the offset that moves the view's center onto the box's center and ignores
            // snapPreference. For example, with a box from 0 to 1000 and a view from 700 to 900:
            // 500 - 800 = -300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // No scroll direction is given for a target that is not yet laid out; the centering
            // offset applies only once the target view is found.
            return null;
        }
    }
}
