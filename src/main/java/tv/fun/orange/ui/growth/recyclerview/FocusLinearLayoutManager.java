/*
 * Linear layout manager with the same scroll-to-focused-child calculation as
 * FocusGridLayoutManager. The difference is how a GrowthRecyclerView's page offsets apply: here
 * the offset replaces the computed distance instead of being added to it. On the horizontal axis
 * the sides are swapped, so a leftward scroll uses the right offset and a rightward scroll uses
 * the left one. Focus search is left to LinearLayoutManager.
 */
package tv.fun.orange.ui.growth.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

public class FocusLinearLayoutManager extends LinearLayoutManager{

    public FocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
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

        // Zero or negative on the left and top, zero or positive on the right and bottom: how far
        // the rectangle sticks out past each padded edge.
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
                // Right-to-left with the right edge visible: scroll left only as far as needed,
                // lining up the right edge of a child wider than the parent.
                dx = Math.max(offScreenLeft, childRight - parentRight);
            }
        } else {
            if (offScreenLeft != 0) {
                dx = offScreenLeft;
            } else {
                // Left-to-right: scroll right just enough, but never past the child's left edge.
                dx = Math.min(childLeft - parentLeft, offScreenRight);
            }
        }

        int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);
        boolean didScroll = (dx != 0 || dy != 0);
        if (didScroll) {
            if (parent instanceof GrowthRecyclerView) {
                GrowthRecyclerView view = (GrowthRecyclerView) parent;
                // A nonzero offset becomes the whole scroll distance. For example, dx -40 with
                // pageOffsetRight 100 scrolls exactly -100. dx 250 with pageOffsetLeft 100 scrolls
                // exactly 100. With the offset at 0, the computed distance stays.
                if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    if (dx < 0 && view.getPageOffsetRight() > 0) {
                        dx = -view.getPageOffsetRight();
                    } else if (dx > 0 && view.getPageOffsetLeft() > 0){
                        dx = view.getPageOffsetLeft();
                    }
                } else if (getOrientation() == LinearLayoutManager.VERTICAL){
                    if (dy < 0 && view.getPageOffsetUp() > 0) {
                        dy = -view.getPageOffsetUp();
                    } else if (dy > 0 && view.getPageOffsetDown() > 0) {
                        dy = view.getPageOffsetDown();
                    }
                }
            }
            // Immediate requests jump at once; the others animate.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
        }
        return didScroll;
    }
}
