/*
 * ImageView that wraps bitmaps and most drawables in ScaledBitmapDrawable, giving it the view's
 * current scale type before passing it to ImageView. Nine-patch drawables, null, and anything the
 * wrapper cannot convert pass through unchanged. setImageResource loads through Resources so
 * resource images take the same route, and falls back to the stock loader if that throws.
 */
package tv.fun.orange.widget;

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
            ScaledBitmapDrawable d = new ScaledBitmapDrawable(bm);
            // The scale type is copied at this call; nothing in this class updates it if
            // setScaleType changes later.
            d.setScaleType(getScaleType());

            super.setImageDrawable(d);
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        ScaledBitmapDrawable d = null;

        if (drawable != null && !(drawable instanceof NinePatchDrawable)) {
            if (drawable instanceof ScaledBitmapDrawable) {
                d = (ScaledBitmapDrawable)drawable;
            } else {
                Drawable wrap = ScaledBitmapDrawable.wrap(drawable);
                // wrap may return null or another type, in which case the original drawable is
                // used.
                if (wrap != null && wrap instanceof ScaledBitmapDrawable) {
                    d = (ScaledBitmapDrawable)wrap;
                }
            }
        }

        if (d != null) {
            d.setScaleType(getScaleType());
            super.setImageDrawable(d);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // 读取失败时交给系统默认方式加载
        try {
            setImageDrawable(getResources().getDrawable(resId));
        } catch (Exception e) {
            e.printStackTrace();
            super.setImageResource(resId);
        }
    }

}
