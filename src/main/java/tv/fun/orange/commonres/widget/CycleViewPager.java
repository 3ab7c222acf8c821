/*
 * Stacks one child view per adapter item in the top-right corner and shows them one at a time,
 * cross-fading to the next child on a timer and wrapping to the first after the last. The
 * ObservableAdapter creates and binds the views. Its observer rebinds in place when the item count
 * matches the children and rebuilds them otherwise, and both paths stop the timer. A handler
 * holding a weak reference runs each flip and queues the next one. The listener receives the new
 * child index at every flip and after each rebuild that adds children.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class CycleViewPager extends RelativeLayout {

    private static final String TAG = "CycleViewPager";

    /**
     * FOLLOW starts the next child's fade-in together with the current child's fade-out; SWITCH
     * starts it when the fade-out ends.
     */
    public static final int ANIMATOR_TYPE_FOLLOW = 1;
    public static final int ANIMATOR_TYPE_SWITCH = 2;

    private static final int CYCLE_WHAT = 2016;
    private static final int CYCLE_PERIOD = 5000;
    private static final int CYCLE_DELAY = 3000;
    private static final int ALPHA_OUT_DURATION = 300;
    private static final int ALPHA_IN_DURATION  = 800;
    private static final int MAX_PAGE_SIZE = 3;
    private int alphaOutDuration = ALPHA_OUT_DURATION;
    private int alphaInDuration = ALPHA_IN_DURATION;

    private ObservableAdapter pagerAdapter;
    private OnPageChangeListener listener;
    private DataSetObserver dataSetObserver;
    /**
     * Index among the children, not the adapter items, of the child now shown.
     */
    private int curIndex;
    private View curChild;
    private View nextChild;
    private int size;   // ViewPager持有的page数量
    private Animation alphaIn;
    private Animation alphaOut;
    private int cycleAnimatorType = ANIMATOR_TYPE_FOLLOW;

    /**
     * Created with the view, so the default 5 s period applies until setCyclePeriod changes it.
     */
    private CycleHandler handler = new CycleHandler(this, CYCLE_PERIOD);

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /**
     * 设置页面切换回调
     */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ObservableAdapter adapter) {
        // Detaching from the previous adapter stops its changes from rebuilding this view.
        if (dataSetObserver != null && pagerAdapter != null) {
            pagerAdapter.unregisterObserver(dataSetObserver);
        }
        pagerAdapter = adapter;
        dataSetObserver = new DataSetObserver() {

            @Override
            public void onChanged() {
                // Neither path restarts auto cycling; startAutoCycle must be called again after a
                // data change.
                stopAutoCycle();
                int childCount = getChildCount();
                // A different item count needs new views; the same count reuses the children in
                // place, keeping curIndex and which child is visible.
                if (pagerAdapter.getCount() != childCount) {
                    init();
                } else {
                    for (int i = 0; i < childCount; i++) {
                        pagerAdapter.bindView(getChildAt(i), i);
                    }
                }
            }

            @Override
            public void onInvalidated() {
                init();
            }
        };
        adapter.registerObserver(dataSetObserver);
        init();
    }

    private void init() {
        stopAutoCycle();
        // Removing everything first means an empty or missing adapter leaves the view blank.
        removeAllViews();
        if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
            Log.d(TAG, "init params invalid!");
            return;
        }
        curIndex = 0;

        size = pagerAdapter.getCount();
        for (int i = 0; i < size; i++) {
            View itemView = null;
            try {
                itemView = pagerAdapter.createView(this, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (itemView == null) {
                // A page whose view creation failed or returned null is skipped. The children then
                // number fewer than size.
                continue;
            }
            pagerAdapter.bindView(itemView, i);
            if (i == 0) {
                itemView.setVisibility(VISIBLE);
            } else {
                // Other children are INVISIBLE rather than GONE, so they are still measured and
                // laid out and can fade in at once.
                itemView.setVisibility(INVISIBLE);
            }
            // addViewInLayout skips the per-child layout request; one requestLayout follows the
            // loop.
            addViewInLayout(itemView, -1, itemView.getLayoutParams());
        }
        requestLayout();

        if (listener != null) {
            listener.onPageSelected(curIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // RelativeLayout's own placement is replaced: every visible child is pinned to the
                // top-right corner at its measured size, so the children overlap.
                child.layout(getMeasuredWidth() - child.getMeasuredWidth(), 0,
                        getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    /**
     * 开启自动轮播
     */
    public void startAutoCycle() {
        startAutoCycle(CYCLE_DELAY);
    }

    /**
     * 开启自动轮播
     * @param delayTimeInMills 首次翻页延迟
     */
    public void startAutoCycle(int delayTimeInMills) {
        // With one child or none there is nothing to flip, so no message is queued.
        if (getChildCount() > 1) {
            sendCycleMessage(delayTimeInMills);
        }
    }

    private void sendCycleMessage(int delayTimeInMills) {
        // Removing first keeps at most one flip queued.
        handler.removeMessages(CYCLE_WHAT);
        handler.sendEmptyMessageDelayed(CYCLE_WHAT, delayTimeInMills);
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoCycle() {
        handler.removeMessages(CYCLE_WHAT);
    }

    /**
     * 设置翻页周期
     */
    public void setCyclePeriod(int cyclePeriod) {
        if (cyclePeriod > 0) {
            // Non-positive periods are ignored; the new period applies when the handler next
            // reschedules, not to a flip already queued.
            this.handler.setIntervalMillis(cyclePeriod);
        }
    }

    public void setAlphaOutDuration(int alphaOutDuration) {
        // Read only when the fade-out animation is first built, on the first flip.
        if (alphaOutDuration > 0) {
            this.alphaOutDuration = alphaOutDuration;
        }
    }

    public void setAlphaInDuration(int alphaInDuration) {
        // Read only when the fade-in animation is first built, on the first flip.
        if (alphaInDuration > 0) {
            this.alphaInDuration = alphaInDuration;
        }
    }

    public void setAnimatorType(int animatorType) {
        this.cycleAnimatorType = animatorType;
    }

    /**
     * 执行翻页动画
     */
    private void runCycleAnimator() {
        // Wraps after the last child; for example, with 3 children, index 2 is followed by 0.
        int nextIndex = (curIndex + 1) % getChildCount();
        // Kept in fields because the animation listeners are built once and read the children at
        // callback time.
        curChild = getChildAt(curIndex);
        nextChild = getChildAt(nextIndex);
        if (alphaIn == null) {
            alphaIn = new AlphaAnimation(0.0f, 1.0f);
            alphaIn.setDuration(alphaInDuration);
            alphaIn.setInterpolator(new DecelerateInterpolator());
            alphaIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The next child becomes visible only when its fade-in starts.
                    nextChild.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        if (alphaOut == null) {
            alphaOut = new AlphaAnimation(1.0f, 0.0f);
            alphaOut.setDuration(alphaOutDuration);
            alphaOut.setInterpolator(new AccelerateInterpolator());
            alphaOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (curChild != null) {
                        // Hiding the old child when its fade ends leaves only one child visible
                        // once the flip completes.
                        curChild.setVisibility(View.INVISIBLE);
                    }
                    if (cycleAnimatorType == ANIMATOR_TYPE_SWITCH) {
                        if (nextChild != null) {
                            nextChild.startAnimation(alphaIn);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
        curChild.startAnimation(alphaOut);
        if (cycleAnimatorType == ANIMATOR_TYPE_FOLLOW) {
            nextChild.startAnimation(alphaIn);
        }
        // The index and listener update when the flip starts, before either animation ends.
        curIndex = nextIndex;

        if (listener != null) {
            listener.onPageSelected(curIndex);
        }
    }

    /**
     * 获取当前轮播序号
     */
    public int getCurIndex() {
        return curIndex;
    }

    private static class CycleHandler extends Handler {
        private final WeakReference<CycleViewPager> pagerRef;
        private int intervalMillis;
        public CycleHandler(CycleViewPager pager, int cyclePeriod) {
            this.pagerRef = new WeakReference<CycleViewPager>(pager);
            this.intervalMillis = cyclePeriod;
        }

        public void setIntervalMillis(int cyclePeriod) {
            this.intervalMillis = cyclePeriod;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CYCLE_WHAT:
                    CycleViewPager pager = pagerRef.get();
                    if (pager != null) {
                        // Each flip queues the next one, so cycling continues until stopAutoCycle
                        // removes the message or the view has been collected.
                        pager.runCycleAnimator();
                        pager.sendCycleMessage(intervalMillis);
                    }
                    break;
            }
        }
    }

    /**
     * Receives a child index: 0 after a rebuild and the new index at each flip.
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
