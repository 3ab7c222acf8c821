/*
 * A LinearLayoutManager for the enjoy list that turns each focus-driven scroll request into a
 * smooth scroll to the focused child's adapter position, with each scroll capped at 60 ms. After
 * such a scroll it posts, on the application's main handler, a report of the first and last
 * visible positions 1.5 seconds later; a newer request cancels a pending report, so only the last
 * one of a burst fires. When the default focus search fails it falls back to a view with the
 * focused view's id inside the first or last fully visible item. It also holds the before-scroll
 * listener that the subclass notifies.
 */
package tv.fun.orange.ui.home.enjoy;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.LinearLayoutManager;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.waterfall.WaterfallLayoutManager;

public class EnjoyLayoutManger extends LinearLayoutManager {


    public EnjoyLayoutManger(Context context, int layoutMode, boolean reverseLayout){
        super(context, layoutMode,reverseLayout);
    }

    /** The form RecyclerView 28 calls when a child takes focus. */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // focusedChildVisible is dropped, so both forms share one behavior.
        return requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // considering padding, will translate a rect to x,y that in padding area to x,y that in padding area
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();

        final int childLeft = child.getLeft() + rect.left - child.getScrollX();
        final int childTop = child.getTop() + rect.top - child.getScrollY();
        final int childRight = childLeft + rect.width();
        final int childBottom = childTop + rect.height();

        final int offScreenLeft = Math.min(0, childLeft - parentLeft);
        final int offScreenTop = Math.min(0, childTop - parentTop);
        final int offScreenRight = Math.max(0, childRight - parentRight);
        final int offScreenBottom = Math.max(0, childBottom - parentBottom);

        // Favor the "start" layout direction over the end when bringing one side or the other
        // of a large rect into view. If we decide to bring in end because start is already
        // visible, limit the scroll such that start won't go out of bounds.
        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        // Favor bringing the top into view over the bottom. If top is already visible and
        // we should scroll to make bottom visible, make sure top does not go out of bounds.
        final int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        // dx and dy follow the standard visible-rectangle arithmetic, but here they only feed
        // logging, the sign of realDy and the scroll decision; the distance comes from the smooth
        // scroller.
        Log.d("EnjoyLayoutManger", "requestChildRectangleOnScreen: dx "+dx+" dy is "+dy+"height"+this.getDecoratedMeasuredHeight(child)+"immediate"+immediate);

        int realDy;
        int realDx = dx;

        // 直接使用child的offset，忽略padding
        realDy = child.getHeight() + getBottomDecorationHeight(child) ;
        if(dy <= 0){
            realDy = - realDy;
        }
        Log.d("EnjoyLayoutManger", "requestChildRectangleOnScreen: dx is "+realDx + " dy "+realDy);


        if (realDx != 0 || realDy != 0) {
            int pos = this.getPosition(child);
            
            // The null state is never read by the overridden smoothScrollToPosition below.
            smoothScrollToPosition(RecyclerViewHelper.getRecyclerView(this),null,pos);
            scheduleItemShowCheck();
            return true;
        }
        return false;
    }



    /**
     * Reports only when both positions are valid; the find methods return -1 when nothing is laid
     * out, and the check filters that out.
     */
    private class ShowItemsTask implements Runnable {

        @Override
        public void run() {
            if (itemShowListener != null) {
                int pos1 = findFirstVisibleItemPosition();
                int pos2 = findLastVisibleItemPosition();
                if (pos1 >= 0 && pos2 >= 0) {
                    itemShowListener.itemShowPosition(pos1, pos2);
                }
            }
        }
    }

    /**
     * Created once and reused, so removeCallbacks can match and cancel the previous posting.
     */
    private Runnable checkItemsTask;
    protected OnItemShowListener itemShowListener;
    public static interface OnItemShowListener{
        public void itemShowPosition(int pos1, int pos2);
    }

    public void setOnItemShowListener(OnItemShowListener l) {
        this.itemShowListener = l;
    }


    /**
     * Public and not read in this class; the subclass calls it before scrolling away from the
     * first item.
     */
    public WaterfallLayoutManager.OnBeforeScrollListener beforeScrollListener;

    /**
     * Debounces the report: each call removes the pending task and reposts it; for example, three
     * calls 500 ms apart give one report 1500 ms after the third.
     */
    public void scheduleItemShowCheck() {
        if (checkItemsTask == null) {
            checkItemsTask = new ShowItemsTask();
        }
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(checkItemsTask);
        GlobalApplication.getInstance().getMainHandler().postDelayed(checkItemsTask, 1500);
    }



    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return super.computeHorizontalScrollOffset(state);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The fallback runs only when the default search finds nothing.
        View view = super.onFocusSearchFailed(focused, direction, recycler, state);

        if(view == null){
            if(direction == View.FOCUS_DOWN){

                // Down looks in the last fully visible item, every other direction in the first
                // one.
                View reqFocus = findViewByPosition(this.findLastCompletelyVisibleItemPosition());

                    // Matching by id finds a target only when items share view ids; a focused view
                    // without an id, or an item lacking it, leaves view null.
                    int reqFocusViewId = focused.getId();
                    if(reqFocus != null){
                        view = reqFocus.findViewById(reqFocusViewId);
                        Log.d("EnjoyLayoutManger", "onFocusSearchFailed: ");
                    }

            }else{

                View reqFocus = findViewByPosition(this.findFirstCompletelyVisibleItemPosition());

                int reqFocusViewId = focused.getId();

                if(reqFocus != null){
                    view = reqFocus.findViewById(reqFocusViewId);
                    Log.d("EnjoyLayoutManger", "onFocusSearchFailed: ");
                }

            }
        }

        return view;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Each call builds a new scroller aimed at one position; its direction comes from this
        // manager's own vector for that position.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return EnjoyLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            // caps the scroll duration at 60 ms
            @Override
            protected int calculateTimeForScrolling(int dx) {
                final int spentime = super.calculateTimeForScrolling(dx);
                // For example, a scroll the default speed would take 120 ms to finish takes 60 ms,
                // and one taking 40 ms stays 40.
                return spentime <= 60 ? spentime: 60;
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    public void setOnBeforeScrollListener(WaterfallLayoutManager.OnBeforeScrollListener l) {
        this.beforeScrollListener = l;
    }


}
