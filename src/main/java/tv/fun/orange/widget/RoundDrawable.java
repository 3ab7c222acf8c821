/*
 * A GradientDrawable whose corners are rounded on all sides, the top only, or the bottom only,
 * depending on Type. When hasStroke is set, it also draws a shape whose left side is rounded,
 * filled with a vertical color gradient. That shape's path is rebuilt in onBoundsChange and
 * painted in draw after the base fill.
 */
package tv.fun.orange.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;

public class RoundDrawable extends GradientDrawable {

    public enum Type {
        ALL_CORNER,         // 四角都倒角
        TOP_CORNER,         // 上边两角倒角
        BOTTOM_CORNER       // 下边两角倒角
    }

    private Type type;
    private int cornerRadius;
    private boolean hasStroke;
    private Paint strokePaint;
    private RectF bounds = new RectF();
    private Path path;
    private int strokeStartColor, strokeEndColor;

    public RoundDrawable() {
        this(Type.ALL_CORNER, 0, false);
    }

    public RoundDrawable(Type type, int cornerRadius) {
        this(type, cornerRadius, false);
    }

    public RoundDrawable(Type type, int cornerRadius, boolean hasStroke) {
        this.type = type;
        this.hasStroke = hasStroke;
        // A radius of zero or less falls back to the card_corner_radius dimension, so the
        // no-argument constructor still rounds corners.
        if (cornerRadius <= 0) {
            this.cornerRadius = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.card_corner_radius);
        } else {
            this.cornerRadius = cornerRadius;
        }
        if (hasStroke) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokeStartColor = Color.parseColor("#19ffffff");
            strokeEndColor = Color.parseColor("#00ffffff");
        }
        switch (type) {
            case ALL_CORNER:
                // GradientDrawable takes radii as x,y pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so TOP_CORNER sets the first four values and
                // BOTTOM_CORNER the last four.
                setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius,
                        this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius});
                break;
            case TOP_CORNER:
                setCornerRadii(new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, 0, 0, 0, 0});
                break;
            case BOTTOM_CORNER:
                setCornerRadii(new float[]{0, 0, 0, 0, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius});
                break;
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (hasStroke) {
            this.bounds.set(bounds);
            // The path uses coordinates from 0,0 rather than from the bounds' left and top. With
            // width 200, height 100 and radius 10, the top edge runs to x = 160 and the slanted
            // edge goes down to x = 40 at the bottom.
            path = new Path();
            // 起点
            path.moveTo(0, cornerRadius);
            // 左上倒角
            path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), 180, 90);
            // 上边
            path.lineTo(this.bounds.width() * 0.8f, 0);
            // 斜边
            path.lineTo(this.bounds.width() * 0.2f, this.bounds.height());
            // 下边
            path.lineTo(cornerRadius, this.bounds.height());
            // 左下倒角
            path.arcTo(new RectF(0, this.bounds.height() - cornerRadius * 2, cornerRadius * 2, this.bounds.height()), 90, 90);
            // 闭合
            path.lineTo(0, cornerRadius);
            path.close();
        }
    }

    private void drawStroke(Canvas canvas) {
        // The gradient spans the bounds' height from top to bottom; a new shader is created on
        // every draw.
        LinearGradient gradient = new LinearGradient(0, 0, 0, bounds.height(), strokeStartColor, strokeEndColor, Shader.TileMode.CLAMP);
        strokePaint.setShader(gradient);
        // The paint keeps the default FILL style, so the path is drawn as a filled area rather
        // than an outline.
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hasStroke) {
            drawStroke(canvas);
        }
    }
}
