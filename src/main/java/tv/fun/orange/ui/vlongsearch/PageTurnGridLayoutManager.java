/*
 * Scrolls a RecyclerView so a focused grid item comes into view. When the parent is a
 * TvRecyclerView with a positive page offset, it scrolls by that whole page in the direction of
 * travel instead of by the off-screen distance only. The top and bottom offsets shrink the area
 * that counts as visible, so an item reaching into a header or footer band also causes a scroll.
 * Both requestChildRectangleOnScreen overloads end in the same four-argument logic.
 */
package tv.fun.orange.ui.vlongsearch;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.widget.TvRecyclerView;

public class PageTurnGridLayoutManager extends GridLayoutManager {
    public PageTurnGridLayoutManager(Context context, int spanCount, int orientation,
        boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * Pixels trimmed from the bottom of the visible area; an item reaching into this band counts
     * as off-screen. Zero leaves the plain padded bounds.
     */
    protected int bottomOffset = 0;

    public void setBottomOffset(int offset) {
        bottomOffset = offset;
    }

    /**
     * Same rule for the top edge: the visible area starts this many pixels below the top padding.
     */
    protected int topOffset = 0;

    public void setTopOffset(int offset) {
        topOffset = offset;
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // focusedChildVisible is ignored, so both overloads make the same scroll decision.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    /**
     * Returns true once a scroll has been started and false when the rect already fits inside the
     * shrunken bounds, in which case nothing moves.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("ScrollDebug", "scroll requestChildRectangleOnScreen immediate:" + immediate);

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop() + topOffset;
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom() - bottomOffset;

        // rect is relative to the child, so adding the child's position gives coordinates in the
        // parent.
        int childLeft = child.getLeft() + rect.left;
        int childTop = child.getTop() + rect.top;
        int childRight = childLeft + rect.width();
        int childBottom = childTop + rect.height();

        // The left and top values are zero or negative and the right and bottom values are zero or
        // positive: each is how far that edge lies outside the visible box.
        int offScreenLeft = Math.min(0, childLeft - parentLeft);
        int offScreenTop = Math.min(0, childTop - parentTop);
        int offScreenRight = Math.max(0, childRight - parentRight);
        int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one edge or the other
        // of a large rect into view.
        int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight : Math.max(offScreenLeft, childRight - parentRight);
        }
        else {
            // Example: childLeft - parentLeft = 20 and offScreenRight = 50 give dx = min(20, 50) =
            // 20, so the item's left edge stops at the start and stays visible even if the item is
            // wider than the view.
            dx = offScreenLeft != 0 ? offScreenLeft : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        int dy = offScreenTop != 0 ? offScreenTop : Math.min(childTop - parentTop, offScreenBottom);

        // Example for dy: parentTop 10, childTop 200, childBottom 500 and parentBottom 400 give
        // offScreenTop 0, offScreenBottom 100 and dy = min(190, 100) = 100.
        if (dx != 0 || dy != 0) {
            if (getOrientation() == RecyclerView.VERTICAL && parent instanceof TvRecyclerView) {
                int pageOffset = ((TvRecyclerView) parent).getPageOffset();
                // A page offset of zero or less keeps the plain distance; a positive one replaces
                // dy with that offset, negated when dy points up, and turnPage gets true for a
                // downward turn and false for an upward one.
                if (pageOffset > 0) {
                    if (dy < 0) {
                        Log.d("PageTest", "pageOffset is " + pageOffset);
                        pageOffset = -pageOffset;
                    } else {
                        Log.d("PageTest", "pageOffset is " + pageOffset);
                    }
                    Log.d("ScrollDebug", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView) parent).turnPage(pageOffset > 0);
                    // scroll by a whole page instead of just the off-screen part
                    dy = pageOffset;
                }
            }
            else if (getOrientation() == RecyclerView.HORIZONTAL && parent instanceof TvRecyclerView) {
                int pageOffset = ((TvRecyclerView) parent).getPageOffset();
                if (pageOffset > 0) {
                    if (dx < 0) {
                        pageOffset = -pageOffset;
                    }
                    dx = pageOffset;
                    ((TvRecyclerView) parent).turnPage(dx > 0);
                }
            }

            // With an immediate request, or while the list is already moving, the offset is
            // applied in one jump; otherwise it is animated.
            if (immediate || parent.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                parent.scrollBy(dx, dy);
            }
            else {
                parent.smoothScrollBy(dx, dy);
            }
            return true;
        }
        return false;
    }
}
