package tv.fun.orange.widget;

import android.graphics.drawable.Drawable;

/**
 * A still icon span, drawn centred on the text line.
 */
public class DrawableSpan extends tv.fun.orange.commonres.widget.AnimationSpan {

    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }
}
