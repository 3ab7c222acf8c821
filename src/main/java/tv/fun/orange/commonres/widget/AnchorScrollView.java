/*
 * Keeps a scrollable section's focus on one anchor child and scrolls its parent as focus enters or
 * leaves. While the container lacks focus, addFocusables offers only the container itself, so
 * focus search lands on it and onRequestFocusInDescendants forwards focus to the remembered
 * anchor. requestChildFocus records the anchor and scrolls the parent to the top on entry.
 * focusSearch scrolls the parent down by this view's height when the next target lies outside. An
 * optional listener hears each scroll direction, and setBlockScrollOut keeps the parent at the
 * top.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.R;

public class AnchorScrollView extends RelativeLayout {

    private OnScrollListener mListener;
    private View mFocusView;
    /**
     * volatile so a value written by setBlockScrollOut on another thread is seen by scrollTo.
     */
    private volatile boolean blockScrollOut = false;
    /**
     * Resource id read from the focusId attribute, 0 when absent; only a focused child with this
     * id is remembered as the anchor.
     */
    private final int mFocusId;

    public AnchorScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AnchorScrollView);
        mFocusId = arr.getResourceId(R.styleable.AnchorScrollView_focusId, 0);
        arr.recycle();
    }

    public final void setOnScrollListener(OnScrollListener listener) {
        this.mListener = listener;
    }

    public interface OnScrollListener {
        void onScroll(int direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (focused.getId() == mFocusId) {
            mFocusView = focused;
            // hasFocus is still false while focus first arrives, so the scroll to the top runs on
            // entry from outside, not on moves between children.
            if (!hasFocus()) {
                scrollTo(View.FOCUS_UP);
            }
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {//自己无焦点添加进焦点链
            // Offering only the container means every entry passes through
            // onRequestFocusInDescendants rather than going straight to the nearest child.
            views.add(this);
        } else {
          super.addFocusables(views, direction, focusableMode);
        }
    }

    /**
     * 优先把焦点交给上次获得焦点的锚点View
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        boolean result = false;
        if(mFocusView != null) {
            mFocusView.requestFocus();
            result = true;
        } else {
            result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
        return result;
    }

    /**
     * 焦点移出本View时向下滚动
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View v = super.focusSearch(focused, direction);
        if (null != v) {
            // A target outside this view triggers the downward scroll, and focus still moves to
            // that target.
            if (!isDescendant(v, this)) {
                scrollTo(View.FOCUS_DOWN);
            }
        }
        return v;
    }
    /**
     * The listener is told before the parent moves; any direction other than FOCUS_DOWN, or
     * FOCUS_DOWN while scroll-out is blocked, resets the parent to offset 0.
     */
    private void scrollTo(int direction) {
        View parent = (View)getParent();
        if (parent != null) {
            if (null != mListener) {
                mListener.onScroll(direction);
            }
            if(direction == View.FOCUS_DOWN && !isBlockScrollOut()) {
                // The parent scrolls by this view's own height, e.g. a view 540px tall shifts the
                // parent to y=540 so the section slides out.
                parent.scrollTo(0, getHeight());
            } else {
                parent.scrollTo(0, 0);
            }
        }
    }
    /**
     * Walks up from the descendant's parent, so passing the root itself returns false, and a
     * detached view also returns false.
     */
    private static boolean isDescendant(View descendant, View root) {
        if (descendant == null)
            return false;

        ViewParent parent = descendant.getParent();
        if (parent != null) {
            while(parent != null) {
                if (parent == root) {
                    return true;
                } else {
                    parent = parent.getParent();
                }
            }
            return false;

        } else {
            return false;
        }
    }

    /**
     * 焦点移出时禁止把父View滚出本区域
     */
    public void setBlockScrollOut(boolean block) {
        blockScrollOut = block;
    }

    public boolean isBlockScrollOut() {
        return blockScrollOut;
    }

}
