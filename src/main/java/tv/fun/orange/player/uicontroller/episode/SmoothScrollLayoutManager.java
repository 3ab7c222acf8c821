/*
 * Gives the episode list a smooth scroll that has a capped duration and lands the target item at
 * the list's start edge. Each smoothScrollToPosition call builds a fresh scroller, which takes its
 * direction from this manager and is started on it.
 */
package tv.fun.orange.player.uicontroller.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.funsupport.v7.widget.LinearSmoothScroller;
import android.funsupport.v7.widget.RecyclerView;
import android.graphics.PointF;

import tv.fun.orange.commonres.widget.TvLinearLayoutManager;

@SuppressLint("LongLogTag")
public class SmoothScrollLayoutManager extends TvLinearLayoutManager {

    private Context context;

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegates to the layout manager, so the direction follows its orientation and
                // reverse-layout setting.
                return SmoothScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Far targets would otherwise take longer; e.g. a base time of 250 ms becomes 100,
                // while 60 stays 60.
                int tmp = super.calculateTimeForScrolling(dx);
                if (tmp > 100) {//最大100ms
                    tmp = 100;
                }
                return tmp;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the target's start edge with the list's start, so a paged jump shows the
                // page from its first item.
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
