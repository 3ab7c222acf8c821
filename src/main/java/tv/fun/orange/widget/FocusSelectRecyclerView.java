/*
 * Tracks focus in a search-result list. requestChildFocus and clearChildFocus report the focused
 * item view, its media from the view tag and its adapter position to an OnItemListener. When the
 * list does not hold focus, it offers itself as a single focusable. Focus then enters through
 * onRequestFocusInDescendants, which picks the last focused child if recording is on and that
 * child is still attached, and otherwise the child at the default position. focusSearch refuses
 * moves out of the list in directions the setters have turned off.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.ui.search.SearchViewHolderFactory;

/**
 * A list that tells its listener which item holds the focus (the item view's tag is its media),
 * and when the focus has left the list; it can remember the last focused item, start on a default
 * item and keep the focus from leaving up/down or to the right.
 */
public class FocusSelectRecyclerView extends RecyclerView {
    private SearchViewHolderFactory.OnItemListener itemListener;
    private boolean needFocusRecord = false;
    private boolean canFocusOutVertical = true;
    private boolean canFocusOutRight = true;
    private int defaultFocusPosition = 0;
    private View recordView;

    public FocusSelectRecyclerView(Context context) {
        this(context, null);
    }

    public FocusSelectRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are asked first; the list itself takes focus only when none of them can.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setOnItemListener(SearchViewHolderFactory.OnItemListener listener) {
        itemListener = listener;
    }

    public void setNeedFocusRecord(boolean needFocusRecord) {
        this.needFocusRecord = needFocusRecord;
    }

    public void setCanFocusOutVertical(boolean canFocusOutVertical) {
        this.canFocusOutVertical = canFocusOutVertical;
    }

    /**
     * Despite the name, this only controls leaving to the right; vertical exits are set by
     * setCanFocusOutVertical.
     */
    public void setCanFocusOutRightVertical(boolean canFocusOutRight) {
        this.canFocusOutRight = canFocusOutRight;
    }

    public void setDefaultFocusPosition(int position) {
        defaultFocusPosition = position;
        // Drops the remembered child so the next entry lands on the new default position.
        recordView = null;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // child is the direct child that holds or contains the focused view, and it is what
        // onRequestFocusInDescendants returns to.
        recordView = child;
        if (itemListener != null) {
            Object tag = child.getTag();
            // Views whose tag is not a MediaExtend are reported with null media; the position is
            // RecyclerView.NO_POSITION for a view no longer bound to the adapter.
            itemListener.onItemSelected(child, tag instanceof MediaExtend ? (MediaExtend) tag : null,
                    getChildAdapterPosition(child));
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Moves that stay inside the list are never blocked; a blocked exit returns the current
        // view, so focus does not move.
        if (next != null && !ViewUtils.isDescendantOf(next, this)) {
            if ((!canFocusOutVertical && (direction == FOCUS_UP || direction == FOCUS_DOWN))
                    || (!canFocusOutRight && direction == FOCUS_RIGHT)) {
                return focused;
            }
        }
        return next;
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // Reports the child that lost focus, with its adapter position at that moment.
        if (itemListener != null && child != null) {
            itemListener.onItemNoSelected(child, getChildAdapterPosition(child));
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Offering the list itself makes focus that enters from outside land on the list, so the
        // list's own choice of child applies; an empty list, or one that already has focus, falls
        // back to the normal child search.
        if (!hasFocus() && getChildCount() > 0) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View target = null;
        // indexOfChild guards against a remembered view that has since been recycled or detached.
        if (needFocusRecord && recordView != null && indexOfChild(recordView) != -1) {
            target = recordView;
        } else if (getLayoutManager() != null) {
            // findViewByPosition gives null when the default item is not laid out, and the call
            // then falls through to the default search.
            target = getLayoutManager().findViewByPosition(defaultFocusPosition);
        }
        if (target != null && target.requestFocus()) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }
}
