/*
 * Replaces a run of text with a rounded background box that holds an optional leading drawable and
 * then the text. The constructor loads the drawable once and keeps its bounds. getSize measures
 * the whole box and stores it in width, and draw reads that stored width, so the text layout must
 * call getSize before draw. setPadding changes the spacing, and only getSize and draw calls made
 * after it see the change.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;
import android.util.Log;

/**
 * 类描述:
 * 带圆角背景的ReplacementSpan
 * 特点:
 * 1可设置背景Drawable.
 * 2可设置背景
 * 3可设置圆角
 * 4可设置内外两边的Padding
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private Context context;
    private int drawableId;//背景res
    private Drawable drawable;
    private int backgroundColor;//背景矩形颜色
    private int textColor;//文字颜色
    private int textSize;
    private int cornerRadius;//矩形的圆角度,小于0时取文字高度的一半

    /**
     * Total span width as last computed by getSize; draw uses it to size the background rectangle,
     * so it is 0 or stale until getSize has run.
     */
    private int width;
    /**
     * Null when no drawable was loaded; both getSize and draw test it to decide whether to reserve
     * and draw the image slot.
     */
    private Rect drawableBounds;

    //以下变量用来设置padding
    private int paddingLeft;//整个span 左边的空位
    private int innerPadding;//背景内部两侧的间距
    private int drawableGap;//图片和文字之间的间隔
    private int verticalOffset = 0; //矩形的y值偏移量

    public RoundBackgroundSpan(Context context, int drawableId, int backgroundColor, int textColor, int textSize
            , int cornerRadius) {
        this.context = context;
        this.drawableId = drawableId;
        // loadDrawable reads drawableId and context, so both fields must be assigned before this
        // call.
        this.drawable = loadDrawable();
        if (this.drawable != null) {
            drawableBounds = this.drawable.getBounds();
        }
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.cornerRadius = cornerRadius;
    }

    public void setPadding(int paddingLeft, int innerPadding, int drawableGap) {
        this.paddingLeft = paddingLeft;
        this.innerPadding = innerPadding;
        this.drawableGap = drawableGap;
    }

    public Drawable loadDrawable() {
        Drawable dr = null;
        // A drawableId of 0 means no image; a failed load is logged and leaves the result null, so
        // the span falls back to text only.
        if (drawableId != 0) {
            try {
                dr = context.getResources().getDrawable(drawableId);
                // Bounds are set to the intrinsic size at origin 0,0, so drawableBounds.right
                // equals the image width, which draw uses to place the text after the image.
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
            } catch (Exception e) {
                Log.e("OrangeHotSpan", "Unable to find resource: " + drawableId);
            }
        }
        return dr;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The text size is set on the paint before measuring, so the measured width and the
        // metrics copied below match what draw uses.
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }

        width = paddingLeft + (int) paint.measureText(text, start, end) + innerPadding * 2;
        if (drawableBounds != null) {
            // With paddingLeft 4, text 40 px wide, innerPadding 6, a 16 px image and drawableGap
            // 3, width is 4 + 40 + 12 + 16 + 3 = 75.
            width += drawableBounds.width() + drawableGap;
        }
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Copying the paint metrics into fm makes the line height follow this span's text size
        // rather than the surrounding text.
        if (fm != null) {
            fm.top = fmPaint.top;
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.bottom = fmPaint.bottom;
        }
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // Shifting x by paddingLeft leaves that gap empty; the rectangle's right edge, x + width -
        // paddingLeft, then lands at the original x plus width.
        x = x + paddingLeft;
        top = top + verticalOffset;
        float drawbleTop = 0;//用来算出绘制文字时,文字baseLine的位置
        if (textSize > 0) {
            paint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseLineY = (float) y + fontMetrics.bottom + y;
            // drawbleTop is subtracted from y for both the background and the text baseline, so
            // the two move together; it stays 0 when textSize is not positive. (bottom + top) / 2
            // is integer division.
            drawbleTop = (fontMetrics.top + baseLineY) / 2 - (bottom + top) / 2;
        }
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        // A negative radius is replaced on the first draw by half the text height and stored in
        // the field, so later draws reuse that value even if the text size changes.
        if (cornerRadius < 0) {
            cornerRadius = (int) (paint.descent() - paint.ascent()) / 2;
        }
        canvas.drawRoundRect(new RectF(x, y + paint.ascent() - drawbleTop, x + width - paddingLeft, y + paint.descent() - drawbleTop), cornerRadius, cornerRadius, paint);
        if (drawable != null) {//先画drawable，再画文字
            canvas.save();
            // The image is centred vertically between top and bottom and placed innerPadding after
            // the shifted x; save and restore keep the translation from moving the text drawn
            // next.
            int transY = (bottom - top - drawableBounds.height()) / 2 + top;
            canvas.translate(x + innerPadding, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
        // A textColor of 0 means the text uses the paint's incoming colour, which was saved before
        // the background colour replaced it.
        if (textColor != 0) {
            paint.setColor(textColor);
        } else {
            paint.setColor(oldColor);
        }
        if (drawableBounds != null) {
            canvas.drawText(text, start, end, x + innerPadding + drawableBounds.right + drawableGap, y
                    - drawbleTop, paint);
        } else {
            canvas.drawText(text, start, end, x + innerPadding, y - drawbleTop, paint);
        }

    }

}
