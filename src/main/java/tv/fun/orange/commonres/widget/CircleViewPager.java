/*
 * Shows a small set of pages as an endless loop: the adapter repeats the real pages up to 300
 * positions, the pager starts in a group near the middle, and when the selection lands at the
 * start of the last group or the end of the first, it jumps without animation to the same page in
 * the middle group. The page transformer enlarges the page nearest the resting slot once focus
 * enters the pager. getChildDrawingOrder draws the chosen front page last, so it overlaps its
 * neighbours. A handler holding only a weak reference to the pager advances one page per interval,
 * and each accepted left or right key press restarts that timer.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.ViewUtils;

public class CircleViewPager extends ViewPager implements BringtoFront {
    private static final String TAG = "CircleViewPager";

    /**
     * Last selected position in the expanded range, not the real page index; written by
     * onPageSelected and read by jumpToRealItemIfEdge.
     */
    private int currentPosition;

    private AutoScrollHandler autoScrollHandler;
    /**
     * Drawing slot that frontView held before it was swapped into the last slot during the current
     * draw pass, or -1 when no swap is pending.
     */
    private int lastDrawIndex = -1;
    /**
     * Page that getChildDrawingOrder draws last, set through bringToFront.
     */
    private View frontView;

    private ZoomOutPageTransformer pageTransformer;
    public CircleViewPager(Context context) {
        this(context, null);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, getChildDrawingOrder is never consulted and the front page could be drawn
        // under its neighbours.
        setChildrenDrawingOrderEnabled(true);
        setClipToPadding(false);
        // Clipping is off so enlarged pages, and neighbours shown in the padding, can draw beyond
        // their own bounds.
        setClipChildren(false);
        // Keeps three pages on each side of the current one attached, so neighbours visible in the
        // padding already exist when they scroll in.
        setOffscreenPageLimit(3);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setScrollDuration(250);
        pageTransformer = new ZoomOutPageTransformer();
        setPageTransformer(true, pageTransformer);

        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected position:" + position);
                currentPosition = position;
                // Checked on selection as well as when scrolling settles, so the jump happens as
                // soon as an edge group is reached.
                jumpToRealItemIfEdge();

                // The primary page view recorded by the adapter is handed to its parent, normally
                // this pager, so it is drawn above the other pages.
                PagerAdapter adapter = getAdapter();
                if (adapter != null && adapter instanceof Adapter) {
                    View currentView = ((Adapter) adapter).getCurrentView();
                    if (currentView != null) {
                        ViewParent viewParent = currentView.getParent();
                        if (viewParent != null) {
                            if (viewParent instanceof BringtoFront) {
                                BringtoFront bringtoFront = (BringtoFront) viewParent;
                                bringtoFront.bringToFront(currentView);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged state:" + state);
                if (state == SCROLL_STATE_IDLE) {
                    jumpToRealItemIfEdge();
                }
            }
        });
    }

    // 滑到展开列表的首尾一组时，无动画跳回中间一组的对应位置
    private boolean jumpToRealItemIfEdge() {
        boolean ret = false;
        Adapter adapter = (Adapter) getAdapter();
        // Example with 4 real pages: getCount gives 300 positions and startIndex is 148, so
        // landing on 296 (start of the last group) jumps to 148, and landing on 3 (end of the
        // first group) jumps to 151; both targets show the same real page as the position left,
        // because startIndex and the count are multiples of the page count.
        if (currentPosition == adapter.getRealPageCount() - adapter.getPageCount()) {
            setCurrentItem(adapter.getStartIndex(), false);
            ret = true;
        } else if (currentPosition == (adapter.getPageCount() - 1)) {
            setCurrentItem(adapter.getStartIndex() + adapter.getPageCount() - 1, false);
            ret = true;
        }

        return ret;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Only CircleViewPager.Adapter is accepted because the page listener and
        // jumpToRealItemIfEdge cast to it; null is passed through to clear the adapter.
        if (adapter != null && !(adapter instanceof Adapter)) {
            throw new IllegalArgumentException("adapter must instance of CircleViewPager.Adapter!");
        }
        super.setAdapter(adapter);
    }

    public void startAutoScroll() {
        // Five seconds before the first step and between later steps.
        startAutoScrollDelayed(5000, 5000);
    }

    public void startAutoScrollDelayed(long delayMillis, long intervalMillis) {
        if (autoScrollHandler == null) {
            // Created once and reused, so later calls only change its interval and reschedule.
            autoScrollHandler = new AutoScrollHandler(this);
        }

        autoScrollHandler.setIntervalMillis(intervalMillis);

        // Removing the pending message first keeps a single step queued, so repeated calls restart
        // the timer instead of starting extra loops.
        autoScrollHandler.removeMessages(123);

        autoScrollHandler.sendEmptyMessageDelayed(123, delayMillis);
    }

    public void setScrollDuration(int duration) {
        // Non-positive durations are ignored and the current duration is kept.
        if (duration > 0) {
            ViewUtils.setPagerScrollDuration(this, duration);
        }
    }

    public int getScrollState() {
        int state = SCROLL_STATE_IDLE;
        try {
            // Reads ViewPager's private scroll state through reflection; if the field cannot be
            // read, the method reports SCROLL_STATE_IDLE.
            Field scrollStateF = ViewPager.class.getDeclaredField("mScrollState");
            scrollStateF.setAccessible(true);
            state = scrollStateF.getInt(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public ZoomOutPageTransformer getPageTransformer() {
        return pageTransformer;
    }

    /**
     * Times of the first ACTION_DOWN of the current left or right press and of the last one let
     * through; both are -1 between presses.
     */
    private long firstKeyTime = -1;
    private long lastKeyTime = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
            || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long keyTime = System.currentTimeMillis();
                if (firstKeyTime < 0) {
                    firstKeyTime = keyTime;
                } else {
                    // 长按左右键时限制切换频率
                    if ((keyTime - firstKeyTime) >= 500) {
                        // After the key has been held for 500 ms, a repeat arriving less than 100
                        // ms after the last accepted one is consumed here without reaching
                        // ViewPager. Example with repeats every 50 ms: the repeat at 500 ms is
                        // dropped (50 ms after 450), the one at 550 ms passes, so only every other
                        // repeat turns the page.
                        if ((keyTime - lastKeyTime) < 100) {
                            return ret;
                        }
                    }
                }
                lastKeyTime = keyTime;
                // Every accepted press pushes the next automatic step back to five seconds from
                // now.
                startAutoScroll();
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Releasing the key ends the press, so the next press starts a new 500 ms window.
                firstKeyTime = -1;
                lastKeyTime = -1;
            }
        }

        ret = super.dispatchKeyEvent(event);
        return ret;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        Log.d(TAG, "onMeasure measuredWidth:" + measuredWidth);
        // Computed once, from the first non-zero measured width; later size or padding changes do
        // not update the range.
        if (!rangeInitialized && measuredWidth > 0) {
            rangeInitialized = true;
            int pageMargin = getPageMargin();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int contentWidth = measuredWidth - paddingLeft - paddingRight;
            // The three positions are the resting slot, paddingLeft / contentWidth, and that slot
            // shifted by one content width plus the page margin to either side. Example: width
            // 1000, padding 100 on both sides and margin 20 give contentWidth 800 and positions
            // -0.9, 0.125 and 1.15.
            float leftPos = -(contentWidth + pageMargin - paddingLeft) * 1.0f / contentWidth;
            float centerPos = paddingLeft * 1.0f / contentWidth;
            float rightPos = (contentWidth + paddingLeft + pageMargin) * 1.0f / contentWidth;
            pageTransformer.setPositionRange(leftPos, centerPos, rightPos);
        }
    }

    private boolean rangeInitialized = false;

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps frontView with the child in the last drawing slot: at frontView's index the last
        // child is drawn instead and the index is remembered, then at the last slot frontView is
        // drawn. Example with 4 children and frontView at index 1: the drawing order is 0, 3, 2,
        // 1.
        if (getChildAt(drawingPosition) == frontView && drawingPosition != (childCount - 1)) {
            lastDrawIndex = drawingPosition;
            return childCount - 1;
        }
        else if (drawingPosition == childCount - 1 && lastDrawIndex >= 0) {
            drawingPosition = lastDrawIndex;
            lastDrawIndex = -1;
            return drawingPosition;
        }
        else {
            return drawingPosition;
        }
    }

    @Override
    public void bringToFront(View child) {
        // Invalidating only on a change avoids redraws when the same page is brought forward
        // repeatedly, as transformPage does for the centred page.
        if (frontView != child) {
            frontView = child;
            invalidate();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Runs only when focus enters the pager from outside. The focused view is brought forward
        // and scaled up to 1 + 0.18 over 120 ms, while the transformer starts using the same 0.18
        // zoom. Focus moves between pages inside the pager skip this.
        if (!hasFocus()) {
            bringToFront(focused);
            pageTransformer.setZoomFactor(0.18f);
            focused.animate().scaleX(1.1800001f).scaleY(1.1800001f).setDuration(120).start();
        }

        super.requestChildFocus(child, focused);
    }

    /**
     * Scales each page by its position: 1 outside [leftPos, rightPos), rising linearly to 1 +
     * zoomFactor at centerPos and falling back toward 1 at rightPos. With zoomFactor at its
     * initial 0, or before setPositionRange runs, every page stays at scale 1.
     */
    public static class ZoomOutPageTransformer implements PageTransformer {
        private float leftPos;
        private float centerPos;
        private float rightPos;
        private float zoomFactor = 0.0f;

        public void setPositionRange(float leftPos, float centerPos, float rightPos) {
            this.leftPos = leftPos;
            this.centerPos = centerPos;
            this.rightPos = rightPos;
            Log.d(TAG, "setPositionRange leftPos:" + leftPos + ", centerPos:" + centerPos + ", rightPos:" + rightPos);
        }

        public void setZoomFactor(float zoomFactor) {
            this.zoomFactor = zoomFactor;
        }

        @Override
        public void transformPage(View view, float position) {
            final float smallScale = 1.0f;

            if (position < leftPos) {
                // This page is way off-screen to the left.
                view.setScaleX(smallScale);
                view.setScaleY(smallScale);

            } else if (position >= leftPos && position < centerPos) {
                // Example with the range -0.9, 0.125, 1.15 and zoom 0.18: a page at -0.3875,
                // halfway to the centre, gets 1 + 0.18 * 0.5125 / 1.025 = 1.09.
                float scaleX = smallScale + zoomFactor * (position - leftPos) / (centerPos - leftPos);
                float scaleY = scaleX;

                view.setScaleX(scaleX);
                view.setScaleY(scaleY);

            } else if (position >= centerPos && position < rightPos) {
                // Exact equality is met when a page rests in the slot; that page is then drawn
                // above its neighbours.
                if (position == centerPos) {
                    bringToFrontIfCentered(view);
                }
                // Mirror of the left side: 1 + zoomFactor at centerPos, falling linearly to 1 at
                // rightPos.
                float scaleX = smallScale + zoomFactor * (rightPos - position) / (rightPos - centerPos);
                float scaleY = scaleX;
                view.setScaleX(scaleX);
                view.setScaleY(scaleY);
            } else {
                // This page is way off-screen to the right.
                view.setScaleX(smallScale);
                view.setScaleY(smallScale);
            }
        }

        private void bringToFrontIfCentered(View view) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                if (viewParent instanceof BringtoFront) {
                    BringtoFront bringtoFront = (BringtoFront) viewParent;
                    bringtoFront.bringToFront(view);
                }
            }
        }
    }


    /**
     * Expands getPageCount real pages into a repeated range for the pager and recycles page
     * holders; subclasses create holders, bind data by real index and report the real page count.
     */
    public static abstract class Adapter<VH extends PageViewHolder> extends PagerAdapter {
        private int startIndex;
        private int realPageCount;
        /**
         * Holders of destroyed pages waiting for reuse; instantiateItem takes the oldest first.
         */
        private ArrayList<VH> recycledHolders;
        private LayoutInflater inflater;
        /**
         * Pager moved to startIndex whenever the data changes.
         */
        private ViewPager pager;
        private View currentView;

        public Adapter(Context context, ViewPager pager) {
            this.pager = pager;
            inflater = LayoutInflater.from(context);
            recycledHolders = new ArrayList<>();
        }

        public LayoutInflater getInflater() {
            return inflater;
        }

        /**
         * 中间一组页面的起始位置
         */
        public int getStartIndex() {
            return startIndex;
        }

        /**
         * @return 循环展开后的总页数
         */
        public int getRealPageCount() {
            return realPageCount;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            int middleIndex = getCount() / 2;
            // The middle position is rounded down to a multiple of the page count, so startIndex
            // shows real page 0. Example: 4 pages give 300 positions, middle 150, 150 % 4 = 2,
            // startIndex 148.
            startIndex = getPageCount() > 0 ? middleIndex - (middleIndex % getPageCount()) : 0;
            pager.setCurrentItem(startIndex);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object){
            super.setPrimaryItem(container, position, object);
            // Remembered so onPageSelected can bring the primary page forward.
            this.currentView = (View) object;
        }

        public View getCurrentView() {
            return this.currentView;
        }

        @Override
        public int getCount() {
            int ret = 0;
            if (getPageCount() > 0) {
                // Largest multiple of the page count not above 300, recomputed on each call and
                // stored for getRealPageCount. Example: 7 pages give 7 * 42 = 294; above 300 pages
                // the quotient is 0 and the count is 0.
                realPageCount = getPageCount() * (300 / getPageCount());
                ret = realPageCount;
            } else {
                realPageCount = 0;
            }

            return ret;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            VH holder;
            if (recycledHolders != null && recycledHolders.size() > 0) {
                holder = recycledHolders.remove(0);
            } else {
                holder = createViewHolder(container);
            }
            // Expanded positions map back to data by modulo; for example, position 151 with 4
            // pages binds page 3.
            bindViewHolder(holder, position % getPageCount());
            container.addView(holder.getView());
            // The view itself is the key object, which isViewFromObject compares by identity.
            return holder.getView();
        }

        public abstract VH createViewHolder(ViewGroup container);

        public abstract void bindViewHolder(VH holder, int position);

        public abstract int getPageCount();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 回收ViewHolder以便复用
            View view = (View) object;
            // The holder is found through the view's tag, which the PageViewHolder constructor
            // sets.
            recycledHolders.add((VH) view.getTag());
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

    }

    public static abstract class PageViewHolder {
        protected Object data;
        private View view;

        public PageViewHolder(View view) {
            this.view = view;
            // Tagging lets destroyItem recover the holder from the view alone.
            this.view.setTag(this);
        }

        public View getView() {
            return view;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Object getData() {
            return this.data;
        }
    }

    public static class AutoScrollHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the pager alive after it is discarded.
         */
        private WeakReference<CircleViewPager> pagerRef;
        private long intervalMillis = 5000;

        public AutoScrollHandler(CircleViewPager pager) {
            this.pagerRef = new WeakReference<CircleViewPager>(pager);
        }

        public void setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        @Override
        public void handleMessage(Message msg) {
            if (pagerRef != null) {
                CircleViewPager pager = pagerRef.get();
                if (pager != null) {
                    switch (msg.what) {
                        case 123:
                            int count = pager.getAdapter().getCount();
                            int current = pager.getCurrentItem();
                            // Steps only while current is before the last position; count is
                            // decremented first, so the test is current < count - 1. At the last
                            // position, or with no pages, no further message is sent and
                            // auto-scrolling stops.
                            if (count > 0 && current < --count) {
                                // A scroll in progress skips this step, but the next one is still
                                // scheduled.
                                if (pager.getScrollState() == SCROLL_STATE_IDLE) {
                                    pager.setCurrentItem(current + 1, true);
                                }
                                sendEmptyMessageDelayed(123, intervalMillis);
                            }
                            break;
                    }
                }
            }
        }
    }


    /**
     * Page root layout that paints a state drawable behind its children and marks itself selected
     * while it has focus.
     */
    public static class CircleViewContainer extends RelativeLayout {

        private StateDrawable mFocus;

        public CircleViewContainer(Context context) {
            this(context, null);
        }

        public CircleViewContainer(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Needed so this layout's draw override runs and paints mFocus.
            setWillNotDraw(false);
            setClipChildren(false);
            mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setSelected(hasFocus);
                }
            });
        }

        public CircleViewPager getParentPager(View v) {
            // Checks only the direct parent; returns null when it is not a CircleViewPager.
            ViewParent viewParent = v.getParent();
            if (viewParent != null) {
                if (viewParent instanceof CircleViewPager) {
                    return (CircleViewPager) viewParent;
                }
            }
            return null;
        }


        public boolean isParentHasFocus(View v) {
            ViewParent viewParent = v.getParent();
            if (viewParent != null) {
                if (viewParent instanceof CircleViewPager) {
                    return ((CircleViewPager) viewParent).hasFocus();
                }
            }
            return false;
        }

        public void setFocusDrawable(StateDrawable focus) {
            mFocus = focus;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mFocus != null) {
                // Painted before super.draw, so the drawable sits under the children.
                mFocus.drawWithState(canvas, this);
            }
            super.draw(canvas);
        }

        @Override
        public View focusSearch(int direction) {
            View view = super.focusSearch(direction);
            Log.d(TAG, "focusSearch ret:" + view);
            if (view != null) {
                ViewParent viewParent = view.getParent();
                // A target whose parent is not a CircleViewPager means focus is leaving the pager.
                // Zoom is turned off so pages return to scale 1, and this page is animated back to
                // 1.0 over 120 ms, undoing requestChildFocus. Moves to another page keep the zoom.
                if (!(viewParent instanceof CircleViewPager)) {
                    Log.d(TAG, "focusSearch parent lost focus");
                    CircleViewPager pager = getParentPager(this);
                    if (pager != null) {
                        pager.getPageTransformer().setZoomFactor(0);
                    }

                    animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).start();
                }
            }
            return view;
        }
    }
}
