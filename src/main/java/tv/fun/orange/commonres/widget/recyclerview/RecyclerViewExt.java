/*
 * A focus-aware RecyclerView for remote-control navigation. When rememberFocus is on,
 * requestChildFocus stores the focused item's holder, and addFocusables and
 * onRequestFocusInDescendants send re-entering focus back to that holder. focusSearch can hold
 * focus inside in blocked directions or hand focus to listeners at the edges. A data observer and
 * onScrolled keep a scroll total, clamped at zero, that the idle-scroll listener reads. The
 * focused child is drawn last, and sleep mode fades a black mask over the list, then redraws the
 * focused view above it. Fast held up/down keys pause image loading until the key is released.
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
import tv.fun.orange.common.imageloader.GlideImageLoader;
import tv.fun.orange.commonres.R;
import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;

@SuppressWarnings("unused")
public class RecyclerViewExt extends RecyclerView {

    public interface ScrollChangeListener {
        void scrollChangeByItemsChanged(int intoItem, int itemCount, int scrollX, int scrollY);

        void scrollChangeByItemsInserted(int intoItem, int itemCount, int scrollX, int scrollY);

        void scrollChangeByItemsRemoved(int intoItem, int itemCount, int scrollX, int scrollY);
    }

    /**
     * Running scroll totals summed from onScrolled deltas, floored at 0. They are reset by adapter
     * onChanged and by resetScrollState.
     */
    private int scrolledX = 0;
    private int scrolledY = 0;
    private ScrollChangeListener scrollChangeListener;

    /**
     * Focus directions in which focusSearch keeps focus on the current view rather than letting it
     * leave this list; null blocks none.
     */
    private int[] blockFocusOutDirections;
    private boolean keyEventsBlocked = false;
    private boolean rememberFocus = false;
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnTriggerBoundaryListener triggerBoundaryListener;

    /**
     * The holder of the last child that took focus, recorded only when rememberFocus is set. It is
     * checked for a live adapter position before reuse.
     */
    protected ViewHolder focusedHolder;

    private boolean sleepMode = false;

    /**
     * Pixel sizes read from XML attributes, defaulting to 0.
     */
    private int scrollTopOffset;
    private int scrollBottomOffset;


    public RecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewExt);
            scrollTopOffset = a.getDimensionPixelSize(R.styleable.RecyclerViewExt_scrollTopOffset, 0);
            scrollBottomOffset = a.getDimensionPixelSize(R.styleable.RecyclerViewExt_scrollBottomOffset, 0);
            a.recycle();
        }
        // The list itself is not focusable and descendants get the first chance at focus, so
        // requestFocus on the list goes through onRequestFocusInDescendants.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        // Child and padding clipping is turned off only when GlobalConfig.logEnabled is false.
        if(!GlobalConfig.logEnabled) {
            setClipToPadding(false);
            setClipChildren(false);
        }
        // Lets getChildDrawingOrder reorder drawing so the focused item paints on top.
        setChildrenDrawingOrderEnabled(true);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops past the start while focus is elsewhere, focus is
                    // pulled back into the list through the overridable requestFocusOnSelf.
                    if(getScrolledY() > 0 && !RecyclerViewExt.this.hasFocus()) {
                        Log.d("RecyclerViewExt", "recyclerview lose focus!");
                        requestFocusOnSelf();
                    }
                }
            }
        });
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setRememberFocus(boolean enable) {
        rememberFocus = enable;
    }

    public void setBlockFocusOutDirections(int ... directions) {
        blockFocusOutDirections = directions;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener) {
        triggerBoundaryListener = listener;
    }

    protected void requestFocusOnSelf() {
        requestFocus();
    }

    /**
     * Depth-first search in child-index order for the first focusable view. A focusable parent
     * returns itself even if it is a ViewGroup, and branches whose hasFocusable is false are
     * skipped. Called on this list, which is not focusable, it always searches the children.
     */
    private View findFirstFocusable(View parent) {
        if(!parent.isFocusable()) {
            if(parent instanceof ViewGroup && parent.hasFocusable()) {
                ViewGroup viewGroup = (ViewGroup)parent;
                int childCount = viewGroup.getChildCount();
                for (int i=0;i<childCount;i++) {
                    View child = viewGroup.getChildAt(i);
                    View view = findFirstFocusable(child);
                    if(view != null) {
                        return view;
                    }
                }
            }
            return null;
        }
        return parent;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is outside and remembering is on, the list offers a single candidate. For
        // left and right it is the remembered item, then the first focusable child, then the list
        // itself. For other directions it is the list, whose requestFocus then resolves through
        // onRequestFocusInDescendants.
        if(rememberFocus && !hasFocus()) {
            if(direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                if(isFocusedHolderValid()) {
                    views.add(focusedHolder.itemView);
                } else {
                    View firstFocus = findFirstFocusable(this);
                    if(firstFocus != null) {
                        views.add(firstFocus);
                    } else {
                        views.add(this);
                    }
                }
            } else {
                views.add(this);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * NO_POSITION means the holder was detached or its item removed, so its view must not receive
     * focus again.
     */
    public boolean isFocusedHolderValid() {
        return focusedHolder != null && focusedHolder.itemView != null && focusedHolder.getAdapterPosition() != NO_POSITION;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect focusedRect) {
        // With remembering on, a valid remembered item takes focus and ends the call. Otherwise
        // the stale holder is cleared, the first focusable child is asked to take focus, and super
        // still runs.
        if(rememberFocus) {
            if(isFocusedHolderValid()) {
                focusedHolder.itemView.requestFocus(direction);
                return true;
            }
            this.focusedHolder = null;
            View firstFocus = findFirstFocusable(this);
            if(firstFocus != null && firstFocus != this) {
                firstFocus.requestFocus(direction);
            }
        }
        return super.onRequestFocusInDescendants(direction, focusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if(next != null) {
            // A target outside this list in a blocked direction is replaced by the current view,
            // so the key does nothing. For other outward moves, focusLostListener may supply a
            // replacement, and a null reply keeps the default target.
            if(ViewUtils.contains(direction,blockFocusOutDirections) && !ViewUtils.isDescendantOf(next, this)) {
                next = focused;
            } else if(focusLostListener != null && !ViewUtils.isDescendantOf(next, this)) {
                View replace = focusLostListener.onFocusLost(direction);
                if(replace != null) {
                    next = replace;
                }
            }
        } else if(triggerBoundaryListener != null && triggerBoundaryListener.onTriggerBoundary(direction)) {
            next = focused;
        }

        return next;
    }

    /**
     * Tracks adapter changes. A full change resets the scroll totals, and range changes are
     * forwarded to scrollChangeListener with zero scroll values.
     */
    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scrolledX = 0;
            scrolledY = 0;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if(scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsChanged(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if(scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsInserted(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if(scrollChangeListener != null) {
                scrollChangeListener.scrollChangeByItemsRemoved(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }
    };

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the old adapter before switching. This way it is attached
        // only to the current one and does not get duplicate or stale callbacks.
        if(getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if(getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Deltas are summed and floored at 0. For example, scrolledY 30 with dy -50 gives -20,
        // which is stored as 0.
        scrolledX += dx;
        scrolledY += dy;
        if(scrolledX < 0) scrolledX = 0;
        if(scrolledY < 0) scrolledY = 0;
    }
    public int getScrolledX() {
        return scrolledX;
    }
    public int getScrolledY() {
        return scrolledY;
    }

    /**
     * Clears the scroll totals and forgets the remembered focus item.
     */
    public void resetScrollState() {
        scrolledX = 0;
        scrolledY = 0;
        focusedHolder = null;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        View focusedChild = getFocusedChild();
        if (null == focusedChild) {
            return drawingPosition;
        }

        // draw the focused child last by swapping it with the last position
        int result;
        int lastIndex = childCount - 1;

        if (getChildAt(drawingPosition) == focusedChild) {
            result = lastIndex;
        } else if (drawingPosition == lastIndex) {
            result = indexOfChild(focusedChild);
        } else {
            result = drawingPosition;
        }

        return result < 0 ? drawingPosition : result;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // hasFocus is checked before super runs, so the gain listener fires only when focus enters
        // from outside, always reporting FOCUS_DOWN.
        if(!hasFocus() && focusGainListener != null) {
            focusGainListener.onFocusGain(View.FOCUS_DOWN);
        }
        super.requestChildFocus(child, focused);
        if(rememberFocus) {
            focusedHolder = getChildViewHolder(child);
        }
        // The drawing order depends on the focused child, so a redraw is needed after focus moves.
        invalidate();
    }

    public void blockKeyEvents() {
        keyEventsBlocked = true;
    }

    public void unblockKeyEvents() {
        keyEventsBlocked = false;
    }

    private long firstKeyDownTime = -1;
    private long lastKeyDownTime = -1;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While blocked, every key is consumed and nothing reaches the children.
        if(keyEventsBlocked) return true;

        // For up/down presses, the first ACTION_DOWN stores its time. A later repeat pauses Glide
        // loading once at least 500 ms have passed since that first press and under 100 ms since
        // the previous one. For example, repeats every 50 ms from t=0 trigger the pause at t=500.
        // ACTION_UP clears both times and resumes loading.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                long now = System.currentTimeMillis();
                if(firstKeyDownTime < 0) {
                    firstKeyDownTime = now;
                } else if(now - firstKeyDownTime >= 500 && now - lastKeyDownTime < 100) {
                    // key held down and repeating fast: pause image loading
                    GlideImageLoader.setPaused(true);
                }
                lastKeyDownTime = now;
            } else if(event.getAction() == KeyEvent.ACTION_UP) {
                firstKeyDownTime = -1;
                lastKeyDownTime = -1;
                GlideImageLoader.setPaused(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private ColorDrawable sleepMask = new ColorDrawable(Color.BLACK);
    /**
     * Mask alpha runs from 0 to 155 of 255, so the content never goes fully black.
     */
    private ValueAnimator sleepAnimator = ValueAnimator.ofFloat(0, 155);
    private Interpolator sleepInterpolator = new AccelerateDecelerateInterpolator();
    public void setSleepMode(boolean sleeping) {
        // Repeated calls with the same value do nothing. Any running fade is cancelled before the
        // mode switches.
        if(this.sleepMode != sleeping) {
            this.sleepMode = sleeping;
            sleepAnimator.cancel();
            if(sleepMode) {
                // The fade starts only if a child holds focus at that moment.
                if (hasFocus() && getFocusedChild() != null) {
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    int leftMargin = 0, topMargin = 0, rightMargin = 0, bottomMargin = 0;
                    if (lp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)lp;
                        leftMargin = mlp.leftMargin;
                        rightMargin = mlp.rightMargin;
                        topMargin = mlp.topMargin;
                        bottomMargin = mlp.bottomMargin;
                    }
                    // Bounds are widened by the list's margins. With width 1000, leftMargin 20 and
                    // rightMargin 30, the mask spans x from -20 to 1050. Top and bottom are
                    // handled the same way with height.
                    sleepMask.setBounds(-leftMargin, -topMargin,getWidth() + leftMargin  + rightMargin, getHeight() + topMargin + bottomMargin);
                    sleepAnimator.setInterpolator(sleepInterpolator);
                    sleepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float alphaF = (Float)animation.getAnimatedValue();
                            sleepMask.setAlpha((int)alphaF);
                            invalidate();
                        }
                    });
                    sleepAnimator.setDuration(2500).start();
                }
            } else {
                // Leaving sleep only redraws, because dispatchDraw skips the mask once sleepMode
                // is false.
                invalidate();
            }
            Log.d("RecyclerViewExt", "setSleepMode:" + sleeping);
        }
    }

    private Rect tempRect = new Rect();
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The mask is drawn over all children, then the focused view is drawn again above it. If
        // the focused view sits deeper inside the child, the canvas is first moved by the child's
        // focused-rect origin plus each ancestor's offset.
        if(sleepMode && hasFocus() && getFocusedChild() != null) {
            sleepMask.draw(canvas);
            View focusedChild = getFocusedChild();
            if(focusedChild.isFocused()) {
                drawChild(canvas, focusedChild, 0);
            } else {
                View childFocus = focusedChild.findFocus();
                if(childFocus != null) {
                    canvas.save();
                    focusedChild.getFocusedRect(tempRect);
                    offsetRectByParents(childFocus, tempRect);
                    canvas.translate(tempRect.left, tempRect.top);
                    drawChild(canvas, childFocus, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Adds each ancestor's position minus its scroll, from the view's parent up to but not
     * including this list. An ancestor chain that never reaches this list stops at the first
     * non-View parent.
     */
    private void offsetRectByParents(View view, Rect rect) {
        if(view == this) return;
        ViewParent p = view.getParent();
        while (p != null && p instanceof View && p != this) {
            View child = (View)p;
            rect.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
            p = child.getParent();
        }
    }

    private TvFocusListener.OnFocusGainListener focusGainListener;
    public void setOnFocusGainListener(TvFocusListener.OnFocusGainListener listener) {
        this.focusGainListener = listener;
    }

    /** Pauses every item on screen. */
    public void pauseChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            // Only items whose holder is a BaseViewHolder are paused; other holders are skipped.
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).pause();
            }
        }
    }

    /** Resumes every item on screen. */
    public void resumeChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            // Same filter as pauseChildren: only BaseViewHolder items are resumed.
            if (holder instanceof BaseViewHolder) {
                ((BaseViewHolder) holder).resume();
            }
        }
    }
}
