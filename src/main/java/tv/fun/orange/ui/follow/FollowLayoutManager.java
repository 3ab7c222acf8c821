/*
 * Extends GiftRainLayoutManager to handle a child's request to be shown by smoothly scrolling the
 * RecyclerView by an offset computed from that child, using the base class's duration and
 * interpolator.
 */
package tv.fun.orange.ui.follow;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.view.View;

import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

public class FollowLayoutManager extends GiftRainLayoutManager {

    public FollowLayoutManager(Context context, int orientation, boolean variableScroll) {
        super(context, orientation, variableScroll);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // centerOffset is filled lazily with half the height (vertical) or half the width once the
        // view has a size; while it stays 0, this runs on every call.
        if (centerOffset == 0) {
            if (orientation == VERTICAL) {
                centerOffset = getHeight() / 2;
            } else {
                centerOffset = getWidth() / 2;
            }
        }
        if (orientation == VERTICAL) {
            int dy = computeVerticalOffset(child);
            if (dy != 0) {
                RecyclerViewHelper.smoothScrollBy(parent, 0, dy, scrollDuration, scrollInterpolator);
                return true;
            } else {
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
        } else {
            int dx = computeHorizontalOffset(child);
            if (dx != 0) {
                RecyclerViewHelper.smoothScrollBy(parent, dx, 0, scrollDuration, scrollInterpolator);
            }
            // Horizontal requests always report handled, even when dx is 0, so the base class is
            // never asked; vertical ones fall through to it when dy is 0.
            return true;
        }
    }
}
