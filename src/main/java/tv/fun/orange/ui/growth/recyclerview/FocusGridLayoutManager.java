/*
 * Grid layout manager tuned for D-pad focus. When a child takes focus, it works out the smallest
 * scroll that brings the child's rectangle inside the padded bounds. In a GrowthRecyclerView it
 * then adds that view's page offset along the scroll axis, so the focused item stops that far
 * inside the edge. For up or down moves from a full-row item, it steps through adapter positions
 * to the next attached focusable view. Otherwise it falls back to the grid's normal focus search.
 */
package tv.fun.orange.ui.growth.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

public class FocusGridLayoutManager extends GridLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Drops focusedChildVisible and always runs the four-argument logic.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // The left and top values are zero or negative, giving how far the rectangle sticks out
        // past that edge. The right and bottom values are zero or positive.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one edge or the other
        // into view.
        int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (offScreenRight != 0) {
                dx = offScreenRight;
            } else {
                // Right-to-left with the right edge visible: scroll left only as far as needed.
                // For a child wider than the parent, this lines up its right edge.
                dx = Math.max(offScreenLeft, childRight - parentRight);
            }
        } else {
            if (offScreenLeft != 0) {
                dx = offScreenLeft;
            } else {
                // Left-to-right with the left edge visible: scroll right just enough, but never
                // past the child's left edge. For example, parent right 1000 and child 900..1100
                // give dx 100. A child spanning 50..1200 gives min(50, 200) = 50, which aligns its
                // left edge.
                dx = Math.min(childLeft - parentLeft, offScreenRight);
            }
        }

        // Same rule vertically: the top edge wins, and a downward scroll is capped so the top
        // stays visible.
        int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);
        boolean didScroll = (dx != 0 || dy != 0);
        if (didScroll) {
            // The page offset is added to the computed distance, and only on the axis of this
            // manager's orientation. For example, dx -40 with pageOffsetLeft 100 becomes -140. An
            // offset of 0 leaves the distance unchanged.
            if (parent instanceof GrowthRecyclerView) {
                GrowthRecyclerView view = (GrowthRecyclerView) parent;
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    if (dx < 0 && view.getPageOffsetLeft() > 0) {
                        dx += -view.getPageOffsetLeft();
                    } else if (dx > 0 && view.getPageOffsetRight() > 0){
                        dx += view.getPageOffsetRight();
                    }
                } else if (getOrientation() == LinearLayoutManager.VERTICAL){
                    if (dy < 0 && view.getPageOffsetUp() > 0) {
                        dy += -view.getPageOffsetUp();
                    } else if (dy > 0 && view.getPageOffsetDown() > 0) {
                        dy += view.getPageOffsetDown();
                    }
                }
            }
            // Immediate requests jump at once; the others animate. GrowthRecyclerView ignores keys
            // until either scroll is idle.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
        }
        // False means the child was already fully visible, so nothing scrolled.
        return didScroll;
    }



    /**
     * Returns a view only for up or down moves from an item whose span size equals the span count,
     * meaning it fills a whole row. In every other case it returns null, so the default search
     * runs. The span count check avoids comparing against a zero count.
     */
    private View findSpanEdgeFocus(View focused, int focusDirection) {
        View nextCandidate = null;
            int position = getPosition(focused);
            if ((focusDirection == View.FOCUS_UP || focusDirection == View.FOCUS_DOWN)
                    && getSpanCount() > 0 && getSpanSizeLookup().getSpanSize(position) == getSpanCount()) {
                nextCandidate = findFocusableChild(position, focusDirection);
            }
        return nextCandidate;
    }

    /**
     * Steps one position at a time from current and stops at either end of the adapter; a
     * position whose view is not attached is skipped.
     */
    private View findFocusableChild(int current, int focusDirection) {
        while (current >= 0 && current <= getItemCount() - 1) {
            if (focusDirection == View.FOCUS_DOWN || focusDirection == View.FOCUS_RIGHT) {
                current++;
            } else {
                current--;
            }
            // Each step is bounds-checked again so the lookup never asks for -1 or getItemCount().
            // Views that are attached but not focusable are also skipped.
            if (current >= 0 && current < getItemCount()) {
                View child = findViewByPosition(current);
                if (child != null && child.isFocusable()) return child;
            } else {
                break;
            }
        }
        return null;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int focusDirection) {
        // The full-row search runs first. A null result hands the move to the grid's own
        // interception, which may itself return null to allow the normal search.
        View view = findSpanEdgeFocus(focused, focusDirection);
        if (view == null) {
            view = super.onInterceptFocusSearch(focused, focusDirection);
        }
        return view;
    }
}
