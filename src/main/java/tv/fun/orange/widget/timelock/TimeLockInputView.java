/*
 * A compound widget with a password field, a tip line and a divider under them, whose divider
 * color shows whether the field is selected. `setSelected`, `setDivViewType` and a non-empty
 * `setTip` all rerun `init`. `init` inflates the layout on its first run, then recolors the
 * divider and reports the current selection to the observer. An observer registered after
 * construction receives no call until the next such setter runs.
 */
package tv.fun.orange.widget.timelock;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;

/**
 * 输入密码的widget
 */
public class TimeLockInputView extends RelativeLayout {
    /**
     * A value of 1 uses the dedicated selected color for the divider when selected; any other
     * value uses plain white. The unselected color is the same for both.
     */
    private int mDivViewType = 1;
    private View rootView;

    public int getmDivViewType() {
        return mDivViewType;
    }

    public void setDivViewType(int mDivViewType) {
        this.mDivViewType = mDivViewType;
        init(getContext(), null);
    }

    private View mDivView;//分割线
    private TextView mTvPsdTip;//密码描述
    public TimeLockPsdView mInputPsdView;//密码控件
    /**
     * `setSelected` overrides View's method without calling super, so only this field changes. The
     * framework's own selected flag and drawable state are left untouched.
     */
    private boolean isSelected = false;//临时变量，记录选择

    private PsdInputSelectChangeObserver mPsdInputFocusChangeObserver;

    public PsdInputSelectChangeObserver getmPsdInputFocusChangeObserver() {
        return mPsdInputFocusChangeObserver;
    }

    public void setPsdInputFocusChangeObserver(PsdInputSelectChangeObserver mPsdInputFocusChangeObserver) {
        this.mPsdInputFocusChangeObserver = mPsdInputFocusChangeObserver;
    }

    public TimeLockInputView(Context context) {
        super(context);
        init(context, null);
    }

    public TimeLockInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TimeLockInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs on every state change, not just at construction. The layout is inflated into this
     * view and its children fetched only on the first call; later calls reuse them.
     */
    private void init(Context context, AttributeSet attr) {
        setWillNotDraw(false);

        // 获得根视图
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_time_lock_input, this, true);
            mDivView = rootView.findViewById(R.id.view_psd_div);
            mTvPsdTip = (TextView) rootView.findViewById(R.id.tv_psd_tip);
            mInputPsdView = (TimeLockPsdView) rootView.findViewById(R.id.tv_psd);
        }

        // Example: type 1 and selected gives `time_lock_input_selected_color`; type 2 and selected
        // gives `white_255`; unselected gives `textcolor_white_20` for any type.
        if (mDivViewType == 1) {
            if (isSelected) {
                mDivView.setBackgroundColor(getResources().getColor(R.color.time_lock_input_selected_color));
            } else {
                mDivView.setBackgroundColor(getResources().getColor(R.color.textcolor_white_20));
            }
        } else {
            if (isSelected) {
                mDivView.setBackgroundColor(getResources().getColor(R.color.white_255));
            } else {
                mDivView.setBackgroundColor(getResources().getColor(R.color.textcolor_white_20));
            }
        }

        // Fires on every `init` run, not only on a real change. A tip update or a type change
        // reports the same selection value again.
        if (mPsdInputFocusChangeObserver != null) {
            mPsdInputFocusChangeObserver.onSelectedChange(TimeLockInputView.this, isSelected);
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }


    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        init(getContext(), null);
    }

    /**
     * 设置密码
     */
    public void setText(String psd) {
        // Null or empty input is ignored, so the field cannot be emptied this way; `clearText`
        // does that.
        if (!TextUtils.isEmpty(psd)) {
            mInputPsdView.setText(psd);
        }
    }

    public void clearText() {
        mInputPsdView.clearText();
    }

    public void setTip(String tip) {
        // An empty tip leaves the old one in place. A non-empty tip also reruns `init`, which
        // notifies the observer again.
        if (!TextUtils.isEmpty(tip)) {
            mTvPsdTip.setText(tip);
            init(getContext(), null);
        }
    }

    public interface PsdInputSelectChangeObserver {
        void onSelectedChange(View v, boolean gainFocus);
    }
}
