/*
 * An ImageView that wraps every image it is given in a RoundImageDrawable, using the corner mode
 * and radius read from its attributes. It keeps its own scale type and passes it to that drawable,
 * while the base ImageView is set to FIT_XY for all types other than MATRIX. An optional
 * state-based focus drawable is painted over the image after the normal draw.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.RoundImageDrawable;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.common.graphics.StateDrawable;

public class RoundImageView extends ImageView {
    /**
     * Position in this array is the index stored in the scale type attribute that initAttributes
     * reads.
     */
    private static final ScaleType[] scaleTypes = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    public static interface Callback {

    }

    private Drawable drawable;
    private Callback callBack;
    private int cornerMode = 0;
    private int cornerRadius = 0;
    private boolean borderEnabled = false;
    private boolean focusEnabled = false;
    private StateDrawable focusDrawable = null;
    private ScaleType scaleType = ScaleType.FIT_CENTER;

    public RoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Attributes are read by their index in R.styleable.RoundImageView. When a focus image is
     * given, it is used; otherwise, if focus is enabled, a cached selector is used. A radius of
     * zero or less becomes ResourceCache.getRoundCornerRadius().
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            cornerMode = a.getInteger(7, cornerMode);
            cornerRadius = a.getDimensionPixelSize(6, cornerRadius);
            borderEnabled = a.getBoolean(4, borderEnabled);
            focusEnabled = a.getBoolean(5, focusEnabled);
            Drawable focusImages = a.getDrawable(8);
            if(focusImages != null) {
                focusDrawable = new StateDrawable(focusImages);
            } else if(focusEnabled) {
                focusDrawable = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
            }
            if (cornerRadius <= 0) {
                cornerRadius = ResourceCache.getRoundCornerRadius();
            }
            Drawable src = a.getDrawable(0);
            if(src != null) {
                // Drawables set here are wrapped with the cornerMode and cornerRadius read just
                // above, so the order of these steps matters.
                setImageDrawable(src);
            }
            int scaleTypeIndex = a.getInt(1, -1);
            if (scaleTypeIndex >= 0) {
                setScaleType(scaleTypes[scaleTypeIndex]);
            } else {
                // The field already starts as FIT_CENTER, so this call changes nothing when the
                // attribute is absent.
                setScaleType(ScaleType.FIT_CENTER);
            }
            refreshDrawable();
            a.recycle();
        } else {
            // Without attributes, the radius is multiplied by the screen density; since its
            // default is 0, it stays 0.
            cornerRadius *= density;
        }
    }

    /**
     * A null argument is ignored. The drawable shows only if focusEnabled was set from the
     * attributes, because draw checks that flag.
     */
    public void setFocusDrawable(Drawable drawable) {
        if(drawable != null) {
            this.focusDrawable = new StateDrawable(drawable);
            invalidate();
        }
    }

    private void refreshDrawable() {
        applyScaleType(drawable);
    }

    /**
     * Only RoundImageDrawable receives the scale type; any other drawable kept in this.drawable is
     * left as it is.
     */
    private void applyScaleType(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof RoundImageDrawable) {
            ((RoundImageDrawable) drawable).setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        assert scaleType != null;
        // Setting the same type again does nothing, so no refresh and no invalidate happen.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            // Scale types that RoundImageDrawable handles itself make the ImageView fill its
            // bounds (FIT_XY), and the drawable then does its own fitting. Only MATRIX goes
            // through to the base class.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            refreshDrawable();
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // All drawables pass through RoundImageDrawable.wrap, so the base class only ever receives
        // the wrapped instance.
        this.drawable = RoundImageDrawable.wrap(drawable, cornerMode, cornerRadius);
        refreshDrawable();
        super.setImageDrawable(this.drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap clears both this.drawable and the base class image.
        if (bm != null) {
            drawable = new RoundImageDrawable(bm, cornerMode, cornerRadius);
            refreshDrawable();
            super.setImageDrawable(drawable);
        } else {
            drawable = null;
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // resId 0 is ignored rather than clearing the image.
        if (resId != 0) {
            // Resources that do not decode as bitmaps return null here and are loaded as drawables
            // instead, which are then wrapped through setImageDrawable.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
            if (bm != null) {
                setImageBitmap(bm);
            } else {
                setImageDrawable(getResources().getDrawable(resId));
            }
        }
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The focus drawable is painted after super.draw, so it appears above the image;
        // drawWithState receives this view.
        if(focusEnabled && focusDrawable != null) {
            focusDrawable.drawWithState(canvas, this);
        }
    }
}
