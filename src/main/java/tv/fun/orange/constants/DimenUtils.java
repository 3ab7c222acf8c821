/*
 * All three methods return the same value: getDimensionPixelSize rounds the size to whole pixels
 * and makes any non-zero size at least one pixel.
 */
package tv.fun.orange.constants;

import tv.fun.orange.common.GlobalApplication;

/**
 * Dimension resources in pixels, read from the application's resources.
 */
public class DimenUtils {

    public static int getDimen(int resId) {
        return GlobalApplication.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public static int toPx(int resId) {
        return getDimen(resId);
    }

    public static int getPixelSize(int resId) {
        return getDimen(resId);
    }
}
