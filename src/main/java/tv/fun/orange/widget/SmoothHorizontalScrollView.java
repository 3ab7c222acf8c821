/*
 * Horizontal scroll view that, when a child rectangle must be brought on screen, keeps a fixed
 * margin between that rectangle and the visible edges; the margin is read at construction from the
 * dimen_60px resource and can be changed through setFadingEdge.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

public class SmoothHorizontalScrollView extends HorizontalScrollView {

    private int fadingEdge = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_60px);

    public SmoothHorizontalScrollView(Context context) {
        super(context);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFadingEdge(int fadingEdge) {
        this.fadingEdge = fadingEdge;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect r) {
        if (getChildCount() == 0) return 0;

        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        int fadingEdge = this.fadingEdge;

        // leave room for left (or right) fading edge
        if (r.left > 0) {
            screenLeft += fadingEdge;
        }
        // The margin is dropped where the rectangle touches either end of the content, so it can
        // sit flush against that end.
        if (r.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        int scrollXDelta = 0;

        if (r.right > screenRight && r.left > screenLeft) {
            // A rectangle wider than the viewport aligns its leading edge instead; example: width
            // 1000, scroll 0, margin 60 and a rect from 900 to 1100 in 3000px content give
            // screenRight 940 and a delta of 160.
            if (r.width() > width) {
                scrollXDelta += (r.left - screenLeft);
            } else {
                scrollXDelta += (r.right - screenRight);
            }

            // Clamped so scrolling never passes the content's right end.
            scrollXDelta = Math.min(scrollXDelta, getChildAt(0).getRight() - screenRight);
        } else if (r.left < screenLeft && r.right < screenRight) {
            if (r.width() > width) {
                scrollXDelta -= (screenRight - r.right);
            } else {
                scrollXDelta -= (screenLeft - r.left);
            }

            // Clamped so the scroll position never drops below zero.
            scrollXDelta = Math.max(scrollXDelta, -getScrollX());
        }
        return scrollXDelta;
    }
}
