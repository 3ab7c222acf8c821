/*
 * Focusable settings button built from an inflated icon, label and red-dot image. On focus it
 * swaps the icon and enlarges and shifts the label, and setDotVisible toggles the dot.
 */
package tv.fun.orange.ui.growth.planting;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.OrangeApplication;
import tv.fun.orange.R;

public class SettingBtnView extends RelativeLayout implements View.OnFocusChangeListener {
    private TextView label;
    private ImageView redDot;
    private ImageView icon;

    public SettingBtnView(Context context) {
        this(context, null);
    }

    public SettingBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this as root and attachToRoot true returns this view, so the lookups search
     * the inflated children.
     */
    private void initViews(Context context) {
        setClickable(true);
        setFocusable(true);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_plant_setting_btn, this, true);
        icon = (ImageView) rootView.findViewById(R.id.planting_setting_img);
        label = (TextView) rootView.findViewById(R.id.planting_setting_txt);
        redDot = (ImageView) rootView.findViewById(R.id.planting_setting_point);
        label.setText(R.string.my_setting);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden dot takes no layout space.
     */
    public void setDotVisible(boolean visible) {
        if (redDot != null) {
            redDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Called through View.OnFocusChangeListener, so it takes effect only where this object is
     * registered as a focus listener. On focus the icon switches to its focus drawable, the label
     * grows from the 32px dimension to the 40px one, and its left margin moves from the 84px
     * dimension to the 94px one. Losing focus restores all three.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (this.icon != null) {
            int settingImageResId;
            if (hasFocus) {
                settingImageResId = R.drawable.icon_plant_setting_focus;
            } else {
                settingImageResId = R.drawable.icon_plant_setting;
            }
            this.icon.setImageResource(settingImageResId);
        }
        if (this.label != null) {
            int textSize;
            if (hasFocus) {
                textSize = OrangeApplication.getDimensionPixelSize(R.dimen.dimen_40px);
            } else {
                textSize = OrangeApplication.getDimensionPixelSize(R.dimen.dimen_32px);
            }
            this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this.label.getLayoutParams();
            if (layoutParams != null) {
                if (hasFocus) {
                    layoutParams.leftMargin = OrangeApplication.getDimensionPixelSize(R.dimen.dimen_94px);
                } else {
                    layoutParams.leftMargin = OrangeApplication.getDimensionPixelSize(R.dimen.dimen_84px);
                }
                // Reassigning the params requests a new layout, which applies the margin change.
                this.label.setLayoutParams(layoutParams);
            }
        }
    }
}
