/*
 * Wraps images given to an ImageView in ScaledBitmapDrawable, carrying the view's scale type at
 * the moment the image is set. Null and nine-patch drawables pass through unchanged. A drawable
 * that cannot be wrapped is also set as it is. setImageResource loads the drawable and routes it
 * through the same path.
 */
package tv.fun.orange.commonres.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.fun.orange.common.graphics.ScaledBitmapDrawable;

public class StableImageView extends ImageView {
    public StableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            ScaledBitmapDrawable d
                    = new ScaledBitmapDrawable(bm);
            // The scale type is copied only when the image is set.
            d.setScaleType(getScaleType());
            super.setImageDrawable(d);
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ScaledBitmapDrawable scaledDrawable = null;

        // Nine-patches are stretched by their own patch rules, so they bypass wrapping.
        if (drawable == null || drawable instanceof NinePatchDrawable) {
            super.setImageDrawable(drawable);
            return;
        }


        if (drawable instanceof ScaledBitmapDrawable) {
            scaledDrawable = (ScaledBitmapDrawable) drawable;
        } else {
            // wrap may return null or another type; then scaledDrawable stays null and the
            // original drawable is set below.
            Drawable wrapDrawable = ScaledBitmapDrawable.wrap(drawable);
            if (wrapDrawable != null
                    && wrapDrawable instanceof ScaledBitmapDrawable) {
                scaledDrawable = (ScaledBitmapDrawable) wrapDrawable;
            }
        }

        if (scaledDrawable != null) {
            scaledDrawable.setScaleType(getScaleType());
            super.setImageDrawable(scaledDrawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // If loading or wrapping throws, ImageView's own resource handling loads the image
            // instead, without wrapping.
            setImageDrawable(getResources().getDrawable(resId));
        } catch (Exception e){
            e.printStackTrace();
            super.setImageResource(resId);
        }

    }
}
