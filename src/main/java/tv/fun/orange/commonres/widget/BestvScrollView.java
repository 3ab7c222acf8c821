/*
 * Remembers whichever descendant last took focus and can hold focus in place for chosen
 * directions. While unfocused it offers itself in addFocusables, then onRequestFocusInDescendants
 * forwards focus to the remembered child. Entering scrolls the parent to the top; leaving through
 * focusSearch scrolls it down to a fixed dimen_422px offset. Directions set with
 * setBlockFocusOutDirections keep focus on the current view when the target lies outside.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.ViewUtils;

public class BestvScrollView extends RelativeLayout {

    public interface OnScrollListener {
        void onScroll(int direction);
    }

    private View mFocusView;
    /**
     * Direction constants such as View.FOCUS_LEFT; membership is tested with ViewUtils.contains.
     */
    private int[] mBlockFocusOutDirection;

    public void setBlockFocusOutDirections(int... directions) {
        mBlockFocusOutDirection = directions;
    }

    public BestvScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BestvScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Any focused descendant is remembered, with no id filter.
        mFocusView = focused;
        if (!hasFocus()) {
            scrollTo(View.FOCUS_UP);
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {//自己无焦点添加进焦点链
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * 优先把焦点交给上次获得焦点的子View
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        if (mFocusView != null) {
            mFocusView.requestFocus();
            result = true;
        } else {
            result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return result;
    }

    /**
     * 焦点移出本View时向下滚动；在被禁止的方向上焦点留在原处
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View v = super.focusSearch(focused, direction);
        // A target is taken when its direction is not blocked or it lies inside. Example: with
        // FOCUS_RIGHT blocked, pressing right toward an outside view leaves focused unchanged, so
        // focus stays and no scroll happens.
        if (null != v && (!ViewUtils.contains(direction, mBlockFocusOutDirection) || isDescendant(v, this))) {
            if (!isDescendant(v, this)) {
                scrollTo(View.FOCUS_DOWN);
            }
            focused = v;
        }
        // When the search finds nothing, the current view is returned instead of null, which also
        // keeps focus where it is.
        return focused;
    }

    private static boolean isDescendant(View descendant, View root) {
        if (descendant == null)
            return false;

        ViewParent parent = descendant.getParent();
        if (parent != null) {
            while (parent != null) {
                if (parent == root) {
                    return true;
                } else {
                    parent = parent.getParent();
                }
            }
            return false;

        } else {
            return false;
        }
    }

    private void scrollTo(int direction) {
        View parent = (View) getParent();
        if (parent != null) {
            if (direction == View.FOCUS_DOWN) {
                // The downward offset comes from a fixed dimension, not from this view's height.
                parent.scrollTo(0, getResources().getDimensionPixelSize(R.dimen.dimen_422px));
            } else {
                parent.scrollTo(0, 0);
            }
        }
    }

}
