package tv.fun.orange.ui.giftrain;

import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Linear layout manager for lists that keep the focused item in the middle: it tells how far the
 * list must scroll to bring a child's centre to the list's centre.
 */
public class GiftRainLayoutManager extends LinearLayoutManager {

    protected int orientation;
    /** Half the list's size along its orientation, worked out by subclasses once laid out. */
    protected int centerOffset;
    /** The list's centre, worked out by subclasses once laid out. */
    protected int parentCenter;
    /** How far from the list's centre a subclass keeps the focused child. */
    protected int centerShift;
    protected Interpolator scrollInterpolator = new DecelerateInterpolator();
    protected int scrollDuration = 300;

    public GiftRainLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        this.orientation = orientation;
    }

    /** The horizontal scroll that brings the child's centre to centerOffset. */
    protected int computeHorizontalOffset(View child) {
        return child.getLeft() + child.getWidth() / 2 - centerOffset;
    }

    /** The vertical scroll that brings the child's centre to centerOffset. */
    protected int computeVerticalOffset(View child) {
        return child.getTop() + child.getHeight() / 2 - centerOffset;
    }

    /** Horizontal distance from the list's centre to the child's centre (positive: to the right). */
    public int getChildCenterOffset(View child) {
        if (child == null) {
            return 0;
        }
        return child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
    }

    /** The horizontal scroll that centres the child. */
    public int getScrollOffsetX(View child) {
        return getChildCenterOffset(child);
    }

    /** The vertical scroll that centres the child. */
    public int getScrollOffsetY(View child) {
        if (child == null) {
            return 0;
        }
        return child.getTop() + child.getHeight() / 2 - getHeight() / 2;
    }

    /** The scroll along the list's orientation that centres the child. */
    public int getScrollDistance(View child) {
        return getOrientation() == HORIZONTAL ? getScrollOffsetX(child) : getScrollOffsetY(child);
    }

    /** How focus stays at the list's edges (GiftRainLayout): 0 at the right edge, 1 at the top and bottom. */
    protected int edgeMode;
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    /** The list this manager lays out, or null while it is not attached. */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The scroll along the list's orientation that centres the child. */
    public int getScrollOffset(View child) {
        return getOrientation() == HORIZONTAL ? getScrollOffsetX(child) : getScrollOffsetY(child);
    }

    /** The form RecyclerView 28 calls when a child takes focus: it hands on to the 4-argument form that subclasses override. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate, boolean focusedChildVisible) {
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, android.graphics.Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, false);
    }
}
