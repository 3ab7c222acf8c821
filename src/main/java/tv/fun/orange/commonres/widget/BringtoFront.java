package tv.fun.orange.commonres.widget;

import android.view.View;

/**
 * A container that can draw one of its children above the others without changing their order.
 */
public interface BringtoFront {
    void bringToFront(View child);
}
