/*
 * Draws a bitmap into the drawable's bounds following an ImageView ScaleType. It fills a
 * destination rectangle with a BitmapShader whose local matrix places the bitmap. Changing the
 * bounds or the scale type recomputes the matrix and the destination rectangle and marks the
 * shader dirty; draw then rebuilds the shader lazily. Static helpers turn any Drawable into a
 * bitmap and wrap it in this class.
 */
package tv.fun.orange.common.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView.ScaleType;

public class ScaledBitmapDrawable extends Drawable {

    /**
     * viewRect holds the bounds, destRect is the area actually painted in view space, and
     * bitmapRect is the bitmap in its own pixel space.
     */
    private final RectF viewRect = new RectF();
    private final RectF destRect = new RectF();
    private final RectF bitmapRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final Paint paint;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * The default is FIT_START, while setScaleType(null) selects FIT_CENTER.
     */
    private ScaleType scaleType = ScaleType.FIT_START;
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    private boolean shaderDirty = true;

    /**
     * The bitmap must be non-null; its size is read once here and used for every later layout.
     */
    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * Returns this so calls can be chained.
     */
    public ScaledBitmapDrawable setScaleType(ScaleType scaleType) {

        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateMatrix();
            shaderDirty = true;
        }

        return this;
    }

    /**
     * The matrix maps bitmap coordinates to view coordinates. CENTER, CENTER_CROP and FIT_XY paint
     * the whole view. The other modes paint only the mapped image, so the CLAMP shader does not
     * stretch edge pixels across the rest of the view.
     */
    private void updateMatrix() {
        switch (scaleType) {

            case CENTER: {

                matrix.reset();

                // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel:
                // a 300-wide view and a 101-wide bitmap give 199 * 0.5 + 0.5 = 100.
                matrix.setTranslate(
                        (int) ((viewRect.width() - bitmapWidth) * 0.5F + 0.5f),
                        (int) ((viewRect.height() - bitmapHeight) * 0.5F + 0.5f));

                destRect.set(viewRect);

                break;
            }

            case CENTER_CROP: {

                matrix.reset();

                float scale;
                float dx = 0;
                float dy = 0;

                // scale so the bitmap covers the view, cropping the longer side
                if (bitmapWidth * viewRect.height() > viewRect.width() * bitmapHeight) {
                    // Example: a 400x200 bitmap in a 200x200 view is relatively wider, so scale is
                    // 200 / 200 = 1 and dx = -100, which shows the middle 200 columns.
                    scale = viewRect.height() / bitmapHeight;
                    dx = (viewRect.width() - bitmapWidth * scale) * 0.5F;
                } else {
                    scale = viewRect.width() / bitmapWidth;
                    dy = (viewRect.height() - bitmapHeight * scale) * 0.5F;
                }

                matrix.setScale(scale, scale);
                matrix.postTranslate((int) (dx + 0.5F), (int) (dy + 0.5F));

                destRect.set(viewRect);

                break;
            }

            case CENTER_INSIDE: {

                matrix.reset();

                float scale;

                // Same rule as FrameAnimator's fitting: no upscaling, uniform downscaling,
                // centred.
                if (bitmapWidth <= viewRect.width() && bitmapHeight <= viewRect.height()) {
                    scale = 1.0F;
                } else {
                    scale = Math.min(viewRect.width() / bitmapWidth, viewRect.height() / bitmapHeight);
                }

                float dx = (int) ((viewRect.width() - bitmapWidth * scale) * 0.5F + 0.5F);
                float dy = (int) ((viewRect.height() - bitmapHeight * scale) * 0.5F + 0.5F);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);

                // The fill rectangle is given in view space, so the bitmapRect is mapped through
                // the matrix to cover the placed image.
                matrix.mapRect(destRect, bitmapRect);

                break;
            }

            case FIT_START: {

                matrix.reset();

                // START keeps the aspect ratio and aligns to the top-left. A 100x50 bitmap in a
                // 200x200 view scales by 2, and destRect becomes (0, 0, 200, 100).
                matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.START);

                matrix.mapRect(destRect, bitmapRect);

                break;
            }

            case FIT_END: {

                matrix.reset();

                matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.END);

                matrix.mapRect(destRect, bitmapRect);

                break;
            }


            case FIT_CENTER: {

                matrix.reset();

                matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);

                matrix.mapRect(destRect, bitmapRect);

                break;
            }

            case FIT_XY: {

                matrix.reset();

                // FILL scales each axis independently, so the aspect ratio is not kept.
                matrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.FILL);

                destRect.set(viewRect);

                break;
            }
        }

    }

    @Override
    protected void onBoundsChange(Rect bounds) {

        super.onBoundsChange(bounds);

        // viewRect keeps the bounds' left and top too, so the setRectToRect modes place the image
        // in canvas coordinates.
        viewRect.set(bounds);

        updateMatrix();

        shaderDirty = true;
    }

    @Override
    public void draw(Canvas canvas) {

        // The shader is built on the first draw after it is marked dirty, so the matrix it
        // captures is whatever was current at that point.
        if (shaderDirty) {
            BitmapShader shader = new BitmapShader(bitmap, tileModeX, tileModeY);

            // No method in this class changes either tile mode from CLAMP, so the matrix is
            // applied on every rebuild.
            if (tileModeX == Shader.TileMode.CLAMP && tileModeY == Shader.TileMode.CLAMP) {
                shader.setLocalMatrix(matrix);
            }

            paint.setShader(shader);

            shaderDirty = false;
        }

        // Zero corner radii make this a plain rectangle fill of destRect.
        canvas.drawRoundRect(destRect, 0, 0, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The bitmap may have alpha, and parts of the bounds may stay unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Null and existing instances are returned as they are, and so is the source when no bitmap
     * can be made.
     */
    public static Drawable wrap(Drawable source) {

        if (source != null && !(source instanceof ScaledBitmapDrawable)) {

            Bitmap bitmap = toBitmap(source);

            if (bitmap != null) {
                source = new ScaledBitmapDrawable(bitmap);
            }
        }

        return source;
    }

    /**
     * target must be non-null. A BitmapDrawable yields its own bitmap rather than a copy. Anything
     * else is rendered into a new ARGB_8888 bitmap at its intrinsic size, at least 2x2, since
     * drawables without a size report -1. Its bounds are changed as a side effect.
     */
    public static Bitmap toBitmap(Drawable target) {

        if (target instanceof BitmapDrawable) {
            return ((BitmapDrawable) target).getBitmap();
        }

        int width = Math.max(target.getIntrinsicWidth(), 2);
        int height = Math.max(target.getIntrinsicHeight(), 2);

        Bitmap bitmap;

        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            target.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            target.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
            Log.w("StableBitmapDrawable", "Failed to create bitmap from drawable!");
        }

        return bitmap;
    }
}
