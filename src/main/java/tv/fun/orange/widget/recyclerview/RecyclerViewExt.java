/*
 * A RecyclerView subclass for D-pad navigation. It can remember the holder that last took focus
 * and send focus back to it when focus re-enters. It lets listeners keep, redirect or hold focus
 * at the list's edges, and it keeps scroll totals that never drop below zero. It also throttles
 * held vertical keys and has a sleep mode that fades a black shade over the list while redrawing
 * the focused view above it. requestChildFocus records the holder that addFocusables and
 * onRequestFocusInDescendants read later, and the adapter observer resets the scroll totals on
 * full data changes and forwards range events.
 */
package tv.fun.orange.widget.recyclerview;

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

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.TvFocusListener;
import tv.fun.orange.commonres.utils.ViewUtils;

public class RecyclerViewExt extends RecyclerView {

    /**
     * Set in requestChildFocus only while rememberFocus is on; it is cleared by
     * resetScrollAndFocus, or in onRequestFocusInDescendants when it is found no longer bound.
     */
    protected ViewHolder lastFocusedHolder;
    /**
     * Directions checked with ViewUtils.contains in focusSearch; focus may not leave the list in
     * these directions.
     */
    private int[] blockFocusOutDirections;
    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnTriggerBoundaryListener boundaryListener;

    /**
     * Running scroll totals fed by onScrolled; the idle scroll listener reads scrolledY to decide
     * whether to pull focus back.
     */
    private int scrolledX = 0;
    private int scrolledY = 0;
    private boolean keyHandlingBlocked = false;
    private boolean rememberFocus = false;
    private ItemRangeListener itemRangeListener;

    private boolean sleepMode = false;
    private ColorDrawable shadeDrawable;
    private ValueAnimator sleepAnimator;
    private Interpolator interpolator;

    public interface ItemRangeListener {
        void onRangeInserted(int positionStart, int itemCount, int dx, int dy);

        void onRangeRemoved(int positionStart, int itemCount, int dx, int dy);

        void onRangeChanged(int positionStart, int itemCount, int dx, int dy);
    }

    public RecyclerViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        shadeDrawable = new ColorDrawable(Color.BLACK);
        // The animated value is used directly as the shade's alpha on the 0–255 scale, so the
        // fully faded-in shade is about 61% opaque (155/255).
        sleepAnimator = ValueAnimator.ofFloat(0f, 155f);
        interpolator = new AccelerateDecelerateInterpolator();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RecyclerViewExt);
            // Styleable indices 1 and 0 are read; each defaults to 0 px when the attribute is
            // absent.
            fixedSpacing = ta.getDimensionPixelSize(1, 0);
            minSpacing = ta.getDimensionPixelSize(0, 0);
            ta.recycle();
        }
        // The list itself is not focusable, so focus lands on items; when a search hands focus to
        // the list, onRequestFocusInDescendants forwards it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        // Lets children draw beyond their own bounds and into the padding.
        setClipChildren(false);
        // Needed for the getChildDrawingOrder override to be called at all.
        setChildrenDrawingOrderEnabled(true);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling settles with content scrolled down and no descendant holding
                // focus, restoreFocus asks for focus back.
                if (newState == SCROLL_STATE_IDLE) {
                    if (getScrolledY() > 0) {
                        if (! hasFocus()) {
                            Log.d("RecyclerViewExt", "recyclerview lose focus!");
                            restoreFocus();
                        }
                    }
                }
            }
        });
    }

    public void setItemRangeListener(ItemRangeListener listener) {
        itemRangeListener = listener;
    }

    public void setRememberFocus(boolean remember) {
        rememberFocus = remember;
    }

    public void setBlockFocusOutDirections(int... directions) {
        this.blockFocusOutDirections = directions;
    }

    public void setOnFocusLostListener(TvFocusListener.OnFocusLostListener listener) {
        focusLostListener = listener;
    }

    public void setOnTriggerBoundaryListener(TvFocusListener.OnTriggerBoundaryListener listener) {
        boundaryListener = listener;
    }

    /**
     * The default requestFocus goes through onRequestFocusInDescendants, because descendants are
     * tried before this non-focusable view.
     */
    protected void restoreFocus() {
        requestFocus();
    }

    /**
     * Depth-first pre-order search: it returns parent itself if focusable, otherwise the first
     * result found among its children. It skips groups whose hasFocusable() is false and returns
     * null when nothing is found.
     */
    private View findFirstFocusable(View parent) {
        View fallback = null;
        if (! parent.isFocusable()) {
            if (parent instanceof ViewGroup && parent.hasFocusable()) {
                ViewGroup vg = (ViewGroup) parent;
                int count = vg.getChildCount();
                for (int i = 0; i < count; i++) {
                    fallback = findFirstFocusable(vg.getChildAt(i));
                    if (fallback != null) {
                        break;
                    }
                }
            }
        } else {
            fallback = parent;
        }
        return fallback;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While remembering focus and focus is outside, the list offers a single candidate, so
        // focus re-enters at a chosen item rather than at the geometrically nearest one. For
        // directions other than left and right it offers itself, and onRequestFocusInDescendants
        // then picks the item. For left or right it offers the remembered item, else the first
        // focusable descendant, else itself.
        if (rememberFocus && !hasFocus()) {
            if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                views.add(this);
            } else if (isFocusedHolderValid()) {
                views.add(lastFocusedHolder.itemView);
            } else {
                View focusable = findFirstFocusable(this);
                if (focusable != null) {
                    views.add(focusable);
                } else {
                    views.add(this);
                }
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    public boolean isFocusedHolderValid() {
        // getAdapterPosition returns -1 (NO_POSITION) once the holder is removed or its position
        // is pending, so such a holder is treated as stale.
        return lastFocusedHolder != null && lastFocusedHolder.itemView != null && lastFocusedHolder.getAdapterPosition() != -1;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // The remembered holder wins. Otherwise the stale holder is dropped and the first
        // focusable descendant is asked, and the super call still runs afterwards.
        if (rememberFocus) {
            if (isFocusedHolderValid()) {
                lastFocusedHolder.itemView.requestFocus(direction);
                return true;
            } else {
                lastFocusedHolder = null;
                View focusable = findFirstFocusable(this);
                if (focusable != null && focusable != this) {
                    focusable.requestFocus(direction);
                }
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The checks run in order. First, a blocked direction whose result lies outside the list
        // returns focused, keeping focus in place. Then the lost-focus listener may supply a
        // replacement for a target outside the list. A null result means the search hit an edge,
        // where a boundary listener returning true keeps focus.
        View next = super.focusSearch(focused, direction);
        if (next != null) {
            if (ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(next, this)) {
                return focused;
            }
            if (focusLostListener != null && !ViewUtils.isDescendantOf(next, this)) {
                View replacement = focusLostListener.onFocusLost(direction);
                if (replacement != null) {
                    return replacement;
                }
            }
        } else {
            if (boundaryListener != null ? boundaryListener.onTriggerBoundary(direction) : false) {
                return focused;
            }
        }
        return next;
    }

    private int fixedSpacing;
    private int minSpacing;

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so scroll resets and range
        // callbacks follow only the current adapter.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.swapAdapter(adapter, removeAndRecycleExistingViews);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
    }

    /**
     * A full data change resets both totals, since the old offsets no longer match the content.
     * Range events are forwarded to itemRangeListener with zero deltas.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            scrolledX = 0;
            scrolledY = 0;
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (itemRangeListener != null) {
                itemRangeListener.onRangeChanged(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (itemRangeListener != null) {
                itemRangeListener.onRangeInserted(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (itemRangeListener != null) {
                itemRangeListener.onRangeRemoved(positionStart, itemCount, 0, 0);
                scrolledX += 0;
                scrolledY += 0;
            }
        }
    };

    @Override
    public void onScrolled(int dx, int dy) {
        // Totals are clamped at zero: with scrolledY 30 and dy -50 the sum of -20 becomes 0.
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
     * Clears both the scroll totals and the remembered holder, so the next entry falls back to the
     * first focusable item.
     */
    public void resetScrollAndFocus() {
        scrolledX = 0;
        scrolledY = 0;
        lastFocusedHolder = null;
    }

    // Draws the focused child last so it appears above its siblings.
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Swaps the focused child with the last drawing slot. With childCount 5 and focus at index
        // 1, the order is 0,4,2,3,1, so the focused child is drawn last. The j check guards
        // against indexOfChild returning -1.
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int j = drawingPosition;
            if (getChildAt(drawingPosition) == focusedChild) {
                j = childCount - 1;
            } else if (drawingPosition == childCount - 1) {
                j = indexOfChild(focusedChild);
            }
            if (j >= 0) {
                return j;
            }
        }
        return drawingPosition;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (rememberFocus) {
            // child is always a direct child of this list, so getChildViewHolder applies even when
            // focused sits deeper inside it.
            lastFocusedHolder = getChildViewHolder(child);
        }
        // Redraws so the new focused child moves to the top of the drawing order.
        invalidate();
    }

    public void disableKeyHandling() {
        keyHandlingBlocked = true;
    }

    public void enableKeyHandling() {
        keyHandlingBlocked = false;
    }

    /**
     * firstKeyTime marks the start of a held press, with -1 meaning no press in progress;
     * lastKeyTime is the last repeat that was let through.
     */
    private long firstKeyTime = -1;
    private long lastKeyTime = -1;

    // Throttles held-down vertical D-pad keys: after 500 ms, repeats arriving within 100 ms are swallowed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (! keyHandlingBlocked) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example: the first down is at 0 ms, and repeats pass freely for 500 ms. If
                    // the last pass was at 480, a repeat at 520 (40 ms later) is swallowed without
                    // updating lastKeyTime, one at 560 (80) is swallowed too, and one at 600 (120)
                    // passes.
                    final long thisKeyTime = System.currentTimeMillis();
                    if (firstKeyTime < 0) {
                        firstKeyTime = thisKeyTime;
                    } else if (thisKeyTime - firstKeyTime >= 500) {
                        if (thisKeyTime - lastKeyTime < 100) {
                            return true;
                        }
                    }
                    lastKeyTime = thisKeyTime;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    firstKeyTime = -1;
                    lastKeyTime = -1;
                }
            }
        } else {
            // While key handling is blocked, every key event is consumed and none reach the
            // children.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void setSleepMode(boolean sleep) {
        // Acts only on a real change, and cancelling first stops any running fade. The shade fades
        // in only if a child holds focus at the moment sleep starts. Leaving sleep only redraws,
        // because dispatchDraw stops drawing the shade once sleepMode is false.
        if (sleepMode != sleep) {
            sleepMode = sleep;
            sleepAnimator.cancel();
            if (sleepMode) {
                if (hasFocus() && getFocusedChild() != null) {
                    int lm = 0, rm = 0, tm = 0, bm = 0;
                    ViewGroup.LayoutParams params = getLayoutParams();
                    if (params instanceof MarginLayoutParams) {
                        MarginLayoutParams mp = (MarginLayoutParams) params;
                        lm = mp.leftMargin;
                        tm = mp.topMargin;
                        rm = mp.rightMargin;
                        bm = mp.bottomMargin;
                    }
                    // In this view's coordinates, the shade extends past each edge by the matching
                    // layout margin.
                    shadeDrawable.setBounds(- lm, - tm, getWidth() + lm + rm, getHeight() + tm + bm);
                    sleepAnimator.setInterpolator(interpolator);
                    sleepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            // The float from 0 to 155 is truncated to an int alpha, and each frame
                            // invalidates to repaint the shade.
                            shadeDrawable.setAlpha((int) val);
                            invalidate();
                        }
                    });
                    sleepAnimator.setDuration(2500).start();
                }
            } else {
                invalidate();
            }
            Log.d("RecyclerViewExt", "setSleepMode:" + sleep);
        }
    }

    private Rect focusedRect = new Rect();

    // In sleep mode, dims the list and redraws only the focused view on top of the shade.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw normally first, then the shade covers them, then the focused view is drawn
        // again above the shade.
        super.dispatchDraw(canvas);
        if (sleepMode && hasFocus() && getFocusedChild() != null) {
            shadeDrawable.draw(canvas);
            View focusChild = getFocusedChild();
            // If the direct child holds focus itself, it is redrawn as is. Otherwise the nested
            // focused view is drawn with the canvas translated by the offset computed below.
            if (focusChild.isFocused()) {
                drawChild(canvas, focusChild, 0);
            } else {
                View focused = focusChild.findFocus();
                if (focused != null) {
                    canvas.save();
                    focusChild.getFocusedRect(focusedRect);
                    offsetRectToContainer(focused, focusedRect);
                    canvas.translate(focusedRect.left, focusedRect.top);
                    drawChild(canvas, focused, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Adds each ancestor's left and top, minus its scroll, from the child's parent up to but
     * excluding this list. Example: a parent at left 100 inside a direct child at left 40 gives an
     * offset of 140. The child's own position is not added.
     */
    private void offsetRectToContainer(View child, Rect outRect) {
        if (child != this) {
            ViewParent parent = child.getParent();
            while (parent != null && parent instanceof View && parent != this) {
                View p = (View) parent;
                outRect.offset(p.getLeft() - p.getScrollX(), p.getTop() - p.getScrollY());
                parent = p.getParent();
            }
        }
    }
}
