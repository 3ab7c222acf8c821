/*
 * A RelativeLayout that shifts its parent view horizontally as focus enters or leaves it, but only
 * after setNeedScroll(true). When focus first arrives from outside, requestChildFocus scrolls the
 * parent back to x=0. When focusSearch finds a target outside this layout, the parent scrolls
 * right by this view's width. Each scroll that happens is reported to the optional
 * OnScrollListener. While unfocused, the layout offers only itself to focus search, and on
 * re-entry it hands focus to the descendant that last held it.
 */
package tv.fun.orange.commonres.widget;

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
    private OnScrollListener mScrollListener;
    /**
     * Last focused descendant, taken from requestChildFocus and tried first when focus re-enters
     * in onRequestFocusInDescendants.
     */
    private View mFocusView;
    private static final String TAG = "DetailScrollView";
    private int mFocusId;
    /**
     * Gate for scrollTo: false by default, so nothing scrolls until setNeedScroll(true) is called.
     */
    private volatile boolean needScroll = false;

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmScrollListener(OnScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        mFocusView = focused;
        // hasFocus() is still false here because super has not yet recorded the child, so this
        // branch runs only when focus enters from outside the layout.
        if (!hasFocus()) {
            scrollTo(View.FOCUS_LEFT);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Unfocused, the layout reports only itself, so incoming focus lands on it and
        // onRequestFocusInDescendants picks the child. Once focused, children compete normally.
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean result;
        // Falls back to the default descendant search when no child was recorded or the recorded
        // one refuses focus.
        if (mFocusView != null && mFocusView.requestFocus()) {
            result = true;
        } else {
            result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }

        return result;
    }

    /**
     * 只有在需要时才可以滚动
     */
    @Override
    public View focusSearch(View focused, int direction) {
        Log.d(TAG, "focusSearch: focused " + focused);
        View next = super.focusSearch(focused, direction);

        // A target whose parent chain does not reach this layout means focus is leaving, so the
        // parent scrolls to the right.
        if (next != null && !isDescendant(next, this)) {
            scrollTo(View.FOCUS_RIGHT);
        }

        return next;
    }

    /**
     * Scrolls the content to visible
     */
    public void scrollTo(int direction) {
        // With width 600, FOCUS_RIGHT scrolls the parent to (600, 0) and any other direction
        // resets it to (0, 0). The listener is told only when scrolling is enabled and a parent
        // exists.
        if (needScroll) {
            View spv = (View) getParent();
            if (spv != null) {
                if (direction == View.FOCUS_RIGHT) {
                    spv.scrollTo(getWidth(), 0);
                } else {
                    spv.scrollTo(0, 0);
                }
                if (mScrollListener != null) {
                    mScrollListener.onScroll(direction);
                }
            }
        }
    }

    /**
     * Returns the parent's current horizontal scroll offset, or 0 when the view has no parent.
     */
    public int getScrollXForTouch() {
        View spv = (View) getParent();
        if(spv != null){
            return spv.getScrollX();
        }else{
            return 0;
        }
    }

    /**
     * Walks up from the view's parent, so a view passed as its own ancestor returns false.
     */
    private static boolean isDescendant(View view, View ancestor) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    public interface OnScrollListener {
        void onScroll(int direction);
    }
}
