/*
 * A focus-aware RecyclerView for key-driven navigation. It can remember the last focused item and
 * send returning focus back to it through addFocusables and onRequestFocusInDescendants. It can
 * also keep focus from leaving in chosen directions and draws the focused child on top of its
 * siblings. requestChildFocus records the focused holder, and restoreFocus relies on the
 * focus-request hooks to land on it. Scroll callbacks keep a clamped running offset, try to
 * restore lost focus when scrolling settles, and pass events on to an optional outside listener.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.utils.ViewUtils;
import android.content.Context;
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

import java.util.ArrayList;

import tv.fun.orange.listener.LazyLoadScrollListener;

public class LazyLoadRecyclerview extends RecyclerView {
    /**
     * Running scroll offsets summed from onScrolled deltas and clamped at zero; only scrolledY is
     * read, through getScrolledY.
     */
    private int scrolledX = 0;
    private int scrolledY = 0;
    private boolean rememberFocus = false;
    private boolean focusOverlayEnabled = false;
    private ColorDrawable focusBackground = new ColorDrawable(Color.BLACK);
    private Rect focusedRect = new Rect();
    /**
     * Holder of the direct child that last took focus, kept only while rememberFocus is on; it is
     * checked with hasValidFocusedHolder before use.
     */
    protected ViewHolder focusedViewHolder;
    private LazyLoadScrollListener scrollListener;
    private int[] blockFocusOutDirections;
    private KeyEventDispatchListener keyEventDispatchListener;

    public LazyLoadRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setHasFixedSize(true);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClipToPadding(false);
        setClipChildren(false);
        setChildrenDrawingOrderEnabled(true);
        // The internal listener comes first so focus recovery runs before the outside
        // scrollListener sees the same state change.
        addOnScrollListener(new LazyLoadScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once the inherited scrollIdle flag is set, if the list is scrolled away from its
                // start and holds no focus, focus is pulled back in.
                if (scrollIdle && getScrolledY() > 0 && !hasFocus()) {
                    Log.d("RecyclerViewExt", "recyclerview lose focus!");
                    LazyLoadRecyclerview.this.restoreFocus();
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    public void setLazyLoadScrollListener(LazyLoadScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setItemOffsets(final int left, final int top, final int right, final int bottom) {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(left, top, right, bottom);
            }
        });
    }

    public void setRememberFocus(boolean rememberFocus) {
        this.rememberFocus = rememberFocus;
    }

    /**
     * Directions are kept as given and matched through ViewUtils.contains in focusSearch; with no
     * call, nothing is blocked by this list.
     */
    public void setBlockFocusOutDirections(int... direction) {
        this.blockFocusOutDirections = direction;
    }

    protected void restoreFocus() {
        // requestFocus on this view runs onRequestFocusInDescendants first
        // (FOCUS_AFTER_DESCENDANTS), which is where the remembered item gets focus again.
        requestFocus(); // 于requestFocus里面restore
    }

    /**
     * Depth-first search in child order that returns the parent itself if it is focusable,
     * otherwise the first focusable descendant, or null. Groups that report no focusable content
     * are skipped without walking their children.
     */
    private View findFocusableChild(View parent) {
        View target = null;
        if (parent.isFocusable()) {
            target = parent;
        } else if (parent instanceof ViewGroup &&
                parent.hasFocusable()) {
            ViewGroup viewGroup = (ViewGroup) parent;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = viewGroup.getChildAt(i);
                View focusChild = findFocusableChild(view);
                if (focusChild != null) {
                    target = focusChild;
                    break;
                }
            }
        }
        return target;
    }

    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // While focus is outside and remembering is on, only one candidate is offered. Left/right
        // moves get the remembered item, else the first focusable descendant, else the list
        // itself. Up/down moves get the list itself, so focus then enters through
        // onRequestFocusInDescendants.
        if (rememberFocus && !hasFocus()) {
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                if (hasValidFocusedHolder()) {
                    views.add(focusedViewHolder.itemView);
                } else {
                    View t = findFocusableChild(this);
                    if (t != null) {
                        views.add(t);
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

    public boolean hasValidFocusedHolder() {
        // getAdapterPosition returns NO_POSITION when the holder is no longer tied to an adapter
        // item, so such a holder cannot be used to restore focus.
        return this.focusedViewHolder != null && this.focusedViewHolder.itemView != null && this.focusedViewHolder.getAdapterPosition() != NO_POSITION;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (rememberFocus) {
            if (hasValidFocusedHolder()) {
                if (focusedViewHolder.itemView.requestFocus(direction)) {
                    return true;
                }
            } else {
                // The stale holder is dropped so later checks do not retry it.
                focusedViewHolder = null;
                // if don't save focused viewholder, find first child or itself
                View firstFocusableChild = findFocusableChild(this);
                // The list itself is excluded because asking it for focus here would re-enter this
                // method.
                if (firstFocusableChild != null && firstFocusableChild != this
                        && firstFocusableChild.requestFocus(direction)) {
                    return true;
                }
            }
        }
        // If the remembered target refuses focus, the default RecyclerView search decides.
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View ret = super.focusSearch(focused, direction);
        if (ret != null) {
            // Focus stays on the current view when the move is in a blocked direction and the
            // found target lies outside this list.
            if (ViewUtils.contains(direction, blockFocusOutDirections) && !ViewUtils.isDescendantOf(ret, this)) {
                return focused; //阻止焦点移出
            } else {
                Log.d("RecyclerViewExt", "focusSearch: ret.willNotDraw() " + ret.willNotDraw() + " ret.isDirty() " + ret.isDirty() + " ret is " + ret);
                // isDirty is true for a view invalidated since its last draw, as happens
                // mid-scroll, so focus is kept where it is rather than jumping to it.
                if (ret.isDirty()) {
                    //阻止滚动过程中变成为dirty的view获取焦点
                    return focused;
                }
            }
        } else {
            Log.d("RecyclerViewExt", "EnjoyLayoutManger onFocusSearchFailed: focusSearch: ");
        }

        return ret;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Deltas are summed and floored at zero. Example: scrolledY 10 and dy -25 gives -15,
        // clamped to 0.
        scrolledX += dx;
        scrolledY += dy;

        if (scrolledX < 0) {
            scrolledX = 0;
        }

        if (scrolledY < 0) {
            scrolledY = 0;
        }
    }

    public int getScrolledY() {
        return scrolledY;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused child with the last drawing slot so it is drawn on top. Example: 5
        // children, focused at index 1: slot 1 returns 4, slot 4 returns 1, and the other slots
        // keep their own index.
        final View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            int focusedPos = i;
            int indexOfFocusedChild = -1;
            final View checkedChild = getChildAt(i);
            if (checkedChild == focusedChild) {
                indexOfFocusedChild = focusedPos = childCount - 1;
            } else if (i == childCount - 1) {
                indexOfFocusedChild = focusedPos = this.indexOfChild(focusedChild);
            }
            if (indexOfFocusedChild >= 0) {
                return focusedPos;
            }
        }
        return i;
    }

    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (rememberFocus) {
            // The direct child (the item view) is recorded, not the deeper focused view.
            this.focusedViewHolder = getChildViewHolder(child);
        }
        // The redraw makes getChildDrawingOrder run again, so the newly focused item moves to the
        // top.
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The outside listener gets each key first; returning true consumes the event before
        // RecyclerView handles it.
        if (keyEventDispatchListener != null && keyEventDispatchListener.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With the overlay on, a black layer is drawn over all children and then the focused view
        // is drawn again above it.
        if (focusOverlayEnabled && hasFocus() && getFocusedChild() != null) {
            focusBackground.draw(canvas);
            View focusChild = getFocusedChild();
            if (focusChild.isFocused()) {
                drawChild(canvas, focusChild, 0);
            } else {
                // When focus sits deeper than the direct child, the focused rect is moved into
                // this view's coordinates so the canvas can be translated to where that view is.
                View firstFocusedChild = focusChild.findFocus();
                if (firstFocusedChild != null) {
                    canvas.save();
                    focusChild.getFocusedRect(focusedRect);
                    offsetRectByParents(firstFocusedChild, focusedRect);
                    canvas.translate(focusedRect.left, focusedRect.top);
                    drawChild(canvas, firstFocusedChild, 0);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Adds each ancestor's position minus its scroll, from the view's parent up to but not
     * including this list. Example: a parent at left 20 with scrollX 5 shifts the rect right by
     * 15.
     */
    private void offsetRectByParents(View view, Rect rect) {
        if (view == this) {
            return;
        }
        ViewParent parent = view.getParent();
        while (parent != null && parent instanceof View && parent != this) {
            final View parentView = (View) parent;
            rect.offset(parentView.getLeft() - parentView.getScrollX(), parentView.getTop() - parentView.getScrollY());
            parent = parentView.getParent();
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    public void setKeyEventDispatchListener(KeyEventDispatchListener listener) {
        keyEventDispatchListener = listener;
    }

    public interface KeyEventDispatchListener {
        boolean onKeyEvent(KeyEvent event);
    }
}
