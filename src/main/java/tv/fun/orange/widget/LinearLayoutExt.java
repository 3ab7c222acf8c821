/*
 * A LinearLayout that can keep focus from leaving it in chosen directions and refuse to take focus
 * when entered from chosen directions. It also draws its focused child last so that child appears
 * above its siblings. requestChildFocus triggers a redraw so the drawing order follows focus
 * changes.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.utils.ViewUtils;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class LinearLayoutExt extends LinearLayout {
    private int[] blockFocusOutDirections;
    private int[] forbidFocusInDirections;

    public LinearLayoutExt(Context context) {
        this(context, null);
    }

    public LinearLayoutExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setBlockFocusOutDirections(int... direction) {
        this.blockFocusOutDirections = direction;
    }

    public void setForbidFocusInDirection(int... directions){
        forbidFocusInDirections = directions;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View ret = super.focusSearch(focused, direction);
        // Focus stays put when the move is in a blocked direction and the target found is outside
        // this layout.
        if (ret != null && ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(ret, this)) {
            return focused; //阻止焦点移出
        }

        return ret;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Children are offered as candidates if this layout already holds focus or the direction
        // is not forbidden. Otherwise nothing is added, so focus cannot enter from that side.
        if (hasFocus() || !ViewUtils.contains(direction, forbidFocusInDirections)) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // The focused child and the last drawing slot trade places. Example: 3 children, focused
        // at index 0: slot 0 returns 2, slot 2 returns 0.
        final View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedPos = drawingPosition;
            int indexOfFocusedChild = -1;
            final View checkedChild = getChildAt(drawingPosition);
            if (checkedChild == focusedChild) {
                indexOfFocusedChild = focusedPos = childCount - 1;
            } else if (drawingPosition == childCount - 1) {
                indexOfFocusedChild = focusedPos = this.indexOfChild(focusedChild);
            }
            if (indexOfFocusedChild >= 0) {
                return focusedPos;
            }
        }
        return drawingPosition;
    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        invalidate();
    }
}
