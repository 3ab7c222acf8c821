package tv.fun.orange.widget.recyclerview;

import android.view.View;

/**
 * Watches the focus leaving a list; a FocusChangeTarget is told which view the focus left.
 */
public interface FocusChangeListener {

    interface FocusChangeTarget {
        void onFocusChange(View leaveView, FocusChangeListener fcl, boolean needPlayAnim);
    }
}
