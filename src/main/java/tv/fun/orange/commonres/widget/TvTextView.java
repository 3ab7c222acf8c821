/*
 * A TextView for TV focus that draws a focus frame, marks itself selected while focused, asks a
 * BringtoFront parent to raise it and plays the normal focus zoom. Attributes from the TvFocus
 * styleable switch each of these parts. If focus is needed and no focus_src is given, a cached
 * card selector drawable is used.
 */
package tv.fun.orange.commonres.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.TextView;

import tv.fun.orange.common.graphics.StateDrawable;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.R;

@SuppressLint({"AppCompatCustomView"})
public class TvTextView extends TextView {
    private boolean mNeedScale = true;
    private boolean mNeedFocus = true;
    private boolean mSelectWhenFocus = true;
    private StateDrawable mFocus;

    public TvTextView(Context context) {
        this(context, null);
    }

    public TvTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes sure the view takes the draw pass that paints the focus drawable.
        setWillNotDraw(false);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TvFocus);
            Drawable d = ta.getDrawable(R.styleable.TvFocus_focus_src);
            if (d != null) {
                mFocus = new StateDrawable(d);
            }
            mNeedScale = ta.getBoolean(R.styleable.TvFocus_needscale, true);
            mNeedFocus = ta.getBoolean(R.styleable.TvFocus_needfocus, true);
            mSelectWhenFocus = ta.getBoolean(R.styleable.TvFocus_selectWhenFocus, true);
            ta.recycle();
        }
        // Applies when no attributes were given or focus_src was empty; setFocus can replace the
        // result later.
        if (mNeedFocus && null == mFocus) {
            mFocus = ResourceCache.getCachedDrawable(R.drawable.tv_fun_card_selector);
        }
    }


    public void setNeedScale(boolean needScale) {
        mNeedScale = needScale;
    }

    public void setFocus(StateDrawable focus) {
        mFocus = focus;
    }

    public void setSelectedWhenFocus(boolean enable) {
        mSelectWhenFocus = enable;
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        if (mSelectWhenFocus) {
            // Keeps the selected state in step with focus so state-based drawables and text colors
            // follow it.
            setSelected(hasFocus);
        }
        if (hasFocus) {
            ViewParent parent = getParent();
            // A parent implementing BringtoFront is asked to raise this view, so the zoomed view
            // is not covered by its siblings.
            if (parent != null && parent instanceof BringtoFront) {
                ((BringtoFront) parent).bringToFront(this);
            }
        }
        if (mNeedScale) {
            FocusAnimations.animateFocus(this, hasFocus);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Painted before super.draw, so the frame lies beneath everything the TextView draws,
        // including its background.
        if (mFocus != null) mFocus.drawWithState(canvas, this);
        super.draw(canvas);
    }
}
