/*
 * A LinearLayout that decides when focus may enter or leave it and draws its focused child above
 * its siblings. While the layout has no focus, addFocusables offers only the layout itself, so a
 * directional search lands on it; requestFocus then calls the gain listener before the framework
 * passes focus to a child. Once focus is inside, focusSearch keeps it there for any direction
 * listed in blockFocusOutDirections. requestChildFocus invalidates so getChildDrawingOrder runs
 * again for the new focused child.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TvLinearLayout extends LinearLayout {

    private TvFocusListener.OnFocusGainListener focusGainListener;
    /**
     * View.FOCUS_* directions in which focus may not move to a view outside this layout.
     */
    private int[] blockFocusOutDirections;
    /**
     * View.FOCUS_* directions in which focus coming from outside may not enter this layout.
     */
    private int[] forbidFocusInDirections;

    public TvLinearLayout(Context context) {
        this(context, null);
    }

    public TvLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag the framework never calls getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener focusGainListener) {
        this.focusGainListener = focusGainListener;
    }

    public void setBlockFocusOutDirections(int... directions) {
        blockFocusOutDirections = directions;
    }

    public void setForbidFocusInDirection(int... directions) {
        forbidFocusInDirections = directions;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);
        if (result != null) {
            // A candidate outside this layout in a blocked direction is replaced by the current
            // view, so focus stays where it is.
            if (ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(result, this)) {
                result = focused;
            }
        }
        return result;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // A forbidden direction adds nothing while unfocused, which makes the layout unreachable
        // that way; once it holds focus, children are searched normally.
        if (hasFocus() || !ViewUtils.contains(direction, forbidFocusInDirections)) {
            if (!hasFocus()) {
                views.add(this);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean reqFocus = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        return reqFocus;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The listener fires only when focus enters from outside, not when it moves between
        // children.
        if (!hasFocus()) {
            if (focusGainListener != null) {
                focusGainListener.onFocusGain(direction);
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps two slots: the focused child is drawn last and the child in the last slot is drawn
        // in its place. With 4 children and focus on index 1, positions 0,1,2,3 draw children
        // 0,3,2,1.
        View v = getFocusedChild();
        if (v != null) {
            int cid = -1;
            View vc = getChildAt(drawingPosition);
            if (vc == v) {
                cid = childCount - 1;
            } else if (drawingPosition == childCount - 1) {
                cid = indexOfChild(v);
            }
            if (cid >= 0) {
                return cid;
            }
        }
        return drawingPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }
}
