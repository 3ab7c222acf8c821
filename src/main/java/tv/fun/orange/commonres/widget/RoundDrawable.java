/*
 * A GradientDrawable whose corner radii round all four corners, only the top pair or only the
 * bottom pair, according to Type. With needHighLight it also overlays a band along the left edge.
 * That band is rebuilt as a path on each bounds change and painted after the base fill with a
 * vertical gradient from highlightStartColor to highlightEndColor.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.R;

/**
 * 可带有左侧高光的圆角背景
 *
 */

public class RoundDrawable extends GradientDrawable{
    private Paint highlightPaint;
    private RectF rect = new RectF();
    private Path path;
    private int cornerRadius;
    private int highlightStartColor;
    private int highlightEndColor;
    private Type cornerType;
    private boolean needHighLight = false;

    public enum Type {
        ALL_CORNER, TOP_CORNER, BOTTOM_CORNER
    }

    public RoundDrawable(Type type, int radius, boolean needHighLight) {
        this.cornerType = type;
        this.needHighLight = needHighLight;
        // A radius of zero or below falls back to the card_corner_radius dimension, which the
        // no-argument constructor always relies on.
        this.cornerRadius = radius <= 0 ? GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.card_corner_radius) : radius;
        if (needHighLight) {
            highlightPaint = new Paint();
            highlightPaint.setAntiAlias(true);
            highlightStartColor = Color.parseColor("#19ffffff");
            highlightEndColor = Color.parseColor("#00ffffff");
        }

        switch (type) {
            case ALL_CORNER:
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so TOP_CORNER fills the first four values and BOTTOM_CORNER the
                // last four.
                setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                break;
            case TOP_CORNER:
                setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                break;
            case BOTTOM_CORNER:
                setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                break;
        }
    }

    public RoundDrawable() {
        this(Type.ALL_CORNER,0);
    }

    public RoundDrawable(Type type, int radius) {
        this(type, radius, false);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (needHighLight){
            rect.set(bounds);
            // The path goes from the rounded top-left corner along the top to 80% of the width,
            // diagonally down to 20% of the width at the bottom, then back around the rounded
            // bottom-left corner. For 200x100 bounds that is x = 160 at the top and x = 40 at the
            // bottom, with coordinates starting at 0 rather than at bounds.left.
            path = new Path();
            path.moveTo(0, cornerRadius);
            path.arcTo(new RectF(0, 0, cornerRadius * 2, cornerRadius * 2), 180, 90);
            path.lineTo(rect.width() * 0.8f, 0);
            path.lineTo(rect.width() * 0.2f, rect.height());
            path.lineTo(cornerRadius, rect.height());
            path.arcTo(new RectF(0, rect.height() - cornerRadius * 2, cornerRadius * 2, rect.height()),
                    90, 90);
            path.lineTo(0, cornerRadius);
            path.close();
        }
    }

    private void drawHighlight(Canvas canvas){
        // The gradient spans the height stored in rect by the last bounds change.
        Shader shader = new LinearGradient(0, 0, 0, rect.height(), highlightStartColor, highlightEndColor, Shader.TileMode.CLAMP);
        highlightPaint.setShader(shader);
        canvas.drawPath(path, highlightPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (needHighLight) {
            drawHighlight(canvas);
        }
    }
}
