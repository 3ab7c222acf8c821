/*
 * Draws one line of text straight onto the canvas with a TextPaint, without TextView's layout
 * machinery. Each setter updates the paint and the cached glyph bounds, and requests layout or
 * redraw as needed. onMeasure sizes the view from measureText and those bounds. onDraw shifts the
 * text by the bounds so the glyph box starts at the padding corner.
 */
package tv.fun.orange.commonres.widget;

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

import tv.fun.orange.commonres.R;

public class SimpleTextView extends View {
    /**
     * Holds colour, size and typeface; measuring and drawing both read from it, so every setter
     * has to update it.
     */
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int textColor;
    private int textSize;
    /**
     * Tight glyph box of the current text relative to the baseline origin; top is negative for
     * text above the baseline.
     */
    private Rect textBounds = new Rect();

    public SimpleTextView(Context context) {
        this(context, null);
    }

    public SimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleTextView);
        if (a != null) {
            // Falls back to 15 px when the attribute is absent.
            textSize = a.getDimensionPixelSize(R.styleable.SimpleTextView_android_textSize, 15);
            textColor = a.getColor(R.styleable.SimpleTextView_android_textColor, Color.BLACK);
            text = a.getString(R.styleable.SimpleTextView_android_text);
            a.recycle();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
        }
    }

    /**
     * Colour does not change the size, so only a redraw is requested.
     */
    public void setTextColor(int color) {
        if (color != textColor) {
            textColor = color;
            textPaint.setColor(color);
            invalidate();
        }
    }

    public void setTextSize(int sizeInPx) {
        if (sizeInPx != textSize) {
            textSize = sizeInPx;
            textPaint.setTextSize(sizeInPx);
            if (!TextUtils.isEmpty(text)) {
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
            }
            requestLayout();
            invalidate();
        }
    }

    public final void setText(int resId) {
        setText(getContext().getResources().getText(resId).toString());
    }

    public void setText(String text) {
        if (!TextUtils.equals(text, this.text)) {
            this.text = text;
            // Like the other setters, bounds are measured only for a non-empty text.
            if (!TextUtils.isEmpty(this.text)) {
                textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
            } else {
                textBounds.setEmpty();
            }
            // The measured size depends on the text when the size is not EXACTLY, so a new
            // layout pass is requested.
            requestLayout();
            invalidate();
        }
    }

    public void setTypeface(Typeface t) {
        // Compared by reference, so an equal but distinct Typeface instance still triggers layout
        // and redraw.
        if (textPaint.getTypeface() != t) {
            textPaint.setTypeface(t);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mw;
        int w;
        int mh;
        int h;
        mw = MeasureSpec.getMode(widthMeasureSpec);
        w = MeasureSpec.getSize(widthMeasureSpec);
        mh = MeasureSpec.getMode(heightMeasureSpec);
        h = MeasureSpec.getSize(heightMeasureSpec);

        // Width is the advance width plus horizontal padding, truncated; e.g. 40.5 px text with
        // 10+10 padding gives 60.
        if (mw != MeasureSpec.EXACTLY) {
            w = (int) ((text == null ? 0 : textPaint.measureText(text)) + getPaddingLeft() + getPaddingRight());
        }

        if (mh != MeasureSpec.EXACTLY) {
            // Height takes the larger of the glyph box height and textSize; e.g. bounds 15 px,
            // size 20 px, padding 4+4 gives 28.
            h = Math.max(textBounds.height(), textSize) + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!TextUtils.isEmpty(text)) {
            // x and y place the glyph box's top-left at the padding corner; e.g. bounds.top -14
            // with paddingTop 4 puts the baseline at y 18.
            canvas.drawText(text,
                    getPaddingLeft() - textBounds.left,
                    getPaddingTop() - textBounds.top,
                    textPaint);
        }
    }
}
