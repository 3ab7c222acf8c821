/*
 * Grid layout manager that turns down scrolling when a child asks to be brought on screen, such as
 * on focus, so the grid stays where it is.
 */
package tv.fun.orange.ui.orangeTreasure;

import android.content.Context;
import android.funsupport.v7.widget.GridLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

public class TreasureGridLayoutManager extends GridLayoutManager {

    public TreasureGridLayoutManager(Context context,int spanCount, int orientation, boolean reverseLayout) {
        super(context,spanCount, orientation, reverseLayout);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Routes the five-argument form to the four-argument one so both share the same no-scroll
        // behavior.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect,
                                                 boolean immediate) {
        // Reports the request as handled without scrolling anything.
        return true;
    }

}
