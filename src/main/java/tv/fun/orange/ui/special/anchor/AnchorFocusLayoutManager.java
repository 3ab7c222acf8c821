/*
 * A linear layout manager that tracks which adapter position holds focus and scrolls so the
 * focused item's centre sits near the vertical middle of the view. onInterceptFocusSearch updates
 * focusedPosition as D-pad keys move focus, and the scrollToPosition variants set it directly.
 * requestChildRectangleOnScreen then reads it to choose which item to centre. Left and right moves
 * are kept inside the focused row whenever that row is laid out. In horizontal orientation inside
 * a TvRecyclerView, the horizontal scroll is replaced by a page offset and a page turn.
 */
package tv.fun.orange.ui.special.anchor;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import tv.fun.orange.commonres.widget.TvRecyclerView;

public class AnchorFocusLayoutManager extends LinearLayoutManager {
    private int leadingOffset = 0;
    private int bottomOffset = 0;
    private int scrollThreshold/*点中焦点上下滑动的临界值(小于该值不滑动)*/ = 0;

    public AnchorFocusLayoutManager(Context context, int orientation, boolean reverseLayout, int scrollThreshold) {
        super(context, orientation, reverseLayout);
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    /**
     * Scans the visible range for a child that contains focus. If none does, it falls back to the
     * first completely visible position, then to the first partly visible one, which is
     * NO_POSITION (-1) when nothing is laid out.
     */
    public int findFocusedPosition() {
        int firstPosition = findFirstVisibleItemPosition();
        int lastPosition = findLastVisibleItemPosition();
        for (int i = firstPosition; i <= lastPosition; i++) {
            ViewGroup view = (ViewGroup) findViewByPosition(i);
            if (view != null && view.hasFocus()) {
                return i;
            }
        }
        firstPosition = findFirstCompletelyVisibleItemPosition();
        if (firstPosition == -1) {
            firstPosition = findFirstVisibleItemPosition();
        }
        return firstPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

    }

    /**
     * Focus tracker shared by the focus search, both scroll methods and
     * requestChildRectangleOnScreen. NO_POSITION means unknown, and the scroll handler then works
     * it out again.
     */
    int focusedPosition = RecyclerView.NO_POSITION;

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        // This is read from the views on every search, so a focus change made outside key
        // navigation does not leave it stale.
        focusedPosition = findFocusedPosition();
        ViewGroup view = (ViewGroup) findViewByPosition(0);
        ViewGroup fd = (ViewGroup) findViewByPosition(focusedPosition);
        boolean specialDirect = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;
        View result = null;
        // 向左、向右仅在焦点项存在时在其内查找
        if (specialDirect && fd != null) {
            result = FocusFinder.getInstance().findNextFocus(fd, focused, direction);
        } else {
            result = FocusFinder.getInstance().findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);
        }
        // When no next view is found and focus is in position 0 moving up, the tracker is cleared
        // and null is returned, so RecyclerView's normal search can move focus out of the list.
        // Otherwise the current focused view is returned, which keeps focus where it is.
        if (result == null) {
            if (view != null && view.hasFocus() && direction == View.FOCUS_UP) {
                focusedPosition = RecyclerView.NO_POSITION;
                focused = null;
            }
        } else {
            // The position shifts by one per up or down step. For example, focused 3 plus
            // FOCUS_DOWN gives 4 before the following scroll request reads it. The found view
            // becomes the returned focus target.
            if (direction == View.FOCUS_DOWN) {
                focusedPosition++;
            } else if (direction == View.FOCUS_UP) {
                focusedPosition--;
            }
            focused = result;
        }

        return focused;
    }

    /**
     * Both scroll entry points record the target as focused first, so the next rectangle request
     * centres that item rather than one found from the old layout.
     */
    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
        setFocusedPosition(position);
        super.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void scrollToPosition(int position) {
        setFocusedPosition(position);
        super.scrollToPosition(position);
    }

    public void resetFocusedPosition() {
        this.focusedPosition = RecyclerView.NO_POSITION;
    }

    public void setFocusedPosition(int focusedPosition) {
        this.focusedPosition = focusedPosition;
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // Forwarding drops focusedChildVisible, so the four-argument version handles every request
        // whether or not the child was already visible.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    /**
     * 以焦点项中心相对于视图中线（加上滑动临界值）的偏移作为纵向滚动距离
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        Log.d("qpx", "scroll requestChildRectangleOnScreen");
        // With no tracked position, the first fully visible item is used. If findViewByPosition
        // then returns null, the centre of the requesting child is used instead.
        if (focusedPosition == RecyclerView.NO_POSITION) {
            focusedPosition = findFirstCompletelyVisibleItemPosition();
        }
        View view = findViewByPosition(focusedPosition);

        final int parentLeft = getPaddingLeft();
        int parentRight = getWidth() - getPaddingRight();
        // tTop is the vertical midpoint of the view, which is the target line for the item's
        // centre.
        int tTop = getHeight() / 2;
        int parentBottom = (getHeight() - getPaddingBottom()) - bottomOffset;

        final int childLeft = child.getLeft() + rect.left;
        final int childRight = childLeft + rect.width();
        int childBottom;
        if (view != null) {
            int tChildTop = view.getTop();
            childBottom = view.getHeight() / 2 + tChildTop;
        } else {
            childBottom = child.getTop() + child.getMeasuredHeight() / 2;
        }

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        // dy is signed and is positive when the item's centre lies below midpoint plus threshold.
        // For example, with height 720, threshold 40 and centre 500, dy = 500 - (360 + 40) = 100,
        // which scrolls down 100.
        int offScreenBottom = childBottom - (tTop + scrollThreshold);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }


        final int dy;
        dy = offScreenBottom;

        if (dx != 0 || dy != 0) {
            // When the TvRecyclerView reports a positive page offset, dx becomes that full offset
            // with the sign of the original dx. turnPage receives true for a forward turn.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL && parent instanceof TvRecyclerView) {
                int offset = ((TvRecyclerView) parent).getPageOffset();
                int offsetSignFlag = 0;
                if (offset > 0) {
                    offsetSignFlag = dx < 0 ? -offset : offset;
                    dx = offsetSignFlag;
                    Log.d("qpx", "scroll requestChildRectangleOnScreen start turnpage");
                    ((TvRecyclerView) parent).turnPage(offsetSignFlag > 0);
                }
            }

            // No scroll happens when 0 < |dy| < scrollThreshold, yet true is still returned, so
            // the request counts as handled. With threshold 40, a dy of 25 scrolls nothing and its
            // dx is dropped too, while a dy of 0 still lets a dx-only scroll run.
            if ((dy <= 0 || dy >= scrollThreshold) && (dy >= 0 || dy <= -scrollThreshold)) {
                if (immediate) {
                    parent.scrollBy(dx, dy);
                } else {
                    parent.smoothScrollBy(dx, dy);
                }
            }
            return true;
        }
        return false;
    }
}
