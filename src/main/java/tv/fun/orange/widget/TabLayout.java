/*
 * Focusable RelativeLayout that paints a focus-state drawable beneath everything else: draw
 * renders it before super.draw, so the view's background and children appear over it. The drawable
 * comes from the layout attribute or, when that is absent, a cached default picked by a device
 * check. It also keeps plain references to a title view, two icons and an icon view, which this
 * class only stores and returns.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.common.graphics.StateDrawable;

/**
 * 支持焦点背景色
 *
 */
public class TabLayout extends RelativeLayout {

    private TextView titleView;
    private Drawable icon;
    private Drawable iconFocus;
    private ImageView iconView;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup with no background may have its draw skipped; clearing this flag keeps the
        // overridden draw running.
        setWillNotDraw(false);
        // Without attributes no default is chosen, so nothing is painted until setFocusDrawable is
        // called.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            Drawable drawable = ta.getDrawable(0);
            if (drawable != null) {
                focusDrawable = new StateDrawable(drawable);
            }
            if (focusDrawable==null){
                if (DevicesStrategy.isMagicBoxModel()){
                    focusDrawable = ResourceCache.getCachedDrawable(R.drawable.app_tab_indicator_bg_shap);
                } else if ("partnerchannel_alpha".equals("storechannel_beta")){
                    focusDrawable = ResourceCache.getCachedDrawable(R.drawable.app_tab_indicator_bg_changhong);
                } else {
                    focusDrawable = ResourceCache.getCachedDrawable(R.drawable.app_tab_indicator_bg);
                }
            }
            ta.recycle();
        }
        setFocusable(true);
    }
    private StateDrawable focusDrawable;

    public void setFocusDrawable(Drawable drawable) {

        // Null removes the focus drawable; either way the view redraws.
        if (drawable != null) {
            focusDrawable = new StateDrawable(drawable);
        } else {
            focusDrawable = null;
        }

        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (focusDrawable != null) {
            focusDrawable.drawWithState(canvas, this);
        }
        super.draw(canvas);
    }

    public Drawable getmIconFocus() {
        return iconFocus;
    }

    public void setmIconFocus(Drawable mIconFocus) {
        this.iconFocus = mIconFocus;
    }

    public Drawable getmIcon() {
        return icon;
    }

    public void setmIcon(Drawable mIcon) {
        this.icon = mIcon;
    }

    public TextView getmTitleView() {
        return titleView;
    }

    public void setmTitleView(TextView mTitleView) {
        this.titleView = mTitleView;
    }

    public ImageView getmIconView() {
        return iconView;
    }

    public void setmIconView(ImageView mIconView) {
        this.iconView = mIconView;
    }
}
