/*
 * Extends the vertical grid layout manager with focus-driven scrolling. When a child asks to be
 * shown and is not already inside the band between the top margin and the bottom, it computes a
 * vertical offset. It then stops any running scroll and scrolls by that offset, usually animated.
 * After each such scroll it schedules a delayed report of the fully visible position range on the
 * main handler and notifies the page-scroll listener. Visibility is judged in screen coordinates
 * through one reused location buffer.
 */
package tv.fun.orange.waterfall;

import android.funsupport.v7.widget.RecyclerViewHelper;
import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.funsupport.v7.widget.VerticalGridLayoutManager;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.widget.recyclerview.IGridLayoutManager;

public class WaterfallLayoutManager extends VerticalGridLayoutManager implements IGridLayoutManager {
    private static final String TAG = "WaterfallLayoutManager";
    /**
     * Delay in milliseconds before the visible range is reported after a scroll.
     */
    private static final int DEFAULT_SHOW_DURATION = 1500;
    public static final int DEFAULT_ANIMATION_DURATION = 100;

    protected IGridLayoutManager.OnPageScrollListener mOnPageScrollListener;

    protected int mScrollTopPadding;

    /**
     * Shared buffer for getLocationOnScreen; each call overwrites it, so callers read it at once.
     */
    private int[] mLocation = new int[2];

    protected int mScrollBottomOffset;
    protected int mScrollTopOffset;

    protected Interpolator mInterpolator = new DecelerateInterpolator();

    protected int mDuration = DEFAULT_ANIMATION_DURATION;

    private Runnable mShowItemRunnable;

    protected OnItemShowListener mOnItemShowListener;

    protected IGridLayoutManager.OnBottomOut mOnBottomOutListener;

    public volatile int parentTopOffset;

    public interface OnItemShowListener {
        void itemShowPosition(int first, int last);
    }

    public WaterfallLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        mOnItemShowListener = listener;
    }
    private class ItemShowRunnable implements Runnable {
        @Override
        public void run() {
            // Nothing is reported when no child is fully visible, because both ends must be found.
            if (mOnItemShowListener != null) {
                int first = findFirstVisiblePosition();
                int last = findLastVisiblePosition();
                if (first >= 0 && last >= 0) {
                    mOnItemShowListener.itemShowPosition(first, last);
                }
            }
        }
    }
    public void startItemShowReport() {
        if (mShowItemRunnable == null) {
            mShowItemRunnable = new ItemShowRunnable();
        }
        // Removing before posting keeps at most one report pending. For example, three scrolls 500
        // ms apart produce a single report 1500 ms after the last one.
        GlobalApplication.getInstance().getMainHandler().removeCallbacks(mShowItemRunnable);
        GlobalApplication.getInstance().getMainHandler().postDelayed(mShowItemRunnable, DEFAULT_SHOW_DURATION);
    }

    public void stopItemShowReport() {
        if (mShowItemRunnable != null) {
            GlobalApplication.getInstance().getMainHandler().removeCallbacks(mShowItemRunnable);
        }
    }

    public int findFirstVisiblePosition() {
        // Scans children upward from index 0; with no children the loop never runs and -1 is
        // returned.
        View view = findOneVisibleChild(0, getChildCount());
        return view == null ? -1 : getPosition(view);
    }

    private int findLastVisiblePosition() {
        // Scans from the last child down to index 0, since the toIndex of -1 is exclusive.
        View view = findOneVisibleChild(getChildCount() - 1, -1);
        return view != null ? getPosition(view) : -1;
    }

    View findOneVisibleChild(int fromIndex, int toIndex) {
        final int height = getHeight();

        RecyclerView rv = RecyclerViewHelper.getRecyclerView(this);
        final int parentRecyclerViewTop = rv == null ? 0 : rv.getTop();

        // The direction follows the order of the bounds, so one loop serves both scans.
        final int directional = toIndex > fromIndex ? 1 : -1;

        View result = null;
        View child;
        int childTop;
        int childBottom;
        for (int i = fromIndex; i != toIndex; i += directional) {
            child = getChildAt(i);
            childTop = getTopOnScreen(child);
            // Only the bottom is shifted by the recycler view's top. For example, with height
            // 1000, a recycler top of 100 and a screen bottom of 1050, the shifted bottom is 950,
            // so the child passes.
            childBottom = getBottomOnScreen(child) - parentRecyclerViewTop;

            if (childTop >= 0 && (childBottom <= height)) {
                result = child;
                break;
            }
        }
        return result;
    }

    @Override
    public void setOnPageScrollListener(OnPageScrollListener listener) {
        mOnPageScrollListener = listener;
    }

    @Override
    public void setOnBottomOutListener(OnBottomOut listener) {
        super.setOnBottomOutListener(listener);
        mOnBottomOutListener = listener;
    }

    /**
     * 设置卡片顶部的最小padding，卡片顶部小于该值时触发滚动
     */
    @Override
    public void setScrollTopPadding(int padding) {
        mScrollTopPadding = padding;
    }

    @Override
    public void setScrollTopOffset(int offset) {
        mScrollTopOffset = offset;
    }

    @Override
    public void setScrollBottomOffset(int offset) {
        mScrollBottomOffset = offset;
    }

    public void setAnimationDuration(int duration) {
        mDuration = duration;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    protected int getTopOnScreen(View view) {
        view.getLocationOnScreen(mLocation);
        // Takes the smaller of screen Y and the parent-relative top; for example, a screen Y of
        // 300 and a top of 200 give 200.
        return Math.min(mLocation[1], view.getTop());
    }

    protected int getBottomOnScreen(View view) {
        view.getLocationOnScreen(mLocation);
        // Takes the larger of the screen bottom and the parent-relative bottom.
        return Math.max(mLocation[1] + view.getHeight(), view.getBottom());
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public int getScrollBottomOffsetByItemViewType(int itemViewType) {
        // Ignores the view type and is the hook requestChildRectangleOnScreen uses for the bottom
        // offset.
        return mScrollBottomOffset;
    }

    public String tabType;
    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public interface OnBeforeScrollListener {
        public void onBeforeScroll();
    }
    public OnBeforeScrollListener onBeforeScrollListener;

    public void setOnBeforeScrollListener(OnBeforeScrollListener listener) {
        this.onBeforeScrollListener = listener;
    }

    public void setParentTopOffset(int targetY){
        this.parentTopOffset = targetY;
    }

    /**
     * A child whose top is at or below the margin and whose screen bottom fits the height gets no
     * custom scroll. In that case it returns false while the list is scrolling and otherwise
     * defers to the base class.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {

        final int childTop = child.getTop();
        final int childBottom = child.getBottom();
        final int startY = getPaddingTop();
        final int viewTop = startY;
        final int viewBottom = getHeight(); //包含padding高度
        // For example, a padding of 40 and a paddingTop of 20 give a margin of 40.
        final int topScrollMargin = Math.max(mScrollTopPadding, viewTop);//使用初始padding值

        int dy = 0;

        // 已经完全可见了，不需要算y偏移值
        if (childTop >= topScrollMargin && getBottomOnScreen(child) <= viewBottom) {
            // 正在滚动时不再处理
            if (isScrolling(parent)) {
                return false;
            } else {
                return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
            }
        } else {
            if (childTop < topScrollMargin) {
                int itemViewType = getItemViewType(child);
                // Example: a bottom of 300, a view bottom of 1000, a bottom padding of 20, an
                // offset of 50 and no decoration give dy = -630.
                dy = childBottom - viewBottom + getPaddingBottom() + getScrollBottomOffsetByItemViewType(itemViewType)+ getBottomDecorationHeight(child);

            } else {
                // Example: a top of 900, a paddingTop of 20 and an offset of 60 give dy = 820,
                // which puts the child's top at 80.
                dy = childTop - getPaddingTop() - mScrollTopOffset;
            }
        }

        // Stops any running scroll first, so it does not combine with the new one.
        parent.stopScroll();

        // A non-null interpolator, which is the default, always animates over mDuration and
        // ignores immediate. Only a null interpolator reaches the branches below.
        if (mInterpolator != null) {
            RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, mInterpolator);
        } else {
            if (immediate) {
                parent.scrollBy(0, dy);
            } else {
                // 图片加载暂停时使用较短的滚动动画
                if (GlideImageLoader.isPaused()) {
                    // The duration is capped; for example, an mDuration of 300 becomes 100.
                    RecyclerViewHelper.smoothScrollBy(parent, 0, dy, Math.min(DEFAULT_ANIMATION_DURATION, mDuration), null);
                } else {
                    RecyclerViewHelper.smoothScrollBy(parent, 0, dy, mDuration, null);
                }
            }
        }
        startItemShowReport();

        if (mOnPageScrollListener != null) {
            mOnPageScrollListener.onPageScroll(0, 0);
        }

        // Returning true tells the caller the request was handled here.
        return true;

    }

    /**
     * Gives callers the base class behaviour, bypassing the custom scrolling above.
     */
    public boolean superRequestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate){
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    // 不恢复保存的状态
    @Override
    public void onRestoreInstanceState(Parcelable state) {
    }

}
