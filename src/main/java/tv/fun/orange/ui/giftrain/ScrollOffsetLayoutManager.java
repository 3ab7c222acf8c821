package tv.fun.orange.ui.giftrain;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

/**
 * Keeps the focused child at the list's centre moved by an offset: setOffset(0, -60) keeps it
 * 60 px above the centre of a vertical list.
 */
public class ScrollOffsetLayoutManager extends GiftRainLayoutManager {
    private int offsetX;
    private int offsetY;

    public ScrollOffsetLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int dx = getOrientation() == HORIZONTAL ? getScrollOffsetX(child) - offsetX : 0;
        int dy = getOrientation() == VERTICAL ? getScrollOffsetY(child) - offsetY : 0;
        if (dx == 0 && dy == 0) {
            return false;
        }
        if (immediate) {
            parent.scrollBy(dx, dy);
        } else {
            parent.smoothScrollBy(dx, dy);
        }
        return true;
    }
}
