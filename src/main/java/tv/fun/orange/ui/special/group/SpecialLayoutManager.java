/*
 * Overrides only focus search to stop focus leaving the list at its far end. When the focus finder
 * finds no next view in a blocked direction, the currently focused view is returned instead.
 * orientation 0 is horizontal and 1 is vertical.
 */
package tv.fun.orange.ui.special.group;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

public class SpecialLayoutManager extends GiftRainLayoutManager {
    public SpecialLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = FocusFinder.getInstance().findNextFocus(getRecyclerView(),
                focused, direction);
        // At the end of the list along its orientation, keep focus on the current item
        if (result == null && direction == View.FOCUS_RIGHT && orientation == 0) {
            return focused;
        }

        // Vertical lists block both up and down. For other directions, or a horizontal list moving
        // left, a null result is returned unchanged.
        if (result == null && (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) && orientation == 1) {
            return focused;
        }

        return result;
    }
}
