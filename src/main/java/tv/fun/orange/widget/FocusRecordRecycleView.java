/*
 * Recycler view that remembers the item holding focus and hands focus back to it when focus
 * re-enters. While unfocused, it offers itself as the only focus target, and
 * onRequestFocusInDescendants then focuses the remembered item.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class FocusRecordRecycleView extends TvRecyclerView {

    // 保存最后被选择的view，用于重新获得焦点时设置默认焦点对象
    private View selectedView;

    public FocusRecordRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public View getSelectedView() {
        return selectedView;
    }

    public void setFocusView(View v) {
        selectedView = v;
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        // Posted so the lookup runs after the scroll has had a chance to lay out; if the item
        // still is not attached, the remembered view stays as it was.
        post(new Runnable() {
            @Override
            public void run() {
                View itemView = getLayoutManager().findViewByPosition(position);
                if (itemView != null) {
                    selectedView = itemView;
                    if (hasFocus()) {
                        selectedView.requestFocus();
                    }
                }
            }
        });
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // child is the direct item view that contains the focused view.
        if (child != selectedView) {
            selectedView = child;
        }
        super.requestChildFocus(child, focused);
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction) {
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
        // Item views can be detached as they are recycled, so the remembered view is used only
        // while it is still a direct child.
        if (selectedView != null && indexOfChild(selectedView) != -1) {
            return selectedView.requestFocus();
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
