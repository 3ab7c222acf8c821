/*
 * Lets a row of children receive focus as one unit and hands that focus on to a remembered child.
 * While no child holds focus, addFocusables offers only the layout itself. When the layout gains
 * focus, onFocusChange passes it to the view set by setFocusedView, or else to the first child.
 */
package tv.fun.orange.mediavip.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ServiceDescLayout extends LinearLayout implements View.OnFocusChangeListener {
    private View mFocusedView;

    public ServiceDescLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    public void setFocusedView(View v) {
        if (mFocusedView != null) {
            mFocusedView.setSelected(false);
        }
        mFocusedView = v;
        // v must be non-null, since it is marked selected at once.
        mFocusedView.setSelected(true);
    }

    public View getFocusedView() {
        return mFocusedView;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (this.getFocusedChild() == null) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (mFocusedView == null) {
                // With no remembered view the first child is used; an empty layout keeps focus
                // itself.
                mFocusedView = getChildAt(0);
            }
            if (mFocusedView != null) {
                mFocusedView.requestFocus();
            }
        }
    }
}
