/*
 * A RecyclerView for TV with page-based scrolling and one chosen child drawn on top of the others.
 * It tracks a page index itself. turnPage only changes that counter and notifies, while
 * scrollToPage and smoothScrollToPage move by pageOffset times the page difference. Key events are
 * swallowed while a scroll is in progress. pageOffset must be set before paging; at 0 no page move
 * scrolls.
 */
package tv.fun.orange.commonres.widget;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import tv.fun.orange.commonres.holder.PlayerItemHolder;

public class TvRecyclerView extends RecyclerView implements BringtoFront{
    private View frontView;
    /**
     * Position whose slot the front view took, handed to whatever is drawn last; -1 when no swap
     * is pending.
     */
    private int pendingDrawIndex = -1;
    private int pageOffset;
    private int pageIndex;
    private int lastPageIndex;
    private OnTurnPageListener turnPageListener;

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setClipToPadding(false);
        // Clipping is off, so children can draw outside their own bounds and the padding.
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        addOnScrollListener(new OnScrollListener(){

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(turnPageListener != null){
                    turnPageListener.onScrollStateChanged(recyclerView, newState);
                }
            }
        });
    }

    /**
     * 重置页码，并记录上一次的页码
     */
    public void resetPageIndex(){
        lastPageIndex = pageIndex;
        pageIndex = 0;
    }

    /**
     * 翻页动作的监听器
     */
    public void setOnTurnPageListener(OnTurnPageListener turnPageListener){
        this.turnPageListener = turnPageListener;
    }

    /**
     * 翻页
     */
    public void turnPage(boolean toRight){
        Log.d("dev", "scroll onTurnPage toRight:" + toRight);
        if(toRight) {
            // Only the counter changes here; this method does no scrolling itself.
            pageIndex++;
        }else{
            pageIndex--;
        }
        if(turnPageListener != null){
            turnPageListener.onTurnPage(toRight);
        }
    }

    /**
     * 翻页到指定页数，即瞬移到固定位置，无动画
     * @param pageIndex 第几页（从0开始）
     * @param isNotify 是否需要回调
     */
    public void scrollToPage(int pageIndex, boolean isNotify){
        // Example with pageOffset 600, current page 1, target 3: scrollBy(1200). The callback
        // reports toRight as offset > 0, so a target equal to the current page reports false.
        scrollBy(pageOffset * (pageIndex - this.pageIndex), 0);
        int offset = pageIndex - this.pageIndex;
        this.pageIndex = pageIndex;
        if(isNotify && turnPageListener != null){
            turnPageListener.onTurnPage(offset > 0);
        }
    }

    /**
     * 翻页到指定页数，有滚动动画
     */
    public void smoothScrollToPage(int pageIndex, int duration){
        // During a scroll, the move jumps at once instead of starting a smooth scroll from a
        // moving position. In both branches the index becomes the target right away.
        if(getScrollState() != SCROLL_STATE_IDLE) {
            scrollBy(pageOffset * (pageIndex - this.pageIndex), 0);
        }else{
            RecyclerViewHelper.smoothScrollBy(this, pageOffset * (pageIndex - this.pageIndex), 0, duration, null);
        }
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key event while the list is not idle, so D-pad presses during a scroll
        // are dropped.
        if(getScrollState() != SCROLL_STATE_IDLE){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        int index = drawingPosition;
        View childView = getChildAt(drawingPosition);
        // The front view is drawn last, and the last position then draws the slot it left. This
        // relies on positions being requested in ascending order within one pass, as ViewGroup
        // does. If frontView is already last or is not a child, the order stays unchanged.
        if(childView == frontView && index != childCount - 1){
            pendingDrawIndex = index;
            index = childCount - 1;
        }else if(index == childCount - 1 && pendingDrawIndex >= 0){
            index = pendingDrawIndex;
            pendingDrawIndex = -1;
        }
        return index;
    }

    @Override
    public void bringToFront(View view) {
        frontView = view;
        // Redraws so the new front view takes effect in the drawing order.
        invalidate();
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    /**
     * With true, a changed item is bound again in its own view instead of a scrapped copy
     * cross-fading over it.
     */
    public void setNeedRefreshNoScrap(boolean needRefreshNoScrap) {
        // Change animations are turned off only when the animator is a SimpleItemAnimator; other
        // animators are left alone.
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(!needRefreshNoScrap);
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }


    public void updatePlayStatus() {
        final int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View view = getChildAt(i);
            // The holder is read from the view's tag, so only children tagged with a
            // PlayerItemHolder are updated.
            ViewHolder holder = (ViewHolder) view.getTag();
            if(holder != null && holder instanceof PlayerItemHolder){
                ((PlayerItemHolder) holder).setItemPlayStatus();
            }
        }
    }


    /**
     * 翻页监听器
     */
    public interface OnTurnPageListener{
        void onTurnPage(boolean toright);
        void onScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    /* Item click listener */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /* Long item click listener */
    public static interface OnItemLongClickListener {
        public boolean onItemLongClick(View view, int position);
    }

    /* Item selected listener */
    public static interface OnItemSelectedListener {
        public void onItemSelected(View view, int position);

        public void onItemLostSelected(View view, int position);
    }
}
