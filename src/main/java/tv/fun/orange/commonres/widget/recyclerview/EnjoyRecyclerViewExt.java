/*
 * A TV-oriented RecyclerView that steers D-pad focus, counts scroll distance, throttles held
 * up/down keys and dims everything but the focused item in sleep mode. With rememberFocus on,
 * requestChildFocus stores the focused child's holder, and addFocusables and
 * onRequestFocusInDescendants send focus entering from outside back to that holder, or else to the
 * first focusable descendant. focusSearch keeps focus inside for blocked directions, refuses dirty
 * targets, and lets listeners redirect focus leaving the list or react when no target exists.
 * onScrolled accumulates scrolledX/scrolledY, reset by a full data change. When scrolling settles
 * away from the top with no focus inside, the list pulls focus back.
 */
package tv.fun.orange.commonres.widget.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;

public class EnjoyRecyclerViewExt extends RecyclerView {

    //scrolled
    private int scrolledX = 0;
    /**
     * Counted from onScrolled deltas, not read from the layout; clamped at 0 and reset to 0 when
     * the adapter reports a full change.
     */
    private int scrolledY = 0;

    /**
     * When true, dispatchKeyEvent consumes every key before any other handling.
     */
    private boolean keyEventsBlocked = false;

    private boolean rememberFocus = false;
    /**
     * Set by requestChildFocus while rememberFocus is on; it can outlive its binding, which
     * hasFocusedHolder checks before use.
     */
    protected ViewHolder rememberedHolder;

    /**
     * FOCUS_* directions in which focusSearch refuses targets outside this list; null until set.
     */
    private int[] blockFocusOutDirections;
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnTriggerBoundaryListener triggerBoundaryListener;
    private ScrollChangeListener scrollChangeListener;

    private boolean sleepMode = false;
    private ColorDrawable maskDrawable = new ColorDrawable(Color.BLACK);
    /**
     * The animated value is used directly as the mask alpha, so the fade runs from transparent to
     * 155 of 255.
     */
    private ValueAnimator sleepAnimator = ValueAnimator.ofFloat(0, 155);
    private Interpolator animInterpolator = new AccelerateDecelerateInterpolator();

    public EnjoyRecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewExt);
            scrollTopOffset = arr.getDimensionPixelSize(R.styleable.RecyclerViewExt_scrollTopOffset, 0);
            scrollBottomOffset = arr.getDimensionPixelSize(R.styleable.RecyclerViewExt_scrollBottomOffset, 0);
            arr.recycle();
        }

        // The list itself is not focusable, so requestFocus on it can only land on a descendant,
        // through onRequestFocusInDescendants.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Clipping is turned off only when GlobalConfig.logEnabled is false, letting children draw
        // past the padding and bounds; with logging on, default clipping stays.
        if (!GlobalConfig.logEnabled) {
            setClipToPadding(false);
            setClipChildren(false);
        }
        // Required for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);

        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only when scrolling stops with scrolledY above 0; at the very top no focus is
                // reclaimed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getScrolledY() > 0) {
                        if (!hasFocus()) {
                            Log.d("RecyclerViewExt", "recyclerview lose focus!");
                            requestSelfFocus();
                        }
                    }
                }
            }
        });
    }

    public void setRememberFocus(boolean val) {
        rememberFocus = val;
    }

    public void setBlockFocusOutDirections(int... directions) {
        this.blockFocusOutDirections = directions;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener l) {
        this.focusLostListener = l;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener l) {
        this.triggerBoundaryListener = l;
    }

    /**
     * Overridable hook; the default goes through requestFocus and so through
     * onRequestFocusInDescendants.
     */
    protected void requestSelfFocus() {
        requestFocus();
    }

    /**
     * Depth-first, in child-index order: returns v itself if focusable, descends only into groups
     * reporting hasFocusable, and returns null when nothing is found.
     */
    private View findFirstFocusable(View v) {
        View ret = v.isFocusable() ? v : null;
        if (ret == null && v instanceof ViewGroup && v.hasFocusable()) {
            ViewGroup vp = (ViewGroup) v;
            for (int i = 0, N = vp.getChildCount(); i < N; i++) {
                View child = vp.getChildAt(i);
                ret = findFirstFocusable(child);
                if (ret != null)
                    break;
            }
        }
        return ret;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Default behaviour when not remembering or when focus is already inside; otherwise
        // exactly one candidate is offered.
        if (!rememberFocus || hasFocus()) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            // Focus arriving from the left or right is offered only the remembered item, or the
            // first focusable descendant. Other directions are offered the list itself, whose
            // requestFocus then goes through onRequestFocusInDescendants.
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                if (hasFocusedHolder()) {
                    views.add(rememberedHolder.itemView);
                } else {
                    View firstFocusableChild = findFirstFocusable(this);
                    if (firstFocusableChild != null) {
                        views.add(firstFocusableChild);
                    } else {
                        views.add(this);
                    }
                }
            } else {
                views.add(this);
            }
        }
    }

    /**
     * True only when a holder is remembered and still bound to an adapter position.
     */
    public boolean hasFocusedHolder() {
        return rememberedHolder != null
                && rememberedHolder.itemView != null
                && rememberedHolder.getAdapterPosition() != NO_POSITION;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The remembered item takes focus and the default search is skipped. Otherwise the stale
        // holder is cleared, the first focusable descendant is asked to take focus, and the
        // default search still runs and supplies the result.
        if (rememberFocus) {
            if (hasFocusedHolder()) {
                rememberedHolder.itemView.requestFocus(direction);
                return true;
            } else {
                rememberedHolder = null;
                View view = findFirstFocusable(this);
                if (view != null && view != this) {
                    view.requestFocus(direction);
                }
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View ret = super.focusSearch(focused, direction);
        if (ret != null) {
            // For a blocked direction, a target outside the list is replaced by the current view,
            // so focus stays where it is.
            if (ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(ret, this)) {
                return focused;
            }
            Log.d("RecyclerViewExt", "focusSearch: ret.willNotDraw() " + ret.willNotDraw() + " ret.isDirty() " + ret.isDirty() + " ret is " + ret);
            if (ret.isDirty()) {
                //所找焦点view处于dirty状态时，不允许焦点落到该区域
                return focused;
            }
            // Only for targets outside this list; a null reply from the listener keeps the default
            // target.
            if (focusLostListener != null && !ViewUtils.isDescendantOf(ret, this)) {
                View newFocused = focusLostListener.onFocusLost(direction);
                if (newFocused != null) {
                    ret = newFocused;
                }
            }
        } else {
            Log.d("RecyclerViewExt", "EnjoyLayoutManger onFocusSearchFailed: focusSearch: ");
            // No target was found; if the boundary listener returns true, focus stays put,
            // otherwise null is returned and focus does not move.
            if (triggerBoundaryListener != null) {
                if (triggerBoundaryListener.onTriggerBoundary(direction)) {
                    return focused;
                }
            }
        }
        return ret;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so only the current adapter's
        // changes reach it; swapAdapter does the same.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * A full change zeroes both counters. Range events are forwarded, with dx and dy of 0, only
     * when scrollChangeListener is set.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scrolledX = 0;
            scrolledY = 0;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsChanged(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsInserted(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsRemoved(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }
    };

    @Override
    public void onScrolled(int dx, int dy) {
        // Clamping keeps the counters non-negative: with scrolledY 30 and dy -50 the result is 0,
        // not -20.
        scrolledX += dx;
        scrolledY += dy;
        if (scrolledX < 0) scrolledX = 0;
        if (scrolledY < 0) scrolledY = 0;
    }

    public int getScrolledX() {
        return scrolledX;
    }

    public int getScrolledY() {
        return scrolledY;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps the focused child with the last drawing slot so it draws on top. With 5 children
        // and focus at index 2, slot 2 returns 4 and slot 4 returns 2, while the other slots keep
        // their own index.
        final View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedIndex = -1;
            if (getChildAt(drawingPosition) == focusedChild) {
                focusedIndex = childCount - 1; //drawingPosition会从0->childCount-1，有焦点的item画在最上面，即childCount-1
            } else if (drawingPosition == childCount - 1) {
                focusedIndex = indexOfChild(focusedChild);
            }
            if (focusedIndex >= 0) {
                drawingPosition = focusedIndex;
            }
        }
        return drawingPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (rememberFocus) {
            // child is the direct child containing focus, so the stored holder is the item's, even
            // when a nested view is focused.
            rememberedHolder = getChildViewHolder(child);
        }
        // Redraws so the new drawing order puts the newly focused child on top.
        invalidate();
    }

    /**
     * -1 means no up/down key is currently held; both keys share these timestamps.
     */
    private long firstKeyTime = -1;
    private long lastKeyTime = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventsBlocked) {
            return true;
        }
        //限制长按上下键的速度
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            // For the first 500 ms of a hold every press passes. After that, a press less than 180
            // ms after the last accepted one is consumed. With repeats every 50 ms, presses at
            // 500, 550 and 600 are dropped and 650 passes; lastKeyTime updates only for accepted
            // presses.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long c = System.currentTimeMillis();
                if (firstKeyTime < 0) {
                    firstKeyTime = c;
                } else {
                    if (c - firstKeyTime >= 500) {
                        if (c - lastKeyTime < 180) { //如果这次按键和上次按键间隔小于180ms则直接截断
                            return true;
                        }
                    }
                }
                lastKeyTime = c;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                firstKeyTime = -1;
                lastKeyTime = -1;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setSleepMode(boolean sleep) {
        // Repeated calls with the same value do nothing; any running fade is cancelled before
        // switching.
        if (sleepMode == sleep) {
            return;
        }
        sleepMode = sleep;
        sleepAnimator.cancel();
        if (sleepMode) {
            // The fade starts only if focus is inside the list when sleep begins; otherwise the
            // mask keeps whatever alpha it had.
            if (hasFocus() && getFocusedChild() != null) {
                int left = 0, top = 0, right = 0, bottom = 0;
                ViewGroup.LayoutParams lp = getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    left = mlp.leftMargin;
                    top = mlp.topMargin;
                    right = mlp.rightMargin;
                    bottom = mlp.bottomMargin;
                }

                // The bounds start at minus the left and top margins, in this view's coordinates,
                // so the mask reaches into the margin area.
                maskDrawable.setBounds(-left, -top, left + getWidth() + right, top + getHeight() + bottom);

                sleepAnimator.setInterpolator(animInterpolator);
                sleepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float alpha = (float) animation.getAnimatedValue();
                        maskDrawable.setAlpha((int) alpha);
                        invalidate();
                    }
                });
                sleepAnimator.setDuration(2500).start();
            }
        } else {
            // Leaving sleep only needs a redraw, because dispatchDraw stops drawing the mask once
            // sleepMode is false.
            invalidate();
        }
        Log.d("RecyclerViewExt", "setSleepMode:" + sleepMode);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The mask covers all children, then the focused view is drawn again above it so it stays
        // undimmed.
        if (sleepMode && hasFocus() && getFocusedChild() != null) {
            maskDrawable.draw(canvas);
            View focusedChild = getFocusedChild();
            if (focusedChild.isFocused()) {
                drawChild(canvas, focusedChild, 0);
            } else {
                // The focused view sits deeper; the canvas is shifted by the summed offsets of its
                // ancestors inside this list, then drawChild applies the view's own position.
                View focusedDescendant = focusedChild.findFocus();
                if (focusedDescendant != null) {
                    canvas.save();
                    focusedChild.getFocusedRect(focusedRect);
                    offsetRectToThis(focusedDescendant, focusedRect);
                    canvas.translate(focusedRect.left, focusedRect.top);
                    drawChild(canvas, focusedDescendant, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Reused on every frame, so drawing allocates no Rect.
     */
    private Rect focusedRect = new Rect();

    /**
     * Adds each ancestor's left/top minus its scroll, from view's parent up to this list; for a
     * view outside this list the walk runs to the top of the tree.
     */
    private void offsetRectToThis(View view, Rect rect) {
        if (view != this) {
            ViewParent parent = view.getParent();
            while (parent != null && parent instanceof View && parent != this) {
                View frameChild = (View) parent;
                rect.offset(frameChild.getLeft() - frameChild.getScrollX(),
                        frameChild.getTop() - frameChild.getScrollY());
                parent = frameChild.getParent();
            }
        }
    }

    /**
     * Adapter position of the last attached child in child order; returns 0 when there are no
     * children, and NO_POSITION if that child is unbound.
     */
    public int getLastVisiblePosition() {
        int childCount = this.getChildCount();
        return childCount == 0 ? 0 : this.getChildAdapterPosition(this.getChildAt(childCount - 1));
    }

    /* scroll logic*/
    private int scrollTopOffset;
    private int scrollBottomOffset;

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    /**
     * The calls from dataObserver always pass 0 for dx and dy.
     */
    public interface ScrollChangeListener {
        void scrollChangeByItemsChanged(int positionStart, int itemCount, int dx, int dy);

        void scrollChangeByItemsInserted(int positionStart, int itemCount, int dx, int dy);

        void scrollChangeByItemsRemoved(int positionStart, int itemCount, int dx, int dy);
    }
}
