/*
 * Adds a query to a RelativeLayout that tells whether focus search in a direction would find
 * something other than the layout itself.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class FindRelativeLayout  extends RelativeLayout {
    public FindRelativeLayout(Context context) {
        super(context);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean hasNextFocusChildView(int direction) {
        ArrayList<View> next = getFocusables(direction);
        if (next == null || next.size() <= 0) {
            return false;
        }

        // getFocusables may include this layout when it is focusable, so a single entry is taken
        // to be the layout itself. A focusable layout with one focusable child yields 2 entries
        // and true; with no focusable child it yields 1 entry and false.
        if (isFocusable() && (next.size() - 1 <= 0)) {
            return false;
        }
        return true;
    }
}
