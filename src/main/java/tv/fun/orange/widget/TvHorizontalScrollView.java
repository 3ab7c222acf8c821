package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller for D-pad focus that can pin a focused child a fixed distance from an edge
 * and reports which way each focus scroll goes.
 */
public class TvHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollListener {
        void onScrollDirection(int direction);
    }

    private boolean canScroll = true;
    private int scrollOffset;
    private OnScrollListener scrollListener;
    private int scrollDelta;
    private boolean autoLeftAlign;

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setScrollDelta(int scrollDelta) {
        this.scrollDelta = scrollDelta;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setAutoLeftAlign(boolean lefted) {
        autoLeftAlign = lefted;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect r) {
        int delta = 0;

        if (getChildCount() != 0 && canScroll) {
            int width = getWidth();
            int screenLeft = getScrollX();
            int screenRight = screenLeft + width;

            int fadingEdge = getHorizontalFadingEdgeLength();

            // A nonzero scrollDelta widens the edge margin so the focused child stops short of the
            // viewport edge by that much more.
            if (scrollDelta != 0) {
                fadingEdge += scrollDelta;
            }

            // The margin is only applied on a side where the rect is not already flush with the
            // content edge, so the first and last items can still reach the border.
            if (r.left > 0) {
                screenLeft += fadingEdge;
            }

            if (r.right < getChildAt(0).getWidth()) {
                screenRight -= fadingEdge;
            }

            // Scroll right only when the rect's right side is past the visible area and its left
            // side is not, so a rect wider than the view does not swing back and forth.
            if (r.right > screenRight && r.left > screenLeft) {
            /*
             * need to move right to get it in view
             */

                // make sure we aren't scrolling beyond the end of our content
                int right = getChildAt(0).getRight();
                int distanceToRight = right - screenRight;

                // Left alignment puts r.left at scrollOffset from the visible left; for example,
                // with r.left 900, screenLeft 100 and offset 200 the delta is 600. If that stops 1
                // to 50 px short of the end, it scrolls to the end instead.
                if (autoLeftAlign && scrollOffset != 0) {
                    // align the left edge at the offset, but go to the end if only a little is left
                    delta = (r.left - screenLeft) - scrollOffset;
                    int deltaOffset = distanceToRight - delta;
                    if (deltaOffset > 0 && deltaOffset <= 50) {
                        delta = distanceToRight;
                    }
                } else {
                    if (r.width() > width) {
                        // just enough to get screen size chunk on
                        delta = r.left - screenLeft;
                    } else {
                        // get entire rect at right of screen
                        delta = r.right - screenRight;
                    }
                    // Without left alignment, a nonzero scrollOffset replaces the computed
                    // distance, so each move scrolls by a fixed step.
                    if (scrollOffset != 0) {
                        delta = scrollOffset;
                    }
                }

                // The delta is capped at the remaining content so the view never scrolls past the
                // child's right edge.
                delta = Math.min(delta, distanceToRight);
            } else if (r.left < screenLeft && r.right < screenRight) {
            /*
             * else if the rectangle is off screen to the left, we want to move
             * it into view.
             */

                if (autoLeftAlign && scrollOffset != 0) {
                    // Mirror of the right case: r.right ends up scrollOffset from the visible
                    // right. If the new scrollX would be 1 to 50, it snaps to 0.
                    delta = -(screenRight - r.right - scrollOffset);
                    int del = getScrollX() + delta;
                    if (del > 0 && del <= 50) {
                        // only a little is left, go all the way to the start
                        delta = -getScrollX();
                    }
                } else {
                    if (r.width() > width) {
                        // just get screen size chunk on
                        delta = -(screenRight - r.right);
                    } else {
                        // get entire rect at left of screen
                        delta = -(screenLeft - r.left);
                    }
                    if (scrollOffset != 0) {
                        delta = -scrollOffset;
                    }
                }

                // make sure we aren't scrolling any further than the left our content
                delta = Math.max(delta, -getScrollX());
            }

            // The listener is told only when a scroll will really happen. A positive delta means
            // the content moves toward the right.
            if (null != scrollListener && delta != 0) {
                if (delta > 0) {
                    scrollListener.onScrollDirection(View.FOCUS_RIGHT);
                } else {
                    scrollListener.onScrollDirection(View.FOCUS_LEFT);
                }
            }
        }
        return delta;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    View nowFocus = this.findFocus();
                    if (nowFocus != null) {
                        // A focus search runs before the default handling; its result is not used.
                        int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : View.FOCUS_RIGHT;
                        nowFocus.focusSearch(direction);
                    }
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
