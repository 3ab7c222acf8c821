/*
 * Glide bitmap transformation that redraws the source into a pooled ARGB_8888 bitmap of the same
 * size, clipped to a rounded rectangle whose rounded corners depend on cornerType. The radius
 * comes from ResourceCache when the object is built, or from four per-corner fields when
 * useIndividualRadii is set. cacheId folds these settings into one string that drives equals,
 * hashCode and the disk-cache key, so transformations with the same settings share cache entries.
 */
package tv.fun.orange.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

import tv.fun.orange.common.resource.ResourceCache;

public class RoundedCornersTransformation extends BitmapTransformation {
    private int cornerType = 1;
    /**
     * Read once, when the instance is constructed; a later change in ResourceCache does not reach
     * existing instances.
     */
    private int cornerRadius = ResourceCache.getRoundCornerRadius();

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private volatile boolean customRadii;
    private volatile boolean useIndividualRadii = false;

    public RoundedCornersTransformation(int cornerType) {
        this.cornerType = cornerType;
    }

    public RoundedCornersTransformation setCustomRadii(final boolean value) {
        this.customRadii = value;
        return this;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int
            outHeight) {
        // outWidth and outHeight are ignored; the result keeps the input bitmap's own dimensions.
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap image) {
        if (image == null) {
            return null;
        }

        Bitmap atlas = pool.get(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha so the cut-away corners stay transparent instead of
        // being treated as opaque.
        atlas.setHasAlpha(true);
        Canvas canvas = new Canvas(atlas);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        final RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
        Path path = new Path();
        // Path.addRoundRect reads eight values as x,y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left, so indices 0-1, 2-3, 4-5 and 6-7 each belong to
        // one corner.
        float[] radius = new float[8];
        if (useIndividualRadii) {
            radius[0] = topLeftRadius;
            radius[1] = topLeftRadius;
            radius[2] = topRightRadius;
            radius[3] = topRightRadius;
            radius[4] = bottomRightRadius;
            radius[5] = bottomRightRadius;
            radius[6] = bottomLeftRadius;
            radius[7] = bottomLeftRadius;
        } else {
            int size = radius.length;
            for (int index = 0; index < size; index++) {
                // Example with cornerType 11 and a radius of 12: the array becomes
                // {12,12,12,12,0,0,0,0}, rounding only the top-left and top-right corners.
                if (cornerType == 11) {
                    // top corners
                    if (index <= 3) {
                        radius[index] = cornerRadius;
                    } else {
                        radius[index] = 0;
                    }

                } else if (cornerType == 12) {
                    // right corners
                    if (index >= 2 && index <= 5) {
                        // Indices 2 to 5 are the top-right and bottom-right corners.
                        radius[index] = cornerRadius;
                    } else {
                        radius[index] = 0;
                    }

                } else if (cornerType == 13) {
                    // bottom corners
                    if (index >= 4 && index <= 7) {
                        radius[index] = cornerRadius;
                    } else {
                        radius[index] = 0;
                    }
                } else if (cornerType == 14) {
                    // left corners
                    if (index <= 1 || index >= 6) {
                        // Indices 0, 1, 6 and 7 are the top-left and bottom-left corners.
                        radius[index] = cornerRadius;
                    } else {
                        radius[index] = 0;
                    }
                } else {
                    // 1 rounds all corners
                    if (cornerType == 1) {
                        radius[index] = cornerRadius;
                    } else {
                        // Any cornerType other than 1 and 11 to 14 leaves all radii at zero, so
                        // the bitmap is copied with square corners.
                        radius[index] = 0;
                    }
                }
            }
        }

        path.addRoundRect(rect, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return atlas;
    }

    /**
     * The corner type and radii go into the key, so differently rounded results are cached apart.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheId().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && cacheId().equals(((RoundedCornersTransformation) o).cacheId());
    }

    @Override
    public int hashCode() {
        return cacheId().hashCode();
    }

    private String cacheId() {
        // Example: with cornerType 1 and a radius of 12, the id ends in
        // ".1.12.false.0.0.0.0.0.0.0.0"; customRadii is not part of it, so two instances differing
        // only in that flag count as equal.
        return RoundedCornersTransformation.class.getName() + "." + cornerType + "." + cornerRadius
                + "." + useIndividualRadii + "." + topLeftRadius + "." + topRightRadius + "."
                + bottomRightRadius + "." + bottomLeftRadius;
    }
}
