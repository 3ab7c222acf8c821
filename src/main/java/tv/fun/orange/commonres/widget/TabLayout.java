/*
 * Tab container that paints a state-aware focus drawable beneath its own background and children.
 * The drawable comes from the focus attribute, from a cached fallback chosen by configuration and
 * device, or from setFocusDrawable. The icon drawables and title and icon views are only stored
 * and returned here for other code; drawing reads mFocus alone.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;

public class TabLayout extends RelativeLayout {
    private StateDrawable mFocus;

    private Drawable mIconFocus;
    private Drawable mIcon;
    private Drawable mIconNoFocusSelected;//未获取焦点并且选择图标

    public Drawable getmIconNoFocusSelected() {
        return mIconNoFocusSelected;
    }

    public void setmIconNoFocusSelected(Drawable mIconNoFocusSelected) {
        this.mIconNoFocusSelected = mIconNoFocusSelected;
    }

    public Drawable getmIconFocus() {
        return mIconFocus;
    }

    public void setmIconFocus(Drawable mIconFocus) {
        this.mIconFocus = mIconFocus;
    }

    public Drawable getmIcon() {
        return mIcon;
    }

    public void setmIcon(Drawable mIcon) {
        this.mIcon = mIcon;
    }

    public TextView getmTitleView() {
        return mTitleView;
    }

    public void setmTitleView(TextView mTitleView) {
        this.mTitleView = mTitleView;
    }

    public ImageView getmIconView() {
        return mIconView;
    }

    public void setmIconView(ImageView mIconView) {
        this.mIconView = mIconView;
    }

    private TextView mTitleView;
    private ImageView mIconView;

    @Override
    public String toString() {
        return "TabLayout{" +
                "mFocus=" + mFocus +
                ", mIconFocus=" + mIconFocus +
                ", mIcon=" + mIcon +
                ", mIconNoFocusSelected=" + mIconNoFocusSelected +
                ", mTitleView=" + mTitleView +
                ", mIconView=" + mIconView +
                '}';
    }

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip draw() by default, so without this the draw override below would not
        // run.
        setWillNotDraw(false);

        // A view built without attributes gets no fallback drawable; mFocus stays null until
        // setFocusDrawable.
        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            Drawable focus = typedArray.getDrawable(R.styleable.AppIndicator_focus);
            if (focus != null) {
                mFocus = new StateDrawable(focus);
            }

            // Fallback order: the logEnabled flag first, then the device checks, then the default
            // indicator.
            if (mFocus == null) {
                if (GlobalConfig.logEnabled) {
                    mFocus = ResourceCache
                            .getCachedDrawable(R.drawable.app_tab_indicator_touch);
                } else if (DevicesStrategy.isMagicBoxModel()){
                    mFocus = ResourceCache
                            .getCachedDrawable(R.drawable.app_tab_indicator_bg_shap);
                } else if ("huantvchanghong_orange".equals(GlobalConfig.deviceModel)){
                    mFocus = ResourceCache
                            .getCachedDrawable(R.drawable.app_tab_indicator_bg_changhong);
                }else {
                    mFocus = ResourceCache
                            .getCachedDrawable(R.drawable.app_tab_indicator_bg);
                }
            }

            typedArray.recycle();
        }

        setFocusable(true);
    }

    /**
     * Passing null removes the indicator.
     */
    public void setFocusDrawable(Drawable drawable) {
        if (drawable != null) {
            mFocus = new StateDrawable(drawable);
        } else {
            mFocus = null;
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Painted before super.draw, so it lies under this view's background and children.
        if (mFocus != null) {
            mFocus.drawWithState(canvas, this);
        }
        super.draw(canvas);
    }

}
