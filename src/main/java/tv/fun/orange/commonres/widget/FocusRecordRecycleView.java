/*
 * A TvRecyclerView that remembers which child holds focus and gives focus back to it when the list
 * is re-entered. requestChildFocus records the direct child that contains focus, and
 * scrollToPosition updates that record once layout has placed the target position. While
 * unfocused, the list offers only itself to focus search. Entry therefore passes through
 * onRequestFocusInDescendants, which prefers the recorded child if it is still attached.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 记录焦点
 * 智能跳转到选定focus
 * 丢失焦点 及时将焦点归还
 */
public class FocusRecordRecycleView extends TvRecyclerView {
    private View focusedView;
    public FocusRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the list itself be chosen by focus search, since addFocusables offers only the list
        // while it is unfocused.
        setFocusable(true);
    }

    public View getSelectedView() {
        return focusedView;
    }

    public void setFocusView(View view) {
        this.focusedView = view;
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        //需要等刷新完成后才能获取
        post(new Runnable() {
            @Override
            public void run() {
                // The view for the position exists only after layout, so the lookup is posted. If
                // it is still null, the previous record is kept.
                View view = getLayoutManager().findViewByPosition(position);
                if (view != null) {
                    focusedView = view;
                    // Focus moves only if the list already holds it; otherwise the record just
                    // becomes the target for the next entry.
                    if (hasFocus()) {
                        focusedView.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Records the direct child, not the deeper focused view, so the record matches what
        // indexOfChild checks.
        if (child != focusedView) {
            focusedView = child;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction) {
        // Both overloads are overridden so either entry point reports only the list while it is
        // unfocused.
        if (!hasFocus()) {
            views.add(this);
        } else {
            super.addFocusables(views, direction);
        }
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
        // indexOfChild returns -1 once the recorded child has been detached, for example after
        // recycling, and the default search then runs instead.
        if ( focusedView != null && indexOfChild(focusedView) != -1 ) {
            return focusedView.requestFocus();
        }else{
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
