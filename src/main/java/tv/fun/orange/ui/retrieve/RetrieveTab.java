/*
 * A focusable, clickable RelativeLayout that tells an optional listener when its selected state
 * really flips.
 */
package tv.fun.orange.ui.retrieve;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RetrieveTab extends RelativeLayout {
    private OnSelectStateChangeListener mSelectStateChangeListener;

    public RetrieveTab(Context context,AttributeSet attrs) {
        super(context,attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void setOnSelectStateChangeListener(OnSelectStateChangeListener listener) {
        this.mSelectStateChangeListener = listener;
    }

    @Override
    public void setSelected(boolean isSelect) {
        // The listener fires only on a real change and before super.setSelected, so isSelected()
        // still returns the old state inside the callback; repeated calls with the same value stay
        // silent.
        if (isSelected() != isSelect) {
            if (this.mSelectStateChangeListener != null) {
                this.mSelectStateChangeListener.onSelected(isSelect);
            }
        }
        super.setSelected(isSelect);
    }

    public interface OnSelectStateChangeListener {
        void onSelected(boolean selected);
    }
}
