/*
 * A LinearLayout that fires gain and lost callbacks as focus enters and leaves its subtree, and
 * mirrors that state in isFocus. requestChildFocus records the newly focused view and calls the
 * gain listener when focus comes from outside. focusSearch calls the lost listener with the search
 * direction when the next target lies outside. While unfocused, the layout exposes only itself as
 * focusable, so incoming focus passes through onRequestFocusInDescendants. There it restores the
 * recorded view, or focuses the first child when recording is turned off.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tv.fun.orange.commonres.utils.ViewUtils;

/**
 * 默认最新视图为True 可修改
 */
public class FocusLisLinearLayout extends LinearLayout {
    private TvFocusListener.OnFocusGainListener mOnFocusGainListener;
    private TvFocusListener.OnFocusLostListener mOnFocusLostListener;
    private boolean isRecordLastFocusView = true;
    /**
     * Cleared by resetLastFocus, after which re-entry uses the default descendant search.
     */
    private View mLastFocusView;
    /**
     * Set true on entry in requestChildFocus and false in focusSearch when the target is outside;
     * nothing else changes it.
     */
    private boolean isFocus = false;

    public FocusLisLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusGainListener(TvFocusListener.OnFocusGainListener gain) {
        mOnFocusGainListener = gain;
    }

    public void setFocusLostListener(TvFocusListener.OnFocusLostListener lost) {
        mOnFocusLostListener = lost;
    }

    //设置是否是最后一个为默认焦点, default is true
    public void setRecordLastFocusView(boolean isRecordLastFocusView) {
        this.isRecordLastFocusView = isRecordLastFocusView;
    }

    public void resetLastFocus() {
        mLastFocusView = null;
    }

    public boolean isFocus() {
        return isFocus;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        mLastFocusView = focused;
        // Checked before super runs, so this detects entry from outside. The gain callback always
        // receives FOCUS_DOWN, whatever direction focus actually came from.
        if (!hasFocus()) {
            if (mOnFocusGainListener != null) {
                mOnFocusGainListener.onFocusGain(View.FOCUS_DOWN);
            }
            isFocus = true;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (isRecordLastFocusView) {
            // The recorded view is used only when ViewUtils.isDescendantOf accepts it and it takes
            // focus; otherwise the default search runs below.
            if (mLastFocusView != null && ViewUtils.isDescendantOf(mLastFocusView, this)
                    && mLastFocusView.requestFocus()) {
                return true;
            }
        } else {
            // With recording off, this returns true whenever a first child exists, whatever that
            // child's requestFocus returns.
            View view = getChildAt(0);
            if (view != null) {
                view.requestFocus();
                return true;
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * 焦点搜索丢失
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // The lost callback and the flag reset happen during the search, before focus actually
        // moves to the returned view.
        if (next != null &&  !ViewUtils.isDescendantOf(next, this) ){
            if (mOnFocusLostListener != null) {
                mOnFocusLostListener.onFocusLost(direction);
            }
            isFocus = false;
        }
        return next;
    }
}
