/*
 * Replaces LinearLayoutManager's scroll-into-view step. A child's rectangle is brought inside the
 * padded area, less topSpace and bottomSpace, by scrolling the RecyclerView directly. For a
 * horizontal TvRecyclerView with a positive page offset, the horizontal scroll becomes a fixed
 * page step and the view is told to turn a page. The five-argument override ignores
 * focusedChildVisible and forwards to the four-argument one.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class TvLinearLayoutManager extends LinearLayoutManager {
    /**
     * Extra space kept clear at the top and bottom of the visible area; both start at 0.
     */
    private int topSpace = 0;
    private int bottomSpace = 0;

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("TvLinearLayoutManager","scroll requestChildRectangleOnScreen");
        int parentLeft = this.getPaddingLeft();
        int parentTop = this.getPaddingTop() + topSpace;
        int parentRight = this.getWidth() - this.getPaddingRight();
        int parentBottom = this.getHeight() - this.getPaddingBottom() - bottomSpace;
        int childLeft = child.getLeft() + rect.left;
        int childTop = child.getTop() + rect.top;
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();
        // offScreenLeft and offScreenTop are 0 or negative, and offScreenRight and offScreenBottom
        // are 0 or positive; each is how far that edge sits outside the visible area.
        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int offScreenBottom = Math.max(0, childBottom - parentBottom);
        int dx;
        // 1 means right-to-left layout
        if (this.getLayoutDirection() == 1) {
            dx = offScreenRight == 0 ? Math.max(offScreenLeft, childRight - parentRight) : offScreenRight;
        } else {
            // In left-to-right layout the left edge wins. With the parent spanning 0 to 1000 and
            // the child 900 to 1100, offScreenLeft is 0 and offScreenRight 100, so dx is min(900,
            // 100) = 100; a child wider than the parent gets its left edge aligned.
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }
        int dy = offScreenTop;
        if (dy == 0) {
            // Vertically the top edge likewise wins over the bottom.
            dy = Math.min(childTop - parentTop, offScreenBottom);
        }
        boolean scrolled;
        if (dx == 0 && dy == 0) {
            scrolled = false;
        } else {
            // horizontal TvRecyclerView scrolls by whole pages when a page offset is set
            if (this.getOrientation() == 0 && parent instanceof TvRecyclerView) {
                int pageOffset = ((TvRecyclerView) parent).getPageOffset();
                if (pageOffset > 0) {
                    // Any dx of 0 or more, including 0 when only dy is needed, becomes a forward
                    // step of pageOffset; dy is kept as computed.
                    if (dx < 0) {
                        dx = -pageOffset;
                    } else {
                        dx = pageOffset;
                    }
                    Log.d("TvLinearLayoutManager","scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView) parent).turnPage(dx > 0);
                }
            }
            // immediate jumps at once with scrollBy, otherwise smoothScrollBy animates; true is
            // returned whenever a scroll was requested.
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            scrolled = true;
        }
        return scrolled;
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }
}
