/*
 * Focusable TextView that paints a focus-state drawable beneath its background and text, taken
 * from the layout attribute or, when that is absent, a cached default.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.graphics.StateDrawable;

/**
 * 支持焦点背景色
 *
 */
public class TabTextView extends TextView {
    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attributes the drawable stays null, so nothing is painted until setFocusDrawable
        // supplies one.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            Drawable drawable = ta.getDrawable(0);
            if (drawable != null) {
                focusDrawable = new StateDrawable(drawable);
            }
            if (focusDrawable==null){
                focusDrawable = ResourceCache.getCachedDrawable(R.drawable.app_tab_indicator_bg);
            }
            ta.recycle();
        }
        setFocusable(true);
    }
    private StateDrawable focusDrawable;

    public void setFocusDrawable(Drawable drawable) {

        // A null argument leaves the current drawable in place; this method offers no way to
        // remove it.
        if (drawable != null) {
            focusDrawable = new StateDrawable(drawable);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw, so the view's background and text cover it.
        if (focusDrawable != null) {
            focusDrawable.drawWithState(canvas, this);
        }
        super.draw(canvas);
    }

}
