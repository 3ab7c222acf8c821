/*
 * Changes how the home waterfall list scrolls to a focused child. It uses the child's full height,
 * and when the child spills past the bottom edge it scrolls so the child's top lands on
 * mScrollTopPadding, or on the top padding when that is 0. When the child starts above the top
 * edge, it scrolls so the child's bottom lands at the bottom edge minus a per-view-type offset.
 * Fully visible children go to the base class, unless a scroll is already in progress.
 */
package tv.fun.orange.ui.home;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class HomeWaterfallLayoutManager extends WaterfallLayoutManager {

    public HomeWaterfallLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        boolean transform = false;
        // Rect coordinates are in the child's own space, so this stretches the rect to the child's
        // bottom and the whole child is measured.
        rect.bottom = child.getHeight();
        int parentTop = this.getPaddingTop();
        int parentBottom = this.getHeight() - this.getPaddingBottom();
        int scrollY = child.getTop() + rect.top - child.getScrollY();
        int scrollHeight = scrollY + rect.height();
        // Negative when the rect starts above the top padding; otherwise 0.
        int rowUp = Math.min(0, scrollY - parentTop);
        int rowDown = Math.max(0, scrollHeight - parentBottom);
        // The rect starts inside the list, so this is non-zero only when it also runs past the
        // bottom. Example: list 0–1000, rect 900–1200 gives min(900, 200) = 200.
        if (rowUp == 0) {
            rowUp = Math.min(scrollY - parentTop, rowDown);
        }

        // A positive rowUp scrolls the content up and a negative one scrolls it down; in the
        // example above, a top padding of 100 gives a scroll of 800, which moves the rect's top to
        // 100.
        if (rowUp != 0) {
            int scrollDistance;
            if (rowUp > 0) {
                scrollDistance = scrollY - (this.mScrollTopPadding > 0 ? this.mScrollTopPadding : parentTop);
            } else {
                scrollDistance = -(parentBottom - scrollHeight)
                        + this.getScrollBottomOffsetByItemViewType(this.getItemViewType(child));
            }
            // Stops any running fling so it cannot fight the new scroll.
            parent.stopScroll();
            if (immediate) {
                parent.scrollBy(0, scrollDistance);
            } else {
                if(mInterpolator != null) {
                    RecyclerViewHelper.smoothScrollBy(parent, 0, scrollDistance, mDuration, mInterpolator);
                } else {
                    RecyclerViewHelper.smoothScrollBy(parent, 0, scrollDistance, mDuration, null);
                }
            }
            startItemShowReport();
            if (this.mOnPageScrollListener != null) {
                this.mOnPageScrollListener.onPageScroll(0, 0);
            }

            transform = true;
        } else if(this.isScrolling(parent)) {
            transform = false;
        } else {
            // The rect needs no scroll of its own, so the decision goes to the base class's
            // superRequestChildRectangleOnScreen.
            transform = this.superRequestChildRectangleOnScreen(parent, child, rect, immediate);
        }
        return transform;
    }
}
