/*
 * Linear layout that reports focus entering and leaving it and decides which child takes focus on
 * entry. While unfocused, it offers itself as the only focus target. On entry,
 * onRequestFocusInDescendants either restores the last focused descendant or focuses the first
 * child, depending on setRecordLastFocusView. The gain listener fires from requestChildFocus, and
 * the lost listener fires from focusSearch when the next target is outside this layout.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.utils.ViewUtils;
import tv.fun.orange.commonres.widget.TvFocusListener;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FocusLisLinearLayout extends LinearLayout {

    private TvFocusListener.OnFocusLostListener focusLostListener;
    private TvFocusListener.OnFocusGainListener focusGainListener;

    private View lastFocusedView;

    private boolean recordLastFocus = true;

    public FocusLisLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusGainListener(TvFocusListener.OnFocusGainListener focusGainListener) {
        this.focusGainListener = focusGainListener;
    }

    public void setFocusLostListener(TvFocusListener.OnFocusLostListener focusLostListener) {
        this.focusLostListener = focusLostListener;
    }

    public void setRecordLastFocusView(boolean recordLastFocus) {
        this.recordLastFocus = recordLastFocus;
    }

    private boolean needCallback = false;

    @Override
    public void requestChildFocus(View child, View focused) {
        lastFocusedView = focused;
        // Checked before super, so it is true only when focus arrives from outside; the listener
        // is always given FOCUS_DOWN, not the actual direction of the move.
        if (!hasFocus()) {
            if (focusGainListener != null) {
                focusGainListener.onFocusGain(View.FOCUS_DOWN);
            }
            needCallback = true;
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
        boolean result;
        if (recordLastFocus) {
            // Restores only if the stored view is still inside this layout and accepts focus;
            // otherwise the default search picks a child.
            if (lastFocusedView != null && ViewUtils.isDescendantOf(lastFocusedView, this)
                    && lastFocusedView.requestFocus()) {
                result = true;
            } else {
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        } else {
            // With recording off, entry always goes to the first child, whatever was focused
            // before.
            View firstView = getChildAt(0);
            if (firstView != null) {
                firstView.requestFocus();
                result = true;
            } else {
                result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
            }
        }
        return result;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        if (nextFocus != null) {
            // Fires as soon as a search finds a target outside, before focus actually moves; a
            // null result, as at a screen edge, fires nothing.
            if (!ViewUtils.isDescendantOf(nextFocus, this)) {//焦点不在自己内部了
                if (focusLostListener != null) {
                    focusLostListener.onFocusLost(direction);
                }
                needCallback = false;
            }
        }
        return nextFocus;
    }
}
