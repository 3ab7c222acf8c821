/*
 * Overrides the parent list's selection handling so that the selected flag and focus move between
 * item views, and scrolls to an item through the GiftRainLayoutManager when the list is not
 * focused.
 */
package tv.fun.orange.media.ui;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.fun.orange.commonres.holder.PlayerItemHolder;
import tv.fun.orange.ui.giftrain.GiftRainLayoutManager;
import tv.fun.orange.widget.MiddleRecyclerView;

public class TVMiddleRecyclerView extends MiddleRecyclerView {
    public TVMiddleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posted to run after any queued layout, so a freshly scrolled-in target is attached; if it is
     * still not attached nothing happens. With focus the target takes focus, otherwise the list
     * scrolls by the layout manager's offset along its orientation, which requires a
     * GiftRainLayoutManager.
     */
    @Override
    public void selectAndScrollTo(final int position) {
        post(new Runnable() {
            @Override
            public void run() {

                final View toView = getLayoutManager().findViewByPosition(position);
                if (toView != null) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);//改回
                    }
                    selectedView = toView;

                    Log.e("=====", "=====afterScrollToPosition====" + hasFocus() + "==" + position);
                    if (hasFocus()) {
                        selectedView.requestFocus();
                    } else {
                        // orientation 1: vertical
                        if (((GiftRainLayoutManager) getLayoutManager()).getOrientation() == 1) {
                            int delY = ((GiftRainLayoutManager) getLayoutManager()).getScrollOffsetY(toView);
                            scrollBy(0, delY);
                        } else {
                            int delX = ((GiftRainLayoutManager) getLayoutManager()).getScrollOffsetX(toView);
                            scrollBy(delX, 0);
                        }
                    }
                }
            }
        });
    }
    /**
     * Only attached children are visited: each PlayerItemHolder is reset with the list's focus
     * state and whether it matches, and the match becomes selectedView, drawn as selected only
     * when the list is selectable and focused.
     */
    @Override
    public void selectItem(final int focusPosition) {
        int totalCount = getChildCount();

        for (int i = 0; i < totalCount; i++) {
            View itemView = getChildAt(i);

            int position = getChildAdapterPosition(itemView);
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) itemView.getTag();

            if (holder != null && holder instanceof PlayerItemHolder) {
                ((PlayerItemHolder) holder).resetItem(hasFocus(), position == focusPosition);
                if (position == focusPosition) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);//改回
                    }
                    selectedView = itemView;
                    if (selectable && hasFocus()) {
                        selectedView.setSelected(true);//改变
                    }
                }
            }
        }
    }
}
