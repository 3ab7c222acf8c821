/*
 * A horizontal LinearLayout that paints a FocusIndicator over its children after the normal draw
 * pass. The indicator comes from the first AppIndicator drawable attribute, falling back to
 * R.drawable.indicator_focus, and setFocusDrawable can replace it later.
 */
package tv.fun.orange.mediabuy.internal.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.fun.orange.R;

public class TabLayout extends LinearLayout {

    private FocusIndicator indicator;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A LinearLayout with no background is normally skipped for draw(); clearing this flag
        // makes draw() run so the indicator gets painted.
        setWillNotDraw(false);
        // Without attributes (the one-argument constructor) no indicator is created, so nothing
        // extra is drawn until setFocusDrawable supplies one.
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppIndicator);
            Drawable drawable = a.getDrawable(0);
            if(drawable != null) {
                indicator = new FocusIndicator(drawable);
            }
            if(indicator == null) {
                indicator = new FocusIndicator(context.getResources(), R.drawable.indicator_focus);
            }
            a.recycle();
        }
        setFocusable(true);
    }

    /**
     * Null is ignored and the current indicator stays; otherwise a new indicator replaces it and a
     * redraw is requested.
     */
    public void setFocusDrawable(Drawable drawable) {
        if(drawable != null) {
            indicator = new FocusIndicator(drawable);
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(indicator != null) {
            indicator.drawOn(canvas, this);
        }
    }

}
