/*
 * A RecyclerView tab strip for TV-style focus navigation. It remembers the child that last took
 * focus, so focus re-entering the strip returns there. It marks that child selected and reports
 * the previous and current adapter positions to a listener. It can also keep focus from leaving in
 * chosen directions. Before any child has been focused, entry goes to defaultFocusedIndex; if that
 * item is not laid out, the strip scrolls to it and requests focus after the next layout pass.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

import tv.fun.orange.waterfall.item.BaseItem;
import tv.fun.orange.commonres.widget.TvTabIndicator;
import tv.fun.orange.widget.recyclerview.RecyclerViewExt;

public class RetrieveTabIndicator extends RecyclerViewExt {

    /**
     * Adapter position used when no child has been focused yet; starts at 0.
     */
    private int defaultFocusedIndex;
    /**
     * The direct child last passed to requestChildFocus, not necessarily the innermost focused
     * view; it is never reset to null.
     */
    private View focusedView;
    private TvTabIndicator.OnItemSelectedListener onItemSelectedListener;
    /**
     * Direction constants in which focusSearch may not leave the strip; null blocks none.
     */
    private int[] blockFocusOutDirections;

    public RetrieveTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        setHasFixedSize(true);
        setItemAnimator(null);
    }

    public void setDefaultFocusedIndex(int index) {
        if (defaultFocusedIndex != index) {
            defaultFocusedIndex = index;
            // With no children laid out, the new index is applied later, when focus enters through
            // onRequestFocusInDescendants.
            if (getChildCount() > 0) {
                focusItemAt(defaultFocusedIndex);
            }
        }
    }

    public boolean requestDefaultFocus() {
        // Acts only if an item already had focus and it is not at the default position; with
        // nothing focused yet this returns false.
        if (focusedView != null && getChildAdapterPosition(focusedView) != defaultFocusedIndex) {
            focusItemAt(defaultFocusedIndex);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the holder is bound and is a BaseItem; the scroll-and-post path
     * returns false even though focus may arrive later.
     */
    private boolean focusItemAt(final int position) {
        ViewHolder vh = findViewHolderForAdapterPosition(position);
        if (vh != null) {
            if (vh instanceof BaseItem) {
                ((BaseItem) vh).getItemView().requestFocus();
                return true;
            }
        } else {
            scrollToPosition(position);
            // The lookup is deferred so that it runs after the scroll has laid out the target; if
            // the holder is still missing, nothing is focused.
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHolder vh = findViewHolderForAdapterPosition(position);
                    if (vh != null && vh instanceof BaseItem) {
                        ((BaseItem) vh).getItemView().requestFocus();
                    }
                }
            });
        }
        return false;
    }

    public void setOnItemSelectedListener(TvTabIndicator.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Moving focus from position 2 to 3 calls onItemSelected(child, 2, 3); with no earlier
        // item, previous is 0. Selected state is changed only when a listener is set, but
        // focusedView is updated either way.
        if (focusedView != child) {
            if (onItemSelectedListener != null) {
                int previous = 0;
                if (focusedView != null) {
                    previous = getChildAdapterPosition(focusedView);
                    focusedView.setSelected(false);
                }
                int current = getChildAdapterPosition(child);
                child.setSelected(true);

                onItemSelectedListener.onItemSelected(child, previous, current);
            }
            focusedView = child;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While unfocused, the strip offers only itself as a focus target, so entry is routed
        // through onRequestFocusInDescendants instead of landing on whichever child is
        // geometrically nearest.
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (focusedView != null) {
            focusedView.requestFocus();
            return true;
        } else {
            int childCount = getChildCount();
            if (childCount > 0) {
                if (focusItemAt(defaultFocusedIndex)) {
                    return true;
                }
                // Reached when the default item is not immediately focusable; takes the first
                // focusable child in layout order.
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.isFocusable()) {
                        child.requestFocus();
                        return true;
                    }
                }
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    public void setBlockFocusOutDirections(int... directions) {
        blockFocusOutDirections = directions;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View target = super.focusSearch(focused, direction);
        // With directions {FOCUS_UP}, pressing up from an item whose search target lies outside
        // the strip returns the focused view, so focus stays put; a null target is left unchanged.
        if (target != null && containsDirection(direction, blockFocusOutDirections) && !isDescendantOf(target, this)) {
            target = focused;
        }
        return target;
    }

    private static boolean containsDirection(int direction, int[] directions) {
        if (directions != null) {
            for (int d : directions) {
                if (direction == d) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isDescendantOf(View view, View parent) {
        // The walk starts at the view's parent, so the strip itself counts as outside the strip.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }
}
