/*
 * A focusable, clickable tab container that tells one listener when its selected state actually
 * flips. The listener is called before the framework stores the new state.
 */
package tv.fun.orange.ui.home.tabindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 首页TAB
 */

public class HomeTab extends RelativeLayout {

    public HomeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    private OnSelectStateChangeListener mSelectStateChangeListener;

    public void setOnSelectStateChangeListener(OnSelectStateChangeListener listener){
        mSelectStateChangeListener = listener;
    }
    @Override
    public void setSelected(boolean selected) {
        // Fires only on a real change, and before super.setSelected, so inside onSelected
        // isSelected() still returns the old value. Setting the same value twice gives no
        // callback.
        if (isSelected() != selected && mSelectStateChangeListener != null){
            mSelectStateChangeListener.onSelected(selected);
        }
        super.setSelected(selected);
    }

    public interface OnSelectStateChangeListener{
        void onSelected(boolean selected);
    }

}
