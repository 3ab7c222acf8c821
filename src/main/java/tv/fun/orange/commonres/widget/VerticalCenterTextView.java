/*
 * Moves the text so its baseline sits where the ascent-to-descent box is centered in the canvas.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalCenterTextView extends TextView {
    private TextPaint mTextPaint = getPaint();

    public VerticalCenterTextView(Context context) {
        this(context, null);
    }

    public VerticalCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ascent is negative, so with ascent -30 and descent 8 this is -22; a 100 px canvas then
        // puts the baseline at 61, and the glyphs span 31 to 69 around the middle.
        float textHeight = mTextPaint.descent() + mTextPaint.ascent();
        int center = (int) ((canvas.getHeight() - textHeight) / 2.0f);
        canvas.translate(0, center - getBaseline());
        super.onDraw(canvas);
    }
}
