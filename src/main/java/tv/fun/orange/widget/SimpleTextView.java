/*
 * Draws one line of text straight onto the canvas with a single TextPaint, without TextView's
 * layout machinery. The constructor and setters keep the paint and a cached glyph bounding box in
 * step with the text; onMeasure sizes wrap-content from the text advance and that box, and onDraw
 * uses the box to put the glyphs' top-left corner at the padding. Setters that can change the size
 * request a layout as well as a redraw.
 */
package tv.fun.orange.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import tv.fun.orange.R;

public class SimpleTextView extends View {
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    private int textSize;
    private int textColor;
    private String text;

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleTextView);
        if (ta != null) {
            // Indices 0, 1 and 2 follow the attribute order of R.styleable.SimpleTextView; the
            // defaults are 15px and black.
            textSize = ta.getDimensionPixelSize(0, 15);
            textColor = ta.getColor(1, Color.BLACK);
            text = ta.getString(2);
            ta.recycle();

            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // Empty text leaves the bounds at zero, so measuring and drawing see no glyphs.
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
        }
    }

    public void setTextColor(int textColor) {
        // Color does not affect size, so only a redraw is needed.
        if (textColor != this.textColor) {
            this.textColor = textColor;
            textPaint.setColor(textColor);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        if (textSize != this.textSize) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            // The bounds scale with the size, so they are recomputed before the new layout pass
            // reads them.
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
            requestLayout();
            invalidate();
        }
    }

    public final void setText(int textId) {
        // toString drops any styling spans of the resource text.
        String newText = getContext().getResources().getText(textId).toString();
        setText(newText);
    }

    public void setText(String newText) {
        // TextUtils.equals treats two nulls as equal, so setting the current text again does
        // nothing.
        if (!TextUtils.equals(newText, text)) {
            text = newText;
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            } else {
                textBounds.setEmpty();
            }
            // A wrap_content size depends on the text, so a new layout pass is requested.
            requestLayout();
            invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width, height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Unless the width is EXACTLY, the wrap width is the text advance plus horizontal
            // padding; AT_MOST bounds are not applied.
            width = (int)((text == null ? 0 : textPaint.measureText(text)) + getPaddingLeft() + getPaddingRight());
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: a 30px size, a glyph box 22px high and 5px top and bottom padding give
            // max(22, 30) + 10 = 40.
            height = Math.max(textBounds.height(), textSize) + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {
            // drawText takes a baseline and textBounds.top is negative above it; example: top -22
            // with 5px padding puts the baseline at 27, so the tallest glyph starts at the padding
            // edge, and subtracting left removes the side bearing.
            int xOffset = getPaddingLeft() - textBounds.left;
            int yOffset = getPaddingTop() - textBounds.top;
            canvas.drawText(text, xOffset, yOffset, textPaint);
        }
    }

}
