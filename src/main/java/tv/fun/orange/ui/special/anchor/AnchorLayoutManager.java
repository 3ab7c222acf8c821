/*
 * Layout manager for the anchor video row. It scrolls the focused item to the middle, with an
 * extra shift for items whose is_vertical value is not 1. Callers set the item width, center
 * offset, gap and a media list whose indexes match adapter positions. Focus search keeps left and
 * right moves inside the row; other directions stay on the focused view, except up from the first
 * item, which is left to normal search. scrollToItem scrolls by a computed distance over 50 ms.
 */
package tv.fun.orange.ui.special.anchor;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.util.Log;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.fun.orange.bean.MediaExtend;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;

public class AnchorLayoutManager extends GiftRainLayoutManager {
    /**
     * Width of a landscape item at normal size. A child of exactly this width gets the extra
     * centering offset.
     */
    private int itemWidth;
    /**
     * Width of the free space used to center a landscape item. It is used both halved and whole in
     * the scroll formulas.
     */
    private int centerOffset;
    private List<MediaExtend> mediaList;
    private int itemGap;

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setCenterOffset(int offset) {
        this.centerOffset = offset;
    }

    public void setItemGap(int gap) {
        this.itemGap = gap;
    }

    public void setMediaList(List<MediaExtend> mediaList) {
        this.mediaList = mediaList;
    }

    public AnchorLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View candidate = null;
        ViewGroup firstChildView = (ViewGroup) findViewByPosition(0);
        switch (direction){
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                // Only horizontal moves look for a next view inside the list; up and down get no
                // candidate here.
                candidate = FocusFinder.getInstance().findNextFocus(getRecyclerView(), focused, direction);
                break;
        }
        // Returning the focused view keeps focus where it is. Returning null lets the framework
        // run its usual search, which is allowed only for up from the first item.
        if (candidate == null){
            if (firstChildView != null && firstChildView.hasFocus() && direction == View.FOCUS_UP){
                return null;
            }else {
                return focused;
            }
        }else {
            return candidate;
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        int offset = 0;
        int position = parent.getChildLayoutPosition(child);
        // Example: itemWidth 400 and centerOffset 1200 give offset 1200/2 - 400/2 = 400 px, added
        // to the horizontal scroll below.
        if (mediaList != null && mediaList.get(position).getIs_vertical() != 1){
            if (child.getWidth() == itemWidth){
                //父布局居中居中时，小屏前面后面是有空余的，这就要居中展示俩个空余位置+一个宽度
                offset = centerOffset / 2 - itemWidth / 2;
            }
        }

        // The parent center is computed once and cached. A later size change does not update it
        // while it is non-zero.
        if (parentCenter == 0) {
            // 1 is the vertical orientation
            if (orientation == 1) {
                parentCenter = getHeight() / 2;
            } else {
                parentCenter = getWidth() / 2;
            }
        }
        if (orientation == 1) {
            int focusChildCenter = getScrollOffsetY(child);
            if (focusChildCenter != 0) {
                RecyclerViewHelper.smoothScrollBy(parent, 0, focusChildCenter, scrollDuration, scrollInterpolator);
                return true;
            }
        } else {
            int focusChildCenter = getChildCenterOffset(child);
            if (focusChildCenter != 0) {
                // Scrolls only when the child is off-center; a centered child falls through to the
                // default behavior.
                RecyclerViewHelper.smoothScrollBy(parent, offset + focusChildCenter, 0, scrollDuration, scrollInterpolator);
                return true;
            }
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public int getChildCenterOffset(View child) {
        // A null child counts as already centered, so no scroll happens.
        if (child == null) {
            return 0;
        }
        if (parentCenter == 0) {
            parentCenter = getWidth() / 2;
        }
        Log.d("AnchorVerticalLayoutMan", "child.getLeft():" + child.getLeft()
                + ", child.getWidth():" + child.getWidth() / 2 + ", mParentCenter:" + parentCenter);

        // Example: left 800, width 400, parentCenter 960, centerShift 0 gives 800 + 200 - 960 =
        // 40, a 40 px scroll to the right.
        return child.getLeft() + child.getWidth() / 2 - parentCenter - centerShift;
    }

    public void scrollToItem(int position , int scrollToPosition){
        RecyclerView recyclerView = getRecyclerView();
        // Picks the scroll distance from the is_vertical values of the current and target items.
        if (mediaList.get(position).getIs_vertical() != 1){
            //横屏的滚动
            if (mediaList.get(scrollToPosition).getIs_vertical() != 1){
                //横屏到横屏滚动一个间隔
                RecyclerViewHelper.smoothScrollBy(recyclerView, itemWidth + itemGap, 0, 50, null);
            }else {
                //横屏到竖屏滚动到居中
                int scrollValue= (itemWidth * 3 + itemGap * 2 - centerOffset) / 2;
                // Example: itemWidth 400, itemGap 40, centerOffset 1200 give (1200 + 80 - 1200) /
                // 2 = 40 px.
                RecyclerViewHelper.smoothScrollBy(recyclerView, scrollValue, 0, 50, null);
            }
        }else {
            int offset = 0;
            if (mediaList != null && mediaList.get(scrollToPosition).getIs_vertical() != 1){
                offset = centerOffset / 2 - itemWidth / 2;
            }

            //竖屏的滚动,滚动到居中
            if (recyclerView != null) {
                // A target not laid out yet can still be found through the adapter position. If
                // neither lookup finds it, no scroll happens.
                View scrollTargetView = findViewByPosition(scrollToPosition);
                if (scrollTargetView == null) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(scrollToPosition);
                    if (holder != null) {
                        scrollTargetView = holder.itemView;
                    }
                }
                if (scrollTargetView != null) {
                    // Moves the target's center to the middle of the list, plus the landscape
                    // offset when the target is not vertical.
                    int scrollValue= scrollTargetView.getLeft() + scrollTargetView.getWidth() / 2
                            - getWidth() / 2 + offset;
                    if (scrollValue != 0){
                        RecyclerViewHelper.smoothScrollBy(recyclerView, scrollValue, 0, 50, null);
                    }
                }
            }
        }
    }
}
