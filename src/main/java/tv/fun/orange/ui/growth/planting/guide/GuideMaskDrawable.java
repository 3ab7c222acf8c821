/*
 * Wraps another drawable and draws it with transparent holes cut out in the shape of circles or
 * rounded rectangles, so whatever lies beneath shows through them. draw sizes the wrapped drawable
 * to this drawable's bounds and renders it into an offscreen layer. It then clears each shape in
 * CLEAR mode and composites the layer back. Alpha, color filter and opacity are all delegated to
 * the wrapped drawable.
 */
package tv.fun.orange.ui.growth.planting.guide;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public class GuideMaskDrawable extends Drawable {
    private Drawable mDrawable;
    private Paint mPaint;
    /**
     * Shapes use the canvas coordinates that draw receives. A null or empty list draws the wrapped
     * drawable with no holes.
     */
    private List<GuideShape> mShapes;

    public GuideMaskDrawable(Drawable target, List<GuideShape> shapes) {
        mDrawable = target;
        mShapes = shapes;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mDrawable == null) {
            return;
        }
        // Bounds are copied on every draw, so the wrapped drawable follows any change to this
        // drawable's size.
        mDrawable.setBounds(getBounds());

        if (mShapes != null && mShapes.size() > 0) {
            // The offscreen layer is required: CLEAR applied straight to the canvas would also
            // erase the content behind this drawable, while inside a layer only the drawable's own
            // pixels are cleared. saveLayer runs while mPaint still has no xfermode.
            int layer = canvas.saveLayer(0,0,canvas.getWidth(), canvas.getHeight(),mPaint,Canvas.ALL_SAVE_FLAG);
            mDrawable.draw(canvas);

            // Punch the shapes out of the drawn layer.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR ));
            // Shapes of any other type are skipped.
            for (GuideShape shape:mShapes) {
                if (GuideShape.CIRCLE == shape.type) {
                    canvas.drawCircle(shape.centerX,shape.centerY,shape.circleRadius,mPaint);
                } else if (GuideShape.RECTANGLE == shape.type) {
                    RectF rectF = new RectF(shape.left, shape.top, shape.right, shape.bottom);
                    canvas.drawRoundRect(rectF, shape.radius, shape.radius, mPaint);
                }
            }
            // mPaint is passed to saveLayer again on the next draw, and a leftover CLEAR mode
            // there would wipe the whole layer when it is restored.
            mPaint.setXfermode(null);
            canvas.restoreToCount(layer);
        } else {
            mDrawable.draw(canvas);
        }

    }

    @Override
    public void setAlpha(int alpha) {
        if (mDrawable != null) {
            mDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (mDrawable != null) {
            mDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        if (mDrawable != null) {
            return mDrawable.getOpacity();
        }
        // With nothing wrapped, nothing is drawn, so the drawable reports itself as fully
        // transparent.
        return PixelFormat.TRANSPARENT;
    }

    /**
     * Describes one hole; type picks which fields draw reads. Fields that the chosen constructor
     * does not set keep -1. Circles use centerX, centerY and circleRadius. Rectangles use left,
     * top, right and bottom, with radius as the corner radius on both axes.
     */
    public static class GuideShape {

        public static final int CIRCLE = 1;
        public static final int RECTANGLE = 2;

        public int type;
        public float left = -1;
        public float top = -1;
        public float right = -1;
        public float bottom = -1;
        public float radius = -1;
        public float centerX = -1;
        public float centerY = -1;
        public float circleRadius = -1;

        public GuideShape(float centerX, float centerY, float radius) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.circleRadius = radius;
            this.type = CIRCLE;
        }

        public GuideShape(float left, float top, float right, float bottom, float radius) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.radius = radius;
            this.type = RECTANGLE;
        }

    }

}
