/*
 * RecyclerView set up for TV focus. The list itself never takes focus but passes it to its items.
 * Children may draw outside their bounds, and the focused child is drawn last so it overlaps its
 * neighbors. Key events are swallowed while a scroll is running. It also holds the per-edge page
 * offsets that the Focus layout managers read when scrolling a focused item into view, and
 * declares the listener interfaces GrowthViewHolder calls.
 */
package tv.fun.orange.ui.growth.recyclerview;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class GrowthRecyclerView extends RecyclerView {

    private final String tag = "OrangeRecyclerView";

    /**
     * Pixel distances kept between a focused item and the edge it scrolled toward. setPageOffsets
     * writes only the up and down pair; left and right start at 0.
     */
    private int pageOffsetUp;
    private int pageOffsetDown;
    private int pageOffsetLeft;
    private int pageOffsetRight;

    public GrowthRecyclerView(Context context) {
        this(context, null);
    }

    public GrowthRecyclerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GrowthRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Descendants get focus first. Since the list is not focusable, it never holds focus
        // itself.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Tells RecyclerView that adapter changes never resize the list, so item updates do not
        // relayout the list itself.
        setHasFixedSize(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false); // 不裁剪（默认情况下的）的内边界
        setClipChildren(false); // 不裁剪 child 可以绘制超出自身边界的范围
        setChildrenDrawingOrderEnabled(true); // 自定义了绘制顺序，此处还是设置之后再使用的比较好
    }

    /**
     * With true, a changed item is bound again in its own view instead of a scrapped copy
     * cross-fading over it.
     */
    public void setNeedRefreshNoScrap(boolean needRefreshNoScrap) {
        // Any other animator, or none, leaves change animations as they are.
        ItemAnimator animator = getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(!needRefreshNoScrap);
        }
    }

    public int getPageOffsetUp() {
        return pageOffsetUp;
    }

    public int getPageOffsetDown() {
        return pageOffsetDown;
    }

    public void setPageOffsets(int up, int down) {
        pageOffsetUp = up;
        pageOffsetDown = down;
    }

    public int getPageOffsetLeft() {
        return pageOffsetLeft;
    }

    public int getPageOffsetRight() {
        return pageOffsetRight;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // 滚动中忽略按键事件
        if (this.getScrollState() != SCROLL_STATE_IDLE) {
            // Consuming the key stops focus from moving mid-scroll. D-pad presses arriving during
            // a smooth scroll are dropped, not queued.
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Redraw so getChildDrawingOrder runs again with the new focused child.
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        View focused = getFocusedChild();
        if (focused != null) {
            // 将获得焦点的 view 与最后一个绘制位置交换，使其最后绘制
            int curDrawPosition = -1;
            int drawingPosition = childCount - 1;
            if (getChildAt(index) == focused) {
                // 获取焦点的 View，将在最后进行绘制
                curDrawPosition = drawingPosition;
            } else if (index == drawingPosition) {
                // 最后一个位置改为绘制原焦点 view 所在位置的 child
                curDrawPosition = indexOfChild(focused);
            }
            // This swaps two drawing slots. With 5 children and focus at index 1, index 1 draws at
            // slot 4 and index 4 draws at slot 1; the rest keep their order.
            if (curDrawPosition >= 0) {
                return curDrawPosition;
            }
        }
        return index;
    }

    /**
     * Positions passed are layout positions taken from GrowthViewHolder.
     */
    public interface OnItemSelectedListener {
        void onItemLostSelected(View itemView, int position);
        void onItemSelected(View itemView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
