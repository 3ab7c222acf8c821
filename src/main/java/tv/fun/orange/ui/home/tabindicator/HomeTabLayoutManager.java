/*
 * Lays the tab strip out horizontally and controls how it scrolls and moves focus. setOffsets
 * narrows the area a focused tab must fit inside by reserved space at each end.
 * requestChildRectangleOnScreen scrolls by the smallest amount that brings the tab inside that
 * narrowed area. onInterceptFocusSearch keeps left and right focus from leaving the strip at its
 * ends.
 */
package tv.fun.orange.ui.home.tabindicator;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

public class HomeTabLayoutManager extends LinearLayoutManager {

    /**
     * Extra space at the leading and trailing edges, in pixels, added to the padding when deciding
     * whether a child is fully on screen.
     */
    private int startOffset;
    private int endOffset;

    public HomeTabLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public void setOffsets(int startOffset, int endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View view = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        if (view == null) {
            // With no further tab to the left or right, focus stays on the current tab instead of
            // leaving the strip; up and down still return null so the normal search goes on.
            if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                view = focused;
            }
        }
        return view;
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Both overloads share the offset-aware logic below, whichever one the RecyclerView calls.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("HomeTabLayoutManager", "scroll requestChildRectangleOnScreen");
        final int parentLeft = getPaddingLeft() + startOffset;
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight() - endOffset;
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left;
        final int childTop = child.getTop() + rect.top;
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // These are negative when the child sticks out past the left or top edge, positive when it
        // sticks out past the right or bottom edge, and zero otherwise.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            if (offScreenRight != 0) {
                dx = offScreenRight;
            } else {
                dx = Math.max(offScreenLeft, childRight - parentRight);
            }
        } else {
            // Left-to-right example: parentLeft 100 and parentRight 900; a child spanning 950 to
            // 1050 gives offScreenRight 150 and childLeft - parentLeft 850, so dx is 150 and the
            // child's right edge lands on 900. A child at 50 gives dx -50. A child wider than the
            // area gets its left edge aligned.
            if (offScreenLeft != 0) {
                dx = offScreenLeft;
            } else {
                dx = Math.min(childLeft - parentLeft, offScreenRight);
            }
        }

        final int dy;
        if (offScreenTop != 0) {
            dy = offScreenTop;
        } else {
            dy = Math.min(childTop - parentTop, offScreenBottom);
        }
        // Scrolls only when a move is needed and returns true only then.
        if (dx != 0 || dy != 0) {
            parent.scrollBy(dx, dy);
            return true;
        }
        return false;
    }
}
