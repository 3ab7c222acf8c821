package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose focus-driven auto-scroll keeps an extra mScrollPadding pixels of
 * space beside the focused child, so the neighbouring item stays partly visible.
 */
public class FilterHorizontalScrollView extends HorizontalScrollView {
    private int mScrollPadding;

    public FilterHorizontalScrollView(Context context) {
        this(context, null);
    }

    public FilterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setSmoothScrollingEnabled(true);
    }

    /**
     * Negative values are ignored and the previous padding is kept; the default is 0, which gives
     * plain HorizontalScrollView behaviour.
     */
    public void setScrollPadding(int scrollPadding) {
        if (scrollPadding >= 0) {
            mScrollPadding = scrollPadding;
        }
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // With no child there is no content to scroll over, and the getChildAt(0) calls below
        // would return null.
        int count = this.getChildCount();
        if (count == 0) {
            return 0;
        }
        int width = this.getWidth();
        int screenLeft = this.getScrollX();
        int screenRight = screenLeft + width;
        int fadingEdge = this.getHorizontalFadingEdgeLength();
        int scrollDelta = 0;

        // leave room for left fading edge as long as rect isn't at very left
        if (rect.left > 0) {
            screenLeft += fadingEdge;
        }

        // leave room for right fading edge as long as rect isn't at very right
        if (rect.right < this.getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        // The padding is added on the right edge only when moving right, and subtracted on the
        // left edge only when moving left. Example: with screenRight 1000, rect.right 950 and
        // padding 100, the delta is 50.
        if ((rect.right + mScrollPadding) > screenRight && rect.left > screenLeft) {
            // need to move right to get it in view: move right just enough so
            // that the entire rectangle is in view (or at least the first
            // screen size chunk).

            if (rect.width() > width) {
                // if it's wider than the screen, scroll to display the left
                scrollDelta += (rect.left - screenLeft);
            } else {
                // otherwise, scroll just enough to get it in view
                scrollDelta += (rect.right + mScrollPadding - screenRight);
            }

            // make sure we aren't scrolling beyond the end of our content
            scrollDelta = Math.min(scrollDelta, (this.getChildAt(0).getRight() - screenRight));

        } else if ((rect.left - mScrollPadding) < screenLeft && rect.right < screenRight) {
            // need to move left to get it in view: move left just enough so that
            // entire rectangle is in view (or at least the first screen
            // size chunk of it).

            if (rect.width() > width) {
                // if it's wider than the screen, scroll to display the right
                scrollDelta -= (screenRight - rect.right);
            } else {
                // otherwise, scroll just enough to get it in view
                scrollDelta -= (screenLeft - rect.left + mScrollPadding);
            }

            // make sure we aren't scrolling any further than the left of our content
            scrollDelta = Math.max(scrollDelta, -this.getScrollX());
        }
        return scrollDelta;
    }
}
