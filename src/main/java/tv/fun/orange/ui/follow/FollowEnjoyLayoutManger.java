/*
 * Linear layout manager that handles a child's request to be shown, for example on a focus change,
 * by scrolling so that child's item sits at the list's start. Depending on instantScroll, it
 * either jumps there at once or runs a short smooth scroll. Each such scroll schedules a delayed
 * check that reports the first and last visible positions to an optional listener. When focus
 * search finds nothing, it tries to move focus to the view with the same id inside the first or
 * last fully visible item.
 */
package tv.fun.orange.ui.follow;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;

public class FollowEnjoyLayoutManger extends LinearLayoutManager {
    private boolean instantScroll;
    protected OnItemShowListener itemShowListener;
    /**
     * Created once and reused, so removeCallbacks can cancel a pending check before a new one is
     * posted.
     */
    private Runnable showCheckTask;

    public void setInstantScroll(boolean instantScroll) {
        this.instantScroll = instantScroll;
    }

    public FollowEnjoyLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop();
        int parentRight = this.getWidth() - this.getPaddingRight();
        int parentBottom = this.getHeight() - this.getPaddingBottom();
        int childLeft = child.getLeft() + rect.left - child.getScrollX();
        int childTop = child.getTop() + rect.top - child.getScrollY();
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();
        // The offScreen values are how far the child reaches past each edge: negative on the left
        // or top, positive on the right or bottom, and 0 when inside.
        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int offScreenBottom = Math.max(0, childBottom - parentBottom);
        // True only for the right-to-left layout direction, in which case overflow past the right
        // edge is taken before the left.
        boolean canScrollHorizontal = this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int dx;
        if (canScrollHorizontal) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Example: padding 0 and height 720, with a child from 650 to 800, gives offScreenTop 0,
        // offScreenBottom 80 and dy = min(650, 80) = 80; a child lying fully inside gives dy 0.
        int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);
        Log.d("EnjoyLayoutManger", "requestChildRectangleOnScreen: dx " + dx + " dy is " + dy + "height" + getDecoratedMeasuredHeight(child) + "immediate" + immediate);
        // Scroll by one whole item (height plus bottom decoration), negated unless the target lies below
        int scrollDy = child.getHeight() + getBottomDecorationHeight(child);
        // Only the sign of dy is used and the scroll goes to the item's position, so scrollDy is
        // non-zero, and the branch below runs, whenever the item has any height or bottom
        // decoration.
        if (dy <= 0) {
            scrollDy = -scrollDy;
        }
        Log.d("EnjoyLayoutManger", "requestChildRectangleOnScreen: dx is " + dx + " dy " + scrollDy);
        if (dx != 0 || scrollDy != 0) {
            int index = getPosition(child);
            if (instantScroll) {
                // Offset 0 puts the item's top at the list's start with no animation.
                scrollToPositionWithOffset(index, 0);

            } else {
                smoothScrollToPosition(RecyclerViewHelper.getRecyclerView(this), null, index);
            }
            postItemShowCheck();
            // Returning true tells RecyclerView the request was handled.
            return true;
        }

        return false;
    }

    public void setOnItemShowListener(OnItemShowListener itemShowListener) {
        this.itemShowListener = itemShowListener;
    }

    public interface OnItemShowListener {
        void itemShowPosition(int first, int last);
    }

    /**
     * Each call cancels the pending check and posts it again, so a run of scrolls less than 1.5
     * seconds apart produces one report, 1.5 seconds after the last.
     */
    public void postItemShowCheck() {
        if (showCheckTask == null) {
            showCheckTask = new ItemShowChecker();
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(showCheckTask);
        GlobalApplication.getInstance().getMainHandler().postDelayed(showCheckTask, 1500L);

    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return super.computeHorizontalScrollOffset(state);
    }

    @Override
    public View onFocusSearchFailed(View focused, int focusDirection,
                                    RecyclerView.Recycler recycler, RecyclerView.State state) {
        int tarPos = RecyclerView.NO_POSITION;
        View v = super.onFocusSearchFailed(focused, focusDirection, recycler, state);
        // For FOCUS_DOWN the last completely visible item is used, otherwise the first. If no item
        // is fully visible the position is NO_POSITION, findViewByPosition returns null, and null
        // is returned.
        if (v == null) {
            View rootView = null;
            if (focusDirection == View.FOCUS_DOWN) {
                tarPos = findLastCompletelyVisibleItemPosition();
                rootView = findViewByPosition(tarPos);
            } else {
                rootView = findViewByPosition(findFirstCompletelyVisibleItemPosition());
            }
            int resId = focused.getId();
            if (rootView != null) {
                v = rootView.findViewById(resId);
                Log.d("EnjoyLayoutManger", "onFocusSearchFailed: ");
            }

        }
        return v;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return FollowEnjoyLayoutManger.this.computeScrollVectorForPosition(targetPosition);

            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                int ret = super.calculateTimeForScrolling(dx);
                // Caps the scroll time at 60 ms for any distance; shorter estimates are kept.
                return ret <= 60 ? ret : 60;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the target item's top with the list's start, matching the
                // scrollToPositionWithOffset(index, 0) used on the instant path.
                return SNAP_TO_START;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
        super.startSmoothScroll(smoothScroller);

    }

    private class ItemShowChecker implements Runnable {
        @Override
        public void run() {
            if (itemShowListener == null) {
                return;
            }
            int first = findFirstVisibleItemPosition();
            int last = findLastVisibleItemPosition();
            // Both positions are -1 when no child is laid out; nothing is reported then.
            if (first < 0 || last < 0) {
                return;
            }
            itemShowListener.itemShowPosition(first, last);
        }
    }
}
