package tv.fun.orange.commonres.widget.recyclerview;

import android.view.View;

/**
 * A grid layout manager that scrolls page by page and tells when the focus reaches the bottom.
 */
public interface IGridLayoutManager {

    interface OnPageScrollListener {
        void onPageScroll(int lastPage, int curPage);
    }

    interface OnBottomOut {
        void onBottomOut(View focusView, int itemCount);
    }

    void setOnPageScrollListener(OnPageScrollListener listener);

    void setOnBottomOutListener(OnBottomOut listener);

    void setScrollTopPadding(int padding);

    void setScrollTopOffset(int offset);

    void setScrollBottomOffset(int offset);
}
