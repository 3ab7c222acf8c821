/*
 * Lazily loads resources and keeps them in static fields for the life of the process. Drawables,
 * pixel dimensions and bitmaps are keyed by resource id in SparseArrays, and the corner radius,
 * icon fonts and scan bitmap are held as single values. Every loader reads through
 * GlobalApplication.getApplication, so nothing here works before the Application is set.
 */
package tv.fun.orange.common.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.SparseArray;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.R;
import tv.fun.orange.common.graphics.StateDrawable;

public class ResourceCache {
    private static SparseArray<StateDrawable> drawableCache = new SparseArray<>();
    private static SparseArray<Integer> dimenCache = new SparseArray<>();
    public static int roundCornerRadius = 0;
    public static Typeface iconTypeface = null;
    private static Bitmap scanBitmap = null;

    private static Bitmap unusedBitmap = null;

    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public static Typeface iconFont = null;
    public static int dimen250px = 0;

    /**
     * The first call for an id builds the StateDrawable, and later calls return that same object
     * to every caller.
     */
    public static StateDrawable getCachedDrawable(int resId) {
        StateDrawable drawable = drawableCache.get(resId);
        if (drawable == null) {
            drawable = new StateDrawable(GlobalApplication.getApplication().getResources(), resId);
            drawableCache.put(resId, drawable);
        }
        return drawable;
    }

    public static int getCachedDimension(int resId) {
        Integer dimension = dimenCache.get(resId);
        if (dimension == null) {
            dimension = GlobalApplication.getApplication().getResources().getDimensionPixelSize(resId);
            dimenCache.put(resId, dimension);
        }
        return dimension.intValue();
    }

    public static int getRoundCornerRadius() {
        // 0 marks not loaded. A radius that really is 0 goes back to getCachedDimension on each
        // call, which then answers from dimenCache.
        if (roundCornerRadius == 0) {
            roundCornerRadius = getCachedDimension(R.dimen.round_corner_radius);
        }
        return roundCornerRadius;
    }

    public static Typeface getIconTypeface() {
        if (iconTypeface == null) {
            // getIconFont loads the same asset into its own field, so the two getters hold
            // separate Typeface objects.
            iconTypeface = Typeface.createFromAsset(GlobalApplication.getApplication().getAssets(), "fonts/iconfont.ttf");
        }
        return iconTypeface;
    }

    public static Bitmap getScanBitmap() {
        if (scanBitmap == null) {
            scanBitmap = BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), R.drawable.scan);
        }
        return scanBitmap;
    }

    public static Bitmap getCachedBitmap(int resId) {
        Bitmap bitmap = bitmapCache.get(resId);
        if (bitmap == null) {
            // A null decode result is stored but reads as a miss, so that id is decoded again on
            // the next call.
            bitmap = BitmapFactory.decodeResource(GlobalApplication.getApplication().getResources(), resId);
            bitmapCache.put(resId, bitmap);
        }
        return bitmap;
    }
    
    public static Typeface getIconFont() {
        if (iconFont == null) {
            iconFont = Typeface.createFromAsset(GlobalApplication.getApplication().getAssets(), "fonts/iconfont.ttf");
        }
        return iconFont;
    }

    public static int getDimen250px() {
        if (dimen250px == 0) {
            dimen250px = GlobalApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dimen_250px);
        }
        return dimen250px;
    }
}
