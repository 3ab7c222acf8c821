/*
 * TextView that paints a state-aware focus drawable behind its text. The drawable is taken from
 * the focus attribute, or from a cached default when the attribute is absent.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.commonres.R;

public class TabTextView extends TextView {

    private StateDrawable mFocus;

    public TabTextView(Context context) {
        this(context, null);
    }

    public TabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            Drawable focus = typedArray.getDrawable(R.styleable.AppIndicator_focus);
            if (focus != null) {
                mFocus = new StateDrawable(focus);
            }
            // The cached default is applied only when attributes were supplied; a view built in
            // code starts without an indicator.
            if (mFocus == null) {
                mFocus = ResourceCache
                        .getCachedDrawable(R.drawable.app_tab_indicator_bg);
            }
            typedArray.recycle();
        }

        setFocusable(true);
    }

    /**
     * A null drawable is ignored and the current indicator is kept.
     */
    public void setFocusDrawable(Drawable drawable) {
        if (drawable != null) {
            mFocus = new StateDrawable(drawable);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawn before super.draw, so the indicator lies under the background and text.
        if (mFocus != null) {
            mFocus.drawWithState(canvas, this);
        }
        super.draw(canvas);
    }
}
