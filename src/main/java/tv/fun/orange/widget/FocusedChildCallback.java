package tv.fun.orange.widget;

import android.view.View;

/**
 * A list that draws its focused child last, so the enlarged item is not covered by its
 * neighbours; it is told which child that is.
 */
public interface FocusedChildCallback {
    void setFocusedChild(View child);
}
