/*
 * Draws a number string as a row of drawables, one per character, instead of rendered text.
 * setNumbers stores the string and requests layout. onMeasure then rebuilds the drawable list from
 * the string and sums each character's width plus margin, drawableStateChanged pushes the view's
 * current state onto those drawables, and onDraw places them left to right using the same widths.
 * The list is built only during measure, so drawing relies on a measure pass having followed the
 * last text change.
 */
package tv.fun.orange.mediavip.pay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.mediavip.R;

public class NumericView extends View {

    /**
     * Indexed by digit value, so the character '7' minus '0' selects entry 7.
     */
    private static final int[] DIGIT_DRAWABLES = {
            R.drawable.number_0_selector,
            R.drawable.number_1_selector,
            R.drawable.number_2_selector,
            R.drawable.number_3_selector,
            R.drawable.number_4_selector,
            R.drawable.number_5_selector,
            R.drawable.number_6_selector,
            R.drawable.number_7_selector,
            R.drawable.number_8_selector,
            R.drawable.number_9_selector,
    };
    private final Rect bounds = new Rect();
    private final List<Drawable> drawables = new ArrayList<>();
    private final int margin;
    private final int dotWidth;
    private final int numberWidth;
    private String text;

    public NumericView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumericView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumericView);
        // All three spacing values are 0 pixels when the attribute is absent.
        margin = typedArray.getDimensionPixelOffset(R.styleable.NumericView_margin, 0);
        dotWidth = typedArray.getDimensionPixelOffset(R.styleable.NumericView_dotWidth, 0);
        numberWidth = typedArray.getDimensionPixelOffset(R.styleable.NumericView_numberWidth, 0);
        typedArray.recycle();
    }

    public final void setNumbers(String text) {
        // Equal text, including both null, skips relayout and redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = drawables.size();
        if (n != 0) {
            int x = 0;
            bounds.set(0, 0, 0, getHeight());
            for (int i = 0; i < n; ++i) {
                Drawable drawable = drawables.get(i);
                // These widths must match the ones summed in onMeasure, so that each drawable sits
                // where the measured width expects it.
                int width = text.charAt(i) == '.' ? dotWidth : numberWidth;
                bounds.left = x;
                bounds.right = x + width;
                drawable.setBounds(bounds);
                drawable.draw(canvas);
                // Example: "9.9" with numberWidth 20, dotWidth 8 and margin 2 puts the drawables
                // at x 0, 22 and 32.
                x += width + margin;
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int n = drawables.size();
        if (n > 0) {
            int[] states = getDrawableState();
            for (int i = 0; i < n; ++i) {
                // Selector drawables choose their image from the state, so pressed, focused or
                // selected changes reach every character.
                drawables.get(i).setState(states);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Cleared first so that null or empty text leaves nothing for onDraw to draw.
        drawables.clear();
        if (TextUtils.isEmpty(text)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            Resources res = getResources();
            int width = 0;
            for (int i = 0, n = text.length(); i < n; ++i) {
                int c = text.charAt(i);
                int resId, w;
                if (c == '.') {
                    resId = R.drawable.number_dot_selector;
                    w = dotWidth;
                } else {
                    // Each character other than '.' must be a digit 0 to 9, because its offset
                    // from '0' indexes DIGIT_DRAWABLES.
                    resId = DIGIT_DRAWABLES[c - '0'];
                    w = numberWidth;
                }
                // The margin follows every character, including the last, so "9.9" above measures
                // 20 + 8 + 20 + 3 * 2 = 54 pixels.
                width += w + margin;
                drawables.add(res.getDrawable(resId));
            }
            // Newly loaded drawables do not yet carry the view's state, so it is applied here
            // before they are drawn.
            drawableStateChanged();
            // The height is taken straight from the spec size, whatever the spec mode.
            setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
        }
    }
}
