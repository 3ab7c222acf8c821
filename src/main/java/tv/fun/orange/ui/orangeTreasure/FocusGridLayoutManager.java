package tv.fun.orange.ui.orangeTreasure;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

/**
 * Grid that scrolls the minimum distance needed to fit a requested child rectangle inside the
 * padded viewport.
 */
public class FocusGridLayoutManager extends GiftRainLayoutManager {

    public FocusGridLayoutManager(Context context, int spanCount, boolean reverseLayout) {
        super(context, spanCount, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate) {
        final int parentLeft = getPaddingLeft();
        final int parentTop = getPaddingTop();
        final int parentRight = getWidth() - getPaddingRight();
        final int parentBottom = getHeight() - getPaddingBottom();
        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        // Negative values mean the child overflows on the left or top. Positive values on the
        // right or bottom mean overflow there. Zero means that edge fits.
        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one edge or the other
        // of the rectangle into view. If we are scrolling to put the rectangle into view,
        // Scroll the same direction if we're in RTL.
        int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            // In LTR, with the child 30px past the left edge, dx is -30. If only the right edge
            // overflows by 50 but the left is just 20 in, dx is 20, so the left edge is never
            // pushed out.
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        if (dx != 0 || dy != 0) {
            if (immediate) {
                parent.scrollBy(dx, dy);
            } else {
                parent.smoothScrollBy(dx, dy);
            }
            // True only when a scroll was issued. An already-visible child reports false.
            return true;
        }
        return false;
    }



}
