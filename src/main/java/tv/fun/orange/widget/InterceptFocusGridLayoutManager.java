/*
 * Grid layout manager that keeps key focus inside its RecyclerView at the ends of the scroll axis
 * by answering a focus search with the already focused view when no next view exists that way.
 */
package tv.fun.orange.widget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.funsupport.v7.widget.GridLayoutManager;
import android.view.FocusFinder;
import android.view.View;

public class InterceptFocusGridLayoutManager extends GridLayoutManager {

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        // Null means FocusFinder found no focusable descendant in that direction; only moves along
        // the orientation are pinned, so searches across the axis still return null.
        if (result == null) {
            switch (getOrientation()) {
                case HORIZONTAL:
                    if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
                        result = focused;
                    }
                    break;
                case VERTICAL:
                    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                        result = focused;
                    }
                    break;
            }
        }
        return result;
    }

    protected InterceptFocusGridLayoutManager() {
        // Passes no context and a span count of 1.
        super(null, 1);
    }
}
