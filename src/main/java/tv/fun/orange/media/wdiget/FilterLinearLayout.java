/*
 * A LinearLayout that updates its own selected state and then passes each setSelected call on to
 * one optional listener.
 */
package tv.fun.orange.media.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A filter list row that tells its listener each time its selected state is set.
 */
public class FilterLinearLayout extends LinearLayout {
    private OnSelectedListener onSelectedListener;

    public FilterLinearLayout(Context context) {
        super(context);
    }

    public FilterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Called on every setSelected, even when the value doesn't change; it is skipped when no
        // listener is set or after the listener is set to null.
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(selected);
        }
    }

    public interface OnSelectedListener {
        void onSelected(boolean isSelected);
    }
}
