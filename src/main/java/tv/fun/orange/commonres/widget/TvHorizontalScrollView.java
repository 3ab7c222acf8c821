/*
 * A HorizontalScrollView for D-pad use that changes how far it scrolls to bring a focused child's
 * rect on screen. The setters (can-scroll, offset, delta, auto-left-align) shape
 * computeScrollDeltaToGetChildRectOnScreen, which the base class calls when focus moves inside it.
 * The listener receives the direction whenever the resulting delta is nonzero. scrollToEnd jumps
 * so that the child's right edge meets the view's right edge.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

public class TvHorizontalScrollView extends HorizontalScrollView {
    private static final String TAG = "TvHorizontalScrollView";
    /**
     * When false, the delta computation returns 0, so focus moves never scroll the view.
     */
    private boolean mCanScroll = true;
    /**
     * Used two ways: with auto-left-align it is the gap kept between the rect and the screen edge;
     * without it, a nonzero value replaces the computed amount as a fixed step.
     */
    private int mScrollOffset;
    /**
     * Extra margin added to the fading-edge length on both sides.
     */
    private int mScrollDelta;
    private boolean mAutoLeftAlign;

    private ScrollListener mScrollListener;

    public interface ScrollListener {
        void onScroll(int direction);
    }

    public TvHorizontalScrollView(Context context) {
        super(context);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public void setOnScrollListener(ScrollListener l) {
        this.mScrollListener = l;
    }

    public void setScrollOffset(int offset) {
        this.mScrollOffset = offset;
    }

    public void setScrollDelta(int scrollDelta) {
        this.mScrollDelta = scrollDelta;
    }

    public void setCanScroll(boolean canScroll) {
        this.mCanScroll = canScroll;
    }

    public void setAutoLeftAlign(boolean autoLeftAlign) {
        this.mAutoLeftAlign = autoLeftAlign;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int rightdelta = 0;
        // Child 0 is read below; with no child there is nothing to scroll.
        if (getChildCount() == 0)
            return 0;
        if(mCanScroll) {
            int width = getWidth();
            int screenLeft = getScrollX();
            int screenRight = screenLeft + width;
            int fadingEdge = getHorizontalFadingEdgeLength();
            if ( mScrollDelta != 0) {
                fadingEdge += mScrollDelta;
            }

            // leave room for left fading edge as long as rect isn't at very left
            if (rect.left > 0) {
                screenLeft += fadingEdge;
            }

            // leave room for right fading edge as long as rect isn't at very right
            if (rect.right < getChildAt(0).getWidth()) {
                screenRight -= fadingEdge;
            }

            // Scrolls right only when the rect runs past the right margin while its left edge is
            // still inside the left margin.
            if (rect.right > screenRight && rect.left > screenLeft) {
                // need to scroll to right
                if(mAutoLeftAlign && mScrollOffset != 0){
                    // Example with scrollX 0, width 1000, no fading edge, rect 1100 to 1300,
                    // offset 40, child right 2100: rightdelta = 1100 - 0 - 40 = 1060, and the
                    // leftover is 2100 - 1000 - 1060 = 40. Because 40 is within 1 to 50 it is
                    // added, giving 1100, so a sliver of 50 px or less is never left at the end.
                    rightdelta = rect.left - screenLeft - mScrollOffset;
                    int delta = getChildAt(0).getRight() - screenRight - rightdelta;
                    if(delta>0 && delta<=50){
                        rightdelta += delta;
                    }
                }else {
                    if (rect.width() > width) {
                        // setting left to top of rect since large view is scrolling into view
                        rightdelta += (rect.left - screenLeft);
                    } else {
                        // now moving left so that entire object is visible
                        rightdelta += (rect.right - screenRight);
                    }
                    // Without auto-align, a nonzero offset replaces the computed amount, so each
                    // right scroll moves exactly offset pixels, still subject to the cap below.
                    if (mScrollOffset != 0) {
                        rightdelta = mScrollOffset;
                    }
                }
                // Capped so the scroll never goes past the child's right edge.
                rightdelta = Math.min(rightdelta, getChildAt(0).getRight() - screenRight);
            }else if(rect.left < screenLeft && rect.right < screenRight ){
                // need to scroll to left
                if(mAutoLeftAlign && mScrollOffset != 0){
                    // Mirror of the right case: a negative delta puts rect.right offset pixels
                    // from the right margin. If the scrollX that would remain is 1 to 50, the view
                    // scrolls fully back to 0 instead.
                    rightdelta = -(screenRight - rect.right - mScrollOffset);
                    int delta = rightdelta + getScrollX();
                    if(delta>0 && delta<=50){
                        rightdelta = -getScrollX();
                    }
                }else{
                    if (rect.width() > width) {
                        // setting right to bottom of rect since large view is scrolling into view
                        rightdelta -= (screenRight - rect.right);
                    } else {
                        // now moving right so that entire object is visible
                        rightdelta -= (screenLeft - rect.left);
                    }

                    if (mScrollOffset != 0) {
                        rightdelta = -mScrollOffset;
                    }
                }
                // Clamped so scrollX never goes below 0.
                rightdelta = Math.max(rightdelta, -getScrollX());
            }
            // The listener is told the direction from the sign of the final delta. It is called
            // inside this computation, before the base class applies the scroll.
            if (mScrollListener != null && rightdelta != 0) {
                if (rightdelta > 0) {
                    mScrollListener.onScroll(View.FOCUS_RIGHT);
                } else {
                    mScrollListener.onScroll(View.FOCUS_LEFT);
                }
            }
        }
        return rightdelta;
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getAction() )
		{
			case KeyEvent.ACTION_DOWN:
					switch(event.getKeyCode()  )
					{
						case KeyEvent.KEYCODE_DPAD_LEFT:
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							View focusview = findFocus();
							if(focusview != null)
							{
								View nextView = focusview.focusSearch(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT? View.FOCUS_LEFT: View.FOCUS_RIGHT );
								if(nextView == null )
								{
									//已经到达最边界
								}
							}
							break;			
					}
		}

		return super.dispatchKeyEvent(event);
	}
    /**
     * scroll to the view most right.
     */
    public void scrollToEnd() {
        Log.i(TAG, "scrollToEnd");
        // With no child, right equals width and left is 0, so nothing scrolls while scrollX is 0.
        final int width = getWidth();
        int right = width;
        int left = 0;
        if (this.getChildCount() > 0) {
            right = getChildAt(0).getRight();
            left = right - width;
        }

        int screenLeft = getScrollX();
        int screenRight = screenLeft + width;

        if(left<screenLeft || right>screenRight ){
            // Example with width 1000, child right 2500, scrollX 300: left is 1500 and screenRight
            // is 1300, so delta is 1200 and scrollX ends at 1500.
            int delta = right - screenRight;
            if (delta != 0) {
                Log.i(TAG, "scrollBy delta:" + delta);
                scrollBy(delta, 0);
            }
        }else
            Log.i(TAG, "do not need scroll");
    }
}
