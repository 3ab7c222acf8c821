/*
 * Linear layout manager with TvLinearLayoutManager's scrolling that pins focus on left and right
 * key presses when no focusable view lies that way inside its RecyclerView.
 */
package tv.fun.orange.widget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

public class InterceptFocusLinearLayoutManager extends TvLinearLayoutManager {

    public InterceptFocusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        if (result == null) {
            // Left and right are pinned whatever the orientation; up and down with no target still
            // return null.
            if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                result = focused;
            }
        }
        return result;
    }
}
