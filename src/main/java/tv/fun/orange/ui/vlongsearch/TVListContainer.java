/*
 * Lays out adapter items in a single row or column, keeps as children only the items that fit plus
 * those about to scroll in, and reuses removed item views through per-view-type queues. A separate
 * ImageView supplied by the caller is sized and moved to frame the selected item, optionally with
 * a card scale-up animation. D-pad keys along the axis move the selection. When the target lies
 * outside the visible area, the container turns a page by running a Scroller whose progress is
 * applied in repeated onLayout passes, one posted per animation frame. Callers call setupLayout
 * and then setAdapter; resetState marks the data dirty so the next onLayout refills children,
 * while scroll-driven layouts only reposition and trim them. Moving before the first item or past
 * the adapter's network page size reports a boundary to a listener instead of moving.
 */
package tv.fun.orange.ui.vlongsearch;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.FocusbleLayout.FocusState;

public class TVListContainer extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Scale factor applied to the selected card when focus animation is on; in vertical mode it
     * also enlarges the focus frame around that card.
     */
    public static final float CARD_SCALE_VALUE = 1.08f;

    private int mOrientation;
    private TVListAdapter mAdapter;
    private ImageView mFocusImage;

    private int mContentOffset; // offset of children to parent padding.
    /**
     * Set by setupLayout. Page turns compute their scroll distance so the new first item ends at
     * this offset, and a non-forward reset returns to it.
     */
    private int mInitialContentOffset;
    private int mFocusPadding;
    private int mItemSpacing;
    /**
     * Adapter index of the selected item. It may lie outside the attached window, in which case
     * getSelectedChild returns null.
     */
    private int mCurFocusIndex;
    /**
     * Index the selection moved away from, used by switchFocusAnimation to shrink the previous
     * card.
     */
    private int mLastFocusIndex;
    /**
     * Number of forward page turns not yet undone. It keys mPageOffset, and each backward turn
     * decrements it.
     */
    private int mPageIndex;
    /**
     * Index of the network page the adapter currently holds, passed to the boundary listener
     * together with its neighbour.
     */
    private int mCurNetPageIndex;
    /**
     * Last specs seen in onMeasure. measureChild and computeFocusRect read them, so children are
     * measured against the previous measure pass.
     */
    private int mLastWidthSpec;
    private int mLastHeightSpec;
    /**
     * First and last adapter indices of the attached children. Child i holds adapter item
     * mStartIndex + i, and both indices are -1 before anything is filled.
     */
    private int mStartIndex;
    private int mEndIndex;
    /**
     * Distance of the page turn in progress: negative when moving forward, positive when moving
     * back, zero when idle. The fill and trim loops widen their bounds by it, so items that will
     * scroll in are attached before the scroll and kept during it.
     */
    private int mTurnOffset;
    /**
     * 0 while idle and 1 while a page-turn scroll runs; key moves along the axis are ignored in
     * state 1.
     */
    private int mCurScrollState;
    /**
     * Holds View.FOCUS_RIGHT or FOCUS_LEFT for the current turn, read back when the scroll
     * finishes to report its direction.
     */
    private int mTurnKeyCode;
    /**
     * Scroller position already added to mContentOffset, so each layout pass adds only the new
     * delta.
     */
    private int mLastScrollPos;
    private boolean mNeedDivider;
    private Paint mDividerPaint;
    /**
     * Scroll distance of each forward turn, keyed by "page" plus the page index before the turn,
     * so a backward turn can replay it reversed.
     */
    private HashMap<String, Integer> mPageOffset = new HashMap<String, Integer>();
    /**
     * Set by resetState so that the next onLayout rebuilds children instead of advancing a scroll.
     */
    private boolean isDataChange = false;
    /**
     * One queue of detached item views per adapter view type, indexed by the type.
     */
    private List<Queue<View>> mRecyclePools = new ArrayList<>();
    private boolean mFocusAnimEnabled = false;
    private FocusState mdFocusState = FocusState.NONE;
    /**
     * Extra shift added to the focus frame, used only in the vertical, non-animated case of
     * computeFocusRect.
     */
    private int mFocusShift = 0;
    private FocusAnimator mFocusAnim = null;
    private boolean mIsAnimRunning = false;

    /**
     * Selection index before an onScrollBarMove jump, restored when the jump is refused.
     */
    private int mScrollTempIndex = 0;

    private OnSelectListener mSelectListener;
    private OnTurnPageListener mTurnPageListener;
    private OnTriggerBoundaryListener mBoundaryListener;

    /**
     * sin(t·π/2) eases out: at half the duration sin(π/4) ≈ 0.71, so about 71% of the page
     * distance is already covered.
     */
    protected Scroller mScroller = new Scroller(getContext(), new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return (float) Math.sin(t * Math.PI / 2);
        }
    });

    /**
     * Snapshot written by saveState in the order content offset, start index, end index, page
     * index, focus index.
     */
    private ArrayList<Integer> mSavedState = new ArrayList<>();
    /**
     * Posted on each animation frame while the scroller runs; every onLayout it triggers advances
     * the scroll by one step.
     */
    private Runnable mLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    private Animator.AnimatorListener mFocusAnimatorLisenter = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            mIsAnimRunning = true;
            // Card scaling starts together with the frame movement, so the previous card shrinks
            // and the new one grows while the frame slides.
            if (mFocusAnimEnabled && mdFocusState == FocusState.FOCUSED) {
                switchFocusAnimation();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mIsAnimRunning = false;
            // Listeners hear of a selection only once the frame has arrived; a cancelled animation
            // skips this callback.
            notifySelected();
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            mIsAnimRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public TVListContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The container itself takes focus so that it receives the D-pad keys; items are only
        // marked selected, never focused.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public TVListContainer(Context context) {
        this(context, null);
    }
    private void initDividerPaint() {
        mDividerPaint = new Paint();
        mDividerPaint.setColor(getResources().getColor(R.color.font_color_alpha_10));
        mDividerPaint.setStrokeWidth(1);
        mDividerPaint.setStyle(Paint.Style.STROKE);
        mDividerPaint.setAntiAlias(true);
    }

    public void setNeedDivider(boolean needDivider) {
        mNeedDivider = needDivider;
        if (mNeedDivider) {
            // ViewGroups skip onDraw unless setWillNotDraw(false) is called, so without this the
            // dividers would never be painted. The paint is created only here, which is why onDraw
            // checks it for null.
            setWillNotDraw(false);
            initDividerPaint();
        }
    }
    public void setupLayout(int orientation, int contentOffset, int fouscPadding, int itemSpacing, boolean isFocusAnim) {
        // Only stores geometry and clears turn state; it does not request layout, so it belongs
        // before setAdapter, whose reset does.
        mOrientation = orientation;
        mContentOffset = contentOffset;
        mFocusPadding = fouscPadding;
        mItemSpacing = itemSpacing;
        mInitialContentOffset = contentOffset;
        mTurnOffset = 0;
        mCurScrollState = 0;
        mTurnKeyCode = 0;
        mFocusAnimEnabled = isFocusAnim;
    }

    public void resetViews() {
        resetViewsKeepFocus(true);
    }

    public void resetViewsKeepFocus(boolean resetFocus) {
        resetState(false, resetFocus);
    }

    /**
     * reset Views and States
     */
    public void resetState(boolean forward, boolean resetFocus) {
        // With forward true, the window keeps mStartIndex and mContentOffset and only mEndIndex is
        // wound back, so the refill rebuilds the same items in place. For example, with
        // mStartIndex 12 a forward reset sets mEndIndex to 11 and the next fill starts at item 12.
        // Otherwise everything returns to the first item at the initial offset.
        isDataChange = true;
        if (forward) {
            mEndIndex = mStartIndex < 0 ? -1 : mStartIndex - 1;
        } else {
            mContentOffset = mInitialContentOffset;
            mCurFocusIndex = 0;
            mPageIndex = 0;
            mStartIndex = -1;
            mEndIndex = -1;
            mLastFocusIndex = -1;
        }
        mTurnOffset = 0;
        mCurScrollState = 0;
        mTurnKeyCode = 0;
        // Page offsets are needed to turn back through pages, so they are dropped only when the
        // caller asks to reset focus.
        if (resetFocus) {
            mPageOffset.clear();
        }
        // Views are detached without being recycled, so they do not go into the pools.
        removeAllViewsInLayout();
        invalidate();
        requestLayout();
    }

    public TVListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(TVListAdapter mAdapter) {
        this.mAdapter = mAdapter;
        // Reads getViewTypeCount from the new adapter, so the adapter must not be null. The pools
        // are rebuilt because view types from an earlier adapter no longer apply.
        int viewTypeCount = mAdapter.getViewTypeCount();
        createRecyclePools(viewTypeCount);
        resetViews();
    }

    private void createRecyclePools(int viewTypeCount) {
        mRecyclePools.clear();
        for (int i = 0; i < viewTypeCount; i++) {
            LinkedList<View> linkedList = new LinkedList<>();
            mRecyclePools.add(linkedList);
        }
    }

    private View obtainRecycledView(int position) {
        int itemViewType = mAdapter.getItemViewType(position);
        if (hasRecyclePool(itemViewType)) {
            // poll returns null on an empty queue, which lets the adapter create a fresh view.
            return mRecyclePools.get(itemViewType).poll();
        }
        return null;
    }

    private void recycleView(int position, View convertView) {
        int itemViewType = mAdapter.getItemViewType(position);
        if (hasRecyclePool(itemViewType)) {
            // Types at or beyond the pool count are not pooled, and the view is simply let go.
            mRecyclePools.get(itemViewType).offer(convertView);
        }
    }

    private boolean hasRecyclePool(int itemViewType) {
        return itemViewType < mRecyclePools.size();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    public int getContentOffset() {
        return mContentOffset;
    }

    public void onDataSetChanged(){
        Log.d("TVListContainer", "doDataSetChange");
        // Keeps the scroll position and page offsets and rebuilds the current window from the
        // changed data.
        resetState(true, false);
    }

    public void onDataSetInvalidated() {
        Log.d("TVListContainer", "doDataSetInvalide");
        // Returns to the first item but keeps the stored page offsets.
        resetViewsKeepFocus(false);
    }

    public void resetIfPaged() {
        // Resets only when at least one forward page turn is outstanding.
        if (mPageIndex > 0) {
            onDataSetInvalidated();
        }
    }

    private void saveState() {

        // Runs just before the boundary listener is asked for the next network page, so the
        // position can be rebuilt once new data arrives.
        mSavedState.clear();
        mSavedState.add(mContentOffset);
        mSavedState.add(mStartIndex);
        mSavedState.add(mEndIndex);
        mSavedState.add(mPageIndex);
        mSavedState.add(mCurFocusIndex);
        Log.d("TVListContainer", "saveAttribute: mContentOffset=" + mContentOffset + ",mStartIndex=" + mStartIndex +
                ",mEndIndex=" + mEndIndex + ",mCurFocusIndex=" + mCurFocusIndex);
    }

    private boolean restoreState() {
        boolean flag = false;
        if (mSavedState == null) {
            Log.e("TVListContainer", "restoreAttribute error!");
        } else {
            // Clears views and indices first, then overwrites them. The saved end index is not
            // used; mEndIndex is set one below mStartIndex so the next fill recreates the window
            // from mStartIndex. The list is read by position, so saveState must have run first.
            resetViewsKeepFocus(false);
            mContentOffset = mSavedState.get(0);
            mStartIndex = mSavedState.get(1);
            mEndIndex = mStartIndex - 1;
            mPageIndex = mSavedState.get(3);
            mCurFocusIndex = mSavedState.get(4);
            Log.d("TVListContainer", "restoreAttribute: mContentOffset=" + mContentOffset + ",mStartIndex=" + mStartIndex +
                    ",mEndIndex=" + mEndIndex + ",mCurFocusIndex=" + mCurFocusIndex);
            flag = true;
            requestLayout();
        }
        return flag;
    }

    public void restoreStateAndLayout() {
        restoreState();
        requestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d("TVListContainer", "onFocusChanged gainFocus="+gainFocus);
        // Gaining focus shows the frame and reports the current index to listeners again.
        if (gainFocus) {
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.VISIBLE);
            }
            notifySelected();
        } else {
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.INVISIBLE);
            }
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d("TVListContainer", "onDraw");
        super.onDraw(canvas);
        if (mNeedDivider && mDividerPaint != null) {
            int childCount = getChildCount();
            Log.d("TVListContainer", "onDraw childCount="+childCount);
            if (childCount > 0) {
                // When the last adapter item is attached, the final child gets no divider after
                // it.
                if (mEndIndex >= mAdapter.getCount() - 1) {
                    childCount = childCount - 1;
                }
                if (mOrientation == HORIZONTAL) {
                    for (int i = 0; i < childCount; i++) {
                        View childView = getChildAt(i);
                        int childViewRight = childView.getRight();
                        // The line sits in the middle of the gap after each child: a child whose
                        // right edge is 300, with spacing 20, gets a line at x = 310.
                        int lineX = childViewRight + mItemSpacing / 2;
                        canvas.drawLine(lineX, 0, lineX, childView.getMeasuredHeight(), mDividerPaint);
                    }
                } else {
                    for (int i = 0; i < childCount; i++) {
                        View childView = getChildAt(i);
                        int childViewBottom = childView.getBottom();
                        int lineY = childViewBottom + mItemSpacing / 2;
                        canvas.drawLine(0, lineY, childView.getMeasuredWidth(), lineY, mDividerPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("TVListContainer", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept because children are attached and measured later, outside onMeasure, in
        // measureChild.
        mLastWidthSpec = widthMeasureSpec;
        mLastHeightSpec = heightMeasureSpec;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("TVListContainer", "onLayout");

        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }

        // A data reset rebuilds the window; any other layout pass applies the page-turn scroll if
        // one is running.
        if (isDataChange) {
            isDataChange = false;

            /** fill children views */
            fillChildren();

            /** layout children views already measured */
            layoutChildren();

            /** layout focusImage */
            layoutFocusImage();
            // Re-enlarges the selected card after the rebuild, since views bound by the fill had
            // their scale reset.
            if (mFocusAnimEnabled && mdFocusState == FocusState.FOCUSED) {
                playEnterAnimation();
            }
        } else {
            int offset;
            if (mScroller.computeScrollOffset()) {
                if (mOrientation == HORIZONTAL) {
                    offset = mScroller.getCurrX();
                } else {
                    offset = mScroller.getCurrY();
                }
                Log.d("TVListContainer", "onLayout computeScrollOffset=" + offset);
                // Only the change since the last pass is added, so over the whole turn the content
                // moves by exactly the scroller's distance.
                mContentOffset += offset - mLastScrollPos;
                mLastScrollPos = offset;
            }

            /** layout children views already measured */
            layoutChildren();

            /** remove no-viewable childs */
            removeNonVisibleChildren();

            // Layouts keep being requested every frame until the scroll ends; the container then
            // returns to idle and reports which way it turned.
            if (mScroller.isFinished()) {
                setScrollState(0, mTurnKeyCode == FOCUS_RIGHT);
            } else {
                ViewCompat.postOnAnimation(this, mLayoutRunnable);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void fillChildren() {
        Log.d("TVListContainer", "fillChildren");
        // Continues after the last attached child, or starts at mContentOffset when there are
        // none, as after a reset.
        View endChild = getEndChild();
        int edge;
        if (endChild != null) {
            if (mOrientation == HORIZONTAL) {
                edge = endChild.getRight();
            } else {
                edge = endChild.getBottom();
            }
        } else {
            edge = mContentOffset;
        }
        Log.d("TVListContainer", "fillChildren end: edge=" + edge + ", mTurnOffset=" + mTurnOffset);

        fillChildrenEnd(edge, true);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void fillChildrenEnd(int edge, boolean needReselect) {
        Log.d("TVListContainer", "fillChildrenEnd");
        int measuredSize;
        int visibleSize;

        if (mOrientation == HORIZONTAL) {
            visibleSize = getWidth();
        } else {
            visibleSize = getHeight();
        }

        // Keeps adding items while the next one would start inside the visible length, extended by
        // the turn distance. For example, with width 1000 and mTurnOffset -800, items are added
        // until the edge passes about 1800, covering the part the turn will scroll in.
        while ((mEndIndex + 1) < mAdapter.getCount() && edge + mTurnOffset + mItemSpacing < visibleSize) {
            // no spacing is added before the very first item
            int margin = mEndIndex + 1 == 0 ? 0 : mItemSpacing;
            edge = edge + margin;
            mEndIndex++;
            // The first item filled also fixes the window start.
            if (mStartIndex < 0) {
                mStartIndex = mEndIndex;
            }
            View convertView = obtainRecycledView(mEndIndex);
            View view = mAdapter.getView(mEndIndex, convertView, this);

            // Recycled views may still carry the scale of an earlier focused card, so they are
            // reset to normal size.
            if (mFocusAnimEnabled) {
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            // The adapter's default selection is applied only during a full refill; page-turn
            // fills pass false.
            if (needReselect && mAdapter.getDefaultSelectIndex() != -1 && mAdapter.getDefaultSelectIndex() == mEndIndex) {
                view.setSelected(true);
                setCurFocusIndex(mAdapter.getDefaultSelectIndex());
            }

            // attachView measures the child, so its measured size is valid on the next lines.
            attachView(view, -1);
            if (mOrientation == HORIZONTAL) {
                measuredSize = view.getMeasuredWidth();
            } else {
                measuredSize = view.getMeasuredHeight();
            }
            edge = edge + measuredSize;
        }
    }

    public void fillChildrenStart(int edge) {
        int measuredSize;
        Log.d("TVListContainer", "fillChildrenStart");

        // Prepends items while the space before the current first child, widened by a positive
        // turn distance, is still open. With edge 0, mTurnOffset 800, spacing 20 and 300-wide
        // items, three items are added (edge 0, then -320, then -640), and the loop stops at -960.
        while ((mStartIndex > 0) && (edge + mTurnOffset - mItemSpacing > 0)) {
            mStartIndex--;
            View view = mAdapter.getView(mStartIndex, obtainRecycledView(mStartIndex), this);
            attachView(view, 0);
            if (mOrientation == HORIZONTAL) {
                measuredSize = view.getMeasuredWidth();
            } else {
                measuredSize = view.getMeasuredHeight();
            }
            edge = edge - mItemSpacing - measuredSize;
            // The new first child sits before the old one, so the content offset moves back to its
            // leading edge.
            mContentOffset = edge;
        }
    }

    public void layoutChildren() {
        int childCount = getChildCount();
        View child;
        // Children are packed from mContentOffset with mItemSpacing between them in child order,
        // so child order must match adapter order.
        int offset = mContentOffset;
        Log.d("TVListContainer", "layoutChildren childCount="+childCount);

        if (childCount > 0) {
            if (mOrientation == HORIZONTAL) {
                for (int i = 0; i < childCount; i++) {
                    child = getChildAt(i);
                    int left = getPaddingLeft() + offset;
                    int top = getPaddingTop();
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    offset += child.getMeasuredWidth() + mItemSpacing;
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    child = getChildAt(i);
                    int left = getPaddingLeft();
                    int top = getPaddingTop() + offset;
                    child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                    offset += child.getMeasuredHeight() + mItemSpacing;
                }
            }
        }
    }

    public void layoutFocusImage() {
        Log.d("TVListContainer", "layoutFocusImage");

        if (mFocusImage == null) {
            return;
        }
        View child = getSelectedChild();
        if (child == null) {
            return;
        }
        if (mOrientation == HORIZONTAL) {
            // Only the main-axis size is forced, to the child's size plus padding on both sides;
            // the cross-axis size keeps the frame's current measured size.
            mFocusImage.measure(
                    MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + mFocusPadding * 2, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            mFocusImage.measure(
                    MeasureSpec.makeMeasureSpec(mFocusImage.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getMeasuredHeight() + mFocusPadding * 2, MeasureSpec.EXACTLY));
        }
        FocusAnimator.FocusFrame rect = computeFocusRect(child);
        // Placed without animation because this runs right after a rebuild.
        moveFocusImage(rect, false, 0);

        if (hasFocus()) {
            child.setSelected(true);
        }
        // Posted so that the frame's own layout request runs after the current layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                mFocusImage.requestLayout();
            }
        });

    }

    public void removeNonVisibleChildren() {
        Log.d("TVListContainer", "removeNonVisibleChildren");

        int spec;
        int edge = 0;

        View startChild = getStartChild();

        if (startChild != null) {
            if (mOrientation == HORIZONTAL) {
                spec = startChild.getRight();
            } else {
                spec = startChild.getBottom();
            }
            // During a backward turn, children up to mTurnOffset before the start are kept because
            // they will scroll into view.
            if (mTurnOffset > 0) {
                edge = -mTurnOffset;
            }
        } else {
            spec = 0;
        }

        // Drops leading children whose trailing edge is at or before the bound, recycling each one
        // under the index it held.
        while (startChild != null && spec <= edge) {

            Log.d("TVListContainer", "removeChildren from start, index=" + mStartIndex);

            recycleView(mStartIndex, startChild);
            removeViewInLayout(startChild);
            mStartIndex++;

            startChild = getStartChild();
            if (startChild != null) {
                if (mOrientation == HORIZONTAL) {
                    spec = startChild.getRight();
                    // Re-anchors the offset to the new first child, so the next layoutChildren
                    // leaves that child where it is.
                    mContentOffset = startChild.getLeft() - getPaddingLeft();
                } else {
                    spec = startChild.getBottom();
                    mContentOffset = startChild.getTop() - getPaddingTop();
                }
            }
        }

        View endChild = getEndChild();

        if (endChild != null) {
            if (mOrientation == HORIZONTAL) {
                spec = endChild.getLeft();
                // During a forward turn the trailing bound is pushed out by the turn distance,
                // which keeps items that are about to scroll in.
                edge = mTurnOffset < 0 ? (getWidth() - mTurnOffset) : getWidth();
            } else {
                spec = endChild.getTop();
                edge = mTurnOffset < 0 ? (getHeight() - mTurnOffset) : getHeight();
            }
        }

        // Drops trailing children whose leading edge is at or past the bound. mContentOffset needs
        // no change here because the first child stays in place.
        while (endChild != null && spec >= edge) {

            Log.d("TVListContainer", "removeChildren from end, index=" + mEndIndex);

            recycleView(mEndIndex, endChild);
            removeViewInLayout(endChild);
            mEndIndex--;

            endChild = getEndChild();
            if (endChild != null) {
                if (mOrientation == HORIZONTAL) {
                    spec = endChild.getLeft();
                } else {
                    spec = endChild.getTop();
                }
            }

        }
    }

    private void attachView(View child, int index) {
        LayoutParams lp = ensureLayoutParams(child);

        // Added without a layout request since this runs inside layout; index -1 appends and index
        // 0 prepends.
        addViewInLayout(child, index, lp, true);

        measureChild(child);
    }

    private void measureChild(View child) {
        LayoutParams lp = ensureLayoutParams(child);

        int widthSpec, heightSpec;

        if (mOrientation == HORIZONTAL) {
            // The cross axis follows the container's last spec minus padding. The main axis is
            // exact only for a positive size; otherwise UNSPECIFIED lets the item take its natural
            // length, so a size of 0 is also treated as natural size.
            heightSpec = getChildMeasureSpec(mLastHeightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            if (lp.width > 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            } else {
                widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        } else {
            widthSpec = getChildMeasureSpec(mLastWidthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
            if (lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
        }

        child.measure(widthSpec, heightSpec);
    }

    private LayoutParams ensureLayoutParams(View child) {
        LayoutParams lp = child.getLayoutParams();

        if (lp == null) {
            // By default an item wraps its content along the axis and fills the container across
            // it.
            if (mOrientation == HORIZONTAL) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            } else {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }

        return lp;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Navigation sounds play only when the system sound-effects setting is on; a
                // missing setting counts as off.
                if (isSoundEnabled()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isSoundEnabled()) {
                    playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("TVListContainer", "onKeyDown keyCode="+keyCode);
        int curIndex = getCurFocusIndex();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Keys across the list's axis are passed on, which lets focus leave the container.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        && mOrientation == VERTICAL) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_UP
                                && mOrientation == HORIZONTAL)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // Presses during a page-turn scroll are consumed and ignored.
                    if (mCurScrollState == 1) {
                        return true;
                    }
                    // A running frame animation is cancelled so a quick next press can proceed,
                    // but a press that would reach the window start is swallowed until the
                    // animation ends.
                    if(mFocusAnim != null && mFocusAnim.isRunning()) {
                        if((curIndex-1) <= getStartIndex()){
                            return true;
                        } else {
                            mFocusAnim.cancel();
                        }
                    }
                    // At item 0 the container asks the listener for the previous network page
                    // instead of moving.
                    if ((curIndex - 1) < 0) {
                        if(mBoundaryListener != null){
                            mBoundaryListener.OnTriggerBoundary(mCurNetPageIndex , mCurNetPageIndex - 1);
                        }
                        return true;
                    } else {
                        doFocusChange(curIndex, curIndex - 1);
                    }
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                        && mOrientation == VERTICAL) ||
                        (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                                && mOrientation == HORIZONTAL)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    if (mCurScrollState == 1) {
                        return true;
                    }
                    if(mFocusAnim != null && mFocusAnim.isRunning()) {
                        // Same rule as for the backward key, applied toward the window end.
                        if((curIndex+1) >= getEndIndex()){
                            return true;
                        } else {
                            mFocusAnim.cancel();
                        }
                    }

                    // At the last adapter item the key is consumed with no effect.
                    if(((curIndex + 1) < mAdapter.getCount())) {
                        // Moving past the last index of the network page saves the position and
                        // requests the next network page instead of moving. With a page size of
                        // 20, this happens when moving on from index 19.
                        if ((curIndex + 1) > (mAdapter.getNetPageSize() -1)) {
                            saveState();
                            if (mBoundaryListener != null) {
                                mBoundaryListener.OnTriggerBoundary(mCurNetPageIndex, mCurNetPageIndex + 1);
                            }
                        } else {
                            doFocusChange(curIndex, curIndex + 1);
                        }
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void doFocusChange (int fromIdx, int toIdx) {
        boolean turnToRight = false;
        Log.d("TVListContainer", "doFocusChange fromIdx:"+fromIdx+",toIdx:"+toIdx);

        View fromView = getViewAtIndex(fromIdx);
        View focusView = getViewAtIndex(toIdx);

        // Recorded even when the move is abandoned just below.
        mLastFocusIndex = fromIdx;
        if (fromView == null) {
            Log.d("TVListContainer", "doFocusChange fromIdx:"+fromIdx+",toIdx:"+toIdx+",fromView:"+fromView);
            return;
        } else {
            fromView.setSelected(false);
        }

        // The target is marked selected only while the container itself has focus.
        if (focusView != null && this.isFocused()) {
            focusView.setSelected(true);
        }

        setCurFocusIndex(toIdx);

        if (focusView != null) {
            if(mOrientation == HORIZONTAL) {
                // A target sticking out of either end of the container starts a page turn;
                // otherwise only the frame slides, over 200 ms.
                if (focusView.getX() < 0) {
                    turnPage(false);
                } else if ((focusView.getX() + focusView.getMeasuredWidth()) > getWidth()) {
                    turnPage(true);
                } else {
                    FocusAnimator.FocusFrame rect = computeFocusRect(focusView);
                    moveFocusImage(rect, true, 200);
                }
            } else {
                if (focusView.getY() < 0) {
                    turnPage(false);
                } else if ((focusView.getY() + focusView.getMeasuredHeight()) > getHeight()) {
                    turnPage(true);
                } else {
                    FocusAnimator.FocusFrame rect = computeFocusRect(focusView);
                    moveFocusImage(rect, true, 200);
                }
            }

        } else {
            Log.e("TVListContainer", "doFocusChange focusView is null!");
            // The target is not attached, so the turn is driven from the current item, and its
            // direction follows the index order.
            if (fromView != null) {
                if (toIdx > fromIdx) {
                    turnToRight = true;
                } else {
                    turnToRight = false;
                }
                doTurnPageAnimator(turnToRight, true, fromView);
            }
        }
    }

    public int prepareTurnPage(boolean toRight) {
        Log.d("TVListContainer", "prepareTurnPage");

        int offset;
        int edge;

        // Returns the scroll distance for the turn and attaches the items it will reveal.
        if (toRight) {
            View view = getEndChild();
            if (view != null) {
                int lastItemLeft, edge2, measuredSize;
                if (mOrientation == HORIZONTAL) {
                    lastItemLeft = view.getLeft();
                    edge2 = view.getRight();
                    measuredSize = getWidth();
                } else {
                    lastItemLeft = view.getTop();
                    edge2 = view.getBottom();
                    measuredSize = getHeight();
                }
                // If the last child is cut off, it becomes the first item of the next page;
                // otherwise the page starts after it. For example, with initial offset 40 and a
                // 1100-wide container, a last child spanning 900 to 1200 gives offset -(900 - 40)
                // = -860, which leaves that child at 40 after the scroll.
                if (edge2 > measuredSize) {
                    edge = lastItemLeft;
                    offset = (edge - mInitialContentOffset) * (-1);
                } else {
                    edge = edge2 + mItemSpacing;
                    offset = edge * (-1) + mInitialContentOffset;
                }
                // Stored under the page being left, before the increment, so the matching backward
                // turn finds it.
                mPageOffset.put("page" + mPageIndex, offset);
                mPageIndex++;
                mTurnOffset = offset;
                // Fills after the current last child using the widened bound, without applying a
                // default selection.
                fillChildrenEnd(edge2, false);
            } else {
                edge = 0;
                offset = 0;
                Log.e("TVListContainer", "turnPage error toRight:" + toRight);
            }
        } else {
            View firstchild = getStartChild();
            if (firstchild != null) {
                if (mOrientation == HORIZONTAL) {
                    edge = firstchild.getLeft();
                } else {
                    edge = firstchild.getTop();
                }
            } else {
                edge = 0;
                Log.e("TVListContainer", "turnPage error toRight:" + toRight);
            }
            // Reverses the offset stored by the forward turn that left this page; resetViews
            // clears these entries.
            mPageIndex--;
            offset = mPageOffset.get("page" + mPageIndex) * (-1);
            mTurnOffset = offset;
            fillChildrenStart(edge);
        }
        return offset;
    }
    public void turnPage(boolean toRight) {
        doTurnPageAnimator(toRight, false, null);
    }

    public void doTurnPageAnimator(boolean toRight, boolean needScroll, View toView) {
        int offset;
        int deltaX, deltaY;
        View selectedView = null;
        FocusAnimator.FocusFrame rect;

        // The View focus-direction constants serve here only as a direction flag.
        mTurnKeyCode = toRight ? FOCUS_RIGHT : FOCUS_LEFT;

        // An unfinished scroll is stopped before the next one starts, and its baseline is reset
        // below.
        if (mScroller.computeScrollOffset()) {
            Log.e("TVListContainer", "doTurnPageAnimator forceFinished");
            mScroller.forceFinished(true);
        }
        offset = prepareTurnPage(toRight);

        // Looked up after the fill, so a target that was not attached before may now be found.
        selectedView = getSelectedChild();

        if (needScroll) {
            // In the one shown call with needScroll true, toView is the item being left. The frame
            // is therefore placed one item further along, with the width of the new selection.
            rect = computeFocusRect(toView);

            if (mOrientation == HORIZONTAL) {
                rect.width = selectedView.getMeasuredWidth() + mFocusPadding * 2;
                if (toRight) {
                    rect.x += toView.getMeasuredWidth() + mItemSpacing;
                } else {
                    rect.x -= selectedView.getMeasuredWidth() + mItemSpacing;
                }
            } else {
                rect.height = selectedView.getMeasuredHeight() + mFocusPadding * 2;
                if (toRight) {
                    rect.y += toView.getMeasuredHeight() + mItemSpacing;
                } else {
                    rect.y -= selectedView.getMeasuredHeight() + mItemSpacing;
                }
            }
        } else {
            rect = computeFocusRect(selectedView);
        }

        // The frame is shifted by the scroll distance so it ends where the item will sit after the
        // turn.
        if (mOrientation == HORIZONTAL) {
            rect.x += offset;
            deltaX = 0;
            deltaY = offset;
        } else {
            rect.y += offset;
            deltaX = offset;
            deltaY = 0;
        }
        moveFocusImage(rect, true, 200);

        Log.d("TVListContainer", "doTurnPageAnimator offset=" + offset);
        mLastScrollPos = 0;
        // For HORIZONTAL the offset is passed as the x distance, which onLayout reads with
        // getCurrX; for VERTICAL it is passed as the y distance, read with getCurrY. The scroll
        // takes 400 ms against the frame's 200 ms.
        mScroller.startScroll(0, 0, deltaY, deltaX, 400);

        // Enters state 1, which fires onTurnPageStart and blocks key moves until the scroll ends.
        setScrollState(1, toRight);

        requestLayout();
    }

    private FocusAnimator.FocusFrame computeFocusRect(View child) {
        float x, y;
        int width, height;
        FocusAnimator.FocusFrame rect;
        View parent = (View) this.getParent();
        // Builds the frame around a child, grown by mFocusPadding on every side.
        if (mOrientation == HORIZONTAL) {
            x = child.getX() - mFocusPadding;
            y = child.getY();
            width = child.getMeasuredWidth() + mFocusPadding * 2;
            // In a row, the frame height comes from the container's last spec rather than from the
            // child.
            height = View.MeasureSpec.getSize(mLastHeightSpec) + mFocusPadding * 2;
            rect = new FocusAnimator.FocusFrame(x, y, width, height);
        } else {
            if (mFocusAnimEnabled) {
                // Frames the enlarged card: a 300x200 child scales to 324x216, so the frame is
                // moved out by 12 and 8 beyond the padding.
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int scaledWidth = (int) (childWidth * CARD_SCALE_VALUE);
                int scaledHeight = (int) (childHeight * CARD_SCALE_VALUE);
                int xPad = (scaledWidth - childWidth) / 2;
                int yPad = (scaledHeight - childHeight) / 2;
                x = child.getX() - mFocusPadding - xPad;
                y = child.getY() - mFocusPadding - yPad;
                width = scaledWidth + mFocusPadding * 2;
                height = scaledHeight + mFocusPadding * 2;
            } else {
                // Adds the parent's padding and mFocusShift to the child position, and the width
                // spans the container's last measured width.
                x = child.getX() + parent.getPaddingLeft() - mFocusPadding + mFocusShift;
                y = child.getY();
                y = y + parent.getPaddingTop() - mFocusPadding + mFocusShift;
                width = View.MeasureSpec.getSize(mLastWidthSpec) + mFocusPadding * 2;
                height = child.getMeasuredHeight() + mFocusPadding * 2;
            }
            rect = new FocusAnimator.FocusFrame(x, y, width, height);
        }
        return rect;
    }

    private FocusAnimator.FocusFrame getFocusValue() {
        FocusAnimator.FocusFrame rect = new FocusAnimator.FocusFrame(mFocusImage.getX(), mFocusImage.getY(), mFocusImage.getMeasuredWidth(), mFocusImage.getMeasuredHeight());
        return rect;
    }
    private void moveFocusImage(FocusAnimator.FocusFrame rect, boolean anim, long durTime) {
        if (mFocusImage == null) {
            return;
        }

        boolean equal;
        // The update is skipped when the frame already has the target position and size along the
        // axis.
        if (mOrientation == HORIZONTAL) {
            equal = (mFocusImage.getX() == rect.x
                    && mFocusImage.getMeasuredWidth() == rect.width);
        } else {
            equal = (mFocusImage.getY() == rect.y
                    && mFocusImage.getMeasuredHeight() == rect.height);
        }

        if (!equal) {
            if (anim) {
                // Starts from the frame's current geometry; the shared listener drives card
                // scaling and the selection callback.
                mFocusAnim = new FocusAnimator(getFocusValue(), rect, mFocusImage);
                mFocusAnim.setDuration(durTime);
                mFocusAnim.setListener(mFocusAnimatorLisenter);
                mFocusAnim.start();
            } else {
                mFocusImage.setX(rect.x);
                mFocusImage.setY(rect.y);
                // Direct placement writes the size through the layout params, so it takes effect
                // on the frame's next layout.
                LayoutParams lp = mFocusImage.getLayoutParams();
                lp.width = rect.width;
                lp.height = rect.height;
                mFocusImage.setLayoutParams(lp);
            }
        }
    }

    public boolean isAnimating() {
        return mIsAnimRunning;
    }


    public boolean isTurningPage() {
        return mCurScrollState == 1;
    }

    private void notifySelected() {
        if (mSelectListener != null) {
            mSelectListener.onSelected(getCurFocusIndex());
        }
    }

    private void setScrollState(int state, boolean toRight) {
        Log.i("TVListContainer", "setScrollState,scrollstate:" + state + ",mCurScrollState:" + mCurScrollState);
        // Callbacks fire only on a real change: 0 to 1 starts a turn and 1 to 0 ends it.
        if (mCurScrollState != state) {

            if (mTurnPageListener != null) {
                if (mCurScrollState == 0 && state == 1) { //start
                    mTurnPageListener.onTurnPageStart(toRight, getStartIndex(), getEndIndex());
                } else if (mCurScrollState == 1 && state == 0) { //stoped
                    // Clearing the turn distance returns the fill and trim bounds to the visible
                    // area. This happens only when a turn listener is set.
                    mTurnOffset = 0;
                    mTurnPageListener.onTurnPageStop(toRight, getStartIndex(), getEndIndex());
                }
            }
        }
        mCurScrollState = state;
    }

    private View getStartChild() {
        return getChildAt(0);
    }

    private View getEndChild() {
        return getChildAt(getChildCount() - 1);
    }

    public View getSelectedChild() {
        return getViewAtIndex(mCurFocusIndex);
    }

    public View getViewAtIndex (int index) {
        View child = null;

        if (index >= mStartIndex && index <= mEndIndex) {
            // Maps an adapter index to a child position; any index outside the attached window
            // gives null.
            child = getChildAt(index - mStartIndex);
        }
        return child;
    }

    public ImageView getFocusImage() {
        return mFocusImage;
    }

    public void setFocusImage(ImageView mFocusImage) {
        this.mFocusImage = mFocusImage;
    }

    public int getCurFocusIndex() {
        return mCurFocusIndex;
    }

    public void setCurFocusIndex(int mCurFocusIndex) {
        this.mCurFocusIndex = mCurFocusIndex;
    }

    public int getStartIndex () {
        return mStartIndex;
    }

    public int getEndIndex () {
        return mEndIndex;
    }

    /**
     * update focus state as state changes
     *
     * @param state
     *            the new focus state
     */
    public void setFocusState(FocusState state) {
        final View selectedView = getSelectedChild();
        mdFocusState = state;

        if (selectedView != null) {
            // FOCUSED and SELECTED both mark the item and enlarge it; any other state shrinks it.
            if (state == FocusState.FOCUSED || state == FocusState.SELECTED) {
                selectedView.setSelected(true);
                if (mFocusAnimEnabled) {
                    playEnterAnimation();
                }
            } else {
                selectedView.setSelected(false);
                if (mFocusAnimEnabled) {
                    playExitAnimation();
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mSelectListener = onSelectListener;
    }

    public void setOnTurnPageListener(OnTurnPageListener onTurnPageListener) {
        this.mTurnPageListener = onTurnPageListener;
    }

    public void setOnTriggerBoundaryListener(OnTriggerBoundaryListener onTriggerBoundaryListener) {
        this.mBoundaryListener = onTriggerBoundaryListener;
    }

    public int getCurNetPageIndex() {
        return mCurNetPageIndex;
    }

    public void setCurNetPageIndex(int curNetPageIndex) {
        mCurNetPageIndex = curNetPageIndex;
    }

    public boolean onScrollBarMove(boolean toRight){
        // Jumps the selection by one whole display page. Returns false during a turn or when no
        // later item exists.
        boolean isMoved = false;
        Log.i("TVListContainer", "ScrollBar onScrollBarMove,toRight:" + toRight);
        if (mCurScrollState != 1) {
            Log.i("TVListContainer", "ScrollBar onScrollBarMove begin,mCurFocusIndex:" + mCurFocusIndex);
            mScrollTempIndex = mCurFocusIndex;
            if(toRight) {
                // Moves to the first item of the next display page: with 6 items per page, index 8
                // gives (8/6 + 1)*6 = 12.
                mCurFocusIndex = (mCurFocusIndex / mAdapter.getNumItemPerPage() + 1) * mAdapter.getNumItemPerPage();
                if (mCurFocusIndex > (mAdapter.getCount()-1)) {
                    mCurFocusIndex = mScrollTempIndex;
                    return isMoved;
                }
                if (mCurFocusIndex > (mAdapter.getNetPageSize()-1)) {
                    mCurFocusIndex = mScrollTempIndex;
                    saveState();
                    if(mBoundaryListener != null) {
                        mBoundaryListener.OnTriggerBoundary(mCurNetPageIndex, mCurNetPageIndex + 1);
                    }
                } else {
                    doFocusChange(mScrollTempIndex, mCurFocusIndex);
                }
            } else {
                // Moves to the last item of the previous display page: index 8 gives (8/6)*6 - 1 =
                // 5. Index 3 gives -1, which asks for the previous network page instead.
                mCurFocusIndex = (mCurFocusIndex / mAdapter.getNumItemPerPage()) * mAdapter.getNumItemPerPage() - 1;
                if (mCurFocusIndex < 0) {
                    mCurFocusIndex = mScrollTempIndex;
                    if(mBoundaryListener != null) {
                        mBoundaryListener.OnTriggerBoundary(mCurNetPageIndex, mCurNetPageIndex - 1);
                    }
                } else {
                    doFocusChange(mScrollTempIndex, mCurFocusIndex);
                }
            }
            Log.i("TVListContainer", "ScrollBar onScrollBarMove end,mCurFocusIndex:" + mCurFocusIndex);
            isMoved = true;
        }
        return isMoved;
    }

    private boolean isSoundEnabled() {
        return Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0;
    }

    /**
     * Scales the given view up to CARD_SCALE_VALUE or back to its normal size.
     * @param animateView the view to animate.
     * @param scaleUp true scale up, false scale back.
     * @param immediately true to apply without animation duration.
     */
    public void animateScale(View animateView, boolean scaleUp, boolean immediately) {
        //Animator1
        float sx = 0L;
        // Scaling up runs from 1 to CARD_SCALE_VALUE and scaling down from CARD_SCALE_VALUE to 1,
        // always starting from the fixed value rather than the current scale.
        if(scaleUp) { sx = 1; } else{ sx = CARD_SCALE_VALUE;}
        float sy = 0L;
        if(scaleUp){ sy = 1; } else { sy = CARD_SCALE_VALUE;}
        ObjectAnimator oaAnimW = ObjectAnimator.ofFloat(animateView, "scaleX", sx, scaleUp ? CARD_SCALE_VALUE : 1f);
        oaAnimW.setDuration(immediately ? 0 :200);
        oaAnimW.setInterpolator(new AccelerateDecelerateInterpolator());

        //Animator2
        ObjectAnimator oaAnimH = ObjectAnimator.ofFloat(animateView, "scaleY", sy, scaleUp ? CARD_SCALE_VALUE : 1f);
        oaAnimH.setDuration(immediately ? 0 : 200);
        oaAnimH.setInterpolator(new AccelerateDecelerateInterpolator());
        //Animator3
        ObjectAnimator oaAnimT = ObjectAnimator.ofFloat(animateView, "translationY", 0);
        oaAnimT.setDuration(immediately ? 0 : 200);
        oaAnimT.setInterpolator(new AccelerateDecelerateInterpolator());
        //联合动画
        AnimatorSet as = new AnimatorSet();
        as.play(oaAnimW).with(oaAnimH).with(oaAnimT);
        as.start();
    }

    public void playEnterAnimation() {
        Log.d("TVListContainer", "doEnterAnimation");
        if (mFocusAnimEnabled) {
            if (mFocusImage != null) {
                mFocusImage.setVisibility(View.VISIBLE);
            }

            View selectedView = getViewAtIndex(mCurFocusIndex);
            if (selectedView != null) {
                // Applied with zero duration, so the card is enlarged at once.
                animateScale(selectedView, true, true);
            }
        }
    }

    public void playExitAnimation() {
        Log.d("TVListContainer", "doExitAnimation");
        if (mFocusAnimEnabled) {
            View selectedView = getViewAtIndex(mCurFocusIndex);
            if (selectedView != null) {
                animateScale(selectedView, false, true);
            }
        }
    }

    public void switchFocusAnimation() {
        // Uses the 200 ms duration and is started from the frame animator's onAnimationStart, so
        // cards and frame move together.
        View selectedView = getViewAtIndex(mLastFocusIndex);
        View curView = getViewAtIndex(mCurFocusIndex);

        if (selectedView != null) {
            animateScale(selectedView, false, false);
        }
        if (curView != null) {
            animateScale(curView, true, false);
        }
    }

    public interface OnTurnPageListener {
        void onTurnPageStop(boolean toRight, int startIndex, int endIndex);

        void onTurnPageStart(boolean toRight, int startIndex, int endIndex);
    }

    public interface OnSelectListener {
        void onSelected(int curPosition);
    }

    public interface OnTriggerBoundaryListener {
       /**
        * Reports the current network page and the requested one, which is always curNetPageIndex
        * plus or minus one; the container does not range-check it.
        */
       void OnTriggerBoundary(int curNetPageIndex, int nextNetPageIndex);
    }
}
