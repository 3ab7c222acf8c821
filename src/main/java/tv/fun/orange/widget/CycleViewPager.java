/*
 * Shows the pages of a CycleAdapter stacked in one layout, with one page shown at rest, and
 * rotates through them with alpha fades on a timer. setAdapter builds every page through populate
 * and registers an observer that rebinds or rebuilds the pages when the data changes. startCycling
 * posts a delayed message to CycleHandler, whose handleMessage calls advancePage and then re-posts
 * itself, so rotation continues until stopCycling removes the message. advancePage and the two
 * shared animation listeners coordinate through the outgoingView and incomingView fields, and the
 * page listener hears each index change.
 */
package tv.fun.orange.widget;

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

    private CycleAdapter adapter;
    private OnPageChangeListener pageChangeListener;
    /**
     * Observer currently registered on the adapter; replaced on each setAdapter call.
     */
    private DataSetObserver mDataObserver;

    /**
     * Fade durations in milliseconds. They are copied into the animations only when advancePage
     * first builds them, so changing them after the first advance has no effect.
     */
    private int alphaOutDuration = 300;
    private int alphaInDuration = 800;

    private int currentIndex;
    /**
     * Modulus for the rotation; after populate it equals the number of child pages actually added.
     */
    private int pageCount;

    /**
     * The 5000 ms here is the delay between advances after the first; the first delay is whatever
     * startCycling is given.
     */
    private CycleHandler handler = new CycleHandler(this, 5000);

    /**
     * Pair of pages for the running transition, read by the animation listeners when they fire;
     * each advance overwrites both.
     */
    private View incomingView;
    private View outgoingView;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    // 1 表示淡出淡入同时进行，2 表示先淡出再淡入
    private int animatorType = 1;

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public void setOnPageChangeListener(OnPageChangeListener page) {
        pageChangeListener = page;
    }

    public void setAdapter(CycleAdapter pageAdapter) {
        adapter = pageAdapter;
        if (mDataObserver != null) {
            pageAdapter.unregisterDataSetObserver(mDataObserver);
        }
        // On a plain change with an unchanged page count, the existing page views are rebound in
        // place and the current index is kept; otherwise everything is rebuilt from page 0.
        // Cycling is stopped either way and is not restarted here.
        mDataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                stopCycling();
                final int count = getChildCount();
                // Compared with the child count, not pageCount, so if a page failed to instantiate
                // this check fails and the pages are rebuilt.
                if (adapter.getCount() == count) {
                    for (int childIndex = 0; childIndex < count; childIndex++) {
                        adapter.bindView(getChildAt(childIndex), childIndex);
                    }
                } else {
                    populate();
                }
            }

            @Override
            public void onInvalidated() {
                populate();
            }
        };
        pageAdapter.registerDataSetObserver(mDataObserver);
        populate();
    }

    /**
     * Rebuilds all pages from the adapter and resets to page 0; with no adapter or an empty one,
     * the old pages are removed and the index is left untouched.
     */
    private void populate() {
        stopCycling();
        removeAllViews();
        if (adapter != null && adapter.getCount() > 0) {
            currentIndex = 0;
            // pageCount is the modulus for advancePage; it starts at the adapter count and is set
            // to the number of pages actually added once the loop ends.
            pageCount = adapter.getCount();

            for (int childIndex = 0; childIndex < pageCount; childIndex++) {
                View childView = null;
                try {
                    // A page that fails to instantiate is skipped, which leaves fewer children
                    // than the adapter count.
                    childView = adapter.instantiateItem(this, childIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (childView != null) {
                    adapter.bindView(childView, childIndex);
                    if (childIndex == 0) {
                        childView.setVisibility(VISIBLE);
                    } else {
                        childView.setVisibility(INVISIBLE);
                    }
                    // addViewInLayout skips the per-child layout request; the single requestLayout
                    // below covers all pages.
                    addViewInLayout(childView, -1, childView.getLayoutParams());
                }
            }
            // Example: adapter count 4 with page 2 throwing gives 3 children, so pageCount becomes
            // 3 and the rotation runs 0, 1, 2 over the children; the last child is bound to
            // adapter position 3.
            pageCount = getChildCount();
            requestLayout();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(currentIndex);
            }
        } else {
            Log.d("CycleViewPager", "init params invalid!");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            final View child = getChildAt(childIndex);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            child.layout(getMeasuredWidth() - child.getMeasuredWidth(), 0, getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public void startCycling() {
        startCycling(3000);
    }

    /**
     * With zero or one page nothing is scheduled. Any pending advance is replaced, so repeated
     * calls do not stack timers. Example: startCycling() advances after 3000 ms, then every 5000
     * ms or the setCyclePeriod value.
     */
    public void startCycling(int period) {
        if (getChildCount() > 1) {
            scheduleNext(period);
        }
    }

    private void scheduleNext(int period) {
        handler.removeMessages(CycleHandler.MSG_CYCLE_NEXT);
        handler.sendEmptyMessageDelayed(CycleHandler.MSG_CYCLE_NEXT, period);
    }

    public void stopCycling() {
        handler.removeMessages(CycleHandler.MSG_CYCLE_NEXT);
    }

    /**
     * Non-positive periods are ignored; the new delay applies from the next re-post.
     */
    public void setCyclePeriod(int cyclePeriod) {
        if (cyclePeriod > 0) {
            handler.setCycleDelay(cyclePeriod);
        }
    }

    public void setAlphaOutDuration(int outDuration) {
        if (outDuration > 0) {
            alphaOutDuration = outDuration;
        }
    }

    public void setAlphaInDuration(int inDuration) {
        if (inDuration > 0) {
            alphaInDuration = inDuration;
        }
    }

    public void setAnimatorType(int type) {
        animatorType = type;
    }

    /**
     * Holds the pager through a WeakReference so a queued message does not keep it reachable; once
     * the pager is collected, the message does nothing and no further advance is posted.
     */
    private static class CycleHandler extends Handler {

        public static final int MSG_CYCLE_NEXT = 2016;

        private int cycleDelay = 5000;

        private final WeakReference<CycleViewPager> weakRef;

        public CycleHandler(CycleViewPager view, int delayTime) {
            weakRef = new WeakReference<>(view);
            cycleDelay = delayTime;
        }

        public void setCycleDelay(int delayTime) {
            cycleDelay = delayTime;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CycleViewPager cyclePager = weakRef.get();
            switch (msg.what) {
                case MSG_CYCLE_NEXT:
                    if (cyclePager != null) {
                        cyclePager.advancePage();
                        cyclePager.scheduleNext(cycleDelay);
                    }
                    break;
            }
        }
    }

    private void advancePage() {
        // Wraps to the first page after the last; with pageCount 3 and currentIndex 2, nextIndex
        // is 0.
        int nextIndex = (currentIndex + 1) % pageCount;
        outgoingView = getChildAt(currentIndex);
        incomingView = getChildAt(nextIndex);

        // Both animations and their listeners are built once and reused for every advance; the
        // listeners read the view fields at callback time.
        if (fadeInAnimation == null) {
            fadeInAnimation = new AlphaAnimation(0, 1);
            fadeInAnimation.setDuration(alphaInDuration);
            fadeInAnimation.setInterpolator(new DecelerateInterpolator());
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Pages other than the current one sit INVISIBLE, so the incoming page is made
                    // visible only as its fade starts.
                    incomingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
        }

        if (fadeOutAnimation == null) {
            fadeOutAnimation = new AlphaAnimation(1, 0);
            fadeOutAnimation.setDuration(alphaOutDuration);
            fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (outgoingView != null) {
                        // Hides the old page after its fade so it stays hidden until it comes
                        // round again.
                        outgoingView.setVisibility(INVISIBLE);
                    }
                    if (animatorType == 2) {
                        if (incomingView != null) {
                            incomingView.startAnimation(fadeInAnimation);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        outgoingView.startAnimation(fadeOutAnimation);
        if (animatorType == 1) {
            incomingView.startAnimation(fadeInAnimation);
        }
        // The index moves as soon as the transition starts, before either fade finishes, so
        // getCurIndex and the listener already report the new page.
        currentIndex = nextIndex;

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(currentIndex);
        }
    }

    public int getCurIndex() {
        return currentIndex;
    }
}
