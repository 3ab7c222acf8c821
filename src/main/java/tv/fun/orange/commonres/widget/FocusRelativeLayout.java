/*
 * A RelativeLayout that paints a StateDrawable focus frame over its content after normal drawing.
 * The frame comes from the TvFocus focus_src attribute. When DevicesStrategy.isMagicBoxModel() is
 * true, two specific drawable ids are dropped. If no frame results and GlobalConfig.logEnabled is
 * false, a cached selector chosen by the same device check is used; with logging enabled, no frame
 * is drawn at all.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import tv.fun.orange.common.GlobalConfig;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.utils.DevicesStrategy;
import tv.fun.orange.commonres.R;

public class FocusRelativeLayout extends RelativeLayout {

    private StateDrawable mFocus = null;

    public FocusRelativeLayout(Context context) {
        super(context);
        // A ViewGroup skips its own drawing by default; clearing that flag lets the draw override
        // paint the frame.
        setWillNotDraw(false);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TvFocus);
            Drawable focus = array.getDrawable(R.styleable.TvFocus_focus_src);
            if (DevicesStrategy.isMagicBoxModel()) {
                // Compares the raw resource id, because the Drawable read above cannot tell which
                // resource it came from.
                int resId = array.getResourceId(R.styleable.TvFocus_focus_src, 0);
                if (resId == R.drawable.tv_fun_card_focused || resId == R.drawable.anchor_fav_icon_bg_selector) {
                    focus = null;
                }
            }
            if (focus != null) {
                mFocus = new StateDrawable(focus);
            }
            array.recycle();
        }
        if (mFocus == null && !GlobalConfig.logEnabled) {
            if (DevicesStrategy.isMagicBoxModel()) {
                mFocus = ResourceCache.getCachedDrawable(R.drawable.special_card_selector);
            } else {
                mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing after super places the frame on top of the children.
        super.draw(canvas);
        if (mFocus != null) {
            mFocus.drawWithState(canvas, this);
        }
    }

}
