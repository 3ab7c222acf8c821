package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.R;

/**
 * HorizontalScrollView that keeps a fading-edge margin, 60px by default, between the focused child
 * and the visible edges when scrolling to it.
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {

    private int mFadingEdge;

    public SmoothHorizontalScrollView(Context context) {
        super(context);
        mFadingEdge = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_60px);
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFadingEdge = (int) GlobalApplication.getApplication().getResources().getDimension(R.dimen.dimen_60px);
    }

    public void setFadingEdge(int fadingEdge) {
        mFadingEdge = fadingEdge;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // With no content child there is nothing to scroll to, and getChildAt(0) below would
        // return null.
        if (getChildCount() == 0) return 0;

        int width = getWidth();
        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        int fadingEdge = mFadingEdge;
        int x = 0;

        // leave room for left fading edge as long as rect isn't at very left
        if (rect.left > 0) {
            // Margin applies only when the rect is not already at the content start, so the first
            // item can scroll fully flush.
            screenLeft += fadingEdge;
        }

        // leave room for right fading edge as long as rect isn't at very right
        if (rect.right < getChildAt(0).getWidth()) {
            screenRight -= fadingEdge;
        }

        // need to move right, scroll to make the right edge visible
        if (rect.right > screenRight && // right edge is not visible
                rect.left > screenLeft) // left edge is visible (meaning target view is wider than screen)
        {
            // compute the pixels we need to scroll horizontally
            x = 0;

            // if the child is bigger than the screen don't keep scrolling right past the left side of the child
            if (rect.width() > width) {
                x += rect.left - screenLeft;
            // then scroll to make the right side visible
            } else {
                x += (rect.right - screenRight);
            }

            // get the actual value to scroll (can't scroll past right side of content)
            x = Math.min(x, getChildAt(0).getRight() - screenRight);
        } else if (rect.left < screenLeft && // left edge is not visible
                rect.right < screenRight) // right edge is visible (meaning target view is wider than screen)
        {
            // compute the pixels we need to scroll horizontally
            x = 0;

            // if the child is bigger than the screen don't keep scrolling left past the right side of the child
            if (rect.width() > width) {
                x -= screenRight - rect.right;
            // then scroll to make the left side visible
            } else {
                x -= (screenLeft - rect.left);
            }

            // get the actual value to scroll (can't scroll past left side of content)
            x = Math.max(x, -getScrollX());
        }

        return x;
    }
}
