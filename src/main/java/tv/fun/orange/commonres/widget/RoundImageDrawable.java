/*
 * Draws a bitmap through a BitmapShader, shaped as a round rect, a path with only some corners
 * rounded, or a circle. onBoundsChange and setScaleType both run updateMatrix, which fits the
 * bitmap to the view for the current scale type, stores the target area in displayRect, copies it
 * to roundRect and rebuilds the clip path. They also mark the shader dirty, so the next draw
 * rebuilds it and then picks the shape by roundStyle. The static wrap and toBitmap helpers turn
 * any Drawable into a bitmap and wrap it in this class.
 */
package tv.fun.orange.commonres.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

public class RoundImageDrawable extends Drawable {
    /**
     * With ALL_CORNER, draw makes a round rect using cornerRadius. CIRCLE draws a circle or falls
     * back to that round rect. Every other style fills the per-corner cornerRadii path.
     */
    public static final int ROUND_STYLE_ALL_CORNER = 0;//四边圆边
    public static final int ROUND_STYLE_TOP_CORNER = 1;//只有上边圆角
    public static final int ROUND_STYLE_TOP_LEFT_CORNER = 2;
    public static final int ROUND_STYLE_BOTTOM_CORNER = 3;
    public static final int ROUND_STYLE_TOP_RIGHT_CORNER = 4;
    public static final int ROUND_STYLE_CIRCLE = 10;

    /**
     * viewBounds holds the bounds from onBoundsChange; displayRect is where the scaled bitmap
     * lands after the border inset, and roundRect copies it as the shape that is filled.
     */
    private final RectF viewBounds = new RectF();
    private final RectF roundRect = new RectF();
    private final RectF bitmapBounds = new RectF();
    private Bitmap bitmap;
    /**
     * Eight radii in Path.addRoundRect order: x and y for top-left, top-right, bottom-right, then
     * bottom-left.
     */
    private float [] cornerRadii;
    private final RectF displayRect = new RectF();
    private float borderWidth =0;
    private final Matrix matrix = new Matrix();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * With both tile modes CLAMP, draw installs matrix as the shader's local matrix; areas the
     * matrix leaves uncovered repeat the bitmap's edge pixels.
     */
    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    private int bitmapWidth;
    private int bitmapHeight;
    private int roundStyle;
    private int cornerRadius;
    /**
     * The shader is built lazily on the first draw after it is marked dirty, so it uses the
     * matrix that was current at that draw.
     */
    private boolean shaderDirty = true;
    private final Paint paint;
    /**
     * Reset by every updateMatrix and set only by CENTER_CROP, or by CENTER_INSIDE with a square
     * bitmap, when roundStyle is CIRCLE.
     */
    private boolean useCircle;
    private float circleRadius;



    private Path clipPath = new Path();

    /**
     * The bitmap must be non-null because its size is read at once and becomes the intrinsic size;
     * the matrix and rectangles stay empty until the first onBoundsChange.
     */
    public  RoundImageDrawable(Bitmap bitmap, int roundStyle, int cornerRadius ){
        this.bitmap = bitmap;
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        bitmapBounds.set(0,0,bitmapWidth,bitmapHeight);
        this.cornerRadii = new float[8];
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        this.roundStyle = roundStyle;
        this.cornerRadius = cornerRadius;
        updateCornerRadii();
    }

    /**
     * ALL_CORNER and CIRCLE match no case and leave every radius at 0, and draw never fills the
     * path for those two styles.
     */
    private void updateCornerRadii(){
        switch (roundStyle){
            // Indices 0 to 3 are the top-left and top-right corners, and 4 to 7 are bottom-right
            // and bottom-left; TOP_LEFT fills 0 and 1, TOP_RIGHT fills 2 and 3.
            case  ROUND_STYLE_TOP_CORNER:
                for (int i = 0; i < cornerRadii.length; ++ i) {
                    if(i < 4){
                        cornerRadii[i] = cornerRadius;
                    }else {
                        cornerRadii[i]  = 0;
                    }
                }
                break;
            case  ROUND_STYLE_BOTTOM_CORNER:
                for (int i = 0; i < cornerRadii.length; ++ i) {
                    if(i<4){
                        cornerRadii[i] = 0;
                    } else {
                        cornerRadii[i] =  cornerRadius;
                    }
                }
                break;
            case ROUND_STYLE_TOP_LEFT_CORNER:
                for (int i = 0; i < cornerRadii.length; ++ i) {
                    if(i < 2){
                        cornerRadii[i] = cornerRadius;
                    }else {
                        cornerRadii[i]  = 0;
                    }
                }
                break;
            case ROUND_STYLE_TOP_RIGHT_CORNER:
                for(int i = 0; i < cornerRadii.length; ++ i){
                    if(i > 1 && i < 4){
                        cornerRadii[i] = cornerRadius;
                    }else {
                        cornerRadii[i] = 0;
                    }
                }
                break;
        }
    }

    private void updatePath(){
        clipPath.reset();
        clipPath.addRoundRect(roundRect, cornerRadii, Path.Direction.CW);
    }


    /**
     * A null scale type becomes FIT_CENTER. Work is done only when the type changes, and the
     * shader is marked dirty so the next draw uses the new matrix; before any bounds are set this
     * works on an empty viewBounds, and onBoundsChange repeats it.
     */
    public RoundImageDrawable setScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            updateMatrix();
            shaderDirty = true;
        }

        return this;
    }

    private void updateMatrix() {
        float dx = 0;
        float dy = 0;
        useCircle = false;
        circleRadius = -1;
        // For MATRIX, which reaches the default case, matrix and displayRect keep their previous
        // values.
        switch (scaleType) {
            case CENTER:
                displayRect.set(viewBounds);
                displayRect.inset(borderWidth / 2, borderWidth / 2);

                matrix.reset();
                // CENTER only translates, rounded to whole pixels: a 60x40 bitmap in a 100x100
                // view moves by (100 - 60) * 0.5 + 0.5 = 20.5, truncated to 20, and by 30.5,
                // truncated to 30.
                matrix.setTranslate((int) ((displayRect.width() - bitmapWidth) * 0.5f + 0.5f),
                        (int) ((displayRect.height() - bitmapHeight) * 0.5f + 0.5f));
                break;

            case CENTER_CROP:
                displayRect.set(viewBounds);
                displayRect.inset(borderWidth / 2, borderWidth / 2);

                matrix.reset();
                float scale;
                if (roundStyle == ROUND_STYLE_CIRCLE){
                    useCircle = true;
                    circleRadius = viewBounds.width()/2;
                }
                // The cross-multiplied test compares aspect ratios without dividing. A 200x100
                // bitmap in a 100x100 view is wider, so scale is 100 / 100 = 1 and dx is (100 -
                // 200) * 0.5 = -50, cropping 50 px from each side.
                if (bitmapWidth * displayRect.height() > displayRect.width() * bitmapHeight) {
                    scale = displayRect.height() / (float) bitmapHeight;
                    dx = (displayRect.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = displayRect.width() / (float) bitmapWidth;
                    dy = (displayRect.height() - bitmapHeight * scale) * 0.5f;
                }

                matrix.setScale(scale, scale);
                matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
                break;

            case CENTER_INSIDE:
                matrix.reset();

                // A circle is used only for a square bitmap. Its radius is half the bitmap's width
                // when the bitmap fits unscaled, and otherwise half the view's shorter side.
                if((roundStyle == ROUND_STYLE_CIRCLE ) && (bitmapWidth == bitmapHeight)){
                    useCircle = true;
                    if((bitmapWidth <= viewBounds.width()) && (bitmapHeight <= viewBounds.height())){
                        circleRadius = bitmapWidth / 2;
                    }else if(viewBounds.width() > viewBounds.height()){
                        circleRadius = viewBounds.height()/2;
                    }else {
                        circleRadius = viewBounds.width()/2;
                    }
                }

                // Bitmaps that already fit are never enlarged. An 80x80 bitmap in a 100x60 view
                // gets scale min(1.25, 0.75) = 0.75, dx (100 - 60) * 0.5 + 0.5 = 20.5, truncated
                // to 20, and dy 0.
                if (bitmapWidth <= viewBounds.width() && bitmapHeight <= viewBounds.height()) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(viewBounds.width() / (float) bitmapWidth,
                            viewBounds.height() / (float) bitmapHeight);
                }

                dx = (int) ((viewBounds.width() - bitmapWidth * scale) * 0.5f + 0.5f);
                dy = (int) ((viewBounds.height() - bitmapHeight * scale) * 0.5f + 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);

                // The scaled bitmap's own rectangle is inset by half the border, and the matrix is
                // rebuilt to fill exactly that rectangle, so the shape follows the image rather
                // than the view.
                displayRect.set(bitmapBounds);
                matrix.mapRect(displayRect);
                displayRect.inset(borderWidth / 2, borderWidth / 2);
                matrix.setRectToRect(bitmapBounds, displayRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_CENTER:
                displayRect.set(bitmapBounds);
                // FIT_CENTER, FIT_START and FIT_END differ only in the ScaleToFit alignment of
                // this first mapping.
                matrix.setRectToRect(bitmapBounds, viewBounds, Matrix.ScaleToFit.CENTER);
                matrix.mapRect(displayRect);
                displayRect.inset(borderWidth / 2, borderWidth / 2);
                matrix.setRectToRect(bitmapBounds, displayRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_START:
                displayRect.set(bitmapBounds);
                matrix.setRectToRect(bitmapBounds, viewBounds, Matrix.ScaleToFit.START);
                matrix.mapRect(displayRect);
                displayRect.inset(borderWidth / 2, borderWidth / 2);
                matrix.setRectToRect(bitmapBounds, displayRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_END:
                displayRect.set(bitmapBounds);
                matrix.setRectToRect(bitmapBounds, viewBounds, Matrix.ScaleToFit.END);
                matrix.mapRect(displayRect);
                displayRect.inset(borderWidth / 2, borderWidth / 2);
                matrix.setRectToRect(bitmapBounds, displayRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_XY:
                displayRect.set(viewBounds);
                displayRect.inset(borderWidth / 2, borderWidth / 2);

                matrix.reset();
                matrix.setRectToRect(bitmapBounds, displayRect, Matrix.ScaleToFit.FILL);
                break;

            default:
                break;
        }

        // roundRect and the clip path are rebuilt after every scale type, including the default
        // case.
        roundRect.set(displayRect);
        updatePath();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        viewBounds.set(bounds);

        updateMatrix();

        // Marked dirty so the next draw builds a new shader around the matrix just computed.
        shaderDirty = true;
    }


    @Override
    public void draw(Canvas canvas) {
        // A new shader is created only after a bounds or scale type change, not on every frame.
        if (shaderDirty) {
            BitmapShader bitmapShader = new BitmapShader(bitmap, tileModeX, tileModeY);
            if (tileModeX == Shader.TileMode.CLAMP && tileModeY == Shader.TileMode.CLAMP) {
                bitmapShader.setLocalMatrix(matrix);
            }
            paint.setShader(bitmapShader);
            shaderDirty = false;
        }
        if (roundStyle == ROUND_STYLE_ALL_CORNER) {
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
        } else if (roundStyle == ROUND_STYLE_CIRCLE){
            if (useCircle){
                // The circle is centred at half the width and half the height of viewBounds.
                canvas.drawCircle(viewBounds.width()/2,viewBounds.height()/2,circleRadius,paint);
            } else {
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
            }
        } else {
            // All remaining styles fill the per-corner path built by updatePath from roundRect.
            canvas.drawPath(clipPath, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The intrinsic size is the bitmap's own size, whatever the scale type.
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
        // Reported as TRANSLUCENT because the pixels outside the rounded shape are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * Return a {@link android.graphics.drawable.Drawable} that has a rounded corner
     * with given bitmap. If the {@code drawable} is a subtype of
     * {@link android.graphics.drawable.BitmapDrawable}, we directly use its bitmap as the bitmap
     * argument to get the rounded corner drawable. Otherwise, we inflate a new
     * {@link android.graphics.Bitmap} from given {@code drawable} ({@link #toBitmap(android.graphics.drawable.Drawable)})
     * as the bitmap argument to get the rounded corner drawable.
     *
     * @param drawable The normal drawable shown in this view.
     * @return A {@link android.graphics.drawable.Drawable} that has a
     * rounded corner, or the original one if failed to inflate a new bitmap.
     */
    public static Drawable wrap(Drawable drawable, int roundStyle, int cornerRadius) {
        // Null input and drawables that are already RoundImageDrawable come back unchanged, as
        // does the input when toBitmap returns null.
        if (drawable != null && !(drawable instanceof RoundImageDrawable)) {
            Bitmap source = toBitmap(drawable);
            if (source != null) {
                drawable = new RoundImageDrawable(source, roundStyle, cornerRadius);
            }
        }
        return drawable;
    }

    /**
     * Creates an equivalent Bitmap representation of a Drawable.
     *
     * @param drawable Source Drawable
     * @return Bitmap equivalent of Drawable, or null if it could not be created
     */
    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly rather than redrawn into a new one.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // We create an empty ARGB_8888 bitmap
        Bitmap bitmap;
        // Width and height values of 0 or less will cause an exception so we check this here
        int width = Math.max(drawable.getIntrinsicWidth(), 2);
        // Drawables with no intrinsic size, which report -1, are rendered into a 2x2 bitmap.
        int height = Math.max(drawable.getIntrinsicHeight(), 2);
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Drawing into the bitmap sets the source drawable's bounds to the bitmap size, and
            // those bounds stay on the source drawable.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("RoundImageDrawable", "Failed to create bitmap from drawable!");
            bitmap = null;
        }
        return bitmap;
    }



}
