/*
 * Focusable text view that paints a state drawable over itself after normal drawing.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.fun.orange.common.graphics.StateDrawable;

public class ArabView extends TextView {
    private StateDrawable mFocus;

    public ArabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag so the view is drawn.
        setWillNotDraw(false);
        setFocusable(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Painted after super.draw so the overlay sits above text and background.
        if (mFocus != null) {
            mFocus.drawWithState(canvas, this);
        }
    }

}
