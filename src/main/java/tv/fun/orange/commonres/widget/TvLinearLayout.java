/*
 * A LinearLayout that shapes D-pad focus. It can keep focus from leaving in chosen directions and
 * refuse entry from chosen directions. It tells a listener when focus enters from outside, and it
 * draws the focused child last so it appears above its siblings.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.utils.ViewUtils;

public class TvLinearLayout extends LinearLayout {

    private TvFocusListener.OnFocusGainListener mListener;
    private int[] mBlockFocusOutDirection;
    private int[] mForbidFocusInDirection;

    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener l) {
        this.mListener = l;
    }

    public TvLinearLayout(Context context) {
        this(context, null);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that getChildDrawingOrder below is consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setBlockFocusOutDirections(int... direction) {
        this.mBlockFocusOutDirection = direction;
    }

    public void setForbidFocusInDirection(int... direction) {
        this.mForbidFocusInDirection = direction;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        // When ViewUtils.contains reports the direction as blocked and the found view lies outside
        // this layout, focus stays on the current view.
        if (nextFocus != null && ViewUtils.contains(direction, mBlockFocusOutDirection)
                && !ViewUtils.isDescendantOf(nextFocus, this)) {
            nextFocus = focused;
        }
        return nextFocus;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Without focus, the layout offers only itself as one focusable, and offers nothing at all
        // for forbidden directions. Once it holds focus, its children are offered normally.
        if (hasFocus() || !ViewUtils.contains(direction, mForbidFocusInDirection)) {
            if(!hasFocus())
                views.add(this);
            else
                super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Fires only when focus arrives from outside, and before the base request, so it fires
        // even if that request then fails.
        if(!hasFocus() && mListener != null)
            mListener.onFocusGain(direction);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        //让获得焦点的子View最后绘制，显示在最上层
        int index = drawingPosition;
        // The focused child swaps slots with the last one. With 4 children and child 1 focused,
        // positions 0, 1, 2, 3 draw children 0, 3, 2, 1.
        View view = getFocusedChild();
        if(view != null){
            View childView = getChildAt(drawingPosition);
            if (childView == view && index != childCount - 1) {
                index = childCount - 1;
            } else if(index == childCount - 1) {
                int findIndex = indexOfChild(view);
                if (findIndex >= 0) {
                    index = findIndex;
                }
            }

        }
        return index;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Redraws so the drawing order is recomputed when focus moves between children.
        invalidate();
    }
}
