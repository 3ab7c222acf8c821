/*
 * Keeps a horizontally offset container in view by scrolling its parent. When focus first enters,
 * the parent scrolls to x 0; when a focus search leads outside, it scrolls to x equal to this
 * view's width; both happen only after setNeedScroll(true). While unfocused, the layout offers
 * itself as the only focus target, and onRequestFocusInDescendants then hands focus back to the
 * descendant that last held it. The ScrollListener hears each scroll with the direction used.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DetailScrollView extends RelativeLayout {

    private volatile boolean needScroll = false;

    public interface ScrollListener {
        void onScrollRequested(int direction);
    }

    private View lastFocusedView;

    private ScrollListener scrollListener;

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Stored before super so a later entry can restore it; the hasFocus check also runs before
        // super, so it is true only on the move from outside into this layout.
        lastFocusedView = focused;
        if (!hasFocus()) {
            scrollToEdge(View.FOCUS_LEFT);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            // Offering just this view makes the focus finder treat the whole layout as one target,
            // and landing on it leads to onRequestFocusInDescendants.
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect rect) {
        boolean result;
        // The stored view may have been detached since it was stored, so its ancestry is checked
        // and the request must succeed before the default search is skipped.
        if (lastFocusedView != null && isDescendantOf(lastFocusedView, this)
                && lastFocusedView.requestFocus()) {
            result = true;
        } else {
            result = super.onRequestFocusInDescendants(direction, rect);
        }
        return result;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        Log.d("DetailScrollView", "focusSearch: focused " + focused);
        View nextFocus = super.focusSearch(focused, direction);
        if (nextFocus != null && !isDescendantOf(nextFocus, this)) { //焦点不在自己内部了
            scrollToEdge(View.FOCUS_RIGHT);
        }
        return nextFocus;
    }

    /**
     * Walks up the parent chain; a view is not counted as its own descendant.
     */
    private static boolean isDescendantOf(View view, View superParent) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == superParent) {
                return true;
            } else {
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Any direction other than FOCUS_RIGHT scrolls to 0. Example: with a width of 1280,
     * FOCUS_RIGHT scrolls the parent to (1280, 0).
     */
    public void scrollToEdge(int direction) {
        if (needScroll) {
            ViewParent viewParent = getParent();
            if (viewParent != null) {
                View parent = (View) viewParent;
                if (direction == View.FOCUS_RIGHT) {
                    parent.scrollTo(getWidth(), 0);
                } else {
                    parent.scrollTo(0, 0);
                }
                if (scrollListener != null) {
                    scrollListener.onScrollRequested(direction);
                }
            }
        }
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    public int getScrollXForTouch() {
        View parent = (View) getParent();
        return parent != null ? parent.getScrollX() : 0;
    }
}
