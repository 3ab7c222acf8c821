/*
 * A TextView that centers its glyphs vertically on the canvas using font metrics instead of the
 * default baseline.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class VerticalCenterTextView extends TextView {

    private TextPaint paint;

    public VerticalCenterTextView(Context context) {
        this(context, null);
    }

    public VerticalCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // shift the text so its glyphs sit in the vertical center of the canvas
        int offsetY = (int) ((canvas.getHeight() - (paint.descent() + paint.ascent())) / 2.0f) - getBaseline();
        canvas.translate(0, offsetY);

        super.onDraw(canvas);

    }
}
