/*
 * Changes how the enjoy list scrolls when a child takes focus: instead of the parent's scroll to
 * the child's position, it computes the usual off-screen deltas and then scrolls vertically by the
 * child's bottom minus one item height plus itemOffset. While the first item is fully visible and
 * the focused child reaches past the bottom padding, it first notifies the before-scroll listener,
 * unless toolbarMode is 1. Focus search is intercepted so focus stays on the current view when no
 * next view is found, except going up from a fully visible first item.
 */
package tv.fun.orange.ui.home.enjoy;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;

import tv.fun.orange.OrangeApplication;

public class EnjoyFocusLayoutManager extends EnjoyLayoutManger  {

    public EnjoyFocusLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }



    //增加偏移量
    private volatile int itemOffset = 0;
    public void setItemOffset(int offset) {
        itemOffset = offset;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {

        // This is the first fully visible adapter position, not the child's own position, so the
        // check below can run for any focused child while item 0 is fully shown.
        int childPosition = this.findFirstCompletelyVisibleItemPosition();
        // Overwriting bottom makes rect.height() below equal the child height minus rect.top.
        rect.bottom = child.getHeight();

        // childPoision == 0 针对第一个item状态处理
        if (childPosition == 0){
            if (child != null && child.getBottom() > getHeight() - getPaddingBottom() ){
                if (beforeScrollListener != null && OrangeApplication.toolbarMode != 1) {
                    beforeScrollListener.onBeforeScroll();
                }
            }
        }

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

        final int dx;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dx = offScreenRight != 0 ? offScreenRight
                    : Math.max(offScreenLeft, childRight - parentRight);
        } else {
            dx = offScreenLeft != 0 ? offScreenLeft
                    : Math.min(childLeft - parentLeft, offScreenRight);
        }

        final int dy = offScreenTop != 0 ? offScreenTop
                : Math.min(childTop - parentTop, offScreenBottom);

        int itemHeight = getDecoratedMeasuredHeight(child) + itemOffset;
        // A child whose vertical delta is zero is left in place and reported as handled, even if
        // dx is non-zero.
        if(dy == 0) return true;
        // Places the child's bottom one item height plus offset below the top; for example,
        // childBottom 900 with a 300-pixel item and offset 20 scrolls by 580.
        int doffset = childBottom - itemHeight;
        // Declining while an animation runs keeps repeated focus moves from stacking further
        // scrolls.
        if (isSmoothScrolling()) {
            Log.e("FSEnjoyLayoutManger", "====isSmoothScrolling==");
            return false;
        }

        if (dx != 0 || doffset != 0) {
            // An immediate request jumps at once; otherwise the scroll is animated, and either way
            // a visible-range report is scheduled.
            if(immediate){
                parent.scrollBy(dx, doffset);
            }else{
                if (isSmoothScrolling()) {
                    Log.d("FSEnjoyLayoutManger", "EnjoyLayoutManger onFocusSearchFailed: isSmoothScrolling ture");
                    return true;
                }
                parent.smoothScrollBy(dx, doffset);
            }

            scheduleItemShowCheck();
            return true;
        }
        return false;
    }



    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        FocusFinder finder = FocusFinder.getInstance();
        View nextFocus = finder.findNextFocus(RecyclerViewHelper.getRecyclerView(this), focused, direction);

        if(nextFocus == null){
            if(findFirstCompletelyVisibleItemPosition() == 0 && direction == View.FOCUS_UP){
                nextFocus = null;
            }else{
                nextFocus = focused;
            }

        }

        return nextFocus;
    }



}
