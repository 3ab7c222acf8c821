/*
 * getSize reserves the drawable's width and stretches the line's metrics around it; draw then
 * positions the drawable inside whatever line box results.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * An image span that draws its drawable vertically centred on the line of text.
 */
public class AnimationSpan extends DynamicDrawableSpan {
    private final Drawable drawable;

    public AnimationSpan(Drawable drawable) {
        super();
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.bottom - fontFm.top;
            int drHeight = rect.bottom - rect.top;
            // For example, a drawable 40 high with a font 20 high gives below = 20 - 5 = 15 and
            // above = 20 + 5 = 25, so the line reaches 25 above and 15 below the baseline.
            int below = drHeight / 2 - fontHeight / 4;
            int above = drHeight / 2 + fontHeight / 4;
            fm.ascent = -above;
            fm.top = -above;
            fm.bottom = below;
            fm.descent = below;
        }
        // The width is bounds.right, so bounds must be set with left at 0 before the span is laid
        // out; unset bounds give width 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // This centres the drawable in the line box: top plus half of the space its height leaves.
        int transY = top + (bottom - top - d.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
