/*
 * A GridLayout that keeps focus inside itself, for the direction codes passed to lockFocus, when
 * no other child lies in that direction.
 */
package tv.fun.orange.ui.vlongsearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.widget.GridLayout;

public class FocusLockGridView extends GridLayout {

    private int[] directions;

    public FocusLockGridView(Context context) {
        super(context);
    }

    public FocusLockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lockFocus(int[] directions) {
        this.directions = directions;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View v = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        // Focus stays put only when no child lies that way and the direction is locked.
        // blockDirection needs lockFocus to have set the array first.
        if (v != null || !blockDirection(direction)) {
            return super.focusSearch(focused, direction);
        } else {
            return focused;
        }
    }

    private boolean blockDirection(int direction) {
        for (int d : directions) {
            if (d == direction) {
                return true;
            }
        }
        return false;
    }
}
