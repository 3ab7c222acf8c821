package tv.fun.orange.ui.giftrain;

import android.content.Context;
import android.view.FocusFinder;
import android.view.View;

public class GiftRainLayout extends GiftRainLayoutManager {

    public GiftRainLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // Starts from the normal focus search result. The search returns null when no view lies in
        // that direction.
        View result = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);

        final int FOCUS_UP = View.FOCUS_UP;
        final int FOCUS_RIGHT = View.FOCUS_RIGHT;
        final int FOCUS_DOWN = View.FOCUS_DOWN;
        // This is -1 if focused is not a child of this RecyclerView.
        final int childAdapterPosition = getRecyclerView().getChildAdapterPosition(focused);
        // edge mode 0: keep focus on the current item at the right edge
        if (result == null && direction == FOCUS_RIGHT) {
            if (edgeMode == 0) {
                result = focused;
            }
        }

        // edge mode 1: keep focus at the bottom edge, and at the top edge unless this is the first item
        if (result == null && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
            if (edgeMode == 1) {
                // At position 0, focus is allowed to leave upward, because result stays null. Any
                // later item keeps focus.
                if (direction == FOCUS_UP && childAdapterPosition > 0) {
                    result = focused;
                } else if (direction == FOCUS_DOWN) {
                    result = focused;
                }
            }
        }

        return result;
    }
}
