/*
 * Layout manager for the home waterfall that changes how a focused child is scrolled into view.
 * The first request after creation, or after setInitialScrollPending(true), only pins item 0 to
 * the top. Later requests measure the child against a top edge and a bottom edge. The top edge is
 * scrollOffset while the first item is fully visible and zero otherwise. The child is then
 * scrolled by a vertical delta, either at once or smoothly.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class ScrollLayoutManager extends WaterfallLayoutManager {
    /**
     * Top margin kept clear only while the first item is fully visible.
     */
    private int scrollOffset;
    /**
     * Starts true, so the first focus request is spent on the initial positioning.
     */
    private boolean initialScrollPending = true;

    public ScrollLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setInitialScrollPending(boolean pending) {
        this.initialScrollPending = pending;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {

        boolean handled = false;

        int firstVisibleItem = findFirstCompletelyVisibleItemPosition();

        if (child == null) {
            return handled;
        }

        // The rectangle's bottom is set to the child's height, and childBottom below is derived
        // from it.
        rect.bottom = child.getHeight();

        // The first request returns true for any child. It scrolls to the top only when the child
        // is at adapter position 0, and the flag is cleared even if that lookup throws.
        if (initialScrollPending) {
            try {
                if (parent.getChildAdapterPosition(child) == 0) {
                    scrollToPositionWithOffset(0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialScrollPending = false;
            handled = true;

            return handled;
        }

        // While the first item is fully visible and the child reaches below the bottom edge, the
        // listener is told before any scroll, unless toolbarMode is 1.
        if(firstVisibleItem == 0 && child.getBottom() > getHeight() - getPaddingBottom() && onBeforeScrollListener != null && OrangeApplication.toolbarMode != 1) {
            onBeforeScrollListener.onBeforeScroll();
        }

        int parentFixedTop = 0;
        if (firstVisibleItem == 0) {
            parentFixedTop = scrollOffset;
        }

        int parentFixedBottom = getHeight() - getPaddingBottom();
        int childTop = child.getTop();
        int childBottom = childTop + rect.height();
        int childTopAfterScroll = childTop + rect.top - child.getScrollY();
        // A child that starts at or below the top edge and ends above the bottom edge gets a zero
        // here and is not scrolled. Example: top edge 100, child from 200 to 1100, bottom edge
        // 1000. offScreenBottom is 100, so offScreenTop becomes min(100, 100) = 100, and dy is 100
        // minus mScrollTopPadding and parentTopOffset.
        int offScreenTop = Math.min(0, childTopAfterScroll - parentFixedTop);
        int offScreenBottom = Math.max(0, childBottom - parentFixedBottom);
        if (offScreenTop == 0) {
            offScreenTop = Math.min(childTopAfterScroll - parentFixedTop, offScreenBottom);
        }
        if (offScreenTop != 0) {
            int dy;
            if (offScreenTop > 0) {
                dy = childTopAfterScroll - parentFixedTop - mScrollTopPadding - parentTopOffset;
            } else {
                // In the negative case, dy is the gap to the bottom edge plus a bottom offset for
                // the child's view type.
                dy = -(parentFixedBottom - childBottom) + getScrollBottomOffsetByItemViewType(getItemViewType(child));
            }
            // Any running scroll is stopped first, so the new delta starts from the current
            // position.
            parent.stopScroll();
            if (immediate) {
                parent.scrollBy(0, dy);
            } else {
                if(mInterpolator != null) {
                    RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, mInterpolator);
                } else {
                    RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, null);
                }
            }
            // After every scroll made here, an item show report is started and the page-scroll
            // listener is called with zeros.
            startItemShowReport();
            if (mOnPageScrollListener != null) {
                mOnPageScrollListener.onPageScroll(0, 0);
            }
            handled = true;
        } else if (!isScrolling(parent)) {
            handled = superRequestChildRectangleOnScreen(parent, child, rect, immediate);
        }

        return handled;
    }
}
