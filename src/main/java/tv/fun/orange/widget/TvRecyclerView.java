/*
 * A RecyclerView that pages horizontally by a fixed pixel step and brings the focused child to the
 * front. pageIndex counts pages: turnPage only changes the counter and notifies, while
 * scrollToPage and scrollToPageAnimated scroll by pageOffset times the page difference, so
 * setPageOffset must be called first. Key events are swallowed while a scroll is running.
 * setFocusedChild records the child that getChildDrawingOrder moves to the top.
 */
package tv.fun.orange.widget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.player.PlayableViewHolder;

public class TvRecyclerView extends RecyclerView implements FocusedChildCallback {
    public interface ItemClickListener {
        void onItemClick(View v, int index);
    }

    public interface TvItemFocusListener {
        void onItemFocused(View v, int index);

        void onItemUnfocused(View v, int index);
    }

    public interface TurnPageListener {
        void onScrollStateChanged2(RecyclerView recyclerView, int state);

        void onTurnPage(boolean toRight);
    }

    public interface ChildStateListener {
        void onChildAttached(View child, int pos);

        void onChildDetached(View child, int pos);
    }

    private View focusedChild;
    /**
     * Slot where the focused child was found in the current drawing pass, handed to the last slot;
     * -1 means none is pending.
     */
    private int savedDrawingIndex = -1;
    private TurnPageListener turnPageListener;

    /**
     * Pixels per page; while it is zero, the page methods change pageIndex but do not scroll.
     */
    private int pageOffset;
    private int pageIndex;

    /**
     * Holds pageIndex from before the last resetPageIndex.
     */
    private int previousPageIndex;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClipToPadding(false);
        // Lets children draw outside the padding and outside their own bounds.
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);

        // Forwards every scroll state change to the turn-page listener, if one is set.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (null != turnPageListener) {
                    turnPageListener.onScrollStateChanged2(recyclerView, newState);
                }
            }
        });
    }

    public void resetPageIndex() {
        previousPageIndex = pageIndex;
        pageIndex = 0;
    }

    public void setOnTurnPageListener(TurnPageListener listener) {
        this.turnPageListener = listener;
    }

    public void turnPage(boolean toRight) {
        Log.d("zmd", "scroll onTurnPage toRight:" + toRight);
        // Only the counter moves here; the content is not scrolled.
        if (toRight) {
            ++pageIndex;
        } else {
            --pageIndex;
        }

        if (null != turnPageListener) {
            turnPageListener.onTurnPage(toRight);
        }
    }

    public void scrollToPage(int targetPage, boolean notify) {
        // Example: pageOffset 1200, pageIndex 1, targetPage 3 gives scrollBy(2400, 0). Direction
        // is taken before pageIndex is overwritten, and an unchanged page reports false.
        scrollBy(pageOffset * (targetPage - pageIndex), 0);
        boolean toRight = targetPage - pageIndex > 0;
        pageIndex = targetPage;
        if (notify && turnPageListener != null) {
            turnPageListener.onTurnPage(toRight);
        }
    }

    public void scrollToPageAnimated(int targetPage, int duration) {
        // State 0 is idle; while a scroll is running the jump is immediate. pageIndex is set at
        // once, before any smooth scroll ends.
        if (getScrollState() != 0) {
            scrollBy(pageOffset * (targetPage - pageIndex), 0);
        } else {
            RecyclerViewHelper.smoothScrollBy(this, pageOffset * (targetPage - pageIndex), 0, duration, null);
        }
        pageIndex = targetPage;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true swallows keys while scrolling, so no focus move starts mid-scroll.
        if (getScrollState() != 0) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View vc = getChildAt(index);
        // With 5 children and focus at index 2, slot 2 draws child 4 and slot 4 draws child 2,
        // giving 0,1,4,3,2. A focused last child keeps its slot.
        if (vc == focusedChild && index != childCount - 1) {
            savedDrawingIndex = index;
            return childCount - 1;
        }

        if (index == childCount - 1) {
            if (savedDrawingIndex >= 0) {
                int drawIndex = savedDrawingIndex;
                savedDrawingIndex = -1;
                return drawIndex;
            }
        }

        return index;
    }

    @Override
    public void setFocusedChild(View child) {
        // Invalidates so the new drawing order takes effect.
        focusedChild = child;
        invalidate();
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void releaseHolders() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            // Expects each child's tag to be its ViewHolder or null; only PlayableViewHolder
            // instances are released.
            RecyclerView.ViewHolder holder = ((RecyclerView.ViewHolder) getChildAt(i).getTag());
            if (holder != null && holder instanceof PlayableViewHolder) {
                ((PlayableViewHolder) holder).release();
            }
        }
    }
}
