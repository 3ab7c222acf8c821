/*
 * Extends a RecyclerView for D-pad focus. With rememberFocus set, requestChildFocus records the
 * ViewHolder that takes focus, and addFocusables and onRequestFocusInDescendants send focus back
 * to that holder when the list is re-entered. focusSearch can keep focus inside the list, hand the
 * move to a focus-lost listener, or report the list edge to a boundary listener. onScrolled keeps
 * running scroll totals that an adapter observer resets. A sleep mode dims every child except the
 * focused one. dispatchKeyEvent throttles held up and down keys.
 */
package tv.fun.orange.widget.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Canvas;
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

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.utils.ViewUtils;

/**
 * RecyclerView 扩展功能
 * 1、扩展记住焦点功能，获得焦点时的选中哪一ViewHolder
 * 2、扩展设置是否向左向右指定焦点是否可以移动到其它View
 * 3、失去焦点监听器，配合左右键的焦点移动时使用
 * 4、边界事件监听器
 * 5、item增删监听器
 */
public class EnjoyRecyclerViewExt extends RecyclerView {

    /**
     * Running totals of scroll distance, kept at 0 or above and reset to 0 by
     * scrollResetObserver.onChanged.
     */
    private int scrolledX = 0;
    private int scrolledY = 0;
    private boolean ignoreKeyEvents = false;
    private boolean rememberFocus = false;
    private int[] blockFocusOutDirections;
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnTriggerBoundaryListener boundaryListener;
    private ItemRangeListener rangeListener;

    /**
     * Set by requestChildFocus only while rememberFocus is true; it counts as usable only while
     * hasFocusedViewHolder passes.
     */
    protected ViewHolder focusedViewHolder;

    private int offsetStart;
    private int offsetEnd;

    private boolean sleeping = false;
    private ColorDrawable shadeDrawable = new ColorDrawable(0xFF000000);
    private ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 155f);
    private Interpolator fadeInterpolator = new AccelerateDecelerateInterpolator();

    public EnjoyRecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewExt);
            // offsetStart is read from styleable index 1 and offsetEnd from index 0, each in
            // pixels and 0 when unset.
            offsetStart = a.getDimensionPixelSize(1, 0);
            offsetEnd = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }

        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // performance
        setHasFixedSize(true);

        // The list itself takes no focus, so focus lands on item views.
        setFocusable(false);
        setFocusableInTouchMode(false);
        // don't clip, so that items zoomed on focus are not cut off
        setClipToPadding(false);
        setClipChildren(false);

        // Lets getChildDrawingOrder move the focused child to the end of the draw order.
        setChildrenDrawingOrderEnabled(true);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops and the list has scrolled down but lost focus, recoverFocus
                // asks for focus again, which goes through onRequestFocusInDescendants.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getScrolledY() > 0 && !hasFocus()) {
                        Log.d("RecyclerViewExt", "recyclerview lose focus!");
                        recoverFocus();
                    }
                }
            }
        });
    }

    public void setRememberFocus(boolean remember) {
        rememberFocus = remember;
    }

    public void setBlockFocusOutDirections(int... directions) {
        blockFocusOutDirections = directions;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener boundaryListener) {
        this.boundaryListener = boundaryListener;
    }

    protected void recoverFocus() {
        this.requestFocus();
    }

    /**
     * Depth-first search that returns parent itself if it is focusable, otherwise the first
     * focusable descendant in child order, or null. Groups that report no focusable are skipped.
     */
    private View findFocusableChild(View parent) {
        if (parent.isFocusable()) {
            return parent;
        } else if (parent instanceof ViewGroup && parent.hasFocusable()) {
            ViewGroup vg = (ViewGroup) parent;
            final int vn = vg.getChildCount();
            for (int i = 0; i < vn; i++) {
                View child = findFocusableChild(vg.getChildAt(i));
                if (null != child) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While the list does not hold focus, this method offers one candidate instead of every
        // item. A move from the left or right gets the remembered item. Any other direction gets
        // the list itself, so the focus request reaches onRequestFocusInDescendants. If no item is
        // remembered, the first focusable child is offered.
        if (rememberFocus && !hasFocus()) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                //when gain focus here from left or right, only return the currently focused ViewHolder view
                if (hasFocusedViewHolder()) {
                    views.add(focusedViewHolder.itemView);
                    return;
                }
            } else {
                views.add(this);
                return;
            }

            View firstFocusableChild = findFocusableChild(this);
            if (null != firstFocusableChild) {
                views.add(firstFocusableChild);
            } else {
                views.add(this);  // prevent other focusable views in parent or sibling from being picked
            }

        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public boolean hasFocusedViewHolder() {
        // The holder is usable only while it is still bound to an adapter position. After its item
        // is removed, this fails and focus falls back to the first focusable child.
        return focusedViewHolder != null && focusedViewHolder.itemView != null && focusedViewHolder.getAdapterPosition() != NO_POSITION;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (rememberFocus) {
            if (hasFocusedViewHolder()) {
                // Restores the remembered item and returns true without calling super.
                focusedViewHolder.itemView.requestFocus(direction);
                return true;
            } else {
                // Drops a stale holder. After focusing the first focusable child, control still
                // passes to super.
                focusedViewHolder = null;

                View firstFocusableChild = findFocusableChild(this);
                if (null != firstFocusableChild && firstFocusableChild != this) {
                    firstFocusableChild.requestFocus(direction);
                }
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Checks run in order. If direction is blocked and the result is outside this list, focus
        // stays. A result that is still dirty, meaning invalidated but not redrawn, is refused.
        // Leaving the list lets focusLostListener supply a substitute.
        View ret = super.focusSearch(focused, direction);

        if (ret != null) {
            if (ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(ret, this)) {
                return focused;
            }

            Log.d("RecyclerViewExt", "focusSearch: ret.willNotDraw() " + ret.willNotDraw() + " ret.isDirty() " + ret.isDirty() + " ret is " + ret);
            if (ret.isDirty()) {
                return focused;
            }

            if (focusLostListener != null && !ViewUtils.isDescendantOf(ret, EnjoyRecyclerViewExt.this)) {
                View v = focusLostListener.onFocusLost(direction);
                if (v != null) {
                    ret = v;
                }
            }
        } else {
            Log.d("RecyclerViewExt", "EnjoyLayoutManger onFocusSearchFailed: focusSearch: ");
            // No view was found in this direction. If the boundary listener returns true, focus
            // stays on the current view; otherwise null is returned.
            if (boundaryListener != null) {
                boolean ok = boundaryListener.onTriggerBoundary(direction);
                if (ok) {
                    ret = focused;
                }
            }
        }

        return ret;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is unregistered before super replaces the adapter, because getAdapter
        // returns the new one afterwards. This keeps the observer on the current adapter only.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(scrollResetObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(scrollResetObserver);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(scrollResetObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(scrollResetObserver);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Totals are clamped at zero. For example, scrolledY 30 followed by dy -50 gives -20,
        // which is stored as 0.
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

    /**
     * A full data change resets both scroll totals. Range changes are passed to rangeListener with
     * dx and dy of 0.
     */
    private AdapterDataObserver scrollResetObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scrolledX = 0;
            scrolledY = 0;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (rangeListener != null) {
                rangeListener.rangeChanged(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (rangeListener != null) {
                rangeListener.rangeInserted(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (rangeListener != null) {
                rangeListener.rangeRemoved(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }
    };

    /**
     * Swaps the focused child with the last drawing slot so it is drawn on top. With 5 children
     * and focus at index 2, slot 2 returns 4 and slot 4 returns 2.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        View focused = getFocusedChild();
        if (null != focused) {
            View child = getChildAt(drawingPosition);
            if (child == focused) {
                drawingPosition = childCount - 1;
            } else if (drawingPosition == childCount - 1) {
                int idx = indexOfChild(focused);
                if (idx >= 0) {
                    drawingPosition = idx;
                }
            }
        }
        return drawingPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (rememberFocus) {
            // child is the direct child that contains the newly focused view, so the recorded
            // holder is the item, not an inner view.
            focusedViewHolder = getChildViewHolder(child);
        }
        // Redraws so the drawing order and the sleep shade follow the new focus.
        invalidate();
    }

    /**
     * A value of -1 means no up or down key is held. firstKeyTime marks the start of a press and
     * lastKeyTime the last event let through.
     */
    private long firstKeyTime = -1;
    private long lastKeyTime = -1;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // While set, every key event is consumed here and never dispatched.
        if(ignoreKeyEvents){
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                long currTime = System.currentTimeMillis();

                // After a key has been held for 500 ms, events that come less than 180 ms after
                // the last accepted one are dropped. With repeats every 50 ms, events up to 450
                // pass. Events at 500, 550 and 600 are dropped, and 650 passes because 650 minus
                // 450 is 200.
                if (firstKeyTime < 0) {
                    firstKeyTime = currTime;
                } else if ((currTime - firstKeyTime) >= 500
                        && (currTime - lastKeyTime) < 180) {
                    return true;
                }
                lastKeyTime = currTime;

            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // Releasing the key resets both times, so the next press starts a new 500 ms grace
                // period.
                firstKeyTime = -1;
                lastKeyTime = -1;
            }
        }


        return super.dispatchKeyEvent(event);
    }

    public void setSleepMode(boolean sleeping) {

        if (this.sleeping != sleeping) {
            this.sleeping = sleeping;

            // Cancelling resets the fade, so every entry into sleep starts from alpha 0 and lasts
            // 2500 ms.
            fadeAnimator.cancel();

            if (this.sleeping) {
                if (hasFocus() && getFocusedChild() != null) {
                    int leftMargin = 0;
                    int rightMargin = 0;
                    int topMargin = 0;
                    int bottomMargin = 0;

                    ViewGroup.LayoutParams lp = getLayoutParams();
                    if (lp instanceof MarginLayoutParams) {
                        leftMargin = ((MarginLayoutParams) lp).leftMargin;
                        rightMargin = ((MarginLayoutParams) lp).rightMargin;
                        topMargin = ((MarginLayoutParams) lp).topMargin;
                        bottomMargin = ((MarginLayoutParams) lp).bottomMargin;
                    }

                    // The shade extends past the list by its layout margins. With width 1000 and
                    // left and right margins of 20 and 30, it spans x = -20 to 1050.
                    shadeDrawable.setBounds(-leftMargin, -topMargin, getWidth() + leftMargin + rightMargin, getHeight() + topMargin + bottomMargin);

                    fadeAnimator.setInterpolator(fadeInterpolator);
                    // Each update sets the shade alpha from the eased value between 0 and 155 and
                    // invalidates so dispatchDraw repaints.
                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (Float) animation.getAnimatedValue();

                            shadeDrawable.setAlpha((int) value);

                            invalidate();
                        }
                    });
                    fadeAnimator.setDuration(2500).start();
                }
            } else {
                invalidate();
            }

            Log.d("RecyclerViewExt", "setSleepMode:" + sleeping);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (sleeping && hasFocus() && getFocusedChild() != null) {

            // The shade is drawn over every child, then the focused child, or its focused
            // descendant, is drawn again above it.
            shadeDrawable.draw(canvas);

            View focused = getFocusedChild();
            if (focused.isFocused()) {
                drawChild(canvas, getFocusedChild(), 0);
            } else {
                View target = focused.findFocus();
                if (target != null) {
                    canvas.save();

                    // The rect starts from the focused child's focused rect. The offsets of the
                    // target's ancestors below this list are then added, and the canvas is
                    // translated by the result.
                    focused.getFocusedRect(focusedRect);
                    offsetRectToAncestor(target, focusedRect);
                    canvas.translate(focusedRect.left, focusedRect.top);
                    drawChild(canvas, target, 0);

                    canvas.restore();
                }
            }
        }
    }

    private Rect focusedRect = new Rect();

    /**
     * Adds each ancestor's left and top minus its scroll, walking from the child's parent up to
     * but not including this list.
     */
    private void offsetRectToAncestor(View child, Rect rect) {
        if (child != this) {
            for (ViewParent p = child.getParent(); p != null && p instanceof View && p != this; p = p.getParent()) {
                View pp = (View) p;

                rect.offset(pp.getLeft() - pp.getScrollX(), pp.getTop() - pp.getScrollY());
            }
        }
    }

    /**
     * Gives the adapter position of the last attached child, or 0 when no children are attached.
     */
    public int getLastVisiblePosition() {
        final int childCount = getChildCount();
        final int position;
        if (childCount == 0) {
            position = 0;
        } else {
            position = getChildAdapterPosition(getChildAt(childCount - 1));
        }
        return position;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    /**
     * Receives item range changes, inserts and removes forwarded by scrollResetObserver, always
     * with dx and dy of 0.
     */
    public interface ItemRangeListener {
        void rangeChanged(int positionStart, int itemCount, int dx, int dy);

        void rangeInserted(int positionStart, int itemCount, int dx, int dy);

        void rangeRemoved(int positionStart, int itemCount, int dx, int dy);
    }
}
