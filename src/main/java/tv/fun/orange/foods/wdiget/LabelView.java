/*
 * Draws pill-shaped tags from one comma-separated string, flowing left to right and wrapping to
 * new rows. setLabels splits the string, wraps each part in '#', and then asks for both layout and
 * a redraw. onMeasure and onDraw walk the same labels with the same fit-or-wrap rule, so the
 * measured height matches the rows that are drawn. drawLabel paints each tag as a translucent
 * rounded rectangle with centred text. drawAlignedText and computeTextAlign place that text by
 * turning a Gravity value into a Paint alignment and a baseline.
 */
package tv.fun.orange.foods.wdiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import tv.fun.orange.R;

public class LabelView extends View {
    // Only its length is used: it caps how many labels are shown
    private static final int[] LABEL_COLORS = {
            -1749169,
            -15554204,
            -12682754,
            -7134977,
            -165068,
            -9878789
    };

    /**
     * Shared by the background and the text: drawLabel switches its color before each of the two
     * draws.
     */
    private final Paint textPaint;
    /**
     * Reused for every label, so onDraw allocates no rectangle per label.
     */
    private final RectF labelBounds;
    private final int textColor;
    private final int labelSpacing;
    private final Rect padding;
    private final float labelHeight;

    private String[] labels;

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index into the LabelView styleable array, and the array is
        // recycled once all are read. Padding takes its left, top, right and bottom from indices
        // 4, 6, 5 and 3.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        textColor = ta.getColor(1, 0);
        labelSpacing = ta.getDimensionPixelOffset(2, 0);
        padding = new Rect(ta.getDimensionPixelOffset(4, 0),
                ta.getDimensionPixelOffset(6, 0),
                ta.getDimensionPixelOffset(5, 0),
                ta.getDimensionPixelOffset(3, 0));
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ta.getDimension(0, 0));
        ta.recycle();
        labelBounds = new RectF();
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Row height is the font's top-to-bottom extent plus the vertical padding. For example,
        // top -30, bottom 8 and padding 6 and 6 give 38 + 12 = 50 px.
        labelHeight = fontMetricsInt.bottom - fontMetricsInt.top + padding.top + padding.bottom;
    }

    /**
     * Null or empty input clears the labels, which makes onMeasure report zero height and onDraw
     * draw nothing. Otherwise "a,b" becomes "#a#" and "#b#". String.split drops trailing empty
     * parts, so "a,b," also yields two labels.
     */
    public final void setLabels(String labels) {
        this.labels = null;
        if (!TextUtils.isEmpty(labels)) {
            this.labels = labels.split(",");
            final int len = this.labels.length;
            for (int i = 0; i < len; ++i) {
                this.labels[i] = "#" + this.labels[i] + "#";
            }
        }
        // The row count, and so the height, depends on the labels, hence a new layout pass as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int len = getLabelSize();
        if (len != 0) {
            final float widthLimit = getWidth();
            float widthOffset = 0;
            float heightOffset = 0;
            // Example with width 300, labels 120 px wide and spacing 10: the first label sits at x
            // 0 and the offset moves to 130. The second fits because 170 > 120, so it sits at 130
            // and the offset becomes 260. The third does not fit in the remaining 40, so it starts
            // a new row at x 0, y labelHeight + 10, and the offset becomes 130.
            for (int i = 0; i < len; ++i) {
                String label = labels[i];
                float labelWidth = textPaint.measureText(label) + padding.left + padding.right;
                // translucent grey label background
                if (widthLimit - widthOffset > labelWidth) {
                    drawLabel(canvas, label, widthOffset, heightOffset, labelWidth,
                            0x30D8D8D8);
                    widthOffset += labelSpacing + labelWidth;
                } else {
                    // Move down one row before drawing, then restart the x offset just past this
                    // label.
                    heightOffset += labelHeight + labelSpacing;
                    drawLabel(canvas, label, 0, heightOffset, labelWidth, 0x30D8D8D8);
                    widthOffset = labelSpacing + labelWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an exact height from the parent, the default measurement is used and no rows are
        // counted.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int len = getLabelSize();
        final int limitWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (len == 0) {
            setMeasuredDimension(limitWidth, 0);
            return;
        }
        // Height starts at one row and grows by labelHeight + labelSpacing on each wrap, using the
        // same fit test as onDraw. The measured width always equals the offered size.
        int neededWidth = 0, neededHeight = (int) labelHeight;
        for (int i = 0; i < len; ++i) {
            String label = labels[i];
            int labelWidth = (int) textPaint.measureText(label) + padding.left + padding.right;
            if (limitWidth - neededWidth > labelWidth) {
                neededWidth += labelWidth + labelSpacing;
            } else {
                neededHeight += labelHeight + labelSpacing;
                neededWidth = labelWidth + labelSpacing;
            }
        }
        setMeasuredDimension(limitWidth, neededHeight);
    }

    private int getLabelSize() {
        // Capped by the length of LABEL_COLORS, which has six entries, so a seventh label and any
        // beyond it are neither measured nor drawn.
        return Math.min(labels == null ? 0 : labels.length, LABEL_COLORS.length);
    }

    private void drawLabel(Canvas canvas, String label, float x, float y, float labelWidth, int color) {
        labelBounds.set(x, y, x + labelWidth, y + labelHeight);

        textPaint.setColor(color);
        // A corner radius of half the height gives the rectangle fully rounded ends.
        final float r = labelBounds.height() * 0.5F;
        canvas.drawRoundRect(labelBounds, r, r, textPaint);

        textPaint.setColor(textColor);
        drawAlignedText(canvas, textPaint, label, 0, label.length(), labelBounds.left,
                labelBounds.top, labelBounds.right, labelBounds.bottom, Gravity.CENTER);
    }

    /**
     * Draws text inside a box according to gravity and returns the baseline y it used. The paint's
     * alignment is replaced only for this call and restored afterwards, so a shared paint keeps
     * its own setting.
     */
    public static float drawAlignedText(Canvas canvas, Paint paint, CharSequence text,
                                        int start, int end, float leftBound, float topBound, float rightBound,
                                        float bottomBound, int gravity) {
        RectF textDrawBound = new RectF();
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(computeTextAlign(paint, textDrawBound, leftBound, topBound, rightBound, bottomBound, gravity));
        float y = textDrawBound.top;
        canvas.drawText(text, start, end, textDrawBound.left, y, paint);
        paint.setTextAlign(align);
        return y;
    }

    /**
     * Writes the x anchor into textDrawBound.left and the baseline into textDrawBound.top, then
     * returns the matching Paint.Align. RIGHT anchors at the right edge, CENTER_HORIZONTAL at the
     * midpoint, and anything else at the left edge.
     */
    private static Paint.Align computeTextAlign(Paint paint, RectF textDrawBound, float leftBound, float topBound,
                                                float rightBound, float bottomBound, int gravity) {
        Paint.Align align;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.RIGHT: {
                align = Paint.Align.RIGHT;
                textDrawBound.left = rightBound;
                break;
            }

            case Gravity.CENTER_HORIZONTAL: {
                align = Paint.Align.CENTER;
                textDrawBound.left = (leftBound + rightBound) * 0.5F;
                break;
            }

            default: {
                align = Paint.Align.LEFT;
                textDrawBound.left = leftBound;
                break;
            }
        }

        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.getFontMetrics(metrics);
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM: {
                textDrawBound.top = bottomBound - metrics.descent;
                break;
            }

            case Gravity.CENTER_VERTICAL: {
                // Centres the band between ascent and bottom. For example, a box from 0 to 50 with
                // ascent -28 and bottom 8 gives (50 - 8 + 28) / 2 = 35.
                textDrawBound.top = (topBound + bottomBound - metrics.bottom - metrics.ascent) * 0.5F;
                break;
            }

            default: {
                // Top or no vertical gravity puts the ascent line on the box's top edge.
                textDrawBound.top = topBound - metrics.ascent;
                break;
            }
        }
        return align;
    }

}
