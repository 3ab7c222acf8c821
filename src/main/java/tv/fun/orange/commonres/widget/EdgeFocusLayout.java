/*
 * Keeps key focus on the current item when a left or right key press at the edge of a list finds
 * no next view. Other directions still return null.
 */
package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

/**
 * 处理列表在横轴最边缘位置按键向外时焦点不动的问题
 */

public class EdgeFocusLayout extends TvLinearLayoutManager {

    public EdgeFocusLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // The search runs from the RecyclerView this layout manager is attached to, starting at
        // the focused view.
        View view = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        // Only the horizontal keys are pinned, so a vertical press with no target still returns
        // null and falls through to default handling.
        if(view == null&&(direction == View.FOCUS_RIGHT||direction == View.FOCUS_LEFT)){
            view = focused;
        }
        return view;
    }
}
