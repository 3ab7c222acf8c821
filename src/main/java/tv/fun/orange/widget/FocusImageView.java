/*
 * Image view that paints an extra focus drawable over its content and, on focus change, can run
 * one of several FocusAnimations scale effects and notify an observer. The drawable, the scale
 * flag and the effect type come from the AppTvFocus styled attributes or from setters. draw paints
 * the image first and then the drawable through StateDrawable.drawWithState.
 */
package tv.fun.orange.widget;

import tv.fun.orange.commonres.widget.FocusAnimations;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.fun.orange.R;
import tv.fun.orange.common.graphics.StateDrawable;

public class FocusImageView extends ImageView {

    /**
     * Null unless a drawable was given in XML or through setFocusDrawable.
     */
    private StateDrawable focusDrawable;

    /**
     * Selects the focus animation in onFocusChanged, from 1 to 6; its int setter is an overload,
     * so it does not replace ImageView.setScaleType(ScaleType) and has nothing to do with image
     * scaling.
     */
    private int scaleType = 1;
    private boolean needScale = false;
    private FocusChangeObserver focusChangeObserver = null;

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure the draw pass runs so the overlay is painted.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AppTvFocus);
            // Attribute values are read by index within the AppTvFocus array; the effect type
            // defaults to 1 and scaling defaults to off.
            Drawable d = typedArray.getDrawable(0);
            needScale = typedArray.getBoolean(2, false);
            scaleType = typedArray.getInt(4, 1);
            if (d != null) {
                focusDrawable = new StateDrawable(d);
            }
            typedArray.recycle();
        }
    }

    public FocusChangeObserver getFocusChangeObserver() {
        return focusChangeObserver;
    }

    public void setFocusChangeObserver(FocusChangeObserver focusChangeObserver) {
        this.focusChangeObserver = focusChangeObserver;
    }


    public int getmScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setNeedScale(boolean scale) {
        needScale = scale;
    }

    public void setFocusDrawable(Resources res, int resId) {
        setFocusDrawable(res.getDrawable(resId));
    }

    public void setFocusDrawable(Drawable d) {
        // A null drawable is ignored and the current overlay is kept.
        if (d != null) {
            focusDrawable = new StateDrawable(d);
            invalidate();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Values outside 1 to 6 run no animation; the observer below is called either way, after
        // super has updated the focus state.
        if (needScale) {
            switch (scaleType) {
                case 1:
                    FocusAnimations.animateFocus(this, gainFocus);
                    break;
                case 2:
                    FocusAnimations.animateFocusLarge(this, gainFocus);
                    break;
                case 3:
                    FocusAnimations.animateFocusSmall(this, gainFocus);
                    break;
                case 4:
                    FocusAnimations.animatePlaylist(this, gainFocus);
                    break;
                case 5:
                    FocusAnimations.animateVerticalPlayer(this, gainFocus);
                    break;
                case 6:
                    FocusAnimations.animateAnchor(this, gainFocus);
                    break;
                default:
                    break;
            }
        }
        if (focusChangeObserver != null) {
            focusChangeObserver.onFocusChanged2(gainFocus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the image so it sits on top.
        super.draw(canvas);
        if (focusDrawable != null) {
            focusDrawable.drawWithState(canvas, this);
        }
    }

    public interface FocusChangeObserver {
        void onFocusChanged2(boolean gainFocus);
    }
}
